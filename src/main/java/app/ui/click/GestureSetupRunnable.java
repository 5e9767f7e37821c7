/*
 * When run, creates the owner view's scale detector and selectable layer, both from inner classes
 * of FilterImageView that are bound to that owner. Until this runs, scaleDetector and layer keep
 * their earlier values.
 */
package app.ui.click;

import android.view.ScaleGestureDetector;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.SelectableItem;

public final class GestureSetupRunnable implements Runnable {
    public final FilterImageView owner;
    public final BaseActivity activity;

    @Override
    public final void run() {
        owner.scaleDetector = new ScaleGestureDetector(activity, owner.new ScaleListener());
        owner.layer = new SelectableItem(activity, owner.new FilterLayer());
    }

    public GestureSetupRunnable(FilterImageView filterImageView, BaseActivity activity) {
        this.owner = filterImageView;
        this.activity = activity;
    }
}
