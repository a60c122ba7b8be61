/*
 * Checks the rain's rules below the activities. RerParameter turns seconds and sizes into values
 * and builds a per-packet click string. RedEnvelopFactor gives cached, rising fall times. The
 * envelope's hit test is checked. RedEnvelopManager must draw a first frame, start only with a
 * surface, give a click to the topmost envelope and stop once. Private state is read and written
 * by reflection, so these tests depend on the field names activeEnvelops, clickedEnvelops, timer,
 * state and bitmapCache. HostFixture releases the shared RedPacketRainManager after each test.
 */
package com.xiaomi.youpin.red_envelope_rain.anim;

import static com.xiaomi.youpin.red_envelope_rain.host.HostFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketInfo;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;
import com.xiaomi.youpin.red_envelope_rain.model.BaseRedEnvelop;
import com.xiaomi.youpin.red_envelope_rain.model.CommonRedEnvelop;
import com.xiaomi.youpin.red_envelope_rain.view.RedEnvelopRainView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RerParameter, RedEnvelopFactor, the envelopes and RedEnvelopManager.
 */
@RunWith(RobolectricTestRunner.class)
public class RainRulesTest {

    @Rule
    public final HostFixture host = new HostFixture();

    /**
     * Only the id is set, which is all the click-count string reads.
     */
    private static RedPacketInfo packet(String id) {
        RedPacketInfo info = new RedPacketInfo();
        info.setId(id);
        return info;
    }

    private static BaseRedEnvelop envelop(String content, float x, float y) {
        // One 60x80 bitmap serves as both images, so the envelope's extent is known when tests aim
        // at it.
        Bitmap image = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        return new CommonRedEnvelop(RuntimeEnvironment.getApplication(), content, image, image, 300, new PointF(x, y));
    }

    @Test
    public void parameterTimingSizesAndClickCountString() {
        // Seconds in, milliseconds out: 10 and 5 become a 10000 ms rain and a 5000 ms countdown,
        // with a 9000 ms warm-up.
        RerParameter.setRainTiming(10, 5);
        assertEquals(10000, RerParameter.rainDuration);
        assertEquals(5000, RerParameter.countDownTime);
        assertEquals(9000, RerParameter.warmupTime);
        // The 0 and -1 come back as 500 and 400, while the positive 250 is kept as given.
        RerParameter.setEnvelopSizes(0, -1, 250);
        assertEquals(Arrays.asList(500, 400, 250), Arrays.asList(RerParameter.largeEnvelopSize,
                RerParameter.mediumEnvelopSize, RerParameter.smallEnvelopSize));

        HashMap<String, AtomicInteger> counts = new HashMap<>();
        counts.put("b", new AtomicInteger(2));
        counts.put("x", new AtomicInteger(9));
        // With no packet list loaded, the string is empty whatever the counts hold.
        assertEquals("", RerParameter.buildClickCountString(counts));
        RedPacketRainManager.getInstance().redPacketList = Arrays.asList(packet("a"), packet("b"), packet(null));
        // There is one field per packet in list order, joined by underscores. a has no count, so
        // 0; b gives 2; the null id gives 0; x, which is not in the list, is left out.
        assertEquals("0_2_0", RerParameter.buildClickCountString(counts));
    }

    @Test
    public void factoryTimesAreCachedAndIncreasingAndEnvelopsNeedBothImages() {
        RedEnvelopFactor factory = new RedEnvelopFactor(RuntimeEnvironment.getApplication());
        // A 2 s rain still spreads 40 envelopes over strictly rising times. Asking for an index
        // twice gives the same time, so each index's time is fixed on first use.
        RerParameter.setRainTiming(2, 1);
        long last = 0;
        for (int i = 0; i < 40; i++) {
            long time = factory.getTimeForIndex(i, "a", 40);
            assertTrue(time + " after " + last, time > last);
            assertEquals(time, factory.getTimeForIndex(i, "a", 40));
            last = time;
        }
        RedPacketInfo info = packet("a");
        info.setPic("http://127.0.0.1/none.png");
        info.setOpen_pic("http://127.0.0.1/none_open.png");
        // These urls are not among the fixture's answers. With its images unavailable,
        // createEnvelop gives null.
        assertNull(factory.createEnvelop(info));
    }

