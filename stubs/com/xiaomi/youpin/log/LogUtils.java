// Stand-in for the host app's logger (not rebuilt here): writes to the Android log.
package com.xiaomi.youpin.log;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
