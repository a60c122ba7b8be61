/*
 * Hosts the red envelope rain as a SurfaceView drawn above the window, and hands its SurfaceHolder
 * to a RedEnvelopManager built during construction. The view only feeds input to the manager: each
 * layout pass sends the current width and height, and each touch-down position goes to
 * handleClick. Callers reach the manager through getRedEnvelopManager to drive the rest.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.xiaomi.youpin.red_envelope_rain.anim.RedEnvelopManager;

public class RedEnvelopRainView extends SurfaceView {

    private RedEnvelopManager manager;

    public RedEnvelopRainView(Context context) {
        this(context, null);
    }

    public RedEnvelopRainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Z-ordering on top plus the translucent holder format let the surface's transparent
        // pixels show the window content beneath.
        setZOrderOnTop(true);
        setFocusable(true);
        setClickable(true);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX(), y = event.getY();
                    if (manager != null) {
                        manager.handleClick(new PointF(x, y));
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own clickable touch
                // handling still runs.
                return false;
            }
        });

        SurfaceHolder holder = getHolder();
        manager = new RedEnvelopManager(getContext(), holder);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        manager.setSize(getWidth(), getHeight());
    }

    public RedEnvelopManager getRedEnvelopManager() {
        return this.manager;
    }
}
