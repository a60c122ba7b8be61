/*
 * Single-method hook that receives the remaining time as an int value.
 */
package com.xiaomi.youpin.red_envelope_rain.callback;

@FunctionalInterface
public interface OnTimeChangeCallback {
    void onTimeChanged(int remainTime);
}
