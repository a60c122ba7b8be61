/*
 * Rule page view: a container with rounded corners holding a WebView that loads the activity rule
 * URL from the shared rain info. All the work happens at construction. The layout is inflated, the
 * corners clipped, JavaScript enabled, link clicks kept inside the WebView, and the URL loaded if
 * the rain info has one.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;

public class RerRuleView extends FrameLayout {

  private WebView webView;

  public RerRuleView(@NonNull Context context) {
    this(context, null);
  }

  public RerRuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RerRuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initRuleView();
  }

  private void initRuleView() {
    LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.yp_view_rer_rule, this, true);
    applyRoundCorners(this, DisplayUtils.dpToPx(getContext(), 10));
    webView = findViewById(R.id.yp_rer_rule);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // Loading the URL itself and returning true keeps every followed link inside this WebView
    // instead of handing it to another app.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    // The URL is read once, here. If the rain info or its rule URL is missing, the WebView stays
    // blank.
    if (RedPacketRainManager.getInstance().getRainInfo() != null) {
      String ruleUrl = RedPacketRainManager.getInstance().getRainInfo().getActive_rule_url();
      if (!TextUtils.isEmpty(ruleUrl)) {
        webView.loadUrl(ruleUrl);
      }
    }
  }


  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static void applyRoundCorners(View root, final int cornerRadius) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    if (root == null) {
      return;
    }
    if (cornerRadius <= 0) {
      return;
    }

    root.setOutlineProvider(new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
      }
    });

    root.setClipToOutline(true);
  }
}
