/*
 * A command that stops playback in one window, passing a force flag to the window's stop call. It
 * acts only for a matching player with a play window.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class StopCommand extends WinIdEvent {

    /**
     * 是否强制stop
     */
    private boolean forceStop = false;


    public StopCommand(int winId) {
        super(winId);
    }

    /**
     * PlayCommand uses this form with true when a user stop is pending.
     */
    public StopCommand(int winId, boolean forceStop) {
        super(winId);
        this.forceStop = forceStop;
    }


    @Override
    public boolean accept(Player player, Window2 window) {
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("StopRecordCommand", "stop cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            // Logs every stop that matches the player before the window is told to stop.
            Logger2.log("apptest.StopCommand", "processStopCommand:  stop");
            window.stop(forceStop);
            b = true;
        }
        return b;
    }

}
