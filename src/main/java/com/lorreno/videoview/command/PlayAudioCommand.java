/*
 * A command that turns on sound for a window, records the result in the player's audio property
 * and announces a sound-changed event to listeners.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class PlayAudioCommand extends WinIdEvent {
    public PlayAudioCommand(int winId) {
        super(winId);
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        // Returns false when the play window is missing or the window ID differs from the player
        // ID; otherwise true, whatever playAudio returned.
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("PlayAudioCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            // The audio property is set only when playAudio is not -1. The event below fires
            // either way.
            if (window.playAudio() != -1) {
                player.putBoolean("lc.player.property.PLAYER_AUDIO", true);
            }
            // The event carries both the player ID and the window ID.
            window.sendEvent(new PlayerEvent(EventID.PLAYER_SOUND_CHANGED, player.getPlayerID(), window.getWinID()));
            b = true;
        }
        return b;
    }

}
