package com.mm.android.mobilecommon.entity;

/**
 * A point of a PTZ camera's panorama sent to the camera. Its callers name the two values as a
 * point (x, y), a turn (horizontal, vertical) or a span (start, end): the first of each pair is
 * the panorama's x, the second its y.
 */
public class TimeRange extends DataInfo {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getHorizontal() {
        return x;
    }

    public void setHorizontal(int horizontal) {
        this.x = horizontal;
    }

    public int getVertical() {
        return y;
    }

    public void setVertical(int vertical) {
        this.y = vertical;
    }

    public long getStart() {
        return x;
    }

    public void setStart(long start) {
        this.x = (int) start;
    }

    public long getEnd() {
        return y;
    }

    public void setEnd(long end) {
        this.y = (int) end;
    }
}
