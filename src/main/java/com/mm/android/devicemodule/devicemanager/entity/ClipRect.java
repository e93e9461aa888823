package com.mm.android.devicemodule.devicemanager.entity;

/**
 * One block of a day's time bar, from startSecond to endSecond, both counted from midnight.
 */
public class ClipRect {
    private long startSecond;
    private long endSecond;

    public ClipRect(long startSecond, long endSecond) {
        this.startSecond = startSecond;
        this.endSecond = endSecond;
    }

    public long getStartSecond() {
        return startSecond;
    }

    public long getEndSecond() {
        return endSecond;
    }
}
