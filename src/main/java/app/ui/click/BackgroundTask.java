/*
 * Each execute call runs doInBackground on a new thread and then onPostExecute on the UI thread
 * through BackgroundTaskRunner. The activity is held only weakly.
 */
package app.ui.click;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class BackgroundTask {
    public volatile boolean running = true;
    public WeakReference<Activity> activityRef;

    public abstract void doInBackground();

    public final void execute() {
        new Thread(new BackgroundTaskRunner(this)).start();
    }

    public abstract void initialize();

    public abstract void onPostExecute();

    public BackgroundTask(Activity activity) {
        super();
        activityRef = new WeakReference<>(activity);
        // Called from this constructor, so it runs before any subclass constructor body or
        // subclass field initializer.
        initialize();
    }
}
