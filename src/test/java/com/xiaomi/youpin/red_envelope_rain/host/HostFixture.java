/*
 * Gives each test a host with a local shop server and tears both down afterwards. before starts an
 * HTTP server on a free local port that logs every request and answers from a path map, which
 * tests fill through answer, image and rain. It then signs in and loads the plug-in. after
 * releases RedPacketRainManager's singleton and stops the server. The static helpers run the
 * Robolectric main looper in step with real time, because answers are posted to it from request
 * threads, and they turn started intents into built activities.
 */
package com.xiaomi.youpin.red_envelope_rain.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.youpin.red_envelope_rain.MessageReceiver;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The tests' host, as a rule: the host stand-in signed in to account 1001 on a shop server at
 * 127.0.0.1 whose answers a test sets, with the plug-in loaded.
 */
public class HostFixture extends ExternalResource {

    public HttpServer server;
    public XmPluginHostApi api;
    public XmPluginPackage plugin;
    /**
     * Every request URI, query included, in arrival order. The server's thread writes it while
     * tests read it, hence a copy-on-write list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Bodies are keyed by path alone, so a query string never changes the answer. The map is
     * concurrent because the server thread reads while tests write.
     */
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answers.get(exchange.getRequestURI().getPath());
            // Unanswered paths get 404, and the length -1 tells the server there is no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Every test starts signed in as account 1001.
        signIn("1001");
    }

    /** Sets the host up again, signed in to the account ("" for none). */
    public void signIn(String account) {
        // init replaces the host API's shared instance, so later calls see the new account. A
        // fresh plug-in package is made and loaded with it.
        api = XmPluginHostApi.init(RuntimeEnvironment.getApplication(), url(""), account);
        plugin = new XmPluginPackage("com.xiaomi.youpin.red_envelope_rain", new MessageReceiver());
        api.loadPlugin(plugin);
    }

    public String url(String path) {
        // Built from the bound port, so it is valid only after before has started the server.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void answer(String path, String json) {
        answers.put(path, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a solid PNG of the given size at the path and returns its url. */
    public String image(String path, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded in memory and then served from answers like any JSON body.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
        answers.put(path, png.toByteArray());
        return url(path);
    }

    /** The rain's list, activate and image answers for two packet kinds. */
    public void rain(int countDown, int duration, int limit, String activate) throws Exception {
        // count_down, duration and game_limit_per_day come from the arguments. Kind a has 6
        // envelopes with 60x80 images and kind b has 4 with 50x70; every image url points at this
        // server.
        answer("/api/market/redpacket-rain/list", "{\"code\":0,\"data\":{\"client_conf\":{\"count_down\":" + countDown
                + ",\"duration\":" + duration + ",\"game_limit_per_day\":" + limit
                + ",\"jump_button_color\":\"#FFE14B\",\"jump_button_introduce\":\"去逛逛\",\"jump_button_url\":\"https://shop.example/app/act\""
                + ",\"start_elastic_layer_pic\":\"" + image("/start.png", 30, 40) + "\",\"element_pic\":["
                + "{\"id\":\"a\",\"num\":6,\"pic\":\"" + image("/a.png", 60, 80) + "\",\"open_pic\":\"" + image("/a_open.png", 60, 80) + "\"},"
                + "{\"id\":\"b\",\"num\":4,\"pic\":\"" + image("/b.png", 50, 70) + "\",\"open_pic\":\"" + image("/b_open.png", 50, 70) + "\"}]}}}");
        // The activate answer is the caller's, for example a non-zero code that refuses
        // activation.
        answer("/api/market/redpacket-rain/activate", activate);
    }

    /** Sends the host's message with a url to the plug-in. */
    public void open(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // Uses the same message id and extra that the host API's openUrl sends for a plug-in page.
        plugin.xmPluginMessageReceiver.handleMessage(RuntimeEnvironment.getApplication(), plugin, XmPluginHostApi.MSG_OPEN_URL, intent);
    }

    /** Runs the main looper in step with the clock until the condition holds, at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // A condition that already holds returns at once. Otherwise each step sleeps 5 ms of real
        // time and advances the looper 5 ms, so delayed tasks fall due as time passes and posted
        // answers are delivered. It gives false once the deadline passes with the condition still
        // false.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        return true;
    }

    public static void idle(long millis) throws InterruptedException {
        // A condition that never holds makes waitFor run the looper for the full time.
        waitFor(() -> false, millis);
    }

    public static Intent nextStarted() {
        // Each call takes one intent off the application's started queue, so the next call sees
        // the following one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next started activity and builds it, as the host does. */
    public static <T extends Activity> T build(Class<T> page, long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = nextStarted()) != null, millis)) {
            throw new AssertionError("nothing was opened");
        }
        // An intent for a different class fails the test instead of being built.
        if (!page.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("opened " + next[0]);
        }
        // setup takes the activity through create to resumed and visible, with the intent as its
        // starting intent.
        return Robolectric.buildActivity(page, next[0]).setup().get();
    }

    /** The visible texts below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView counts only while it is shown, meaning it and every ancestor are visible, and
        // only if it has text. Buttons, being TextViews, count too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked depth first in index order, which gives layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Override
    protected void after() {
        // The singleton is released before the server stops, so one test's rain state never
        // reaches the next.
        RedPacketRainManager.getInstance().release();
        server.stop(0);
    }
}
