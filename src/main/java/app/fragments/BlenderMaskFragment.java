/*
 * Reuses BgMaskFragment's ad cleanup in onDestroyView and inflates the blender mask layout with a
 * banner instead.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.colorpicker.AppUtils;
import com.brironix.enjoyphoto.R;

public class BlenderMaskFragment extends BgMaskFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_middle_blender_mask, viewGroup, false);
        // The inherited onDestroyView removes this ad from the root view.
        AppUtils.loadBannerAd(inflate);
        return inflate;
    }
}
