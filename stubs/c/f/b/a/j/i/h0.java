// Stand-in for the mobile ads SDK's logging helper (shrunk name h0).
package c.f.b.a.j.i;

import android.util.Log;

public final class h0 {
    private h0() {
    }

    /** Logs an error with its cause. */
    public static void f2(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
