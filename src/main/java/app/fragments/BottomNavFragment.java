/*
 * Builds the bottom navigation bar for the current feature by reading the shared
 * AppUtils.screenMode when the view is created. A matching mode inflates its layout, then
 * setupView and applyStyle run on it. Any other mode yields a null view, so the fragment shows
 * nothing. The mode must be set before the view is created, because later changes are not picked
 * up.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.colorpicker.AppUtils;
import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

public class BottomNavFragment extends BaseFragment {

    /**
     * Only the eight listed AppUtils.screenMode values have a bottom navigation layout.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Stays null unless a case below inflates a layout.
        View view;
        // The layout depends on the currently selected feature mode
        switch (AppUtils.screenMode) {
            case 1:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_pip_mag, viewGroup, false);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_grid, viewGroup, false);
                break;
            case 8:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_photo_editor, viewGroup, false);
                break;
            case 16:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_funny_frames, viewGroup, false);
                break;
            case 40:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_super_frames, viewGroup, false);
                break;
            case 50:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_remove_bg, viewGroup, false);
                break;
            case 52:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_edit_bg, viewGroup, false);
                break;
            case 90:
                view = layoutInflater.inflate(R.layout.fragment_bottom_nav_blender, viewGroup, false);
                break;
            // An unlisted mode returns no view at all instead of failing.
            default:
                view = null;
                break;
        }
        // setupView and applyStyle run only on a real view, never on the null from the default
        // case.
        if (view != null) {
            setupView(view);
            BaseFragment.applyStyle(view);
        }
        return view;
    }
}
