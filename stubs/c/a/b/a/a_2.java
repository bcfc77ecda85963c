// Stand-in for the billing library's failed-query helper (shrunk name a_2); no store service exists here.
package c.a.b.a;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    /** Logs the message and returns a purchases result with the given code and no purchases. */
    public static c.a.a.a.o.a_2 w(String tag, String msg, int code, Object unused) {
        Log.w(tag, msg);
        return new c.a.a.a.o.a_2(code, null);
    }
}
