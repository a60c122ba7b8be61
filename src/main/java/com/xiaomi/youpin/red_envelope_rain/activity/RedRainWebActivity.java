package com.xiaomi.youpin.red_envelope_rain.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.red_envelope_rain.PluginUtils;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.RedPacketUtils;
import com.xiaomi.youpin.red_envelope_rain.RerRecordUtils;
import com.xiaomi.youpin.red_envelope_rain.RerRouter;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedRainInfo;
import com.xiaomiyoupin.toast.YPDToast;

public class RedRainWebActivity extends RerAnimationActivity {

    private WebView webView;

    private LinearLayout webContainer;
    private String actId;
    private int packetCount;
    /**
     * Stage passed to RerRecordUtils.recordClose: "1" at start and after the page's ready event,
     * "2" once it reports countdownOver.
     */
    private String eventState = "1";
    /**
     * Id of the loading toast, -1 until onCreate shows it; used to dismiss it on the ready event
     * or through dismissLoadingToast.
     */
    private int loadingToastId = -1;
    /**
     * Set when checkout arrives while the app is not in the foreground, so onResume can open the
     * coupon page later; jumpToActivity clears it.
     */
    private boolean pendingCheckout = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableStatics(false);
        setContentView(R.layout.yp_redrain_web_view);
        findViewById(R.id.yp_rar_finish_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the close with the current stage before cleanUp destroys the WebView,
                // then tells the manager the rain has closed.
                RerRecordUtils.recordClose(eventState);
                cleanUp();
                RedPacketRainManager.getInstance().onRedRainClosed();
            }
        });
        webContainer = findViewById(R.id.fl_webview_container);
        // Created in code from the plugin context and added to the container, so cleanUp can
        // remove and destroy it.
        webView = new WebView(PluginUtils.pluginContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);

        // Black with an alpha of 1 out of 255, so the page is drawn over an almost transparent
        // background.
        webView.setBackgroundColor(Color.parseColor("#01000000"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The page reaches getGameData through the global JavaScript object redObj.
        webView.addJavascriptInterface(new AndroidtoJs(), "redObj");

        // Only a debuggable build lets a debugger inspect the page and its bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        RedRainInfo redRainInfo = RedPacketRainManager.getInstance().getRedRainInfo();
        String fruitUrl;
        // A missing RedRainInfo or an empty fruitUrl falls back to the fixed game address.
        if (redRainInfo != null && !TextUtils.isEmpty(redRainInfo.getFruitUrl())) {
            fruitUrl = redRainInfo.getFruitUrl();
        } else {
            fruitUrl = "https://static.shop.example/app/shop/pages/games/fruit-ninja/index.html";
        }
        // A null or empty actId makes jumpToActivity do nothing, so checkout then opens no coupon
        // page.
        actId = redRainInfo == null ? "" : redRainInfo.getActId();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("redPacket", "shouldOverrideUrlLoading ****  " + url);
                // Only links with this prefix are handled here; returning true for them keeps the
                // WebView from trying to load the custom scheme.
                if (!TextUtils.isEmpty(url) && url.startsWith("h5tonative://couponrain")) {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String func = uri.getQueryParameter("func");
                        if (TextUtils.equals(func, "checkout")) {
                            String strPacketCount = uri.getQueryParameter("packetCount");
                            // Kept in a field so that a checkout deferred to onResume still sends
                            // the count the page reported.
                            packetCount = RedPacketUtils.parseInt(strPacketCount);
                            // Foreground is checked on the host context; when the check fails, the
                            // jump waits for onResume.
                            if (RedPacketUtils.isForeground(XmPluginHostApi.instance().context())) {
                                jumpToActivity();
                            } else {
                                pendingCheckout = true;
                            }
                        } else if (TextUtils.equals(func, "notify")) {
                            String event = uri.getQueryParameter("event");
                            if (TextUtils.equals(event, "ready")) {//资源加载完毕
                                eventState = "1";
                                YPDToast.getInstance().dismiss(loadingToastId);
                            } else if (TextUtils.equals(event, "countdownOver")) {//倒计时结束
                                eventState = "2";
                            } else if (TextUtils.equals(event, "noData")) {
                                // When the page reports no data, the WebView is torn down at once.
                                cleanUp();
                            }
                        }
                    }
                    return true;
                }
                // Any other URL gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(fruitUrl);
        // The toast id is kept so the page's ready event or dismissLoadingToast can dismiss it.
        loadingToastId = YPDToast.getInstance().toast(this, getString(R.string.yp_rer_loading_game), 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCheckout) {
            // The jump is posted on mHandler with a 100 ms delay; pendingCheckout stays true until
            // it runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToActivity();
                }
            }, 100);
        }
    }

    private void jumpToActivity() {
        // Cleared first so the deferred path does not repeat, even when actId is empty and nothing
        // opens.
        pendingCheckout = false;
        if (!TextUtils.isEmpty(actId)) {
            RerRouter.openCouponPage(actId, packetCount);
            cleanUp();
        }
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.yp_rer_root);
    }

    @Override
    protected View getBackgroundView() {
        return findViewById(R.id.yp_rer_background);
    }

    @Override
    protected void onAnimationFinish() {

    }

    @Override
    protected void dismissLoadingToast() {
        YPDToast.getInstance().dismiss(loadingToastId);
    }

    @Override
    protected boolean shouldFinishOnClose() {
        // Tells the base class to finish this activity when it closes.
        return true;
    }

    /**
     * Back presses are ignored, so the close button is the exit this class offers.
     */
    @Override
    public void onBackPressed() {
        //不要关闭
    }

    public class AndroidtoJs {

        @JavascriptInterface
        public String getGameData() {
            //返回给web端的红包雨活动数据(JSON)
            String data = "";
            if (RedPacketRainManager.getInstance().getRedRainInfo() != null) {
                // Serialises the whole RedRainInfo with Gson; the page gets an empty string when
                // there is none.
                data = new Gson().toJson(RedPacketRainManager.getInstance().getRedRainInfo());
            }
            LogUtils.d("redPacket", "getGameData ****   " + data);
            return data;
        }
    }

    @Override
    protected void cleanUp() {
        // Base cleanup runs first; the null check and reset let a second call skip destroying the
        // WebView again.
        super.cleanUp();
        webContainer.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
