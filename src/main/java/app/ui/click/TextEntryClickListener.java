/*
 * Click handler whose behaviour depends on mode, each path beginning with the fade-in animation.
 * Mode 0 opens the text screen unless the activity is busy, and only in that case clears the
 * animation 500 ms later. Other modes cast the activity to MainActivity and pass the click to
 * onNavigationClick; any other activity type throws a ClassCastException.
 */
package app.ui.click;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.MainActivity;
import com.brironix.enjoyphoto.TextActivity;

import app.colorpicker.AppUtils;

public final class TextEntryClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppUtils.startFadeInAnimation(activity, view);
                if (!activity.busy) {
                    activity.startActivity(new Intent(activity, TextActivity.class));
                    Handler handler = new Handler();
                    handler.postDelayed(view::clearAnimation, 500);
                    return;
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.activity;
                AppUtils.startFadeInAnimation(mainActivity, view);
                mainActivity.onNavigationClick(view);

        }
    }

    public TextEntryClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
