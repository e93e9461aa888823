/*
 * Starts playback of the player's current source after a chain of gates: the command must target
 * this player, a source must be set, the state must not already be playing or loading, and the
 * CAN_PLAY property must be true. It marks the state LOADING before handing off to the source's
 * onResult.
 */
package com.lorreno.videoview.command;

import android.text.TextUtils;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;
import com.lorreno.videoview.callback.ResultListener;

public class PlayCommand extends WinIdEvent {
    /**
     * Starts true and nothing here changes it, so the loading event is sent on every start that
     * passes the gates.
     */
    private boolean notifyLoading = true;

    public PlayCommand(int winId) {
        super(winId);
    }

    @Override
    public boolean accept(Player player, Window2 window) {
        if (this.getWindowID() != player.getPlayerID()) {
            return false;
        }
        PlayerSource source = player.getPlaySource();

        if (source == null) {
            //没有播放资源，不需要播放
            return false;
        }
        if (player.getSerializable("lc.player.property.PLAY_STATE") == PlayState.PLAYING ||
                player.getSerializable("lc.player.property.PLAY_STATE") == PlayState.LOADING) {
            //播放状态或者loading状态，不需要重新播放
            return false;
        }
        //开始播放

        // set playable
        //走在线逻辑才需要判断账户及密码
        if (player.getBoolean("lc.player.property.PROPERTY_CHANNEL_ONLINE")
                && !player.getBoolean("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE")) {
            // Only an online channel with the camera open can turn CAN_PLAY on here, and only for
            // an Encryptable source with a password or no encryption. Nothing in this method sets
            // it back to false, so a value left true from before still lets playback go ahead.
            if (source instanceof Encryptable) {
                //有账户密码
                if (!TextUtils.isEmpty(((Encryptable) source).getPassword()) || !((Encryptable) source)
                        .isEncrypted()) {
                    player.putBoolean("lc.player.property.CAN_PLAY", true);
                }
            }
        }

        if (!player.getBoolean("lc.player.property.CAN_PLAY")) {
            return false;
        }

        player.putSerializable("lc.player.property.PLAY_STATE", PlayState.LOADING);
        if (notifyLoading) {
            window.sendEvent(new PlayerEvent(EventID.PLAYER_LOADING, player.getPlayerID(), window.getWinID()));
        }
        // When a user stop is pending on a PlayerInfo source, the state is already LOADING. The
        // command then runs a forced StopCommand for this player and returns false.
        if (player.getBoolean("lc.player.property.STOP_BY_USER") && source instanceof PlayerInfo) {
            player.executeCommand(new StopCommand(player.getPlayerID(), true));
            return false;
        }
        //播放
        if (source instanceof ResultListener) {
            ((ResultListener) source).onResult(window);
            return true;
        }
        return false;
    }

}
