/*
 * A command that pauses one window's playback. It acts only when the play window exists and the
 * command's window ID equals the player ID, and returns whether it did.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

/**
 * 暂停命令
 */

public class PauseCommand extends WinIdEvent {
    /**
     * False unless the two-argument constructor sets it, and handed to the window's pause call as
     * is.
     */
    private boolean pauseByUser = false;

    public PauseCommand(int winId) {
        super(winId);
    }

    public PauseCommand(int winId, boolean pauseByUser) {
        super(winId);
        this.pauseByUser = pauseByUser;
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("PauseCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            window.pause(pauseByUser);
            b = true;
        }
        return b;
    }


}
