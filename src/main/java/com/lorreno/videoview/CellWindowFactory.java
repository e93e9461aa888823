/*
 * Supplies the cell window for each window ID and the default cells per page.
 */
package com.lorreno.videoview;

/**
 * 播放窗口工厂
 */
public interface CellWindowFactory {
    Window2 createCellWindow(int winID);

    int getDefaultMaxPageCellCounts();
}
