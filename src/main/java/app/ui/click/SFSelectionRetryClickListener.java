package app.ui.click;

import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.SFSelectionActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

/**
 * Mode 0 moves the current layer right. Any other mode confirms the selection on an
 * SFSelectionActivity.
 */
public final class SFSelectionRetryClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppUtils.startFadeInAnimation(activity, view);
                StickerView stickerView = activity.getCurrentLayer();
                if (stickerView != null) {
                    // Adds 2 per tap, so 48 becomes 50. No bound is applied here.
                    stickerView.posX += 2f;
                    stickerView.invalidate();
                }
                Handler handler = new Handler();
                handler.postDelayed(view::clearAnimation, 500);
                return;
            default:
                SFSelectionActivity selectionActivity = (SFSelectionActivity) this.activity;
                AppUtils.startFadeInAnimation(selectionActivity, view);
                // An Exception thrown by openSuperFrames is only printed, and the click handler
                // returns normally.
                try {
                    selectionActivity.openSuperFrames();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    public SFSelectionRetryClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
