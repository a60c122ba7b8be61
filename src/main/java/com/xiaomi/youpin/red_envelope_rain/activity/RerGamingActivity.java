/*
 * Connects a RedEnvelopRainView's manager to a countdown label and a tap counter, and starts the
 * rain once the surface exists. When the manager reports the end, it opens the checkout page with
 * the rain id, the per-packet tap string and the real count. rid is read from the intent in
 * onCreate and used later by the rain callback. The start is posted on the base class's handler,
 * so it is dropped if the activity is destroyed first.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.RerRouter;
import com.xiaomi.youpin.red_envelope_rain.anim.RedEnvelopManager;
import com.xiaomi.youpin.red_envelope_rain.anim.RerParameter;
import com.xiaomi.youpin.red_envelope_rain.callback.OnRedEnvelopCountChangeCallback;
import com.xiaomi.youpin.red_envelope_rain.callback.OnRedEnvelopRainCallback;
import com.xiaomi.youpin.red_envelope_rain.callback.OnTimeChangeCallback;
import com.xiaomi.youpin.red_envelope_rain.view.RedEnvelopRainView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 红包雨游戏页: rains the loaded packets, then hands the taps over to the checkout page.
 */
public class RerGamingActivity extends RerAnimationActivity {

    private String rid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yp_act_rer_gaming);
        rid = getIntent().getStringExtra("rid");
        RedEnvelopRainView rainView = findViewById(R.id.yp_rer_rain_view);
        final TextView timeView = findViewById(R.id.yp_rer_gaming_time);
        final TextView countView = findViewById(R.id.yp_rer_gaming_count);
        // Before the first onTimeChanged tick, the label shows the full duration divided by 1000,
        // so a duration of 10000 shows 10.
        timeView.setText(getString(R.string.yp_rer_gaming_time, RerParameter.rainDuration / 1000));
        countView.setText(getString(R.string.yp_rer_gaming_count, 0));

        final RedEnvelopManager manager = rainView.getRedEnvelopManager();
        manager.setTimeChangeCallback(new OnTimeChangeCallback() {
            @Override
            public void onTimeChanged(int remainTime) {
                timeView.setText(getString(R.string.yp_rer_gaming_time, remainTime));
            }
        });
        manager.setCountChangeCallback(new OnRedEnvelopCountChangeCallback() {
            @Override
            public void onCountChanged(int count) {
                countView.setText(getString(R.string.yp_rer_gaming_count, count));
            }
        });
        manager.setRainCallback(new OnRedEnvelopRainCallback() {
            @Override
            public void onRainFinished(boolean finished, int realCount, HashMap<String, AtomicInteger> clickCounts) {
                // Stopped early (the surface went away): the page just leaves.
                if (finished) {
                    RerRouter.openCheckoutPage(rid, RerParameter.buildClickCountString(clickCounts), realCount);
                }
                // Finishes in both cases, right after opening checkout or after an early stop,
                // through finishActivity, so the base class's exit animation does not play.
                finishActivity();
            }
        });
        rainView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Posted, so the manager has seen the surface before it is asked to start.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a start that the manager reports as successful is recorded as a
                        // played game.
                        if (manager.start()) {
                            RedPacketRainManager.getInstance().recordGamePlayed();
                        }
                    }
                });
            }

            // This page does nothing on a size change or when the surface is destroyed.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.yp_rer_root);
    }

    @Override
    protected View getBackgroundView() {
        return findViewById(R.id.yp_rer_background);
    }
}
