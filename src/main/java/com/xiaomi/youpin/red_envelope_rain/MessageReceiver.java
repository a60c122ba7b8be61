/*
 * Receives plugin messages from the host and turns the intent's "url" extra into a page launch.
 * Each message first reinitializes PluginUtils. routeIntent then splits the URL into a path after
 * "/shop/" and a query string, copies rid, count_str and redpacket_count from the query into
 * intent extras, and switches on the path to start the ready, gaming or coupon activity or to ask
 * RedPacketRainManager for rain info. Any non-null intent is reported as handled, even when
 * nothing is routed.
 */
package com.xiaomi.youpin.red_envelope_rain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.plugin.IXmPluginMessageReceiver;
import com.xiaomi.plugin.XmPluginBaseFragment;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.youpin.red_envelope_rain.activity.RerCouponActivity;
import com.xiaomi.youpin.red_envelope_rain.activity.RerGamingActivity;
import com.xiaomi.youpin.red_envelope_rain.activity.RerReadyActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageReceiver implements IXmPluginMessageReceiver {

    private Set<String> seenUrls = new HashSet<>();


    /**
     * Returns the first run of word characters after "name=" anywhere in the query. Example:
     * "rid=ab12&x=1" gives "ab12"; "rid=&x" or a missing name gives the default.
     */
    private static String getParamOrDefault(String queryString, String paramName, String defaultValue) {
        if (TextUtils.isEmpty(queryString)) {
            return defaultValue;
        }
        Pattern pattern = Pattern.compile(paramName + "=\\w+");
        Matcher matcher = pattern.matcher(queryString);
        if (matcher.find()) {
            return matcher.group().replace(paramName + "=", "");
        }
        return defaultValue;
    }

    /**
     * Example: ".../shop/red_envelope_rain?rid=7" gives "red_envelope_rain"; without "/shop/", the
     * whole URL before "?" becomes the key.
     */
    private static String getPathFromUrl(String url) {
        int pos = url.indexOf("?");
        if (pos >= 0) {
            url = url.substring(0, pos);
        }
        pos = url.indexOf("/shop/");
        if (pos >= 0) {
            url = url.substring(pos + "/shop/".length());
        }
        return url;
    }

    /**
     * Returns the text after the first "?", or an empty string when there is no "?" or it ends the
     * URL.
     */
    private static String getQueryString(String url) {
        int pos = url.indexOf("?");
        if (pos >= 0 && pos + 1 < url.length()) {
            url = url.substring(pos + 1);
        } else {
            url = "";
        }
        return url;
    }

    @Override
    public boolean handleMessage(Context context, XmPluginPackage xmPluginPackage, int id, Intent intent) {
        // Runs before the null check, so plugin state is set for every message.
        PluginUtils.init(xmPluginPackage);
        if (intent == null) {
            return false;
        }
        routeIntent(context, xmPluginPackage, id, intent);
        return true;
    }

    private void routeIntent(Context context, XmPluginPackage xmPluginPackage, int id, Intent intent) {
        // A message without a "url" extra routes nothing.
        String url = intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        String key = getPathFromUrl(url);
        String queryString = getQueryString(url);
        // The extras are written before the switch, so every started activity gets them; missing
        // values become empty strings or a count parsed from "0".
        intent.putExtra("rid", getParamOrDefault(queryString, "rid", ""));
        intent.putExtra("count_str", getParamOrDefault(queryString, "count_str", ""));  //final减书金额
        intent.putExtra("redpacket_count", RedPacketUtils.parseInt(getParamOrDefault(queryString, "redpacket_count", "0")));   //final个数
        switch (key) {
            case "red_envelope_rain":   //红包雨准备页 & 红包雨领券开始
                String routerType = getParamOrDefault(queryString, "router_type", "0");
                intent.putExtra("enableTransParent", true);
                // router_type "1" opens the ready page; any other value, or none, starts the
                // background fetch that may later open the rain page.
                if (TextUtils.equals("1", routerType)) {
                    XmPluginHostApi.instance().startActivity(context, xmPluginPackage, RerReadyActivity.class, intent);
                } else {
                    RedPacketRainManager.getInstance().requestRainInfo();
                }
                break;
            case "red_envelope_rain_gaming":    //红包雨游戏页面
                intent.putExtra("enableTransParent", true);
                XmPluginHostApi.instance().startActivity(context, xmPluginPackage, RerGamingActivity.class, intent);
                break;
            case "red_envelope_rain_checkout":  //减书金额
                intent.putExtra("enableTransParent", true);
                XmPluginHostApi.instance().startActivity(context, xmPluginPackage, RerCouponActivity.class, intent);
                break;
            default:
                break;
        }
    }


    @Override
    public XmPluginBaseFragment newFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent) {
        return null;
    }
}
