package com.lorreno.videoview;

import java.io.Serializable;

/**
 *
 * VideoView 视频播放窗口接口
 * <p/>
 * Provides play-window info accessing.<br>
 * <p/>
 * Please note that this is different from {@link Dispatcher VideoView Event Dispatcher}.
 */
public interface VideoView {
    /**
     * Retrieves a value from extras by key.
     * @param winID window index
     * @param key   extra name
     * @return a value object associated with the key
     */
    Serializable getExtra(int winID, String key);

    /**
     * Put a value with a key-word.
     *通过关键字存储一个值
     */
    void setExtra(int winID, String key, Serializable value);

    /**
     * Reads the boolean stored by setBoolExtra, false when there is none.
     */
    boolean getBoolExtra(int winID, String key);

    /**
     * Sets the password of the window's source when that source is encrypted.
     */
    void setEncryptPassword(int winID, String password);

    /**
     * 全屏显示
     */
    boolean isFullScreen();

    boolean isAllSelected();

    boolean isNeedSelectedPoint();

    int getSelectedWinID();

    PlayerSource getPlayerSource(int winID);

    /**
     * Boolean counterpart of setExtra, stored per window.
     */
    void setBoolExtra(int winID, String key, boolean value);

    PlayState getPlayState(int winID);

    /**
     * Whether any window is shown
     */
    boolean isAnyWindowShown();

    /**
     * Whether specified window is shown.
     * @param winID window index
     */
    boolean isWindowShown(int winID);

    boolean isWindowVisible(int i);

    int getWindowWidth();

    int getWindowHeight();

    /**
     * Sets the password the window's source answers an RTSP authentication with.
     */
    void setRtspAuthPassword(int winID, String password);

}
