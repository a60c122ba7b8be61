/*
 * Checks two views on their own inside a bare activity, with the fixture serving only as host.
 * RedEnvelopStartView's countdown accepts each start, pause, resume and stop only from the state
 * it belongs to. RedEnvelopeRainCouponView's flipper moves from the fail result to its rule page
 * and back. Both the back key and the close button return to the result before the close callback
 * is ever called.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    @Rule
    public final HostFixture host = new HostFixture();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void countdownMovesOnlyFromItsStates() {
        // Before start, pause and resume both refuse. start works once. resume needs a paused
        // countdown and pause needs a running one. stop works once, and after it start refuses.
        RedEnvelopStartView start = new RedEnvelopStartView(activity);
        assertFalse(start.pauseCountDown());
        assertFalse(start.resumeCountDown());
        assertTrue(start.startCountDown());
        assertFalse(start.startCountDown());
        assertFalse(start.resumeCountDown());
        assertTrue(start.pauseCountDown());
        assertFalse(start.pauseCountDown());
        assertTrue(start.resumeCountDown());
        assertTrue(start.stopCountDown());
        assertFalse(start.stopCountDown());
        assertFalse(start.startCountDown());
    }

    @Test
    public void backAndCloseOnTheRulePageReturnToTheResult() throws Exception {
        RedEnvelopeRainCouponView coupon = new RedEnvelopeRainCouponView(activity);
        activity.setContentView(coupon);
        // Idles 50 ms after attaching so work the view posts on attach has run before the test
        // uses it.
        HostFixture.idle(50);
        List<String> closed = new ArrayList<>();
        coupon.setOnCloseCouponCallback(() -> closed.add("closed"));
        coupon.showFail("活动已结束");
        ViewFlipper flipper = coupon.findViewById(R.id.yp_rer_coupon_viewFilpper);

        // The fail page's rule link shows flipper child 1.
        coupon.findViewById(R.id.yp_rer_over_fail_rule).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        // The key down is not consumed. The key up does the going back and returns true.
        assertFalse(coupon.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(coupon.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, flipper.getDisplayedChild());
        assertFalse("back on the result page is left to the page",
                coupon.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        coupon.findViewById(R.id.yp_rer_over_fail_rule).performClick();
        // On the rule page, close only flips back to child 0. The callback runs just once, for
        // close on the result page.
        coupon.findViewById(R.id.yp_rar_finish_close).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(closed.isEmpty());
        coupon.findViewById(R.id.yp_rar_finish_close).performClick();
        assertEquals(List.of("closed"), closed);
    }
}
