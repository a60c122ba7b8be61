/*
 * Decides when each envelope of a packet appears and builds the envelope objects. getTimeForIndex
 * gives the spawn time, in ms from the rain start, for the n-th envelope of a packet id. Slots are
 * spread evenly over RerParameter.warmupTime with random jitter, kept strictly increasing, and
 * cached so that asking again returns the same time. createEnvelop picks a random size and a start
 * point on the top or right edge, using the size given to setSize.
 */
package com.xiaomi.youpin.red_envelope_rain.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.util.SparseArray;

import com.xiaomi.youpin.red_envelope_rain.RedPacketRainManager;
import com.xiaomi.youpin.red_envelope_rain.api.pojo.RedPacketInfo;
import com.xiaomi.youpin.red_envelope_rain.model.BaseRedEnvelop;
import com.xiaomi.youpin.red_envelope_rain.model.CommonRedEnvelop;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class RedEnvelopFactor {

    private Context context;

    private int width, height;

    /**
     * Per packet id, the spawn times already computed, keyed by envelope index.
     */
    private HashMap<String, SparseArray<Long>> timestampCache = new HashMap<>();

    public RedEnvelopFactor(Context context) {
        this.context = context;
    }

    /**
     * Inclusive at both ends: (0, 2) yields 0, 1 or 2 on either branch.
     */
    private static int randomInt(int min, int max) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return ThreadLocalRandom.current().nextInt(min, max + 1);
        else
            return new Random().nextInt(max - min + 1) + min;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long getTimeForIndex(int index, String redPacketId, int redPacketNum) {

        if (timestampCache.get(redPacketId) == null) {
            timestampCache.put(redPacketId, new SparseArray<Long>());
        }

        return computeTimeSlot(index, timestampCache.get(redPacketId), redPacketNum);
    }

    private long computeTimeSlot(int index, SparseArray<Long> timestampCache, int redPacketNum) {
        // 已有缓存, 命中
        if (timestampCache.indexOfKey(index) >= 0) {
            return timestampCache.get(index);
        }

        // With warmupTime 10000 and 10 envelopes, baseLineTime is 1000 and the jitter is 0.9 times
        // a value in -984..984, so index 3 lands between about 2114 and 3885 ms.
        long baseLineTime = RerParameter.warmupTime / redPacketNum;
        long time = (long) ((index * baseLineTime) + (0.9f * randomInt((int) (16 - baseLineTime), (int) (baseLineTime - 16))));

        if (time <= 0) {
            time = 1;
        }

        // Keeps times strictly increasing by moving a slot 16 ms past the previous one. It reads
        // slot index - 1 from the cache, which is filled because the manager asks for indices in
        // order from 0.
        if (index > 0) {
            long last = timestampCache.get(index - 1);
            if (time <= last) {
                time = last + 16;
            }
        }

        timestampCache.put(index, time);

        return time;
    }

    public BaseRedEnvelop createEnvelop(RedPacketInfo redPacketInfo) {
        Bitmap bitmap = RedPacketRainManager.getInstance().getBitmap(redPacketInfo.getPic());
        Bitmap shadowBitmap = RedPacketRainManager.getInstance().getBitmap(redPacketInfo.getOpen_pic());

        // Null when either image is not loaded; the manager still counts the slot as used.
        if (bitmap == null || shadowBitmap == null) {
            return null;
        }

        PointF start;
        int envelopSize;

        switch (randomInt(0, 2)) {
            case 0:
                envelopSize = RerParameter.largeEnvelopSize;
                break;

            case 1:
                envelopSize = RerParameter.mediumEnvelopSize;
                break;

            default:
                envelopSize = RerParameter.smallEnvelopSize;
        }

        if (randomInt(0, 1) == 0) {
            // 上面
            int startX = randomInt(50, 100);

            // A top start lies in the right half of the width, e.g. width 1080 and startX 75 give
            // x 810.
            start = new PointF((int) (width * startX / 100f), 0);

        } else {
            // 右边
            int startY = randomInt(0, 50);
            start = new PointF(width, (int) (height * startY / 100f));
        }

        return new CommonRedEnvelop(context, redPacketInfo.getId(), bitmap, shadowBitmap, envelopSize, start);
    }
}
