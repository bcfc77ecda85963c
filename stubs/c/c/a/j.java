// Stand-in for the image-loading library's request builder (shrunk name j); it decodes local image files
// into Bitmaps with BitmapFactory, at their original size.
package c.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public class j {
    /** The loader context; its field a is the main-thread handler. */
    public final c_2 f;
    /** The model: a file path (String or File). */
    public Object i_2;
    /** True once a model has been set. */
    public boolean k;

    private final k manager;
    private final Class<?> resourceType;
    private final Context context;
    private Object options;

    public j(c_2 loader, k manager, Class<?> resourceType, Context context) {
        this.f = loader;
        this.manager = manager;
        this.resourceType = resourceType;
        this.context = context;
    }

    /** Applies request options. */
    public j a(Object options) {
        this.options = options;
        return this;
    }

    /** Loads the model into the target now, on the calling thread, completing or failing it (and the listener). */
    public void c(c.c.a.s.c_2 target, c.c.a.s.c_2 listener) {
        if (target == null) {
            throw new IllegalArgumentException("You must pass in a non null target");
        }
        Object resource = null;
        Exception error = null;
        if (!k) {
            error = new IllegalArgumentException("You must set a model before loading");
        } else if (!resourceType.isAssignableFrom(Bitmap.class)) {
            error = new IllegalArgumentException("Unsupported resource type: " + resourceType.getName());
        } else {
            String path = i_2 instanceof File ? ((File) i_2).getPath() : i_2 instanceof String ? (String) i_2 : null;
            if (path == null) {
                error = new IllegalArgumentException("Unsupported model: " + i_2);
            } else {
                resource = BitmapFactory.decodeFile(path);
                if (resource == null) {
                    error = new IOException("Failed to decode image at " + path);
                }
            }
        }
        deliver(target, resource, error);
        if (listener != null && listener != target) {
            deliver(listener, resource, error);
        }
    }

    private static void deliver(c.c.a.s.c_2 to, Object resource, Exception error) {
        if (error != null) {
            to.onLoadFailed(error);
        } else {
            to.onResourceReady(resource);
        }
    }
}
