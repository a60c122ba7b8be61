// Stand-in for the host app (not rebuilt here): the API that the host hands its plug-ins. It does the host's
// work for real where this machine can: its context, the clock as server time, shop requests as HTTP to a
// base URL that a setting gives, starting activities and opening urls. Sign-in is not rebuilt: a setting
// gives the account (none = logged out); what the host is asked and cannot do here (log in, statistics) is
// kept in order in {@link #events}.
package com.xiaomi.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.youpin.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XmPluginHostApi {

    /** The message id the host sends with a url it routes to a plug-in. */
    public static final int MSG_OPEN_URL = 1;

    private static volatile XmPluginHostApi instance;

    private final Application application;
    private final String serverBaseUrl;
    private final String accountId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService requestExecutor = Executors.newCachedThreadPool();
    private XmPluginPackage plugin;

    /** What the plug-in asked of the host that this stand-in only records, as "event:value". */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private XmPluginHostApi(Application application, String serverBaseUrl, String accountId) {
        this.application = application;
        this.serverBaseUrl = serverBaseUrl;
        this.accountId = accountId == null ? "" : accountId;
    }

    /**
     * Sets the host up as the host app does at start: the application, the shop server's base URL
     * (e.g. http://127.0.0.1:8000), the signed-in account ("" for none) and Fresco.
     */
    public static synchronized XmPluginHostApi init(Application application, String serverBaseUrl, String accountId) {
        instance = new XmPluginHostApi(application, serverBaseUrl, accountId);
        // No native code on this machine: Fresco decodes with BitmapFactory.
        SoLoader.setInTestMode();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(application)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> {
                    Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
                    return new CloseableStaticBitmap(bitmap, Bitmap::recycle, ImmutableQualityInfo.FULL_QUALITY, 0);
                })
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(application, config);
        return instance;
    }

    public static XmPluginHostApi instance() {
        return instance;
    }

    /** The host loads a plug-in: urls of its pages are routed to its message receiver. */
    public void loadPlugin(XmPluginPackage xmPluginPackage) {
        plugin = xmPluginPackage;
    }

    public Context context() {
        return application;
    }

    public Application application() {
        return application;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isAccountLogined() {
        return !TextUtils.isEmpty(accountId);
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /** Puts the status bar's height above the view, as the host's translucent title bar needs. */
    public void setTitleBarPadding(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id == 0 ? 0 : view.getResources().getDimensionPixelSize(id);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar, view.getPaddingRight(), view.getPaddingBottom());
    }

    public void startActivity(Context context, XmPluginPackage xmPluginPackage, Class<?> activityClass, Intent intent) {
        Intent start = new Intent(context, activityClass);
        if (intent != null && intent.getExtras() != null) {
            start.putExtras(intent.getExtras());
        }
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }

    /** A plug-in page (a url with "/shop/") goes to the loaded plug-in, any other url to a view intent. */
    public void openUrl(String url) {
        if (url.contains("/shop/") && plugin != null) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            plugin.xmPluginMessageReceiver.handleMessage(application, plugin, MSG_OPEN_URL, intent);
        } else {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(view);
        }
    }

    /** Sign-in is not rebuilt: the request is recorded. */
    public void login(Context context) {
        recordEvent("login", context.getClass().getSimpleName());
    }

    public void recordEvent(String event, String value) {
        LogUtils.d("host", "event " + event + ":" + value);
        events.add(event + ":" + value);
    }

    /**
     * Sends a shop request as HTTP to the base URL. The server answers {"code":0,"data":...}: code 0
     * hands data (its text, or its JSON) to onSuccess, any other code fails with that code and the
     * answer's "message"; an HTTP error fails with the status, an unreachable server with -1. The
     * callback runs on the main thread. The stand-in neither caches nor encrypts.
     */
    public void sendYouPinNewRequest(final String method, final String path, final String body, boolean useCache,
                                     boolean encrypt, final AsyncCallback<String, Error> callback) {
        requestExecutor.execute(() -> {
            Error error;
            String text = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverBaseUrl + path).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                if (!TextUtils.isEmpty(body)) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String answer = readAll(in);
                error = status == HttpURLConnection.HTTP_OK ? null : new Error(status, answer);
                if (error == null) {
                    JsonObject envelope = JsonParser.parseString(answer).getAsJsonObject();
                    int code = envelope.has("code") ? envelope.get("code").getAsInt() : 0;
                    if (code != 0) {
                        error = new Error(code, envelope.has("message") ? envelope.get("message").getAsString() : "");
                    } else {
                        JsonElement data = envelope.get("data");
                        text = data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
                    }
                }
            } catch (Exception e) {
                error = new Error(-1, e.toString());
            }
            final Error failure = error;
            final String result = text;
            LogUtils.d("host", method + " " + path + " -> " + (failure == null ? result : failure));
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(failure);
                }
            });
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
