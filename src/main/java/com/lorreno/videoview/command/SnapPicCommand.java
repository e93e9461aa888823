/*
 * Takes a snapshot of one window to a given path and reports the outcome in one of two ways. With
 * saveLocal set, it stores the path in a player property and sends a success or failure event;
 * otherwise it notifies the optional callback. In both cases a result code of 0 means success.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.WinIdEvent;
import com.lorreno.videoview.Window2;

public class SnapPicCommand extends WinIdEvent {
    private String path;
    /**
     * 保存图片是否保存到本地
     */
    private boolean saveLocal;
    /**
     * Optional and used only when saveLocal is false; when it is null, the snapshot result is
     * dropped.
     */
    private SnapCallback callback;

    public SnapPicCommand(int winId, String path, boolean saveLocal) {
        super(winId);
        this.path = path;
        this.saveLocal = saveLocal;
    }

    public SnapPicCommand(int winId, String path, boolean saveLocal, SnapCallback callback) {
        this(winId, path, saveLocal);
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }


    @Override
    public boolean accept(Player player, Window2 window) {
        boolean b = false;
        if (ViewUtils2.isNull(window.getPlayWindow())) {
            Logger2.log("SnapPicCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (this.getWindowID() == player.getPlayerID()) {
            if (saveLocal) {
                int code = window.snapPic(getPath());

                // Only code 0 counts as success. Any other code sends the failure event and leaves
                // the stored path unchanged.
                if (code == 0) {
                    player.putString("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", getPath());
                    window.sendEvent(new PlayerEvent(EventID.PLAYER_SNAP_PIC_SUCCESS, player
                            .getPlayerID(), window.getWinID()));
                } else {
                    window.sendEvent(new PlayerEvent(EventID.PLAYER_SNAP_PIC_FAILED, player.getPlayerID(),
                            window.getWinID()));
                }
            } else {
                int code = window.snapPic(getPath());
                if (callback != null) {
                    if (code == 0) {
                        callback.onSnapSuccess(window.getWinID(), getPath());
                    } else {
                        callback.onSnapFailed(window.getWinID());
                    }
                }
            }
            // True even when the snapshot failed; it only means the command matched this player.
            b = true;
        }
        return b;
    }

    /**
     * Receives the window ID and, on success, the saved path.
     */
    public interface SnapCallback {
        void onSnapSuccess(int winId, String path);

        void onSnapFailed(int winId);
    }
}
