// Stand-in for the image-loading library's loader singleton (shrunk name c_2); it decodes local image files only.
package c.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class c_2 {
    private static c_2 instance;

    /** Main-thread handler that loads are run on. */
    public final Handler a;
    private final k manager;

    private c_2(Context appContext) {
        this.a = new Handler(Looper.getMainLooper());
        this.manager = new k(this, appContext);
    }

    /** The request manager for the application of the context (one per process). */
    public static synchronized k d(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new c_2(app != null ? app : context);
        }
        return instance.manager;
    }
}
