/*
 * Cash-type envelope with the same motion rules as the brand type: a fixed 700 dp vertical speed
 * and a per-instance horizontal dp speed, both time-independent. It differs only in its "money-"
 * id prefix and its toString label.
 */
package com.xiaomi.youpin.red_envelope_rain.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

public class MoneyRedEnvelop extends BaseRedEnvelop {
    private int speed;

    public MoneyRedEnvelop(Context context, Bitmap bitmap, Bitmap holdIcon, int speed, PointF start) {
        super(context, bitmap, holdIcon);
        this.position = start;
        this.speed = speed;
        // The millisecond-based id repeats for envelopes created within one millisecond.
        this.redPacketId = "money-" + System.currentTimeMillis();
    }

    @Override
    protected int getVerticalSpeed(long totalElapsedTime) {
        return DisplayUtils.dpToPx(context, 700.0F);
    }

    @Override
    protected int getHorizontalSpeed(long totalElapsedTime) {
        // Converted on each call, so the pixel value follows the context's current display
        // metrics.
        return DisplayUtils.dpToPx(context, speed);
    }

    @Override
    public String toString() {
        return "现金红包 id " + redPacketId + " 速度:" + speed + "当前位置 " + position;
    }
}
