/*
 * Checks how the message receiver turns a URL opened by the host into an activity start: which
 * page the path picks, which extras the start carries, and what happens when there is no intent or
 * no URL. Each test opens a URL through the HostFixture rule and reads back the intent the fixture
 * recorded as started, or null when nothing was started.
 */
package com.xiaomi.youpin.red_envelope_rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xiaomi.youpin.red_envelope_rain.activity.RerCouponActivity;
import com.xiaomi.youpin.red_envelope_rain.activity.RerGamingActivity;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Rule
    public final HostFixture host = new HostFixture();

    /**
     * Opens the URL as the host would and returns the next recorded start, or null, so each
     * assertion sees only the start this URL caused.
     */
    private Intent route(String url) {
        host.open(url);
        return HostFixture.nextStarted();
    }

    @Test
    public void keyIsThePathAfterShopWithoutTheQuery() {
        // The query holds a second "/shop/" segment, yet the route still reaches the gaming page,
        // so the key is taken from the path before the "?".
        Intent gaming = route("https://m.example/app/shop/red_envelope_rain_gaming?rid=R2&x=/shop/other");
        assertEquals(RerGamingActivity.class.getName(), gaming.getComponent().getClassName());
        assertTrue(gaming.getBooleanExtra("enableTransParent", false));
        assertNull("an unknown key opens nothing", route("https://m.example/shop/red_envelope_rain_other?rid=R2"));
        // A segment after the key makes the key unknown, so the key must match the rest of the
        // path in full, not as a prefix.
        assertNull(route("https://m.example/shop/red_envelope_rain_gaming/x"));
    }

    @Test
    public void parametersTakeTheirDefaultsAndTheCountIsParsed() {
        Intent bare = route("https://m.example/shop/red_envelope_rain_checkout");
        assertEquals(RerCouponActivity.class.getName(), bare.getComponent().getClassName());
        // With no query, rid and count_str arrive as empty strings and the count arrives as 0, not
        // as missing extras; a missing count would read as the -1 default.
        assertEquals("", bare.getStringExtra("rid"));
        assertEquals("", bare.getStringExtra("count_str"));
        assertEquals(0, bare.getIntExtra("redpacket_count", -1));

        Intent full = route("https://m.example/shop/red_envelope_rain_checkout?rid=R3&count_str=2_0_1&redpacket_count=3");
        assertEquals("R3", full.getStringExtra("rid"));
        assertEquals("2_0_1", full.getStringExtra("count_str"));
        assertEquals(3, full.getIntExtra("redpacket_count", -1));

        // A count that is not a number falls back to 0 instead of stopping the route.
        assertEquals(0, route("https://m.example/shop/red_envelope_rain_checkout?redpacket_count=many").getIntExtra("redpacket_count", -1));
    }

    @Test
    public void noIntentIsNotHandledAndNoUrlRoutesNothing() {
        // A null intent is reported as not handled, while an empty intent is handled but starts
        // nothing.
        assertFalse(new MessageReceiver().handleMessage(RuntimeEnvironment.getApplication(), host.plugin, 1, null));
        assertTrue(new MessageReceiver().handleMessage(RuntimeEnvironment.getApplication(), host.plugin, 1, new Intent()));
        assertNull(HostFixture.nextStarted());
    }
}
