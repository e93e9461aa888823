/*
 * A command that sets the playback speed of one window's player. It is applied only when the play
 * window exists and the command's window ID matches the player ID.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class ChangeSpeedCommand extends WinIdEvent {
    private int mSpeed;
    /**
     * Defaults to true. Only the three-argument constructor can clear it, and it is passed to
     * setSpeed along with the speed.
     */
    private boolean resetBuffer = true;


    public ChangeSpeedCommand(int winId, int speed) {
        super(winId);
        mSpeed = speed;
    }

    public ChangeSpeedCommand(int winId, int speed, boolean resetBuffer) {
        this(winId, speed);
        this.resetBuffer = resetBuffer;
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("ChangeSpeedCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            window.setSpeed(mSpeed, resetBuffer);
            b = true;
        }
        return b;
    }

}
