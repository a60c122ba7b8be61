/*
 * Brand-type falling envelope built on BaseRedEnvelop from a start point and a per-instance
 * horizontal speed in dp. Both speed methods ignore elapsed time and convert dp to pixels on each
 * call. The vertical speed is a fixed 700 dp.
 */
package com.xiaomi.youpin.red_envelope_rain.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

public class BrandRedEnvelop extends BaseRedEnvelop {
    /**
     * Horizontal speed in dp; it is converted to pixels only when read.
     */
    private int speed;

    /**
     * @param start 红包的横竖坐标
     */
    public BrandRedEnvelop(Context context, Bitmap bitmap, Bitmap holdIcon, int speed, PointF start) {
        super(context, bitmap, holdIcon);
        // The caller's PointF becomes the position object itself; it is not copied.
        this.position = start;
        this.speed = speed;
        // The id is unique only to the millisecond, so two envelopes built in the same millisecond
        // share one.
        this.redPacketId = "brand-" + System.currentTimeMillis();
    }

    @Override
    protected int getHorizontalSpeed(long totalElapsedTime) {
        // Speed ignores the time; density conversion happens on every call, so it follows the
        // context's display metrics.
        return DisplayUtils.dpToPx(context, speed);
    }

    @Override
    protected int getVerticalSpeed(long totalElapsedTime) {
        // Every envelope falls at the same rate whatever its speed field, e.g. about 1400 px at
        // density 2.
        return DisplayUtils.dpToPx(context, 700.0F);
    }

    @Override
    public String toString() {
        return "品牌红包 id " + redPacketId + " 速度:" + speed + "当前位置 " + position;
    }
}
