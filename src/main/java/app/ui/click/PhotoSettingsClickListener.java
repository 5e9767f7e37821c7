/*
 * Click handler with two modes, each starting with the fade-in animation. Mode 0 opens photo
 * selection only while AppState.layerCount is above 0, shows the limit message otherwise, and
 * clears the animation 500 ms later. Other modes treat the activity as a MainActivity and open
 * settings.
 */
package app.ui.click;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.MainActivity;
import com.brironix.enjoyphoto.PhotoSelectionActivity;
import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.SettingsActivity;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.editor.InfoToast;

public final class PhotoSettingsClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppUtils.startFadeInAnimation(activity, view);
                // While the activity is busy, the click does nothing more and the animation is not
                // cleared.
                if (!activity.busy) {
                    if (AppState.layerCount > 0) {
                        activity.startActivity(new Intent(activity, PhotoSelectionActivity.class));
                    } else {
                        InfoToast infoToast = new InfoToast(activity);
                        // The text joins two string resources around " 5 ", so it reads as the
                        // first resource, then 5, then the second.
                        infoToast.showInfo(activity.getString(R.string.the_max_limit) + " 5 " + activity.getString(R.string.number_photos));
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(view::clearAnimation, 500);
                    return;
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.activity;
                AppUtils.startFadeInAnimation(mainActivity, view);
                mainActivity.startActivity(new Intent(mainActivity, SettingsActivity.class));

        }
    }

    public PhotoSettingsClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
