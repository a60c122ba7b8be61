/*
 * Wraps three GET requests to the red packet rain endpoints, each sent through
 * XmPluginHostApi.instance().sendYouPinNewRequest with an empty body and both boolean flags false.
 * The host returns the raw response string, and an anonymous AsyncCallback parses it with Gson
 * into a pojo and passes it to the caller's callback. Transport errors are passed on unchanged.
 * Every path accepts a null caller callback and then drops the result. triggerRedPacketRain takes
 * a rid string, the same field that ActivityInfo carries back from activateRedPacketRain.
 */
package com.xiaomi.youpin.red_envelope_rain.api;

import com.google.gson.Gson;
import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.plugin.Error;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.ActivityInfo;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.CouponInfoResponse;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketRainInfo;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketRainResponse;

public class YouPinRerApi {

    /**
     * 获取红包雨基本配置
     */
    public static void fetchRedPacketRainInfo(final AsyncCallback<RedPacketRainInfo, Error> callback) {
        // The activity type and id are fixed in the query string, and only the client_conf part of
        // the parsed response reaches the caller.
        XmPluginHostApi.instance().sendYouPinNewRequest("GET", "/api/market/redpacket-rain/list?atype=100&aid=1000", "", false, false, new AsyncCallback<String, Error>() {

            @Override
            public void onSuccess(String s) {
                parseRedPacketRainInfo(s);
            }

            private void parseRedPacketRainInfo(String response) {
                // Stays null when Gson throws, and Gson also yields null for an empty body, so
                // both cases fall into the failure branch below.
                RedPacketRainResponse redPacketRainResponse = null;
                try {
                    redPacketRainResponse = new Gson().fromJson(response, RedPacketRainResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Success needs both a parsed response and a non-null getClient_conf. The
                    // exception above is only logged, so the caller sees the same code 0 error for
                    // bad JSON and for missing data.
                    if (redPacketRainResponse != null && redPacketRainResponse.getClient_conf() != null) {
                        callback.onSuccess(redPacketRainResponse.getClient_conf());
                    } else {
                        callback.onFailure(new Error(0, "data is empty !"));
                    }
                }
            }

            @Override
            public void onFailure(Error error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * 游戏触发领券
     */
    public static void triggerRedPacketRain(String rid, String param, final AsyncCallback<CouponInfoResponse, Error> callback) {
        // picUrl and nickName are always sent as the literal 0. param and rid are appended exactly
        // as passed, so a null argument becomes the text null in the query.
        String url = "/api/market/redpacket-rain/trigger?atype=100" +
                "&picUrl=" + 0 + "&nickName=" + 0 + "&param=" + param + "&rid=" + rid;
        XmPluginHostApi.instance().sendYouPinNewRequest("GET", url, "", false, false, new AsyncCallback<String, Error>() {
            @Override
            public void onSuccess(String s) {
                parseCouponInfoList(s);
            }

            private void parseCouponInfoList(String response) {
                CouponInfoResponse couponInfoList = null;
                try {
                    // A parse failure is reported as a failure with no message; an empty body
                    // still gives onSuccess a null result, so callers must handle it.
                    couponInfoList = new Gson().fromJson(response, CouponInfoResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(new Error(0, null));
                    }
                    // Returning here keeps the caller from receiving both onFailure and onSuccess
                    // for one response.
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(couponInfoList);
                }
            }

            @Override
            public void onFailure(Error error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * 获取Rid
     */
    public static void activateRedPacketRain(final AsyncCallback<ActivityInfo, Error> callback) {
        XmPluginHostApi.instance().sendYouPinNewRequest("GET", "/api/market/redpacket-rain/activate?atype=100&aid=1000" +
                "&picUrl=" + 0 + "&nickName=" + 0, "", false, false, new AsyncCallback<String, Error>() {
            @Override
            public void onSuccess(String s) {
                parseActivityInfo(s);
            }

            private void parseActivityInfo(String response) {
                // With no caller callback the body is not parsed at all, and unlike the other two
                // requests a parse error here is not printed.
                if (callback != null) {
                    ActivityInfo activityInfo = null;
                    try {
                        // A bad body is reported through onFailure, as the other requests do.
                        activityInfo = new Gson().fromJson(response, ActivityInfo.class);
                    } catch (Exception e) {
                        callback.onFailure(new Error(0, null));
                        return;
                    }
                    // A null from Gson, such as for an empty body, is passed to onSuccess as is.
                    callback.onSuccess(activityInfo);
                }
            }

            @Override
            public void onFailure(Error error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
