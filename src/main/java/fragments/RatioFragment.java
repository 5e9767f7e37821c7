/*
 * Only inflates fragment_middle_ratio with attachToRoot false, as onCreateView requires, because
 * the fragment manager adds the returned view itself.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

/**
 * The slider panel in ratio_fragment; its layout holds the SeekBar "ratio" the editors look up.
 */
public class RatioFragment extends BaseFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_middle_ratio, viewGroup, false);
    }
}
