/*
 * A command that resumes a paused window unless the player's PAUSE_BY_USER property is set. It
 * then marks the state PLAYING and sends a pause-or-resume event.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

/**
 * 恢复已经暂停的播放
 */

public class ResumeCommand extends WinIdEvent {
    public ResumeCommand(int winId) {
        super(winId);
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("ResumeCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        // Both conditions must hold: a user pause blocks the resume and yields false, and a
        // missing play window is rejected earlier with a log line.
        if (this.getWindowID() == player.getPlayerID()
                // 用户主动暂停时不恢复
                && !player.getBoolean("lc.player.property.PAUSE_BY_USER")) {
            window.resume();
            player.putSerializable("lc.player.property.PLAY_STATE", PlayState.PLAYING);// 恢复播放应该改为播放状态
            // Sent after the state change, so listeners that read PLAY_STATE while handling the
            // event see PLAYING.
            window.sendEvent(new PlayerEvent(EventID.PLAYER_PAUSE_OR_RESUME, player.getPlayerID(), window.getWinID()));
            b = true;
        }
        return b;
    }

}
