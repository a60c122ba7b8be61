package com.xiaomi.youpin.red_envelope_rain.callback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@FunctionalInterface
public interface OnRedEnvelopRainCallback {

    /**
     * Reports whether the user was logged in, the real count caught, and per-key counters.
     */
    void onRainFinished(boolean isLogin, int realCount, HashMap<String, AtomicInteger> gears);
}
