/*
 * Stateless static text helpers: they replace spaces in a string and classify single characters as
 * ASCII or CJK punctuation or as opening or closing brackets and quotes. They also measure a
 * string's pixel width with a given Paint. The checks compare single chars, so a character outside
 * the basic plane, stored as two chars, is tested one half at a time.
 */
package com.mm.android.messagemodule.ui.widget;

import android.graphics.Paint;

public class TextHelper {

    /**
     * 替换空格
     */
    public static String normalizeSpaces (String str) {
        String ascii = str.replaceAll(" ", " ");
        return ascii;
    }

    /**
     * ASCII标点符号
     */
    public static boolean isAsciiPunctuation(char c) {
        // The four ranges are the printable ASCII characters that are not letters, digits or
        // space; space (0x20) and DEL (0x7F) are excluded.
        if ((c >= 0x21 && c <= 0x2F)
                || (c >= 0x3A && c <= 0x40)
                || (c >= 0x5B && c <= 0x60)
                || (c >= 0x7B && c <= 0x7E)) {
            return true;
        }
        return false;
    }

    public static boolean isCjkPunctuation(char c){
        // Tests by Unicode block, so every character in these blocks counts, including
        // non-punctuation ones such as full-width letters in the half-width and full-width block.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                ;
    }

    public static int measureTextWidth(String msg,Paint paint){
        int textwidth = 0;
        // Null or empty text, or a null paint, measures as 0.
        if( (msg == null) || (msg.equals("")) || (paint == null)){
            return textwidth;
        }
        int lenth = msg.length();
        float [] widths = new float[lenth];
        // Fills one advance width per char of the string.
        paint.getTextWidths(msg, widths);
        // The widths are summed as floats and rounded up once at the end.
        float sum = 0;
        for(int j=0;j<lenth;j++){
            sum +=widths[j];
        }
        // For example, widths 3.2 and 4.1 sum to 7.3 and give 8.
        textwidth = (int) Math.ceil(sum);
        return  textwidth;
    }

    public static boolean isOpeningPunctuation(char c){
        // Covers the full-width and ASCII forms of opening quotes and brackets;
        // isClosingPunctuation checks their closing pairs.
        if('“' == c ||'《' == c ||'（' == c ||'【' == c ||'(' == c ||'<' == c ||'[' == c ||'{' == c){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isClosingPunctuation(char c){
        if('”' == c ||'》' == c ||'）' == c ||'】' == c ||')' == c ||'>' == c ||']' == c ||'}' == c) {
            return true;
        }else{
            return false;
        }
    }

}
