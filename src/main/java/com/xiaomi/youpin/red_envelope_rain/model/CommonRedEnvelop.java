/*
 * Gives a red envelope constant speeds: its configured speed for state 0 and a fixed 700 for state
 * 3, each passed through DisplayUtils.dpToPx with its context.
 */
package com.xiaomi.youpin.red_envelope_rain.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

public class CommonRedEnvelop extends BaseRedEnvelop {

    private int speed;

    public CommonRedEnvelop(
            Context context,
            String content,
            Bitmap image,
            Bitmap shadow,
            int speed,
            PointF position) {
        super(context, image, shadow);
        this.position = position;
        this.speed = speed;
        this.content = content;
        // Ids come from the clock, so two envelopes created in the same millisecond share one id.
        this.redPacketId = "redPacket-" + System.currentTimeMillis();
    }

    @Override
    protected int getHorizontalSpeed(long totalElapsedTime) {
        return DisplayUtils.dpToPx(this.context, speed);
    }

    @Override
    protected int getVerticalSpeed(long totalElapsedTime) {
        return DisplayUtils.dpToPx(this.context, 700.0f);
    }

    @Override
    public String toString() {
        return "品牌红包 id " + redPacketId + " 速度:" + speed + "当前位置 " + position;
    }
}
