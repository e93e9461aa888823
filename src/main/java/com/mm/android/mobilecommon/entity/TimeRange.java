package com.mm.android.mobilecommon.entity;

/**
 * A point or span sent to a PTZ camera: a point of its panorama (x, y), a turn (horizontal,
 * vertical) or a time span (start, end).
 */
public class TimeRange extends DataInfo {
    private int x;
    private int y;
    private int horizontal;
    private int vertical;
    private long start;
    private long end;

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
        return horizontal;
    }

    public void setHorizontal(int horizontal) {
        this.horizontal = horizontal;
    }

    public int getVertical() {
        return vertical;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