    @Test
    public void onlyAFallingEnvelopIsTouched() {
        BaseRedEnvelop envelop = envelop("a", 100, 100);
        // For a 60x80 image at (100, 100), the point (98, 181) counts as a hit and (97, 120) does
        // not. These two points pin the edges of the hit area.
        assertTrue(envelop.isTouched(new PointF(98, 181)));
        assertFalse(envelop.isTouched(new PointF(97, 120)));
        // Once the state is no longer the initial one, even (120, 120), which lies over the image,
        // is not a hit.
        envelop.setState(1);
        assertFalse(envelop.isTouched(new PointF(120, 120)));
    }

    @Test
    public void aNewbornEnvelopIsDrawnWithItsOwnImage() {
        RerParameter.setRainTiming(5, 1);
        RedPacketInfo info = packet("a");
        info.setNum(1);
        info.setPic("closed");
        info.setOpen_pic("open");
        RedPacketRainManager.getInstance().redPacketList = Arrays.asList(info);
        // Putting bitmaps in the manager's private cache under the pic and open_pic strings lets
        // the envelope be made without loading. The two sizes tell the closed image from the open
        // one in the drawing record.
        HashMap<String, Bitmap> cache = ReflectionHelpers.getField(RedPacketRainManager.getInstance(), "bitmapCache");
        cache.put("closed", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        cache.put("open", Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        Bitmap surface = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // lockCanvas draws into surface, so what drawFrame draws can be read back.
        RedEnvelopManager manager = new RedEnvelopManager(RuntimeEnvironment.getApplication(), new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        });
        manager.setSize(400, 600);
        ReflectionHelpers.callInstanceMethod(manager, "drawFrame");
        assertEquals(1, ReflectionHelpers.<List<BaseRedEnvelop>>getField(manager, "activeEnvelops").size());
        // Robolectric's shadow bitmap keeps a text record of every bitmap drawn into it. Only the
        // 60x80 closed image may appear.
        String drawn = shadowOf(surface).getDescription();
        assertTrue(drawn, drawn.contains("Bitmap (60 x 80) at") && !drawn.contains("30 x 40"));
    }

    @Test
    public void managerStartsOnceWithASurfaceCollectsTheTopmostAndStopsOnce() throws Exception {
        RerParameter.setRainTiming(5, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedEnvelopRainView view = new RedEnvelopRainView(activity);
        RedEnvelopManager manager = view.getRedEnvelopManager();
        List<Boolean> finished = new ArrayList<>();
        manager.setRainCallback((done, count, clickCounts) -> finished.add(done));
        // Before the view is attached there is no surface, so start refuses and no timer is
        // created.
        assertFalse("no surface yet", manager.start());
        assertNull("no timer thread before the rain", ReflectionHelpers.getField(manager, "timer"));
        activity.setContentView(view);
        // Attaching makes the shadow surface post surfaceCreated. waitFor calls start until it
        // succeeds, and the next call must then refuse.
        assertTrue(waitFor(manager::start, 1000));
        assertFalse(manager.start());

        // getField hands back the manager's own lists, so adding to falling puts envelopes
        // straight into the rain.
        List<BaseRedEnvelop> falling = ReflectionHelpers.getField(manager, "activeEnvelops");
        List<BaseRedEnvelop> collected = ReflectionHelpers.getField(manager, "clickedEnvelops");
        BaseRedEnvelop below = envelop("a", 200, 300);
        BaseRedEnvelop above = envelop("b", 210, 310);
        falling.addAll(Arrays.asList(below, above));
        // The click at (230, 360) lies inside both 60x80 images: below spans x 200-260 and y
        // 300-380, above spans x 210-270 and y 310-390. Only above, later in the list, is
        // collected and counted under its content b.
        manager.handleClick(new PointF(below.getPosition().x + 30, below.getPosition().y + 60));
        assertEquals(Arrays.asList(above), collected);
        assertEquals(Arrays.asList(below), falling);
        assertEquals(1, manager.getTotalCount());
        assertEquals(1, manager.getClickCounts().get("b").get());
        // The collected envelope leaves clickedEnvelops within 3 s and ends in state 4.
        assertTrue("flies to the target and is dropped there", waitFor(collected::isEmpty, 3000));
        assertTrue(ReflectionHelpers.<Integer>getField(above, "state") == 4);

        // stop succeeds only once. After the looper runs, the rain callback has been called a
        // single time, with false.
        assertTrue(manager.stop());
        assertFalse(manager.stop());
        HostFixture.idle(100);
        assertEquals(Arrays.asList(false), finished);
    }
}
