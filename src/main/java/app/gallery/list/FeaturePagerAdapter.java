/*
 * Builds the pages of a seven-page pager. Each page is a fresh SecondLayerFragment whose arguments
 * hold one feature_key chosen by page position.
 */
package app.gallery.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fragments.SecondLayerFragment;
import app.ui.click.PageAdapter;

public final class FeaturePagerAdapter extends PageAdapter {
    public FeaturePagerAdapter(FragmentActivity activity) {
        // Seven pages, matching cases 0 to 6 in createFragment.
        super(activity, 7);
    }

    @Override
    public final Fragment createFragment(int pos) {
        Fragment fragment = new SecondLayerFragment();
        Bundle bundle = new Bundle();

        // The keys do not follow page order: page 4 gets 58 and page 6 gets 57. A position outside
        // 0 to 6 matches no case, so the fragment gets an empty bundle.
        switch (pos) {
            case 0:
                bundle.putInt("feature_key", 53);
                break;
            case 1:
                bundle.putInt("feature_key", 54);
                break;
            case 2:
                bundle.putInt("feature_key", 55);
                break;
            case 3:
                bundle.putInt("feature_key", 56);
                break;
            case 4:
                bundle.putInt("feature_key", 58);
                break;
            case 5:
                bundle.putInt("feature_key", 63);
                break;
            case 6:
                bundle.putInt("feature_key", 57);
                break;
        }

        // The arguments are attached here, before the fragment is returned to the pager.
        fragment.setArguments(bundle);

        return fragment;
    }
}
