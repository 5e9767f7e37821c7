/*
 * Base fragment that reads its mode from its arguments, finds its host callback on attach, and
 * wires its views. setupView walks the view tree to tag every Button and attach a click listener
 * to it, and applyStyle walks the tree to recolour the buttons. Subclasses call setupView from
 * onCreateView after inflating. onAttach must already have run for clicks to reach a host.
 */
package com.brironix.baseclasses;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brironix.enjoyphoto.R;

import app.ui.click.AnimatedClickListener;

/**
 * Base of the app's panels. mode is the "feature_key" argument; a host that is a Callback gets
 * the panel's button clicks and seek bar events.
 */
public class BaseFragment extends Fragment {
    public int mode;
    public Callback toolListener;
    public Callback viewClickProcessor;

    public interface Callback extends SeekBar.OnSeekBarChangeListener {
        void processToClickOnView(View view);

        void onFragmentReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            // Both fields refer to the same host; a host that is not a Callback leaves them null.
            toolListener = (Callback) context;
            viewClickProcessor = (Callback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, mode stays 0.
            mode = arguments.getInt("feature_key");
        }
    }

    /**
     * Every Button gets the closed tag 1000, which the panel toggles read back as an Integer, and a
     * click that goes to viewClickProcessor.
     */
    public final void setupView(View view) {
        // Views that are neither Buttons nor ViewGroups are left untouched; the walk visits nested
        // groups to any depth.
        if (view instanceof Button) {
            view.setTag(1000);
            view.setOnClickListener(new AnimatedClickListener(this, 0));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupView(group.getChildAt(i));
            }
        }
    }

    /**
     * Gives every Button the white text that highlightButtons gives the buttons not pressed.
     */
    public static void applyStyle(View view) {
        // Same walk as setupView, but static, so it can run on any view tree without a fragment.
        if (view instanceof Button) {
            ((Button) view).setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_color));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i));
            }
        }
    }
}
