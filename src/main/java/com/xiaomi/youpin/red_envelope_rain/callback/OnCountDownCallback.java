/*
 * Single-method hook invoked with no arguments for a countdown event.
 */
package com.xiaomi.youpin.red_envelope_rain.callback;

@FunctionalInterface
public interface OnCountDownCallback {

    void onCountDown();

}
