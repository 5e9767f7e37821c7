/*
 * Inherits BgMaskFragment's ad cleanup in onDestroyView and inflates the ff mask layout with a
 * banner ad.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.colorpicker.AppUtils;
import com.brironix.enjoyphoto.R;

public class FfMaskFragment extends BgMaskFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_middle_ff_mask, viewGroup, false);
        // The inherited onDestroyView removes this banner when the view is torn down.
        AppUtils.loadBannerAd(inflate);
        return inflate;
    }
}
