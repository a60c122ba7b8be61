/*
 * Reads rid, count_str and redpacket_count from the intent. It then either shows a login prompt or
 * asks the server to exchange the taps for coupons, and picks the result view from the answer.
 * Closing the coupon view goes through onBackPressed, so the base class's exit animation plays.
 */
package com.xiaomi.youpin.red_envelope_rain.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.plugin.Error;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.red_envelope_rain.R;
import com.xiaomi.youpin.red_envelope_rain.api.YouPinRerApi;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.CouponInfo;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.CouponInfoResponse;
import com.xiaomi.youpin.red_envelope_rain.callback.OnClickLoginCallback;
import com.xiaomi.youpin.red_envelope_rain.view.OnCloseCouponCallback;
import com.xiaomi.youpin.red_envelope_rain.view.RedEnvelopeRainCouponView;

import java.util.List;

/**
 * 红包雨领券页: exchanges the rain's taps for coupons and shows the result.
 */
public class RerCouponActivity extends RerAnimationActivity {

    private RedEnvelopeRainCouponView couponView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yp_act_rer_coupon);
        String rid = getIntent().getStringExtra("rid");
        String countStr = getIntent().getStringExtra("count_str");
        // Defaults to 0 when the extra is missing, and is passed unchanged to the success and
        // not-logged-in views.
        final int packetCount = getIntent().getIntExtra("redpacket_count", 0);
        couponView = findViewById(R.id.yp_rer_coupon_view);
        couponView.setOnCloseCouponCallback(new OnCloseCouponCallback() {
            @Override
            public void onClose() {
                onBackPressed();
            }
        });

        // Without a login no request is made; the view gets the packet count and a login button
        // that starts the host's login from this activity.
        if (!XmPluginHostApi.instance().isAccountLogined()) {
            couponView.showNotLoginSuccess(packetCount, new OnClickLoginCallback() {
                @Override
                public void onClickLogin() {
                    XmPluginHostApi.instance().login(RerCouponActivity.this);
                }
            });
            return;
        }
        YouPinRerApi.triggerRedPacketRain(rid, countStr, new AsyncCallback<CouponInfoResponse, Error>() {
            @Override
            public void onSuccess(CouponInfoResponse response) {
                // A null response, a null list and an empty list all show the default failure. One
                // award uses the single-coupon view, and two or more use the list view.
                List<CouponInfo> awards = response == null ? null : response.getAwardInfos();
                if (awards == null || awards.isEmpty()) {
                    couponView.showDefaultFail();
                } else if (awards.size() == 1) {
                    couponView.showOneLoginSuccess(packetCount, awards.get(0));
                } else {
                    couponView.showMultiLoginSuccess(packetCount, awards);
                }
            }

            @Override
            public void onFailure(Error error) {
                // Code 4 is the server's limit code: this rain was already exchanged.
                if (error != null && error.getCode() == 4) {
                    couponView.showRepeat();
                } else {
                    // Any other error shows the general failure with the error's detail. A null
                    // error object passes null as the detail.
                    couponView.showFail(error == null ? null : error.getDetail());
                }
            }
        });
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.yp_rer_root);
    }

    @Override
    protected View getBackgroundView() {
        return findViewById(R.id.yp_rer_background);
    }
}
