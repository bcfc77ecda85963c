// Stand-in for the image-loading library's thread utilities.
package com.bumptech.glide.util;

import android.os.Looper;

public final class Util {
    private Util() {
    }

    /** True when the current thread is not the main looper's thread. */
    public static boolean isOnBackgroundThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
