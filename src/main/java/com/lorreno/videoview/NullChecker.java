/*
 * Small static helpers: a null test, a lookup of an XML attribute's value by exact name, and a
 * joiner that appends a plus sign and an index.
 */
package com.lorreno.videoview;

import android.util.AttributeSet;

public class NullChecker {

    public static boolean isNull(Object object) {
        return (object == null) ? true : false;
    }
    private static int indexOfAttribute(AttributeSet attributeSet, String name) {
        int count = attributeSet.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (name.equals(attributeSet.getAttributeName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when no attribute has that name; with duplicate names the first one wins.
     */
    public static String getAttributeValue(AttributeSet attributeSet, String name) {
        int index = indexOfAttribute(attributeSet, name);
        return (index == -1) ? null : attributeSet.getAttributeValue(index);
    }

    /**
     * Example: ("cam", 3) gives "cam+3".
     */
    public static String concatWithIndex(String  value, int index){
        return value+"+"+index;
    }
}
