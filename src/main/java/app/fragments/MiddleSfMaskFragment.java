/*
 * Variant of BgMaskFragment that inflates the middle mask layout. It passes the root view to
 * AppUtils.loadBannerAd and then returns it.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.brironix.enjoyphoto.R;

import app.colorpicker.AppUtils;

public class MiddleSfMaskFragment extends BgMaskFragment {

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                        @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.
                fragment_middle_sf_mask, container, false);
        AppUtils.loadBannerAd(view);

        return view;
    }
}
