// Stand-in for the image-loading library's future target: a load completes it and get() waits for
// that.
package com.bumptech.glide.request;

import android.os.Handler;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed by the first of onResourceReady, onLoadFailed or cancel. The width and height
 * are dropped here, whereas Glide reports them as the target size.
 */
public class RequestFutureTarget implements Future<Object> {
    private final Handler handler;
    private boolean done;
    private boolean cancelled;
    private Object resource;
    private Exception failure;

    /** The size is not used: images are decoded at their original size. */
    public RequestFutureTarget(Handler handler, int width, int height) {
        this.handler = handler;
    }

    /** Completes the target with the loaded resource. */
    public synchronized void onResourceReady(Object loaded) {
        if (done) {
            return;
        }
        resource = loaded;
        done = true;
        notifyAll();
    }

    /** Fails the target. */
    public synchronized void onLoadFailed(Exception e) {
        if (done) {
            return;
        }
        failure = e;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (done) {
            return false;
        }
        cancelled = true;
        done = true;
        notifyAll();
        return true;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        try {
            return await(-1);
        } catch (TimeoutException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return await(Math.max(0, unit.toMillis(timeout)));
    }

    /** Waits until done; timeoutMs < 0 waits for ever. */
    private synchronized Object await(long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        // Here, waiting on the handler's thread throws IllegalStateException, while Glide throws
        // IllegalArgumentException for any call on the main thread.
        if (!done && handler != null && handler.getLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot wait on the thread that completes the load");
        }
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done) {
            if (timeoutMs < 0) {
                wait();
            } else {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                wait(left);
            }
        }
        if (cancelled) {
            throw new CancellationException();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return resource;
    }
}
