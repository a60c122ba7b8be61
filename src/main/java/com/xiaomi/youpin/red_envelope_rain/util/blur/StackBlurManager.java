package com.xiaomi.youpin.red_envelope_rain.util.blur;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one source bitmap and keeps the most recent blur result for it.
 */
public class StackBlurManager {
    private static volatile boolean enabled = true;

    private final BlurProcess _blurProcess;
    private Bitmap _blurredBitmap;
    private final Bitmap _image;

    final static int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The pool is static, has one thread per CPU core, and is shared by all instances.
     */
    final static ExecutorService threadPool = Executors.newFixedThreadPool(cpuCount);

    /**
     * Constructor provide to create {@link StackBlurManager} from a Bitmap.
     *
     * @param bitmap
     *            Bitmap to apply blur.
     */
    public StackBlurManager(Bitmap bitmap) {
        _image = bitmap;
        _blurProcess = new JavaBlurProcess();
    }

    /**
     * Method use to process the bitamp with the specified radius
     *
     * @param radius
     *            used to process blur.
     * @return result bitmap blurred
     */
    public Bitmap applyBlur(int radius) {
        // Each call replaces the stored result; the source image is kept and used again.
        _blurredBitmap = _blurProcess.blur(_image, radius);
        return _blurredBitmap;
    }

}
