/*
 * Thread body for BackgroundTask: if running is false at start it skips all work; otherwise it
 * runs the background step and then posts onPostExecute to the activity's UI thread.
 */
package app.ui.click;

import android.app.Activity;

public final class BackgroundTaskRunner implements Runnable {
    public final BackgroundTask task;

    @Override
    public final void run() {
        if (task.running) {
            task.doInBackground();
            // The activity may have been collected while the work ran
            Activity activity = task.activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(() ->task.onPostExecute());
            }
        }
    }

    public BackgroundTaskRunner(BackgroundTask task) {
        this.task = task;
    }
}
