/*
 * Limits typed or pasted text to maxLength units, counting each character above U+00FF as three
 * units and every other character as one, and trims the incoming text so the result fits.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthFilter implements InputFilter {
    private final int maxLength;

    public ByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: maxLength 10, dest "abcdef" (6 units), inserting "中中" (6 units): 12 > 10, so
        // newLen is 4; the loop stops at "中中" (6 units), which overshoots, so only "中" (i - 1 = 1
        // character) is kept.
        int nowlength = getByteLength(dest.toString()) - getByteLength(dest.subSequence(dstart, dend).toString());
        if ((nowlength + getByteLength(source.toString())) > maxLength) {
            String sourceStr = source.toString();
            String tempStr = "";
            int i = 0;
            int newLen = maxLength - nowlength;
            int len = 0;
            for (; newLen > len; len = getByteLength(tempStr)) {
                tempStr = tempStr + sourceStr.charAt(i);
                i++;
            }
            if (newLen == len) {
                source = source.subSequence(start, i);
            } else {
                source = source.subSequence(start, i - 1);
            }
        }
        return source;
    }

    private int getByteLength(String str) {
        return str == null ? 0 : str.replaceAll("[^\\x00-\\xff]", "***").length();
    }


}
