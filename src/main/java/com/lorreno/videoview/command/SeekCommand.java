/*
 * A command that moves one window's playback to a given time, sending a seek-start event first and
 * then calling setPlayTime.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class SeekCommand extends WinIdEvent {
    /**
     * Fixed at construction and read back through getSeekTime.
     */
    private long seekTime;

    public SeekCommand(int winId, long seek) {
        super(winId);
        this.seekTime = seek;
    }

    public long getSeekTime() {
        return seekTime;
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        // Returns true when the seek was issued to the matching player, and false when the play
        // window is missing or the IDs differ.
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("SeekCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            //开始seek
            window.sendEvent(new PlayerEvent(EventID.PLAYER_SEEK_START, player.getPlayerID(), window.getWinID()));
            window.setPlayTime(getSeekTime());
            b = true;
        }
        return b;
    }

}
