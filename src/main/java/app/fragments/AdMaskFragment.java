/*
 * Shows an ad mask panel with a banner ad, a close icon and an optional countdown that reports
 * back to the host. onAttach stores the host context as the AdMaskListener, and onDetach clears
 * it. onCreateView inflates the layout, loads the banner into it and wires the close icon.
 * startCountdown writes the remaining seconds into txtSec and calls the listener with false when
 * time runs out. onDestroyView removes the ad view and cancels any running timer, so ticks stop
 * once the view is gone.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.AnimatedClickListener;
import app.colorpicker.AppUtils;
import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;
import callbacks.AdMaskListener;

public class AdMaskFragment extends BaseFragment {
    /**
     * Set only in onAttach and cleared in onDetach, so it is null whenever no host is attached;
     * onFinish checks for that.
     */
    public AdMaskListener listener;
    /**
     * Stays null until startCountdown runs, which is why onDestroyView checks it before
     * cancelling.
     */
    public CountDownTimer countDownTimer = null;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The root is read after super.onDestroyView, and the null check covers a missing view.
        ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
            AppUtils.removeAdView(viewGroup);
        }
        // Cancelling stops onFinish from reaching the listener after the view is torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    // Shows a six-second countdown, then reports the mask as not completed
    public final void startCountdown() {
        // Ticks arrive about once per second over 6000 ms in total.
        this.countDownTimer = new CountDownTimer(6000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView textView;
                View view = AdMaskFragment.this.getView();
                // The view may already be gone when a tick arrives, so both the root and txtSec
                // are null-checked.
                if (view != null && (textView = (TextView) view.findViewById(R.id.txtSec)) != null) {
                    // Integer division rounds down, so 4500 ms left shows "(4)".
                    textView.setText("(" + (millisUntilFinished / 1000) + ")");
                }
            }

            @Override
            public void onFinish() {
                AdMaskListener adMaskListener = AdMaskFragment.this.listener;
                if (adMaskListener != null) {
                    adMaskListener.onAdStateChanged(false);
                }
            }
        }.start();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement AdMaskListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof AdMaskListener) {
            this.listener = (AdMaskListener) context;
            return;
        }
        throw new RuntimeException(context + " must implement OnAdMaskListener");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_middle_ads_mask, viewGroup, false);
        // The banner is loaded before the null check, on whatever the inflater returned.
        AppUtils.loadBannerAd(inflate);
        if (inflate != null) {
            ImageView imageView = (ImageView) inflate.findViewById(R.id.close_icon);
            if (imageView != null) {
                // The click listener receives this fragment along with the value 1.
                imageView.setOnClickListener(new AnimatedClickListener(this, 1));
            }
        }
        return inflate;
    }
}
