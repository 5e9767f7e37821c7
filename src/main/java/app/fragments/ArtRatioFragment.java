/*
 * Shows the art ratio panel by inflating its layout, with no banner ad and no further setup.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

public class ArtRatioFragment extends BaseFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_middle_art_ratio, viewGroup, false);
    }
}
