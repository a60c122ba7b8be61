/*
 * Exercises the rain manager's daily play counter, its handling of the rain list answer, the API
 * wrapper's callbacks, and the release of the singleton. Answers are set per path on the
 * HostFixture and arrive asynchronously, so each test polls with waitFor before it asserts. The
 * manager is one shared instance and RerParameter holds static sizes, so each test sets the values
 * it depends on before reading them.
 */
package com.xiaomi.youpin.red_envelope_rain;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.plugin.Error;
import com.xiaomi.youpin.red_envelope_rain.anim.RerParameter;
import com.xiaomi.youpin.red_envelope_rain.api.YouPinRerApi;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketInfo;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * RedPacketRainManager's rules and YouPinRerApi's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRainManagerTest {

    /**
     * Path of the rain list request; each test gives the fixture its own answer for it.
     */
    private static final String LIST = "/api/market/redpacket-rain/list";

    @Rule
    public final HostFixture host = new HostFixture();
    /**
     * Every callback outcome in call order: a success adds its result, or the string "null" for a
     * null result, and a failure adds its error code, so one list can be compared against a
     * sequence of calls.
     */
    private final List<Object> results = new ArrayList<>();

    private <T> AsyncCallback<T, Error> collect() {
        return new AsyncCallback<T, Error>() {
            @Override
            public void onSuccess(T result) {
                results.add(result == null ? "null" : result);
            }

            @Override
            public void onFailure(Error error) {
                results.add(error.getCode());
            }
        };
    }

    @Test
    public void playsAreRecordedPerAccountAndDay() {
        // The count is kept under the signed-in account's key as a time, an underscore and a
        // count, which the suffix checks below read.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sp_red_packet", Context.MODE_PRIVATE);
        RedPacketRainManager manager = RedPacketRainManager.getInstance();
        manager.recordGamePlayed();
        manager.recordGamePlayed();
        assertTrue(prefs.getString("1001", "").endsWith("_2"));
        // With no rain config loaded, two plays still leave a game; the third play reaches the
        // default limit of 3.
        assertTrue("the limit without a config is 3", manager.hasGamesLeftToday());
        manager.recordGamePlayed();
        assertFalse(manager.hasGamesLeftToday());

        // Backdating the stored time by two days, with a count of 9, shows that the day is checked
        // before the count: the old entry is ignored, and the next play writes a count of 1.
        prefs.edit().putString("1001", (System.currentTimeMillis() - 2 * 24 * 3600 * 1000L) + "_9").commit();
        assertTrue(manager.hasGamesLeftToday());
        manager.recordGamePlayed();
        assertTrue("another day restarts at 1", prefs.getString("1001", "").endsWith("_1"));
        assertEquals("other accounts are apart", "", prefs.getString("1002", ""));
    }

    @Test
    public void emptyPicturesKeepTheOldListAndShortSpeedsKeepTheSizes() throws Exception {
        // Known sizes go in first, so an answer that must leave them alone can be told apart from
        // one that changes them.
        RerParameter.setEnvelopSizes(500, 400, 300);
        List<RedPacketInfo> old = new ArrayList<>();
        RedPacketRainManager.getInstance().redPacketList = old;
        // An empty picture list keeps the existing list object, and a speed string with only two
        // parts leaves the large size at 500.
        host.answer(LIST, "{\"code\":0,\"data\":{\"client_conf\":{\"android_speed\":\"600_500\",\"element_pic\":[]}}}");
        RedPacketRainManager.getInstance().requestRainInfo();
        assertTrue(waitFor(() -> RedPacketRainManager.getInstance().getRainInfo() != null, 5000));
        assertSame(old, RedPacketRainManager.getInstance().getRedPacketList());
        assertEquals(500, RerParameter.largeEnvelopSize);

        // Three parts apply as large, medium and small; the wait is needed because the answer is
        // handled on another thread.
        host.answer(LIST, "{\"code\":0,\"data\":{\"client_conf\":{\"android_speed\":\"610_510_410\"}}}");
        RedPacketRainManager.getInstance().requestRainInfo();
        assertTrue(waitFor(() -> RerParameter.largeEnvelopSize == 610, 5000));
        assertEquals(410, RerParameter.smallEnvelopSize);
    }

    @Test
    public void apiAnswersMalformedBodiesAndPassesFailuresOn() throws Exception {
        // The integers expected at the end are all error codes: data that is not an object, an
        // object with no config, and a trigger body that is not an object each fail with code 0.
        host.answer(LIST, "{\"code\":0,\"data\":\"[not json\"}");
        YouPinRerApi.fetchRedPacketRainInfo(collect());
        assertTrue(waitFor(() -> results.size() == 1, 5000));
        host.answer(LIST, "{\"code\":0,\"data\":{\"other\":1}}");
        YouPinRerApi.fetchRedPacketRainInfo(collect());
        assertTrue(waitFor(() -> results.size() == 2, 5000));
        host.answer("/api/market/redpacket-rain/trigger", "{\"code\":0,\"data\":\"[not json\"}");
        YouPinRerApi.triggerRedPacketRain("R1", "1_0", collect());
        assertTrue(waitFor(() -> results.size() == 3, 5000));
        // A non-zero server code is passed through as the failure code, here 4.
        host.answer("/api/market/redpacket-rain/trigger", "{\"code\":4,\"message\":\"limit\"}");
        YouPinRerApi.triggerRedPacketRain("R1", "1_0", collect());
        assertTrue(waitFor(() -> results.size() == 4, 5000));
        // No answer is set for the activate path, so the fixture's default gives the final 404.
        YouPinRerApi.activateRedPacketRain(collect());
        assertTrue(waitFor(() -> results.size() == 5, 5000));
        assertEquals(List.of(0, 0, 0, 4, 404), results);
    }

    @Test
    public void releaseMakesAFreshManager() {
        RedPacketRainManager first = RedPacketRainManager.getInstance();
        // Closing the rain clears the packet list and drops the shared instance, so the next
        // getInstance builds a new manager.
        first.onRedRainClosed();
        assertNull(first.getRedPacketList());
        assertFalse(first == RedPacketRainManager.getInstance());
    }
}
