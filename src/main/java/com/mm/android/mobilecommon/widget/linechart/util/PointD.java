/*
 * Mutable double x and y pair handed out as one shared instance, with setters that return it for
 * chaining. Every getInstance caller gets the same object, so a point kept after one conversion is
 * overwritten by the next.
 */
package com.mm.android.mobilecommon.widget.linechart.util;

public class PointD {
    private static PointD instance;

    private double x;
    private double y;

    private PointD() {
    }

    public static synchronized PointD getInstance() {
        if (instance == null) {
            instance = new PointD();
        }
        return instance;
    }

    public double getX() {
        return x;
    }

    public PointD setX(double x) {
        this.x = x;
        return this;
    }

    public double getY() {
        return y;
    }

    public PointD setY(double y) {
        this.y = y;
        return this;
    }

    @Override
    public String toString() {
        return "U_XY  x: " + x + " y:" + y;
    }

}
