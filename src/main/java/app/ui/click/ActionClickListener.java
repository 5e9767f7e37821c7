/*
 * Click handler whose behaviour depends on the mode set at construction; both modes play the
 * fade-in animation on the clicked view before acting. Mode 0 changes the current layer's
 * rotateDegree in place and redraws it, so taps add up: 10 becomes 9.5, then 9.0. Modes other than
 * 0 and 1 do nothing.
 */
package app.ui.click;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.MainActivity;
import com.brironix.enjoyphoto.VIPUpgradeActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

/**
 * Mode 0 rotates the current layer by -0.5. Mode 1 opens the VIP upgrade screen and needs a
 * MainActivity.
 */
public final class ActionClickListener implements View.OnClickListener {
    // A BaseActivity for mode 0, a MainActivity for mode 1
    public final Object target;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                BaseActivity activity = (BaseActivity) this.target;
                AppUtils.startFadeInAnimation(activity, view);
                StickerView stickerView = activity.getCurrentLayer();
                if (stickerView != null) {
                    stickerView.rotateDegree += -0.5f;
                    stickerView.invalidate();
                }
                Handler handler = new Handler();
                // Only mode 0 clears the fade animation, 500 ms later; mode 1 never clears it.
                handler.postDelayed(view::clearAnimation, 500);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                AppUtils.startFadeInAnimation(mainActivity, view);
                mainActivity.startActivity(new Intent(mainActivity, VIPUpgradeActivity.class));
        }
    }

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
