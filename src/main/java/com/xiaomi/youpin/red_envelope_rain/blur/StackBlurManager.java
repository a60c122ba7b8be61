/*
 * Blurs one fixed source bitmap through the JavaBlurProcess set in the constructor and keeps the
 * latest result. Each blur call recomputes from the source, widening the int radius to float. The
 * shared thread pool is built at class load, sized to the CPU count.
 */
package com.xiaomi.youpin.red_envelope_rain.blur;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackBlurManager {

    // Final image
    private Bitmap blurredBitmap;

    // Source bitmap
    private final Bitmap sourceBitmap;


    // Denotes the processor's core number
    static final int sCpuCount = Runtime.getRuntime().availableProcessors();

    // Executor service
    static final ExecutorService sExecutor = Executors.newFixedThreadPool(sCpuCount);

    private static volatile boolean sAllowParallel = true;

    private final BlurProcess blurProcess;

    public StackBlurManager(Bitmap image) {
        sourceBitmap = image;
        blurProcess = new JavaBlurProcess();
    }

    public Bitmap blur(int radius) {
        blurredBitmap = blurProcess.blur(sourceBitmap, radius);
        return blurredBitmap;
    }
}
