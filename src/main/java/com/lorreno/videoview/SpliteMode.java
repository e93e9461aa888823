/*
 * Only a four-window split exists; getCount returns 4 for it.
 */
package com.lorreno.videoview;

/**
 * 分屏模式，count为一页的窗口数
 */
public enum SpliteMode {
    FOUR_WINDOW(4);

    private final int count;

    SpliteMode(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
