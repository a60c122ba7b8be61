/*
 * Rescales a context's display metrics so that the screen's shorter side measures 360 dp. The
 * first change records the original density and scaled density in static fields and registers an
 * application callback that refreshes the stored scaled density on configuration changes. Every
 * later call scales from those stored values.
 */
package com.xiaomi.smarthome.common.ui.display;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * 统一度量单位，以屏幕最小边360为基准计算像素密度<br/>
 */
public class CustomDisplayDensity {
    /**
     * Zero until the first adjustment; shared by every context in the process.
     */
    private static float initialDensity;
    private static float initialScaledDensity;

    /**
     * 自定义屏幕像素密度，以最小边除以360得到
     * 自定义像素密度
     */
    public static void adjustDensity(@NonNull Context context, Application application) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int minWidth = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;

        float ratio = minWidth / 360f;

        // An exact float comparison: metrics already at the target are left as they are.
        if (displayMetrics.density == ratio) {
            return;
        }

        if (initialDensity == 0) {
            initialDensity = displayMetrics.density;
            initialScaledDensity = displayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // After a font-scale change, the new scaled density is reused so text
                        // keeps the user's font setting. It is read from the application, so the
                        // callback holds no activity.
                        initialScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        // Example: a 1080x2340 screen gives ratio 3.0; with original density 2.75 and scaled
        // density 3.1625 (font scale 1.15), the scaled density becomes 3.45 and densityDpi becomes
        // 160 x 3.0 = 480.
        float targetScaledDensity = initialScaledDensity * ratio / initialDensity;
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * ratio);

        displayMetrics.density = ratio;
        displayMetrics.scaledDensity = targetScaledDensity;
        displayMetrics.densityDpi = targetDensityDpi;
    }
}
