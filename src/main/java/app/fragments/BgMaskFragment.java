/*
 * Shows the background mask panel with a banner ad. The view is created in onCreateView, which
 * loads the ad, and the ad is removed from the root in onDestroyView. BlenderMaskFragment and
 * FfMaskFragment inherit the onDestroyView cleanup and override only the inflation.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.colorpicker.AppUtils;
import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

public class BgMaskFragment extends BaseFragment {
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The null check skips ad removal for a fragment whose view was never created.
        ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
            AppUtils.removeAdView(viewGroup);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_middle_bg_mask, viewGroup, false);
        // Must stay paired with removeAdView in onDestroyView.
        AppUtils.loadBannerAd(inflate);
        return inflate;
    }
}
