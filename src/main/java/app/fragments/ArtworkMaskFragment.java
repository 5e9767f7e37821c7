/*
 * Shows the artwork mask panel. onCreateView inflates its layout and loads a banner ad into the
 * new view, and onDestroyView removes that ad from the root view when the view is torn down.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.colorpicker.AppUtils;
import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

public class ArtworkMaskFragment extends BaseFragment {
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The root is read after super.onDestroyView, and the null check skips ad removal when
        // there is no view.
        ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
            AppUtils.removeAdView(viewGroup);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_middle_artwork_mask, viewGroup, false);
        // The banner is loaded into the inflated root before it is returned.
        AppUtils.loadBannerAd(inflate);
        return inflate;
    }
}
