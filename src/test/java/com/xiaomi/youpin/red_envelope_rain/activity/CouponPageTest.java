/*
 * Drives the checkout page, which sends the trigger request and shows what the player won. Each
 * test answers the trigger path, opens the checkout URL with rid R5, counts "2_1" and a total of
 * 3, and builds the page the host starts. Results appear asynchronously, so shown waits for a
 * given view before gathering every visible text. From the answer the page picks a login prompt, a
 * single coupon, several coupons, a failure text or the repeat rule, and its buttons log events on
 * the host API and start further pages.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponPageTest {

    /**
     * Two awards priced in hundredths: 500 is shown as "5" and 1250 as "12.5".
     */
    private static final String TWO = "{\"code\":0,\"data\":{\"awardInfos\":[{\"price\":500,\"name\":\"满50减5\"},{\"price\":1250,\"name\":\"满100减12.5\"}]}}";

    @Rule
    public final HostFixture host = new HostFixture();

    private RerCouponActivity open(String answer) throws Exception {
        // The answer is set before the page opens, because the page may send its request as soon
        // as it is built.
        host.answer("/api/market/redpacket-rain/trigger", answer);
        host.open("https://shop.example/shop/red_envelope_rain_checkout?rid=R5&count_str=2_1&redpacket_count=3");
        return HostFixture.build(RerCouponActivity.class, 2000);
    }

    private List<String> shown(RerCouponActivity page, int viewId) throws InterruptedException {
        // A visible view means the answer has been handled; the texts are then taken from the
        // whole window, not only that view.
        assertTrue(waitFor(() -> page.findViewById(viewId) != null && page.findViewById(viewId).isShown(), 3000));
        return HostFixture.texts(page.getWindow().getDecorView());
    }

    @Test
    public void loggedOutShowsTheCountAndAsksTheHostToLogIn() throws Exception {
        // An empty sign-in leaves the player logged out: the page shows the count from the URL,
        // its button asks the host to log in, and no request is sent.
        host.signIn("");
        RerCouponActivity page = open(TWO);
        assertTrue(shown(page, R.id.yp_rer_over_success_not_login_to_login).contains("你抢到了3个红包，登录后领取"));
        page.findViewById(R.id.yp_rer_over_success_not_login_to_login).performClick();
        assertTrue(host.api.events.contains("login:RerCouponActivity"));
        assertTrue(host.requests.isEmpty());
    }

    @Test
    public void eachAnswerShowsItsResult() throws Exception {
        List<String> multi = shown(open(TWO), R.id.yp_rer_over_success_login_multi_coupon_list);
        assertTrue(multi.toString(), multi.containsAll(List.of("恭喜你抢到3个红包", "12.5", "满100减12.5", "5", "满50减5", "关闭")));
        // The trigger request carries count_str as param and the rid, along with fixed atype,
        // picUrl and nickName values.
        assertTrue(host.requests.contains("/api/market/redpacket-rain/trigger?atype=100&picUrl=0&nickName=0&param=2_1&rid=R5"));

        List<String> one = shown(open("{\"code\":0,\"data\":{\"awardInfos\":[{\"price\":1990,\"name\":\"满199减19.9\"}]}}"),
                R.id.yp_rer_over_success_login_one_count);
        assertTrue(one.toString(), one.containsAll(List.of("恭喜你抢到3个红包", "19.9", "满199减19.9")));

        // An empty award list and data that is not JSON both end in the generic "no red packet
        // this time" text, while a code other than 0 or 4 shows the server's message.
        assertTrue(shown(open("{\"code\":0,\"data\":{\"awardInfos\":[]}}"), R.id.tv_fail_text).contains("很遗憾，这次没有抢到红包"));
        assertTrue(shown(open("{\"code\":0,\"data\":\"not json\"}"), R.id.tv_fail_text).contains("很遗憾，这次没有抢到红包"));
        assertTrue(shown(open("{\"code\":7,\"message\":\"活动已结束\"}"), R.id.tv_fail_text).contains("活动已结束"));
        // Code 4 shows the repeat-rule layout, which has no failure text view at all.
        RerCouponActivity repeat = open("{\"code\":4,\"message\":\"limit\"}");
        shown(repeat, R.id.yp_rer_over_login_repeat_rule);
        assertTrue(repeat.findViewById(R.id.tv_fail_text) == null);

        // A rain config with an empty button colour but a button text; the button shows the text
        // and keeps its default colour.
        host.answer("/api/market/redpacket-rain/list", "{\"code\":0,\"data\":{\"client_conf\":{\"jump_button_color\":\"\",\"jump_button_introduce\":\"去逛逛\"}}}");
        RedPacketRainManager.getInstance().requestRainInfo();
        assertTrue(waitFor(() -> RedPacketRainManager.getInstance().getRainInfo() != null, 5000));
        assertTrue("a rain without a colour keeps the default", shown(open(TWO), R.id.yp_rer_over_success_login_multi_goto_activity).contains("去逛逛"));
    }

    @Test
    public void buttonsDoTheirWork() throws Exception {
        host.rain(3, 3, 3, "{\"code\":1}");
        RedPacketRainManager.getInstance().requestRainInfo();
        // Two recorded requests show the rain config was loaded before the page opens, so the
        // activity button has its text.
        assertTrue(waitFor(() -> host.requests.size() == 2, 5000));

        RerCouponActivity page = open(TWO);
        assertTrue(shown(page, R.id.yp_rer_over_success_login_multi_goto_activity).contains("去逛逛"));
        ViewFlipper flipper = page.findViewById(R.id.yp_rer_coupon_viewFilpper);
        // The rule button flips to the second child; the close button on that side flips back and
        // leaves the page open.
        page.findViewById(R.id.yp_rer_over_success_login_multi_rule).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        page.findViewById(R.id.yp_rar_finish_close).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.yp_rer_over_success_login_multi_coupon).performClick();
        // The coupon button opens the coupon list address, then the page finishes.
        assertEquals("https://shop.example/app/coupon/list", HostFixture.nextStarted().getDataString());
        assertTrue(waitFor(page::isFinishing, 2000));

        page = open(TWO);
        shown(page, R.id.yp_rer_over_success_login_multi_goto_activity);
        page.findViewById(R.id.yp_rer_over_success_login_multi_goto_activity).performClick();
        Intent activity = HostFixture.nextStarted();
        assertEquals(Intent.ACTION_VIEW, activity.getAction());
        // The activity button views the configured activity link, then the page finishes.
        assertEquals("https://shop.example/app/act", activity.getDataString());
        assertTrue(waitFor(page::isFinishing, 2000));

        page = open(TWO);
        shown(page, R.id.yp_rer_over_success_login_multi_coupon);
        // On the result side the same close button finishes the page.
        page.findViewById(R.id.yp_rar_finish_close).performClick();
        assertTrue(waitFor(page::isFinishing, 2000));
        // Only these three clicks log events, in click order; neither close logs anything.
        assertEquals(List.of("rer_tips_click:", "rer_coupon_click:", "rer_activity_click:"), host.api.events);
    }
}
