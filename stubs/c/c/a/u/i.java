// Stand-in for the image-loading library's thread utilities (shrunk name i).
package c.c.a.u;

import android.os.Looper;

public final class i {
    private i() {
    }

    /** True when the current thread is not the main looper's thread. */
    public static boolean j() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
