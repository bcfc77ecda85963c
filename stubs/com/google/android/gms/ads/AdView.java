// Stand-in for the mobile ads SDK's banner view; no ad network exists here, so a load never fills
// and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setAdSize(AdSize size) {
        this.adSize = size;
    }

    public void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    /** Asks for an ad; with no ad network nothing arrives and the listener is not called. */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "No ad network; banner " + adUnitId + " (" + adSize + ") stays empty.");
    }
}
