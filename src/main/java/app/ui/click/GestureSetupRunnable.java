package app.ui.click;

import android.view.ScaleGestureDetector;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.SelectableItem;

/**
 * Creates the scale detector and the selectable layer for the image view. Both inner listeners are
 * bound to that owner instance.
 */
public final class GestureSetupRunnable implements Runnable {
    public final FilterImageView owner;
    public final BaseActivity activity;

    @Override
    public final void run() {
        FilterImageView filterImageView = this.owner;
        BaseActivity activity = this.activity;
        filterImageView.scaleDetector = new ScaleGestureDetector(activity, filterImageView.new ScaleListener());
        filterImageView.layer = new SelectableItem(activity, filterImageView.new FilterLayer());
    }

    public GestureSetupRunnable(FilterImageView filterImageView, BaseActivity activity) {
        this.owner = filterImageView;
        this.activity = activity;
    }
}
