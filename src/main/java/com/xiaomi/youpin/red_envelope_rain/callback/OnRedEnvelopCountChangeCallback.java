/*
 * Single-method hook that receives the new red envelope count as an int.
 */
package com.xiaomi.youpin.red_envelope_rain.callback;

@FunctionalInterface
public interface OnRedEnvelopCountChangeCallback {

    void onCountChanged(int count);

}
