/*
 * An event and command carrying only a window ID. Its event ID stays null, and accept always
 * returns false for any player and window.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.callback.FilterCallback;

/**
 * 窗口ID事件类
 * 窗口ID，通过ID区分不同的播放窗口
 */
public class WinIdEvent extends Event2 implements FilterCallback, PlayerCommand {
    private int windowID;

    public WinIdEvent(int windowID) {
        this.windowID = windowID;
    }

    public int getWindowID() {
        return windowID;
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        return false;
    }
}
