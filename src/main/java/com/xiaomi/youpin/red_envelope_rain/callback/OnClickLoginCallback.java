/*
 * Called with no arguments when a login click is to be reported.
 */
package com.xiaomi.youpin.red_envelope_rain.callback;

public interface OnClickLoginCallback {

    void onClickLogin();

}
