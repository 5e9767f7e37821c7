/*
 * Runnable that, when online, resets the shared selection state and opens SFSelectionActivity;
 * when offline it only shows the internet dialog.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;

import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import com.brironix.enjoyphoto.MainActivity;
import com.brironix.enjoyphoto.SFSelectionActivity;

import java.util.ArrayList;

public final class MainNavigationTask implements Runnable {

    public final MainActivity activity;

    public MainNavigationTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isNetworkUnavailable()) {
            activity.showInternetDialog();
        } else {
            // The state is reset before the activity starts, so it opens with no pending position,
            // index 0 selected, nothing picked and an empty uri list. A null list is left null.
            AppState2.pendingPosition = -1;
            AppState.selectedIndex = 0;
            AppState.pickedIndex = -1;
            ArrayList<Uri> selected = AppState.selectedUris;
            if (selected != null) selected.clear();
            activity.startActivity(new Intent(activity, SFSelectionActivity.class));
        }
    }
}
