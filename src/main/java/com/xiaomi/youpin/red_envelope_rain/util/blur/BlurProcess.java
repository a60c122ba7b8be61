package com.xiaomi.youpin.red_envelope_rain.util.blur;

import android.graphics.Bitmap;

/**
 * Strategy for producing a blurred copy of a bitmap.
 */
interface BlurProcess {
    /**
     * Method use to blur the original bitmap by using the passed on radius
     * return a new bitmap with blurring.
     *
     * @param original The original bitmap to blur.
     * @param radius Radius use to blur the Bitmap.
     * @return Blurred bitmap.
     */
    Bitmap blur(Bitmap original, float radius);
}
