package com.xiaomi.youpin.red_envelope_rain.callback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@FunctionalInterface
public interface OnRedEnvelopRainCallback {

    /**
     * Reports whether the rain ran to its end (false when it was stopped), the real count caught,
     * and the taps per packet id.
     */
    void onRainFinished(boolean finished, int realCount, HashMap<String, AtomicInteger> clickCounts);
}
