/*
 * Drives the ready page that comes before the rain, using HostFixture as the host. Each test loads
 * rain info from the fixture's server and sends the host's open message for a ready-page url with
 * rid R7. It then builds the activity that message starts and waits for the countdown to show its
 * configured start value. The tests check three things: the countdown's end opens the gaming page
 * and finishes this one; back pauses the countdown behind a confirmation dialog; and leaving by
 * confirm or by the close button releases the manager's rain info.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadyPageTest {

    @Rule
    public final HostFixture host = new HostFixture();
    private TextView time;

    /** The rain info is loaded (its activation refused, so no rain opens), then the host sends router_type=1. */
    private RerReadyActivity openReadyPage(int countDown) throws Exception {
        host.rain(countDown, 3, 3, "{\"code\":1,\"message\":\"closed\"}");
        RedPacketRainManager.getInstance().requestRainInfo();
        // Two requests must reach the server before the page is opened. waitFor keeps the main
        // looper running meanwhile, so the host's answers, which are posted to that looper, are
        // delivered.
        assertTrue(waitFor(() -> host.requests.size() == 2, 5000));
        HostFixture.idle(100);
        host.open("https://shop.example/shop/red_envelope_rain?router_type=1&rid=R7");
        // build fails the test if nothing starts within 2 s or if a different activity starts.
        RerReadyActivity page = HostFixture.build(RerReadyActivity.class, 2000);
        time = page.findViewById(R.id.yp_rer_start_time);
        // Matching the shown text against countDown (2 or 4 in these tests) confirms that the
        // countdown began from the value the list answer gave.
        assertTrue("the countdown starts once its background loads",
                waitFor(() -> String.valueOf(countDown).equals(time.getText().toString()), 5000));
        return page;
    }

    @Test
    public void countdownOpensTheGamingPageForTheRid() throws Exception {
        RerReadyActivity page = openReadyPage(2);
        Intent[] next = new Intent[1];
        // With a 2 s countdown, 4 s leaves room for it to run out. The array lets the lambda keep
        // the intent it drained.
        assertTrue(waitFor(() -> (next[0] = HostFixture.nextStarted()) != null, 4000));
        assertEquals(RerGamingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("R7", next[0].getStringExtra("rid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backConfirmsWithTheCountdownPaused() throws Exception {
        RerReadyActivity page = openReadyPage(4);
        page.onBackPressed();
        // ShadowDialog.getLatestDialog gives the most recently shown dialog, here the one that
        // back opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(HostFixture.texts(confirm.getWindow().getDecorView()).contains("红包雨马上开始，确定要离开吗？"));
        // The text read just after back must still be shown 1.5 s later, which only holds while
        // the countdown is paused.
        String paused = time.getText().toString();
        HostFixture.idle(1500);
        assertEquals(paused, time.getText().toString());

        // button2 cancels. The dialog closes and the countdown text must change again within 2 s.
        confirm.findViewById(R.id.button2).performClick();
        assertFalse(confirm.isShowing());
        assertTrue("cancel resumes", waitFor(() -> !paused.equals(time.getText().toString()), 2000));

        page.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // button1 confirms leaving.
        again.findViewById(R.id.button1).performClick();
        assertTrue(waitFor(page::isFinishing, 2000));
        assertNull("the manager is released", RedPacketRainManager.getInstance().getRainInfo());
        // For 1.5 s after confirming, no activity is started, so the stopped countdown never opens
        // the gaming page.
        HostFixture.idle(1500);
        assertNull(HostFixture.nextStarted());
    }

    @Test
    public void closeButtonRecordsTheCloseAndLeaves() throws Exception {
        RerReadyActivity page = openReadyPage(4);
        View decor = page.getWindow().getDecorView();
        assertTrue(HostFixture.texts(decor).contains("关闭"));
        View close = page.findViewById(R.id.yp_rar_start_close);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // Aims at the close view's centre in window coordinates. For example, a 40x40 view at (20,
        // 30) is hit at (40, 50).
        float x = at[0] + close.getWidth() / 2f, y = at[1] + close.getHeight() / 2f;
        // A real down and up, 10 ms apart, dispatched through the decor view goes through the
        // view's full touch handling, not just performClick.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(waitFor(page::isFinishing, 2000));
        assertTrue(host.api.events.contains("rer_shut_down:1"));
        assertNull(RedPacketRainManager.getInstance().getRainInfo());
    }
}
