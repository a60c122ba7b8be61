/*
 * Screen for tuning one red-envelope-rain run: six SuperSeekBar controls start with preset values,
 * and the confirm button reads their current progress. Those values go to two places, the static
 * RerParameter setters and RerRouter.startRedEnvelopeRain. The session and next-start-time extras
 * from the launching intent are forwarded to the router unchanged.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RerRouter;
import com.xiaomi.youpin.red_envelope_rain.anim.RerParameter;
import com.xiaomi.youpin.red_envelope_rain.view.SuperSeekBar;

/**
 * Silences Android lint's Registered check, which flags activity classes it cannot match to a
 * manifest entry.
 */
@SuppressLint("Registered")
public class ParamsSeekActivity extends XmPluginBaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableStatics(false);
        setContentView(R.layout.yp_act_params);
        // getStringExtra yields null for a missing extra, so either value may reach RerRouter as
        // null.
        String actSession = getIntent().getStringExtra("act_session");
        String nextStartTime = getIntent().getStringExtra("next_start_time");
        final SuperSeekBar speedFast = findViewById(R.id.speed_fast);
        speedFast.setTitle("Fast Speed");
        speedFast.setSeekBarProgress(500);
        final SuperSeekBar speedMedian = findViewById(R.id.speed_median);
        speedMedian.setTitle("Median Speed");
        speedMedian.setSeekBarProgress(400);
        final SuperSeekBar speedSlow = findViewById(R.id.speed_slow);
        speedSlow.setTitle("Slow Speed");
        speedSlow.setSeekBarProgress(300);
        final SuperSeekBar duration = findViewById(R.id.duration);
        duration.setTitle("Duration");
        // Duration gets its own max of 60 and starts at 10; the three speed bars call no setMax.
        duration.setMax(60);
        duration.setSeekBarProgress(10);
        final SuperSeekBar moneyCount = findViewById(R.id.money_count);
        moneyCount.setTitle("现金红包总个数");
        // Both count bars allow up to 200, starting at 50 cash and 10 brand envelopes.
        moneyCount.setMax(200);
        moneyCount.setSeekBarProgress(50);
        final SuperSeekBar brandCount = findViewById(R.id.brand_count);
        brandCount.setTitle("品牌红包总个数");
        brandCount.setMax(200);
        brandCount.setSeekBarProgress(10);
        findViewById(R.id.speed_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is read at click time, so the user's last slider positions are used,
                // not the presets.
                int sFast = speedFast.getProgress();
                int sMed = speedMedian.getProgress();
                int sSlow = speedSlow.getProgress();
                // The setter name differs, but the three speed values are what it receives, in
                // fast, median, slow order.
                RerParameter.setEnvelopSizes(sFast, sMed, sSlow);
                int du = duration.getProgress();
                RerParameter.setDuration(du);
                int mc = moneyCount.getProgress();
                int bc = brandCount.getProgress();
                RerParameter.setCount(mc, bc);
                // finish() only schedules this activity's teardown, so the router call below still
                // runs with the captured values.
                finish();
                RerRouter.startRedEnvelopeRain(actSession, nextStartTime, sFast, sMed, sSlow, du, mc, bc);
            }
        });
    }
}
