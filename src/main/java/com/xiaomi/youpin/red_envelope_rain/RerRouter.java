package com.xiaomi.youpin.red_envelope_rain;

import android.text.TextUtils;

import com.xiaomi.plugin.XmPluginHostApi;

/**
 * Opens pages through the host: the plug-in's own pages are urls under /shop/ that the host routes
 * back to MessageReceiver.
 */
public class RerRouter {

    private static final String SHOP_URL = "https://shop.example/shop/";

    private static final String COUPON_LIST_URL = "https://shop.example/app/coupon/list";

    public static void openRainPage(String rid) {
        // rid is appended without encoding, so it must already be usable in a query.
        openUrl(SHOP_URL + "red_envelope_rain?router_type=1&rid=" + rid);
    }

    public static void openGamingPage(String rid) {
        openUrl(SHOP_URL + "red_envelope_rain_gaming?rid=" + rid);
    }

    public static void openCouponPage(String actId, int packetCount) {
        // Sends an empty count_str and uses the packet count as the total.
        openCheckoutPage(actId, "", packetCount);
    }

    /**
     * Hands the rain's result to the checkout page.
     */
    public static void openCheckoutPage(String rid, String countStr, int total) {
        // rid and countStr go into the query unencoded.
        openUrl(SHOP_URL + "red_envelope_rain_checkout?rid=" + rid + "&count_str=" + countStr + "&redpacket_count=" + total);
    }

    /**
     * The host's list of the user's coupons.
     */
    public static void openCouponPage() {
        openUrl(COUPON_LIST_URL);
    }

    /**
     * A null or empty url is dropped without any call to the host.
     */
    public static void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            XmPluginHostApi.instance().openUrl(url);
        }
    }

    /**
     * The tuned values are already in RerParameter; the session is the rain's id.
     */
    public static void startRedEnvelopeRain(String actSession, String nextStartTime, int speedFast, int speedMedian,
                                            int speedSlow, int duration, int moneyCount, int brandCount) {
        // Only the session is used; every other argument is ignored here.
        openGamingPage(actSession);
    }
}
