// Stand-in for the billing library's logging and bundle helpers (shrunk name a_2); no store service exists here.
package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    /** Verbose log. */
    public static void e(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** Warning log. */
    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** Reads "RESPONSE_CODE" from the bundle; a missing bundle or unreadable code gives 6 (error). */
    @SuppressWarnings("deprecation")
    public static int c(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) (long) (Long) code;
        }
        f(tag, "Unexpected type for bundle response code: " + (code == null ? "null" : code.getClass().getName()));
        return 6;
    }
}
