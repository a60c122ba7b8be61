/*
 * Text helpers for coupon and finish-notice display: fen amounts become trimmed yuan strings,
 * second timestamps become Locale.CHINA date strings, and the first run of digits in a text is
 * styled. The date formats are shared static instances. formatFinishNotice compares against the
 * host's server clock rather than the device clock.
 */
package com.xiaomi.youpin.red_envelope_rain.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.red_envelope_rain.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CouponUtil {

    /**
     * Divides by 100 as a float, then strips trailing zeros and a bare dot: 1250 becomes "12.5",
     * 100 goes "1.0" to "1." to "1", and 0 becomes "0".
     */
    public static String formatYuan(int fen) {
        String result = String.valueOf(fen/100f);
        if(result.contains(".")){
            result = result.replaceAll("0*$", "");//去掉多余的0
            result = result.replaceAll("\\.$","");//如最后一位是.则去掉
        }
        return result;
    }

    public static String formatDateRange(long start, long end) {
        // Inputs are seconds; multiplying by 1000L gives milliseconds, which SimpleDateFormat
        // accepts as a Number.
        return dateFormat.format(start * 1000L) + "-" + dateFormat.format(end * 1000L);
    }

    private static final Format dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    private static final Format timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Day of month plus time, used when the finish falls on another day.
     */
    private static final Format dayTimeFormat = new SimpleDateFormat("d日HH:mm", Locale.CHINA);

    public static String formatFinishNotice(Context context, long finishTimeSeconds) {
        // Zero means no finish time, which selects the "nothing" message.
        if (finishTimeSeconds == 0) {
            return context.getString(R.string.yp_rer_finish_trail_notice_nothing);
        } else {
            long finishTime = finishTimeSeconds * 1000L;
            long now = XmPluginHostApi.instance().getServerTime();
            Calendar calendarFinish = Calendar.getInstance();
            Calendar calendarNow = Calendar.getInstance();
            calendarFinish.setTime(new Date(finishTime));
            calendarNow.setTime(new Date(now));
            // Year must match too, since day-of-year alone would equate the same date in different
            // years; both calendars use the default time zone.
            if (calendarFinish.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)
                    && calendarFinish.get(Calendar.YEAR)==calendarNow.get(Calendar.YEAR)) {
                return context.getString(R.string.yp_rer_finish_trail_notice, timeFormat.format(finishTime));
            } else {
                return context.getString(R.string.yp_rer_finish_trail_notice_not_today, dayTimeFormat.format(finishTime));
            }
        }
    }

    /**
     * Styles only the first digit run, at 1.5x size and a resource color; returns null when the
     * body has no digit. Example: in "Get 25 coupons" the span covers "25" at indices 4 to 6.
     */
    public static SpannableString highlightDigits(Context context, String body) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(body);
        if (matcher.find()) {
            String search = matcher.group();
            // indexOf lands on the first match, because no digits can occur earlier than the first
            // regex match.
            int start = body.indexOf(search);
            SpannableString spannableString = new SpannableString(body);
            spannableString.setSpan(new RelativeSizeSpan(1.5f), start, start + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yp_rer_text_color_4)), start,
                    start + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }
}
