package com.xiaomi.smarthome.common.plug.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp to px on the context's current density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5dp at density 3 gives 4.5 +
        // 0.5, which is 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
