/*
 * Runnable for BGChangerActivity that shows the internet dialog when offline, and otherwise opens
 * a ConfirmDialog on the activity's fragment manager under a fixed tag.
 */
package app.handlers;

import dialogs.ConfirmDialog;
import com.brironix.enjoyphoto.BGChangerActivity;

public final class BackgroundConfirmTask implements Runnable {

    public final BGChangerActivity activity;

    public BackgroundConfirmTask(BGChangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isNetworkUnavailable()) {
            activity.showInternetDialog();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity.getSupportFragmentManager(),
                    "dialog_bg_task_confirmation"
            );
            // prepare() has to run before show(), so the dialog is set up before it is displayed.
            dialog.prepare();
            dialog.show();
        }
    }
}
