// Stand-in for the mobile ads SDK's logging helper.
package com.google.android.gms.ads.internal;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    /** Logs an error with its cause. */
    public static void error(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
