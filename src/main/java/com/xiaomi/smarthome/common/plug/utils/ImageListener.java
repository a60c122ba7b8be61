/*
 * Callback that receives either a loaded result of type T or an error message.
 */
package com.xiaomi.smarthome.common.plug.utils;

public interface ImageListener<T> {
    void onResult(T result);
    void onError(String msg);
}
