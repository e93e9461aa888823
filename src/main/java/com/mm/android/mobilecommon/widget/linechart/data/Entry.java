/*
 * Holds one chart point as a pair of double coordinates that are set once in the constructor and
 * only read afterwards.
 */
package com.mm.android.mobilecommon.widget.linechart.data;

/**
 * One point of a Line.
 */
public class Entry {

    private final double x;
    private final double y;

    public Entry(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
