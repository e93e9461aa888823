/*
 * Static character tests and a text-width helper for layout code: ASCII and CJK punctuation
 * checks, matching sets of opening and closing brackets, and the pixel width of a string under a
 * given Paint.
 */
package com.mm.android.lc.ui;

import android.graphics.Paint;

public class TextUtil {

    public static boolean isAsciiPunctuation(char ch) {
        // The four ranges cover all printable ASCII except space, digits and letters.
        return (ch>='!'&&ch<='/')|| (ch>=':'&&ch<='@')|| (ch>='['&&ch<='`')||(ch>='{'&&ch<='~');
    }

    public static boolean isCjkPunctuation(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block== Character.UnicodeBlock.GENERAL_PUNCTUATION
                ||block== Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                ||block==Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Returns 0 for null or empty text or a null paint. The widths are summed as floats and rounded
     * up once at the end.
     */
    public static int measureTextWidth(String text, Paint paint) {
        int width = 0;
        if (text == null || text.equals("") || paint == null) {
            return width;
        } else {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            float sum = 0;
            for (int j = 0; j < len; j++) {
                sum += widths[j];
            }
            // Per-character widths 3.2, 4.5 and 2.1 sum to 9.8, which returns 10.
            width = (int) Math.ceil(sum);
            return width;
        }

    }

    public static boolean isOpenBracket(char ch){
    	// Each non-ASCII opener here is one code point below its closer in isCloseBracket, and the
    	// ASCII ones pair by position.
    	return ch=='\u201C'||ch=='\u300A'||ch=='\uFF08'||ch=='\u3010'||ch=='('||ch=='<'||ch=='['||ch=='{';
    }

    public static boolean isCloseBracket(char ch){
    	return ch=='\u201D'||ch=='\u300B'||ch=='\uFF09'||ch=='\u3011'||ch==')'||ch=='>'||ch==']'||ch=='}';
    }
}
