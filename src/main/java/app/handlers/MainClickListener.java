/*
 * Click listener for MainActivity buttons that plays the fade-in animation on the clicked view and
 * then passes that view to onMainButtonClicked.
 */
package app.handlers;

import android.view.View;

import app.colorpicker.AppUtils;
import com.brironix.enjoyphoto.MainActivity;

public final class MainClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startFadeInAnimation(activity, v);
        activity.onMainButtonClicked(v);
    }
}
