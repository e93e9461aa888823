/*
 * Rectangle in data values with public bounds; width and height are max minus min, and toString
 * prints left, top, right, bottom with maxY as the top.
 */
package com.mm.android.mobilecommon.widget.linechart.util;

public class RectD {
    public double minX;
    public double maxY;
    public double maxX;
    public double minY;

    public void copyFrom(RectD other) {
        minX = other.minX;
        maxY = other.maxY;
        maxX = other.maxX;
        minY = other.minY;
    }

    public double width() {
        return maxX - minX;
    }

    public double height() {
        return maxY - minY;
    }

    @Override
    public String toString() {
        return "RectD(" + minX + ", " + maxY + ", " + maxX + ", " + minY + ")";
    }
}
