/*
 * Click handler for a fragment, switching on mode. Mode 0 animates the view and forwards the click
 * to the fragment's viewClickProcessor, and does nothing at all when that processor is null. Every
 * other mode treats the owner as an AdMaskFragment: it reports false to the fragment's listener
 * and then cancels its countdown timer, skipping either step whose field is null.
 */
package app.ui.click;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;

import app.fragments.AdMaskFragment;
import callbacks.AdMaskListener;

public final class AnimatedClickListener implements View.OnClickListener {
    public final BaseFragment owner;
    public final int mode;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                if (owner.viewClickProcessor != null) {
                    v.startAnimation(AnimationUtils.loadAnimation(owner.getActivity(), R.anim.alpha));
                    owner.viewClickProcessor.processToClickOnView(v);
                    return;
                }
                return;
            default:
                AdMaskFragment adMaskFragment = (AdMaskFragment) this.owner;
                AdMaskListener listener = adMaskFragment.listener;
                if (listener != null) {
                    listener.onAdStateChanged(false);
                }
                CountDownTimer countDownTimer = adMaskFragment.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

        }
    }

    public AnimatedClickListener(BaseFragment baseFragment, int mode) {
        this.mode = mode;
        this.owner = baseFragment;
    }
}
