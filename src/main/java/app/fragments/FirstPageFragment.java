/*
 * Inflates the first page layout and passes it through setupView from BaseFragment before
 * returning it.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

public class FirstPageFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_first_page, viewGroup, false);
        // The view is set up before it is returned, so the caller gets a view that is ready to
        // use.
        setupView(inflate);
        return inflate;
    }
}
