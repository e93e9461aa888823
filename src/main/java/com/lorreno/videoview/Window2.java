/*
 * Contract for one play window: it is a dispatcher, owns a player, exposes its position, border
 * colours and state, and takes playback, recording, audio, snapshot and layout commands.
 * WindowAnimator casts implementations to View, so windows passed there must be views.
 */
package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;

import com.lorreno.videoview.command.PlayOption;

/**
 * 播放实体-->窗口
 * <p/>
 * 播放控制接口
 */
public interface Window2 extends Dispatcher {

    Object getPlayWindow();

    /**
     * WindowAnimator casts the result to View and uses its width for page slides.
     */
    VideoView getVideoView();

    int getWinID();

    /**
     * WindowAnimator reads this as a quadrant: 0 and 2 are the left column, and 0 and 1 are the
     * top row.
     */
    int getWinPos();

    void setWinPos(int pos);

    void setCoverView(View coverView);

    /**
     * 使窗口容器处于最前端显示
     */
    void bringToFront();

    Player getPlayer();

    void stopRecord();

    int snapPic(String path);

    String playDiscoveryRecord();
    String playLocalFile();
    String playDiscoveryRTStream();

    void requestRestore();

    int getPlaySpeed();

    void setSpeed(int i, boolean canAdjust);

    void setPlayTime(long before4HourMills);

    void attachPlayer(Player player);

    void clearSurface();

    void setPlayer(Player currentPlayer);

    void stop(boolean isStopByUser);

    void pause(boolean isByUser);

    boolean isSoundOpened();

    void restore();

    void setWindowBorder(String borderColor);

    void stop();

    void resume();

    boolean isShown();

    /**
     * Sets the position and size of the window.
     *
     * @param rect new position and size for this window.
     */
    void setWindowRect(Rect rect);

    void startRecord(PlayOption option);

    boolean hasPlayer();

    PlayState getPlayState();

    PlayerSource getPlayerSource();

    /**
     * WindowAnimator passes this flag as its zoom-in choice when toggling scale.
     */
    boolean isZoomed();

    int stopAudio();

    int playAudio();

    void maximize();

    void hideWindow();

    void showWindow();

    boolean isRecording();

    void requestMaximize();

    boolean isLoading();

    boolean isAvailable();

    String getBorderStyle();

    String getBorderColor();

    String getTextColor();

    boolean isTalkEnabled();

}
