/*
 * Builds the second-row tool panel for the inherited mode value. Each recognised mode inflates its
 * own layout. Modes 20–22, 52 and 15 also forward events from a "ratio" SeekBar to toolListener.
 * The inflated view then goes through setupView, and mode 42 additionally plays an upward
 * animation. onResume finally tells toolListener that the fragment is ready.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

/**
 * A second-row tool panel. mode picks the layout and decides whether a "ratio" SeekBar reports
 * to toolListener.
 */
public class SecondLayerToolFragment extends BaseFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only delegates; all setup happens in onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                        @Nullable Bundle savedInstanceState) {

        View fragmentViewBase = null;
        SeekBar seek = null;
        // An unknown mode inflates nothing, skips setupView and returns a null view.
        switch (this.mode) {
            // The three tone modes share one layout and one listener setup; only mode 20 changes
            // the bar's range.
            case 20:
            case 21:
            case 22:
                fragmentViewBase = inflater.inflate(R.layout.
                        fragment_second_layer_tone, container, false);
                // A layout without a ratio bar just gets no listener.
                seek = fragmentViewBase.findViewById(R.id.ratio);
                if (seek != null) {
                    if (this.mode == 20) {
                        // Mode 20 runs from 0 to 200 and starts at 101, one step past the midpoint
                        // of 100. Modes 21 and 22 keep the range and start value set in the
                        // layout.
                        seek.setMax(200);
                        seek.setProgress(101);
                    }

                    // Progress and stop events are forwarded, but start-of-touch is ignored. Modes
                    // 52 and 15 forward all three.
                    seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // The listener field is read when each event fires, so a panel whose
                            // listener is not set yet just drops the event.
                            if (toolListener != null)
                                toolListener.onProgressChanged(seekBar, progress, fromUser);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            if (toolListener != null)
                                toolListener.onStopTrackingTouch(seekBar);
                        }
                    });
                }
                break;

            case 9:
                fragmentViewBase = inflater.inflate(R.layout.
                        fragment_second_layer_photo_editor_tool, container, false);
                break;

            // Uses its own layout, but the same ratio-bar wiring as mode 15, forwarding start,
            // progress and stop.
            case 52:
                fragmentViewBase = inflater.inflate(R.layout.
                        fragment_second_layer_bg_changer_tools, container, false);
                seek = fragmentViewBase.findViewById(R.id.ratio);
                if (seek != null) {

                    seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            if (toolListener != null)
                                toolListener.onProgressChanged(seekBar, progress, fromUser);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (toolListener != null)
                                toolListener.onStartTrackingTouch(seekBar);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            if (toolListener != null)
                                toolListener.onStopTrackingTouch(seekBar);
                        }
                    });
                }
                break;

            case 30:
                fragmentViewBase = inflater.inflate(R.layout.
                        fragment_second_layer_grid_tool, container, false);
                break;

            case 42:
                fragmentViewBase = inflater.inflate(R.layout.
                        fragment_second_layer_super_frames_tool, container, false);
                break;

            // Paint panel. Its ratio bar forwards all three SeekBar events, and its range comes
            // from the layout.
            case 15:
                fragmentViewBase = inflater.inflate(R.layout.fragment_second_layer_paint
                        , container, false);
                seek = fragmentViewBase.findViewById(R.id.ratio);
                if (seek != null) {

                    seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            if (toolListener != null)
                                toolListener.onProgressChanged(seekBar, progress, fromUser);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (toolListener != null)
                                toolListener.onStartTrackingTouch(seekBar);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            if (toolListener != null)
                                toolListener.onStopTrackingTouch(seekBar);
                        }
                    });
                }
                break;

            case 18:
                fragmentViewBase = inflater.inflate(R.layout.
                        fragment_second_layer_flip, container, false);
                break;

            case 19:
                fragmentViewBase = inflater.inflate(R.layout.
                        fragment_second_layer_rotate, container, false);
                break;

        }

        // setupView runs only on a view that was inflated.
        if (fragmentViewBase != null)
            setupView(fragmentViewBase);

        // The animation is loaded for every mode but started only for mode 42, and only when a
        // view was inflated.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.second_layer_up);
        if (this.mode == 42) {
            if (fragmentViewBase != null)
                fragmentViewBase.startAnimation(anim);
        }

        return fragmentViewBase;
    }

    /**
     * toolListener must be set before onResume runs, because it is called here without a null
     * check.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.toolListener.onFragmentReady();
    }
}
