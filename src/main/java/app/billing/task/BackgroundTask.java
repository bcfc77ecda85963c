package app.billing.task;

/**
 * A unit of work run by ThumbnailLoader: onStart on the calling thread, doInBackground on a worker
 * thread, then onFinish on the main thread. onCancel replaces onFinish when the run is cancelled.
 */
public abstract class BackgroundTask {

    public void onStart() {}

    public abstract void doInBackground();

    public abstract void onFinish();

    public void onCancel() {}
}
