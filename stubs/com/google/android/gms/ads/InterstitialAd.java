// Stand-in for the mobile ads SDK's interstitial ad; no ad network exists here, so nothing loads or shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.internal.InterstitialAdManager;

public final class InterstitialAd {
    /** The ad manager; it never holds a loaded ad. */
    public final InterstitialAdManager adManager = new InterstitialAdManager();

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
    public void show() {
        Log.w("Ads", "The interstitial wasn't loaded yet.");
    }
}
