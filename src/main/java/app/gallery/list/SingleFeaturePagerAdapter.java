/*
 * Two-page pager in which each page is a new SecondLayerFragment whose arguments hold feature_key
 * 35.
 */
package app.gallery.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fragments.SecondLayerFragment;
import app.ui.click.PageAdapter;

public final class SingleFeaturePagerAdapter extends PageAdapter {
    public SingleFeaturePagerAdapter(FragmentActivity activity) {
        super(activity, 2);
    }

    @Override
    public final Fragment createFragment(int pos) {
        Fragment fragment = new SecondLayerFragment();
        Bundle bundle = new Bundle();
        // pos is not used, so both pages receive identical arguments.
        bundle.putInt("feature_key", 35);
        fragment.setArguments(bundle);
        return fragment;
    }
}
