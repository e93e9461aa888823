/*
 * A command that asks one window to stop recording. It acts only when the play window exists and
 * the command's window ID equals the player ID, and returns true when it acted.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class StopRecordCommand extends WinIdEvent {

    public StopRecordCommand(int winId) {
        super(winId);
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("StopRecordCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            window.stopRecord();
            b = true;
        }
        return b;
    }

}
