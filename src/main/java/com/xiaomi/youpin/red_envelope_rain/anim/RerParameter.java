/*
 * Keeps the rain's tunable values as process-wide statics that the factory, manager and pages read
 * directly, and formats the click result. Times are held in milliseconds while the setters take
 * seconds. warmupTime is the window over which spawn slots are spread.
 */
package com.xiaomi.youpin.red_envelope_rain.anim;

import android.graphics.PointF;
import android.text.TextUtils;

import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RerParameter {

    public static int countDownTime = 5000;
    public static int rainDuration = 10000;

    public static int largeEnvelopSize = 500;
    public static int mediumEnvelopSize = 400;
    public static int smallEnvelopSize = 300;

    /**
     * Collected envelopes fly toward this point and vanish within 20 px of it.
     */
    public static final PointF targetPoint = new PointF(138, 126);

    /**
     * Set once at class load, so it equals rainDuration, 10000, until a setter makes it one second
     * shorter.
     */
    public static int warmupTime = rainDuration;

    /**
     * Envelope totals from the tuning page; the rain itself takes its counts from the packet list.
     */
    public static int moneyCount;
    public static int brandCount;

    public static void setEnvelopSizes(int large, int medium, int small) {
        // A zero or negative size falls back to its default.
        largeEnvelopSize = large > 0 ? large : 500;
        mediumEnvelopSize = medium > 0 ? medium : 400;
        smallEnvelopSize = small > 0 ? small : 300;
    }

    public static void setRainTiming(int duration, int countDown) {
        // Inputs are in seconds. For example, (10, 5) sets a duration of 10000, a countdown of 5000
        // and a warmup of 9000.
        rainDuration = duration * 1000;
        countDownTime = countDown * 1000;
        warmupTime = rainDuration - 1000;
    }

    /**
     * Sets the rain time in seconds, with the warmup 1 s shorter, as setRainTiming does.
     */
    public static void setDuration(int seconds) {
        rainDuration = seconds * 1000;
        warmupTime = rainDuration - 1000;
    }

    public static void setCount(int money, int brand) {
        moneyCount = money;
        brandCount = brand;
    }

    /**
     * Joins each packet's click count with underscores, in packet list order. A packet with no
     * clicks or an empty id gives 0. For example, packets a, b, c with a=3, c=1 give 3_0_1, and a
     * null list gives an empty string.
     */
    public static String buildClickCountString(HashMap<String, AtomicInteger> clickCounts) {
        StringBuilder builder = new StringBuilder();

        List<RedPacketInfo> infoList = RedPacketRainManager.getInstance().getRedPacketList();
        if (infoList != null) {
            int infoSize = infoList.size();
            for (int i = 0; i < infoSize; i++) {
                int clickCount = 0;
                if (!TextUtils.isEmpty(infoList.get(i).getId()) && clickCounts.get(infoList.get(i).getId()) != null) {
                    clickCount = clickCounts.get(infoList.get(i).getId()).get();
                }
                if (i == infoSize - 1) {
                    builder.append(clickCount);
                } else {
                    builder.append(clickCount).append("_");
                }
            }
        }

        return builder.toString();
    }
}
