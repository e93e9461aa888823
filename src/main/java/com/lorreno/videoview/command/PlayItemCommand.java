/*
 * A command that, for a matching player with a play window, passes its stored item to the window's
 * startRecord as a PlayOption and reports whether it did.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class PlayItemCommand extends WinIdEvent {
    /**
     * Set through setItem and read only by accept, which casts it to PlayOption.
     */
    private PlayerSource item;

    public PlayItemCommand(int winId) {
        super(winId);
    }

    public void setItem(PlayerSource item) {
        this.item = item;
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("PlayAudioCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            window.startRecord((PlayOption) item);
            b = true;
        }
        return b;
    }
}
