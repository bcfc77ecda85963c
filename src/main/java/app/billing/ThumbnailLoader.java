/*
 * Adapts a BackgroundTask to the AsyncTask stages: onStart before the work, doInBackground on a
 * worker thread, then onFinish, or onCancel when the run is cancelled.
 */
package app.billing;

import android.os.AsyncTask;

import app.billing.task.BackgroundTask;
import app.obtario.Analytics;

/**
 * Runs BackgroundTasks for one screen. Tasks run one after another, off the main thread.
 */
public class ThumbnailLoader {
    public final Analytics activity;

    public ThumbnailLoader(Analytics activity) {
        this.activity = activity;
    }

    /**
     * Inner and not static, so each LoadTask holds a reference to its ThumbnailLoader.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public final BackgroundTask task;

        public LoadTask(BackgroundTask task) {
            this.task = task;
        }

        @Override
        protected void onPreExecute() {
            task.onStart();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Void carries no result, so null is returned and onPostExecute ignores it.
            task.doInBackground();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            task.onFinish();
        }

        @Override
        protected void onCancelled() {
            task.onCancel();
        }
    }
}
