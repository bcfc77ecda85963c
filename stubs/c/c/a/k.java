// Stand-in for the image-loading library's request manager (shrunk name k); it decodes local image files only.
package c.c.a;

import android.content.Context;

import java.util.Collections;

public class k {
    /** Default request options: none set. */
    public static final Object l = Collections.emptyMap();

    /** The loader this manager belongs to. */
    public final c_2 b;
    /** Application context. */
    public final Context c_4;

    k(c_2 loader, Context context) {
        this.b = loader;
        this.c_4 = context;
    }
}
