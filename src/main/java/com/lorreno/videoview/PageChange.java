/*
 * Four moves: page back, page forward, maximize one window, restore the grid.
 */
package com.lorreno.videoview;

/**
 * 翻页或窗口最大化、还原的方向
 */
public enum PageChange {
    PrePage,
    NextPage,
    MaxWindow,
    ResumeWindow
}
