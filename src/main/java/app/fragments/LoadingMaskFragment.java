/*
 * Shows a loading mask: its view is just the fragment_middle_loading_mask layout, inflated without
 * attaching it to the container, which the fragment machinery attaches itself.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

public class LoadingMaskFragment extends BaseFragment {
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_middle_loading_mask, container, false);
		return v;
	}
}
