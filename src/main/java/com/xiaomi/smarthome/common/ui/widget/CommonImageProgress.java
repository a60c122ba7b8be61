/*
 * An ImageView that shows the common loading drawable and spins it one full turn per second around
 * its centre, starting each time it is attached to a window.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.xiaomi.common.R;

/**
 * The common loading image, turning while it is attached.
 */
public class CommonImageProgress extends ImageView {

    public CommonImageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.yp_common_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pivots at half the view's own width and height, so the image turns in place. Linear
        // interpolation with infinite repeats keeps the speed even from one turn to the next.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
