// Stand-in for the image-loading library's request builder; it decodes local image files into
// Bitmaps with BitmapFactory, at their original size.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.RequestFutureTarget;

import java.io.File;
import java.io.IOException;

public class RequestBuilder {
    /** The loader; it holds the main-thread handler. */
    public final Glide glide;
    /** The model: a file path (String or File). */
    public Object model;
    /** True once a model has been set. */
    public boolean modelSet;

    private final RequestManager manager;
    private final Class<?> resourceType;
    private final Context context;
    private Object options;

    public RequestBuilder(Glide glide, RequestManager manager, Class<?> resourceType, Context context) {
        this.glide = glide;
        this.manager = manager;
        this.resourceType = resourceType;
        this.context = context;
    }

    /** Applies request options. */
    public RequestBuilder apply(Object options) {
        this.options = options;
        return this;
    }

    /** Loads the model into the target now, on the calling thread, completing or failing it (and the listener). */
    public void into(RequestFutureTarget target, RequestFutureTarget listener) {
        if (target == null) {
            throw new IllegalArgumentException("You must pass in a non null target");
        }
        Object resource = null;
        Exception error = null;
        if (!modelSet) {
            error = new IllegalArgumentException("You must set a model before loading");
        } else if (!resourceType.isAssignableFrom(Bitmap.class)) {
            error = new IllegalArgumentException("Unsupported resource type: " + resourceType.getName());
        } else {
            String path = model instanceof File ? ((File) model).getPath() : model instanceof String ? (String) model : null;
            if (path == null) {
                error = new IllegalArgumentException("Unsupported model: " + model);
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

    private static void deliver(RequestFutureTarget to, Object resource, Exception error) {
        if (error != null) {
            to.onLoadFailed(error);
        } else {
            to.onResourceReady(resource);
        }
    }
}
