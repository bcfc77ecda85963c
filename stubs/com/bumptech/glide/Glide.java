// Stand-in for the image-loading library's loader singleton; it decodes local image files only.
package com.bumptech.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Glide {
    private static Glide instance;

    /** Main-thread handler that loads are run on. */
    public final Handler mainHandler;
    private final RequestManager manager;

    private Glide(Context appContext) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.manager = new RequestManager(this, appContext);
    }

    /** The request manager for the application of the context (one per process). */
    public static synchronized RequestManager with(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Glide(app != null ? app : context);
        }
        return instance.manager;
    }
}
