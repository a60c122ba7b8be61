/*
 * Opens the two pages the host starts directly, the web rain and the tuning page, and checks that
 * the quit broadcast releases the rain manager. The setup first routes a URL that matches no page,
 * so the plug-in has received its message before each test. A WebView shadow records the debugging
 * switch, and Robolectric's WebView and Toast shadows expose the loaded URL, the client and the
 * toasts.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.anim.RerParameter;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;
import com.xiaomi.youpin.red_envelope_rain.view.SuperSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The pages the host opens directly (web rain, tuning) and the quit broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {

    @Rule
    public final HostFixture host = new HostFixture();

    @Before
    public void setUp() throws Exception {
        // The host hands the loaded plug-in a message first.
        host.open("https://shop.example/shop/none");
    }

    /** Remembers whether web content debugging was turned on. */
    @Implements(WebView.class)
    public static class DebuggingWebViewShadow extends ShadowWebView {
        /**
         * Set whenever the page calls the static setter through this shadow; being static, it
         * stays set across tests in this class.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingWebViewShadow.class)
    public void webRainAnswersTheGameAndItsLinksThenCloses() throws Exception {
        // Started with an empty intent, so the web page has no activity id.
        host.api.startActivity(RuntimeEnvironment.getApplication(), host.plugin, RedRainWebActivity.class, new Intent());
        RedRainWebActivity page = HostFixture.build(RedRainWebActivity.class, 1000);
        assertFalse("no debugger in a build that is not debuggable", DebuggingWebViewShadow.debugging);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_webview_container)).getChildAt(0);
        assertEquals("https://static.shop.example/app/shop/pages/games/fruit-ninja/index.html", shadowOf(web).getLastLoadedUrl());
        // With no data given, the JavaScript bridge returns an empty string as game data.
        assertEquals("", page.new AndroidtoJs().getGameData());
        Toast loading = ShadowToast.getLatestToast();
        // A loading toast is shown until the game reports it is ready.
        assertEquals("游戏加载中…", ShadowToast.getTextOfLatestToast());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links with the h5tonative scheme are consumed: ready cancels the loading toast, and
        // countdownOver and checkout also return true; an ordinary https link returns false so the
        // WebView loads it.
        assertTrue(client.shouldOverrideUrlLoading(web, "h5tonative://couponrain?func=notify&event=ready"));
        assertTrue(shadowOf(loading).isCancelled());
        assertTrue(client.shouldOverrideUrlLoading(web, "h5tonative://couponrain?func=notify&event=countdownOver"));
        assertTrue(client.shouldOverrideUrlLoading(web, "h5tonative://couponrain?func=checkout&packetCount=3"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://shop.example/other"));
        HostFixture.idle(300);
        // Checkout without an activity id opens no coupon page and leaves the web page open.
        assertNull("no activity id: no coupon page", HostFixture.nextStarted());
        assertFalse(page.isFinishing());

        // The close button is the only visible text.
        assertEquals(List.of("关闭"), HostFixture.texts(page.getWindow().getDecorView()));
        page.findViewById(R.id.yp_rar_finish_close).performClick();
        // Close logs "rer_close:2", finishes the page and takes the WebView out of its container.
        assertTrue(host.api.events.contains("rer_close:2"));
        assertTrue(page.isFinishing());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.fl_webview_container)).getChildCount());
    }

    @Test
    public void tuningConfirmSetsTheRainAndStartsIt() throws Exception {
        host.api.startActivity(RuntimeEnvironment.getApplication(), host.plugin, ParamsSeekActivity.class,
                new Intent().putExtra("act_session", "S3"));
        ParamsSeekActivity page = HostFixture.build(ParamsSeekActivity.class, 1000);
        ((SuperSeekBar) page.findViewById(R.id.speed_fast)).setSeekBarProgress(450);
        ((SuperSeekBar) page.findViewById(R.id.speed_slow)).setSeekBarProgress(0);
        ((SuperSeekBar) page.findViewById(R.id.duration)).setSeekBarProgress(20);
        ((SuperSeekBar) page.findViewById(R.id.money_count)).setSeekBarProgress(80);
        // Confirm copies the bars into RerParameter: 450 becomes the large size, a 0 slow speed
        // falls back to 300 for the small size, 20 seconds becomes 20000 ms, and the money count
        // is 80; the medium size and brand count, set on no bar here, end at 400 and 10.
        page.findViewById(R.id.speed_ensure).performClick();
        assertEquals(450, RerParameter.largeEnvelopSize);
        assertEquals(400, RerParameter.mediumEnvelopSize);
        assertEquals("0 falls back", 300, RerParameter.smallEnvelopSize);
        assertEquals(20000, RerParameter.rainDuration);
        assertEquals(80, RerParameter.moneyCount);
        assertEquals(10, RerParameter.brandCount);
        assertTrue(page.isFinishing());
        Intent gaming = HostFixture.nextStarted();
        assertEquals(RerGamingActivity.class.getName(), gaming.getComponent().getClassName());
        assertEquals("S3", gaming.getStringExtra("rid"));
    }

    @Test
    public void quitBroadcastReleasesTheManager() throws Exception {
        host.rain(3, 3, 3, "{\"code\":1}");
        RedPacketRainManager.getInstance().requestRainInfo();
        // Loads rain info so that its release can be seen.
        assertTrue(waitFor(() -> RedPacketRainManager.getInstance().getRainInfo() != null, 5000));
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // An unrelated action leaves the manager alone; only the quit action releases it, after
        // which a new instance has no rain info. Each short idle lets the broadcast be delivered.
        broadcasts.sendBroadcast(new Intent("app_other_broadcast"));
        HostFixture.idle(50);
        assertNotNull(RedPacketRainManager.getInstance().getRainInfo());
        broadcasts.sendBroadcast(new Intent("app_quit_broadcast"));
        HostFixture.idle(50);
        assertNull(RedPacketRainManager.getInstance().getRainInfo());
    }
}
