/*
 * Each method sends one named event to the host's recorder. The close and shut-down events carry
 * the caller's state string, and the click events carry an empty one. The names are fixed strings,
 * so renaming one changes what the host's statistics receive.
 */
package com.xiaomi.youpin.red_envelope_rain;

import com.xiaomi.plugin.XmPluginHostApi;

/**
 * Statistics of the rain's pages, recorded by the host.
 */
public class RerRecordUtils {

    public static void recordClose(String state) {
        XmPluginHostApi.instance().recordEvent("rer_close", state);
    }

    public static void recordShutDown(String state) {
        XmPluginHostApi.instance().recordEvent("rer_shut_down", state);
    }

    public static void recordCouponClick() {
        XmPluginHostApi.instance().recordEvent("rer_coupon_click", "");
    }

    public static void recordActivityClick() {
        XmPluginHostApi.instance().recordEvent("rer_activity_click", "");
    }

    public static void recordTipsClick() {
        XmPluginHostApi.instance().recordEvent("rer_tips_click", "");
    }

    public static void recordLoginClick() {
        XmPluginHostApi.instance().recordEvent("rer_login_click", "");
    }
}
