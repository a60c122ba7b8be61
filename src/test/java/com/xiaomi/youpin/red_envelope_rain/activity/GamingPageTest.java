/*
 * Runs the gaming page with a real rain view: envelopes fall, a touch on one counts it, the timer
 * ends the round, the play is recorded, and the checkout page starts with the counts. A second
 * test destroys the drawing surface during the rain to check that the page leaves without starting
 * checkout. The falling list and the manager state are private and are read through Robolectric's
 * reflection helpers.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;
import com.xiaomi.youpin.red_envelope_rain.model.BaseRedEnvelop;
import com.xiaomi.youpin.red_envelope_rain.view.RedEnvelopRainView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamingPageTest {

    @Rule
    public final HostFixture host = new HostFixture();

    @Test
    public void rainCountsTapsAndHandsOverToCheckout() throws Exception {
        // The entry URL loads the rain config and its packet images first; the ready page it then
        // starts is taken off the queue and not used.
        host.rain(1, 3, 3, "{\"code\":0,\"data\":{\"rid\":\"R5\"}}");
        host.open("https://shop.example/shop/red_envelope_rain?rid=R1");
        assertTrue("the packets are loaded", waitFor(() -> HostFixture.nextStarted() != null, 10000));

        host.open("https://shop.example/shop/red_envelope_rain_gaming?rid=R5");
        RerGamingActivity page = HostFixture.build(RerGamingActivity.class, 2000);
        RedEnvelopRainView rain = page.findViewById(R.id.yp_rer_rain_view);
        // The live list of falling envelopes, read in place so the wait below sees envelopes added
        // later.
        List<BaseRedEnvelop> falling = ReflectionHelpers.getField(rain.getRedEnvelopManager(), "activeEnvelops");
        assertTrue("envelopes fall", waitFor(() -> !falling.isEmpty(), 3000));
        PointF at = falling.get(0).getPosition();
        // The touch is offset from the envelope's position so that it falls inside the envelope.
        rain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x + 20, at.y + 30, 0));
        TextView count = page.findViewById(R.id.yp_rer_gaming_count);
        // The counter reads "grabbed 1" after the hit.
        assertTrue(waitFor(() -> "已抢1个".equals(count.getText().toString()), 1000));
        TextView time = page.findViewById(R.id.yp_rer_gaming_time);
        // The countdown text reaches one second left; by then the play counter for the account
        // already reads 1.
        assertTrue(waitFor(() -> "剩余1秒".equals(time.getText().toString()), 3000));
        assertTrue("the play is recorded", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_red_packet", Context.MODE_PRIVATE).getString("1001", "").endsWith("_1"));

        Intent[] next = new Intent[1];
        // Once time runs out, checkout starts without any further input.
        assertTrue(waitFor(() -> (next[0] = HostFixture.nextStarted()) != null, 3000));
        assertEquals(RerCouponActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("R5", next[0].getStringExtra("rid"));
        String counts = next[0].getStringExtra("count_str");
        assertNotNull(counts);
        // Either order of the two per-kind counts is accepted, because which kind the first
        // falling envelope was is not fixed.
        assertTrue(counts, counts.equals("1_0") || counts.equals("0_1"));
        assertEquals(1, next[0].getIntExtra("redpacket_count", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void surfaceGoneLeavesWithoutCheckout() throws Exception {
        host.open("https://shop.example/shop/red_envelope_rain_gaming?rid=R6");
        RerGamingActivity page = HostFixture.build(RerGamingActivity.class, 2000);
        RedEnvelopRainView rain = page.findViewById(R.id.yp_rer_rain_view);
        // State 1 is read as a running rain; then every surface callback is told the surface was
        // destroyed, looping over a copy so changes to the callback list during the loop cannot
        // break it.
        assertTrue("the rain started", waitFor(() -> ReflectionHelpers.<Integer>getField(rain.getRedEnvelopManager(), "state") == 1, 2000));
        for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView) Shadow.extract(rain)).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceDestroyed(rain.getHolder());
        }
        assertTrue(waitFor(page::isFinishing, 1000));
        // The page finishes and starts nothing, so a lost surface never reaches checkout.
        assertNull(HostFixture.nextStarted());
    }
}
