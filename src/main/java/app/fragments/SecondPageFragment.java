/*
 * Inflates fragment_second_page without attaching it to the container, lets the inherited
 * setupView wire it, and returns it. It differs from its parent's view creation only in the layout
 * used.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.brironix.enjoyphoto.R;

/**
 * Reuses FirstPageFragment's page wiring through setupView, with the second-page layout.
 */
public class SecondPageFragment extends FirstPageFragment {
    @Override
    @Nullable
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                        @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.
                fragment_second_page, container, false);
        setupView(view);

        return view;
    }

}
