/*
 * Runs the plug-in as the host would, for watching by hand rather than for asserting. After the
 * open-url message is sent, it loops over the main looper. Every activity the plug-in starts
 * becomes a live Robolectric activity. A screen is printed whenever an activity's visible texts
 * change, and finished activities are torn down. The loop stops at the -Dseconds limit or after 5
 * s with no start, close or changed screen. It then prints every event the host API recorded.
 */
package com.xiaomi.youpin.red_envelope_rain.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.youpin.red_envelope_rain.MessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, and no more: sets up the host stand-in (-Dserver, -Daccount), loads the plug-in,
 * hands it the -Durl message, builds each activity that it starts, runs the main looper in step
 * with the clock and prints each screen: the activity, its visible texts, what it opened next.
 * Run: mvn test -Dtest=HostExample -Durl=... (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server and account come from -Dserver and -Daccount. With an empty account the host
        // reports no login.
        XmPluginHostApi host = XmPluginHostApi.init(app, System.getProperty("server", "http://127.0.0.1:8000"),
                System.getProperty("account", ""));
        XmPluginPackage plugin = new XmPluginPackage(app.getPackageName(), new MessageReceiver());
        host.loadPlugin(plugin);

        String url = System.getProperty("url", "https://shop.example/shop/red_envelope_rain?rid=1");
        System.out.println("host -> plug-in: " + url);
        Intent message = new Intent();
        message.putExtra("url", url);
        // The url travels in the url extra, as the host API's openUrl sends it for plug-in pages.
        plugin.xmPluginMessageReceiver.handleMessage(app, plugin, XmPluginHostApi.MSG_OPEN_URL, message);

        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        Map<Activity, String> printed = new HashMap<>();
        // Long.getLong reads -Dseconds, 120 by default, so the run lasts at most 120000 ms.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 120) * 1000;
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < 5000) {
            // Sleeping 10 ms and then idling the looper by 10 ms keeps delayed main-thread work in
            // step with the wall clock, which the request threads follow.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Drains every started intent in each step, and each one resets lastChange.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; lastChange = System.currentTimeMillis()) {
                // An intent without a component is a url opened outside the plug-in, so it is
                // shown by its action and data.
                System.out.println("opened: " + (next.getComponent() != null ? next.getComponent().getShortClassName()
                        + " " + next.getExtras() : next.getAction() + " " + next.getData()));
                // Only intents that name an activity class can be built; the others are printed
                // only.
                if (next.getComponent() != null) {
                    Class<? extends Activity> page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    open.add(Robolectric.buildActivity(page, next).setup());
                }
            }
            // Iterates over a copy because finished controllers are removed from open inside the
            // loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
                Activity activity = controller.get();
                if (activity.isFinishing()) {
                    System.out.println("closed: " + activity.getClass().getSimpleName());
                    // Runs the rest of the lifecycle, so the activity's pause, stop and destroy
                    // code runs.
                    controller.pause().stop().destroy();
                    open.remove(controller);
                    lastChange = System.currentTimeMillis();
                    continue;
                }
                String screen = "== " + activity.getClass().getSimpleName() + " == "
                        + HostFixture.texts(activity.getWindow().getDecorView());
                // printed keeps the last screen of each activity, so an unchanged screen is
                // printed once and does not reset lastChange.
                if (!screen.equals(printed.get(activity))) {
                    System.out.println(screen);
                    printed.put(activity, screen);
                    lastChange = System.currentTimeMillis();
                }
            }
        }
        for (String event : host.events) {
            System.out.println("host was asked: " + event);
        }
    }
}
