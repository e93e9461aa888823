/*
 * Mutable float x and y pair handed out as one shared instance, with setters that return it for
 * chaining. Every getInstance caller gets the same object, so a point kept after one conversion is
 * overwritten by the next.
 */
package com.mm.android.mobilecommon.widget.linechart.util;

public class PointF2 {
    private static PointF2 instance;

    private float x;
    private float y;

    private PointF2() {
    }

    public static synchronized PointF2 getInstance() {
        if (instance == null) {
            instance = new PointF2();
        }
        return instance;
    }

    public float getX() {
        return x;
    }

    public PointF2 setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public PointF2 setY(float y) {
        this.y = y;
        return this;
    }

    @Override
    public String toString() {
        return "U_XY  x: " + x + " y:" + y;
    }

}
