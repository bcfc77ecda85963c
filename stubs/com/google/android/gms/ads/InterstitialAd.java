// Stand-in for the mobile ads SDK's interstitial ad; no ad network exists here, so nothing loads or shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import c.f.b.a.o.fs0;

public final class InterstitialAd {
    /** The ad manager; it never holds a loaded ad. */
    public final fs0 a_5 = new fs0();

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Asks for an ad; with no ad network nothing arrives and the listener is not called. */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "No ad network; interstitial " + adUnitId + " is not loaded.");
    }

    /** Shows the ad; nothing is ever loaded, so nothing is shown. */
    public void e() {
        Log.w("Ads", "The interstitial wasn't loaded yet.");
    }
}
