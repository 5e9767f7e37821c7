package app.ui.click;

import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.SFSelectionActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

/**
 * Mode 0 moves the current layer left. Any other mode goes back and needs the activity to
 * be an SFSelectionActivity.
 */
public final class SFSelectionClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppUtils.startFadeInAnimation(activity, view);
                StickerView stickerView = activity.getCurrentLayer();
                if (stickerView != null) {
                    // Subtracts 2 per tap, so 50 becomes 48. No bound is applied here.
                    stickerView.posX += -2f;
                    stickerView.invalidate();
                }
                new Handler().postDelayed(view::clearAnimation, 500);
                return;
            default:
                SFSelectionActivity selectionActivity = (SFSelectionActivity) this.activity;
                AppUtils.startFadeInAnimation(selectionActivity, view);
                selectionActivity.onBackPressed();

        }
    }

    public SFSelectionClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
