// Stand-in for the image-loading library's request manager; it decodes local image files only.
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;

public class RequestManager {
    /** Default request options: none set. */
    public static final Object BITMAP_OPTIONS = Collections.emptyMap();

    /** The loader this manager belongs to. */
    public final Glide glide;
    /** Application context. */
    public final Context context;

    RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }
}
