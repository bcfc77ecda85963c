// Stand-in for the image-loading library's task that starts a load on the main thread.
package com.bumptech.glide;

import com.bumptech.glide.request.RequestFutureTarget;

public class LoadIntoTarget implements Runnable {
    private final RequestBuilder request;
    private final RequestFutureTarget target;

    public LoadIntoTarget(RequestBuilder request, RequestFutureTarget target) {
        this.request = request;
        this.target = target;
    }

    @Override
    public void run() {
        request.into(target, target);
    }
}
