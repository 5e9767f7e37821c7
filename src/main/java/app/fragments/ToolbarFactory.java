/*
 * Builds the top navigation fragment from a title and an ExitAction, and picks its layout from
 * that action. create stores both values as arguments. BaseFragment.onCreate reads the action's
 * ordinal back into mode, and onCreateView then inflates the matching layout and wires every
 * button through setupView.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

import app.colorpicker.ExitAction;

/**
 * The top bar: a title and the buttons of its ExitAction (discard, list and save; cancel and
 * apply; or back). Clicks go to the host's processToClickOnView.
 */
public class ToolbarFactory extends BaseFragment {

    public static ToolbarFactory create(String title, ExitAction exitAction) {
        ToolbarFactory fragment = new ToolbarFactory();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        // Stored as an ordinal, so the order of ExitAction's constants decides which layout a
        // stored value selects.
        arguments.putInt("feature_key", exitAction.ordinal());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        // Any mode other than CANCEL_APPLY and BACK gets the discard and save layout.
        if (mode == ExitAction.CANCEL_APPLY.ordinal())
            view = layoutInflater.inflate(R.layout.fragment_top_nav_cancel_apply, viewGroup, false);
        else if (mode == ExitAction.BACK.ordinal())
            view = layoutInflater.inflate(R.layout.fragment_top_nav_back, viewGroup, false);
        else
            view = layoutInflater.inflate(R.layout.fragment_top_nav_discard_save, viewGroup, false);
        TextView title = view.findViewById(R.id.top_nav_title);
        // Layouts without a title view, and fragments built without arguments, keep the layout's
        // own text.
        if (title != null && getArguments() != null)
            title.setText(getArguments().getString("title"));
        setupView(view);
        return view;
    }
}
