// Stand-in for the mobile ads SDK's interstitial ad manager; no ad network exists here, so it never
// gets a remote ad manager.
package com.google.android.gms.ads.internal;

import android.os.RemoteException;

public class InterstitialAdManager {
    /** The remote ad manager; stays null since no ad service exists. */
    public RemoteAdManager remoteAdManager;

    /** Remote ad manager. */
    public interface RemoteAdManager {
        /** True when an ad is loaded and ready to show. */
        boolean isReady() throws RemoteException;
    }
}
