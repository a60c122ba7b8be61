/*
 * Covers the plain helpers: coupon amount and date formatting, the expiry notice, digit
 * highlighting, MD5 hex output and point geometry. Only the expiry notice and the highlighting
 * need a Context, taken from the Robolectric application.
 */
package com.xiaomi.youpin.red_envelope_rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.xiaomi.youpin.red_envelope_rain.anim.PointFUtil;
import com.xiaomi.youpin.red_envelope_rain.host.HostFixture;
import com.xiaomi.youpin.red_envelope_rain.util.CouponUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * CouponUtil, MD5Utils and PointFUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public final HostFixture host = new HostFixture();

    @Test
    public void formatYuanDropsTrailingZeros() {
        // Amounts are in hundredths of a yuan: 1250 gives 12.50, printed as "12.5"; 1200 prints as
        // "12"; 5 keeps its leading zero as "0.05".
        assertEquals("12.5", CouponUtil.formatYuan(1250));
        assertEquals("12", CouponUtil.formatYuan(1200));
        assertEquals("0.05", CouponUtil.formatYuan(5));
        assertEquals("0", CouponUtil.formatYuan(0));
    }

    @Test
    public void datesAndFinishNotices() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.JANUARY, 2, 12, 0);
        Calendar end = Calendar.getInstance();
        end.set(2026, Calendar.FEBRUARY, 28, 23, 59);
        // Times go in as seconds, and only the dates are shown, as year.month.day joined by a
        // dash; the hours set on each end never appear.
        assertEquals("2026.01.02-2026.02.28", CouponUtil.formatDateRange(start.getTimeInMillis() / 1000, end.getTimeInMillis() / 1000));

        Context context = RuntimeEnvironment.getApplication();
        // Zero seconds means there is no expiry date, which gives the fixed no-expiry notice.
        assertEquals("优惠券暂无到期时间", CouponUtil.formatFinishNotice(context, 0));
        long now = System.currentTimeMillis();
        // An expiry today shows only hour and minute after the word for today; the expected text
        // is built from the same clock in the China locale.
        assertEquals("优惠券今天" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(now) + "到期",
                CouponUtil.formatFinishNotice(context, now / 1000));
        // A time 366 days ahead is never today, so the notice switches to day of month plus time;
        // neither the year nor the month is shown.
        long nextYear = now + 366L * 24 * 3600 * 1000;
        assertEquals("优惠券" + new SimpleDateFormat("d日HH:mm", Locale.CHINA).format(nextYear) + "到期",
                CouponUtil.formatFinishNotice(context, nextYear / 1000));
    }

    @Test
    public void highlightDigitsMarksTheFirstRunOnly() {
        // In this text the first run of digits is "2" at index 1, so one size span covers 1 to 2
        // and the later "12" stays plain.
        SpannableString text = CouponUtil.highlightDigits(RuntimeEnvironment.getApplication(), "第2次抢到12个");
        RelativeSizeSpan[] sizes = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(1, text.getSpanStart(sizes[0]));
        assertEquals(2, text.getSpanEnd(sizes[0]));
        ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFFE14B, colour.getForegroundColor());
        // Text with no digits gives null rather than an unmarked string.
        assertNull(CouponUtil.highlightDigits(RuntimeEnvironment.getApplication(), "没有数字"));
    }

    @Test
    public void md5IsLowercaseHex() {
        // Digests are 32 lowercase hex digits, the empty input included.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.md5(""));
    }

    @Test
    public void pointDistanceAngleAndSpeed() {
        PointF origin = new PointF(0, 0);
        // A 3-4 offset gives distance 5; speed is distance per second with time in milliseconds,
        // so 5 / 500 × 1000 = 10.
        assertEquals(5, PointFUtil.distance(origin, new PointF(3, 4)), 1e-9);
        // Equal negative offsets still give π/4, so the angle does not depend on the signs of the
        // offsets; a zero horizontal offset gives π/2.
        assertEquals(Math.PI / 4, PointFUtil.angle(origin, new PointF(-2, -2)), 1e-9);
        assertEquals("vertical is a right angle", Math.PI / 2, PointFUtil.angle(origin, new PointF(0, 7)), 1e-9);
        assertEquals(10, PointFUtil.speed(origin, new PointF(3, 4), 500), 1e-9);
    }
}
