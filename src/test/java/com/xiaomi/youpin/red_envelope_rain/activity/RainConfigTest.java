/*
 * Follows the entry URL through the list request, the activate request and image loading to the
 * ready page, and checks how a limit code from activate is weighed against the plays recorded
 * today. The list, activate and image answers are set up by the fixture's rain helper.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.anim.RerParameter;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RainConfigTest {

    @Rule
    public final HostFixture host = new HostFixture();

    /**
     * Polls for the next started page and returns it, or null if none appears in time.
     */
    private Intent nextPage(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = HostFixture.nextStarted()) != null, millis);
        return next[0];
    }

    @Test
    public void configActivatesLoadsEveryImageAndOpensTheReadyPage() throws Exception {
        host.rain(3, 8, 3, "{\"code\":0,\"data\":{\"rid\":\"R9\"}}");
        host.open("https://shop.example/shop/red_envelope_rain?rid=R1");
        Intent ready = nextPage(10000);
        assertNotNull(ready);
        assertEquals(RerReadyActivity.class.getName(), ready.getComponent().getClassName());
        // The rid comes from the activate answer, and the config's 8 seconds become 8000 ms.
        assertEquals("R9", ready.getStringExtra("rid"));
        assertEquals(8000, RerParameter.rainDuration);
        // Both API requests carry the fixed atype and aid; activate also sends fixed picUrl and
        // nickName values.
        assertTrue(host.requests.contains("/api/market/redpacket-rain/list?atype=100&aid=1000"));
        assertTrue(host.requests.contains("/api/market/redpacket-rain/activate?atype=100&aid=1000&picUrl=0&nickName=0"));
        for (String image : new String[]{"/a.png", "/a_open.png", "/b.png", "/b_open.png"}) {
            // Each packet image and its opened form is cached under its full fixture URL.
            assertNotNull(image, RedPacketRainManager.getInstance().getBitmap(host.url(image)));
        }
    }

    @Test
    public void limitCodeGoesOnOnlyWithGamesLeftToday() throws Exception {
        host.rain(3, 8, 1, "{\"code\":4,\"message\":\"limit\"}");
        host.open("https://shop.example/shop/red_envelope_rain?rid=R1");
        Intent ready = nextPage(10000);
        assertNotNull("games are left: the rain goes on", ready);
        // A limit code while games are left still opens the ready page, with an empty rid because
        // activate returned none.
        assertEquals("", ready.getStringExtra("rid"));

        RedPacketRainManager.getInstance().recordGamePlayed();
        host.open("https://shop.example/shop/red_envelope_rain?rid=R1");
        // Eight requests: the list and activate calls of each round, plus the four images.
        assertTrue(waitFor(() -> host.requests.size() >= 2 + 4 + 2, 5000));
        // With this config one recorded play uses up the day, so the same limit code now opens no
        // page.
        assertNull("today's limit is reached", nextPage(1500));
    }
}
