/*
 * Static helpers for chart layout: dp and sp to pixel conversion using the system display metrics,
 * text measurement through a Paint, and rounding a value to one significant digit.
 */
package com.mm.android.mobilecommon.widget.linechart.util;

import android.content.res.Resources;
import android.graphics.Paint;

public class DisplayUtil {
    /**
     * Shared scratch object that each font method fills and reads at once; every call overwrites
     * it.
     */
    private static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public static float dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 3, 1.2 dp gives
        // 3.6 + 0.5 = 4.1, so 4 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        // scaledDensity also follows the user's font size setting.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * 获取文字的基线至顶部的位置，该值可以用于设置文字的起始Y轴的位置。
     */
    public static int getFontAscent(Paint paint) {
        paint.getFontMetrics(fontMetrics);
        float ascent = fontMetrics.ascent;
        // ascent is negative because it lies above the baseline, hence the absolute value.
        return (int) Math.abs(ascent);
    }

    /**
     * 返回该文字所占的高度
     */
    public static int getFontHeight(Paint paint) {
        paint.getFontMetrics(fontMetrics);
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;
        return (int) (Math.abs(ascent) + Math.abs(descent));
    }

    public static float roundToSignificant(double value) {
        // Zero, NaN and infinite input return 0 before the logarithm is taken.
        if (Double.isInfinite(value) || Double.isNaN(value) || value == 0.0) {
            return 0f;
        }
        double absValue = value < 0.0 ? -value : value;
        // Scales the value so its leading digit sits just before the decimal point, rounds it, and
        // scales back. For 1234, ceil(log10) is 4, the factor is 0.001, 1.234 rounds to 1 and the
        // result is 1000; for -0.0567 the factor is 100, -5.67 rounds to -6 and the result is
        // -0.06.
        float log10 = (float) Math.log10(absValue);
        float ceil = (float) Math.ceil(log10);
        int ceilInt = (int) ceil;
        Double p = new Double(Math.pow(10, 1 - ceilInt));
        float num1 = p.floatValue();
        double num = num1 * value;
        long round = Math.round(num);
        return round / num1;
    }
}
