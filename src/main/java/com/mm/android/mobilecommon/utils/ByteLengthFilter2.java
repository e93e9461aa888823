/*
 * Caps input at maxLength units, counting each character outside \x00-\xff as two
 * (calculateByteLength replaces such characters with "**" and takes the length). filter measures
 * the text kept around the edit and trims the incoming characters to the room that remains.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthFilter2 implements InputFilter {

    private final int maxLength;

    public ByteLengthFilter2(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned desc, int descStart, int descEnd) {

        // Units kept after the edit: the whole destination minus the range this edit replaces.
        int oldDstLength = calculateByteLength(desc.toString()) - calculateByteLength(desc.subSequence(descStart, descEnd).toString());

        if ((calculateByteLength(source.toString()) + oldDstLength) > maxLength) {

            int leftLen = maxLength - oldDstLength;

            String temp = "";
            int tempLen = 0;
            int i = 0;
            // Adds characters until the prefix reaches or passes the room left. With 2 units left
            // and source "中a", "中" already costs 2, so i = 1 and the exact-fit branch keeps "中".
            while (leftLen > tempLen) {
                temp += source.charAt(i);
                tempLen = calculateByteLength(temp);
                i++;
            }

            if (leftLen == tempLen) {

                // 刚好填满剩余长度，截取到当前位置
                source = source.subSequence(sourceStart, i);

            } else {

                // 最后一个字符超出剩余长度，只返回之前的部分
                i--;// 该位置的字符不要了
                source = source.subSequence(sourceStart, i);
            }
        }

        return source;

    }

    private int calculateByteLength(String s) {

        if (s == null) {
            return 0;
        } else {
            // 直接将中文转为**,代替长度
            return s.replaceAll("[^\\x00-\\xff]", "**").length();
        }

    }

}
