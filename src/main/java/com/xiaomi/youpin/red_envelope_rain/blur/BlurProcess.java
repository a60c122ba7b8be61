/*
 * Blurs a bitmap by a radius and returns the result as a bitmap.
 */
package com.xiaomi.youpin.red_envelope_rain.blur;

import android.graphics.Bitmap;

interface BlurProcess {
    Bitmap blur(Bitmap original, float radius);
}
