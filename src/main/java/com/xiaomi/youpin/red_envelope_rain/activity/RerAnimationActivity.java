/*
 * Base for the rain's activities that plays a 300 ms enter animation once the layout exists and a
 * matching exit animation on back. Subclasses supply the root and background views. animate builds
 * fade and 0.8-to-1.0 scale animators for whichever of those views exist, then runs a callback
 * when the set ends, or at once if neither view exists. The shared main-thread handler is cleared
 * in onDestroy, so anything subclasses post on it is dropped when the page goes.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.xiaomi.plugin.XmPluginBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the rain's pages: the background fades and the content zooms in, then startContent() and
 * onAnimationFinish() run; back plays the same the other way, then onExitFinished().
 */
public abstract class RerAnimationActivity extends XmPluginBaseActivity {

    private static final long ANIMATION_DURATION = 300;

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean exiting = false;

    protected abstract View getRootView();

    protected abstract View getBackgroundView();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The pages set their layout in onCreate, so the views exist from here on.
        animate(true, new Runnable() {
            @Override
            public void run() {
                startContent();
                onAnimationFinish();
            }
        });
    }

    private void animate(boolean enter, final Runnable onEnd) {
        // from and to swap between enter and exit. Scale is 0.8 + 0.2 × alpha, so entering grows
        // the root from 0.8 to 1.0 and exiting shrinks it from 1.0 to 0.8 while it fades to 0.
        float from = enter ? 0f : 1f;
        float to = enter ? 1f : 0f;
        List<Animator> animators = new ArrayList<>();
        View background = getBackgroundView();
        if (background != null) {
            animators.add(ObjectAnimator.ofFloat(background, View.ALPHA, from, to));
        }
        View root = getRootView();
        if (root != null) {
            animators.add(ObjectAnimator.ofFloat(root, View.ALPHA, from, to));
            animators.add(ObjectAnimator.ofFloat(root, View.SCALE_X, 0.8f + 0.2f * from, 0.8f + 0.2f * to));
            animators.add(ObjectAnimator.ofFloat(root, View.SCALE_Y, 0.8f + 0.2f * from, 0.8f + 0.2f * to));
        }
        // With neither view found, the end step runs immediately, so startContent or
        // onExitFinished still run.
        if (animators.isEmpty()) {
            onEnd.run();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(ANIMATION_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        set.start();
    }

    @Override
    public void onBackPressed() {
        // The flag stops a second back press from starting another exit animation and calling
        // onExitFinished twice. It is never reset, so once the page is exiting, back does nothing
        // more.
        if (exiting) {
            return;
        }
        exiting = true;
        animate(false, new Runnable() {
            @Override
            public void run() {
                onExitFinished();
            }
        });
    }

    protected void startContent() {
    }

    protected void onAnimationFinish() {
    }

    protected void onExitFinished() {
        finishActivity();
    }

    protected void dismissLoadingToast() {
    }

    /**
     * Defaults to false, so cleanUp only dismisses the toast unless a subclass overrides this.
     */
    protected boolean shouldFinishOnClose() {
        return false;
    }

    /**
     * Closing: the loading toast goes, and the page too where shouldFinishOnClose().
     */
    protected void cleanUp() {
        dismissLoadingToast();
        if (shouldFinishOnClose()) {
            finishActivity();
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
