/*
 * Single-method callback that RedEnvelopStartView calls when its close button is tapped.
 */
package com.xiaomi.youpin.red_envelope_rain.view;

public interface OnCloseCouponCallback {

    public void onClose();
}
