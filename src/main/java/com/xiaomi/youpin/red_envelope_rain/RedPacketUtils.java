/*
 * Stateless static helpers used by the rain: number parsing that falls back to 0, a calendar-day
 * check against the host's server time, a foreground check that gates showing the rain, and a
 * rounded-rectangle drawable.
 */
package com.xiaomi.youpin.red_envelope_rain;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.xiaomi.plugin.XmPluginHostApi;

import java.util.Calendar;
import java.util.List;

public class RedPacketUtils {

    /**
     * 0 for a null or unparsable string.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Like parseInt, null or unparsable text gives 0, so a failed parse cannot be told apart from
     * a real zero.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the time falls on the same calendar day as the host's server time.
     */
    public static boolean isSameDay(long millis) {
        // Both calendars use the device's default time zone, so the day boundary is local
        // midnight. Comparing the year as well as the day of year keeps day 60 of one year apart
        // from day 60 of another.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(XmPluginHostApi.instance().getServerTime());
        return time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether the app's process is in the foreground.
     */
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process whose name equals the package name decides the result; a process
            // whose name differs from the package name is never matched.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The rain is shown only while the host app is in the foreground.
     */
    public static boolean canShowRedPacket() {
        return isForeground(XmPluginHostApi.instance().context());
    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
