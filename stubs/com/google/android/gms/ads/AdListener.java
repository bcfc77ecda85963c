// Stand-in for the mobile ads SDK's ad listener; no ad network exists here, so no callback ever fires.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad is closed. */
    public void onAdClosed() {
    }

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }
}
