/*
 * A command that turns off a window's sound. It clears the player's audio property when stopAudio
 * does not return -1, and always sends a sound-changed event when it acts.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class StopAudioCommand extends WinIdEvent {

    public StopAudioCommand(int winId) {
        super(winId);
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        // True whenever the command matched the player and a play window exists.
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("StopAudioCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            // 有音频则关闭音频
            if (window.stopAudio() != -1) {
                player.putBoolean("lc.player.property.PLAYER_AUDIO", false);
            }
            // Sent even when stopAudio returned -1, so listeners are told whether or not the
            // property changed.
            window.sendEvent(new PlayerEvent(EventID.PLAYER_SOUND_CHANGED, player.getPlayerID(), window
                    .getWinID()));
            b = true;
        }
        return b;
    }


}
