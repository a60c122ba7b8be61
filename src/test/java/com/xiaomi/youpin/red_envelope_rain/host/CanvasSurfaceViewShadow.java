/*
 * Gives a SurfaceView a working surface under Robolectric. getHolder and the fake-holder accessor
 * both return one CanvasHolder. Attaching the view posts surfaceCreated to every registered
 * callback. Each lockCanvas returns a canvas over a bitmap the size of the view. Code that waits
 * for surfaceCreated therefore begins drawing only once the test runs the main looper after
 * attaching.
 */
package com.xiaomi.youpin.red_envelope_rain.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Plays Android's part for a SurfaceView under Robolectric, which gives it none: once the view is
 * attached its surface is created, and lockCanvas() draws into a bitmap of the view's size.
 */
@Implements(SurfaceView.class)
public class CanvasSurfaceViewShadow extends ShadowSurfaceView {

    private final CanvasHolder holder = new CanvasHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // Posted rather than run at once, so it runs when the main looper is next idled, after the
        // attach has finished.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The callback list is copied first, so a callback that adds or removes callbacks
            // while being told does not disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        });
    }

    public class CanvasHolder extends FakeSurfaceHolder {
        private Bitmap bitmap;

        /**
         * Synchronized so that two threads locking at the same moment cannot both replace the
         * bitmap.
         */
        @Override
        public synchronized Canvas lockCanvas() {
            // Clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height,
            // which a view that is not yet laid out has.
            int width = Math.max(1, realView.getWidth());
            int height = Math.max(1, realView.getHeight());
            // The bitmap is kept while the view's size holds and replaced when it changes, so
            // successive frames draw over the same pixels.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }
    }
}
