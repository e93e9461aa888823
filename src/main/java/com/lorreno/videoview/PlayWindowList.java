/*
 * Contract for the current page's window list. Its operations are keyed by window ID, while
 * on-screen positions are a separate index that getWinIDByWinPos and getCellWindowByWinPos
 * translate. Extending Dispatcher puts the list in the event chain, so it can receive and send
 * Event3 events. The interface is package-private and reachable only inside videoview.
 */
package com.lorreno.videoview;

import java.util.List;

/**
 * 分页窗口管理：按窗口ID操作当前页的播放窗口，由PageManager转交给窗口管理器
 */
interface PlayWindowList extends Dispatcher {

    /**
     * The listener supplies the overlay view for each window ID.
     */
    void addListener(PlaybackListener listener);

    void maximizeOrResume();

    int getPlayerIdAt(int winID);

    boolean hasPlayerAt(int winID);

    boolean isSoundOpened(int winID);

    PlayState getPlayStateAt(int winID);

    PlayerSource getChannelAt(int winID);

    int getMaximizedWinID();

    Player getStreamAt(int winID);

    /**
     * Reverse lookup from a source to the window showing it; the result is a window ID, not a
     * position.
     */
    int getWinIDByPlaySource(PlayerSource source);

    void closeAll();

    void onCellWindowResumed(int winID);

    void onCellWindowMaximized(int winID);

    void refreshAllCellWindowColor(int winID);

    void refreshAllCellWindowLayout(boolean enabled);

    Window2 getItemAt(int winID);

    List<? extends Window2> getItems();

    Window2 getCellWindowByWinPos(int winPos);

    Window2 getSelectedItem();

    /**
     * Converts a screen position into a window ID, for callers that start from a layout slot.
     */
    int getWinIDByWinPos(int winPos);

    int getCount();

    void selectAt(int winID);

    int getSelectedWinID();

    void setItemEnabled(int winID, boolean enabled);

    int getDesSwapWindowID();

    void moveItem(int fromWinID, int toWinID);

    void maximizeSelectedCellWindow();

    void maximizeAt(int winID);

    boolean isMaximized();

    boolean isDragging();

    Window2 getDraggingCellWindow();

    void playAt(int winID);

    void resumeSound();

    boolean hasOtherWindowTalk(int winID);

    boolean isTalkEnabledAt(int winID);

    void closeSoundAll();

    void stopAt(int winID);

    void stopByUserAt(int winID);

    void pauseByUserAt(int winID);

    boolean isRecording(int winID);

    void startRecord(int winID, PlayerSource source);

    void snapPicWithCallback(int winID, ParamEvent event);

    void stopRecord(int winID);

    void openSound(int winID);

    void closeSound(int winID);

    void setPlayerAt(int winID, Player player);

    void replacePlayerAt(int winID, Player player);

    void removePlayerAt(int winID);

    int getCurTalkWinID();

    /**
     * Page-wide checks, in contrast to the per-window isRecording and isTalkEnabledAt.
     */
    boolean isCurPageTalkOpened();

    boolean isCurPageRecording();

    boolean isCurPageRecordingFlag();

    void resumePlayAt(int winID);

    void setPlaySpeed(int winID, int speed);

    void pausePlayAt(int winID);

    void seekTo(int winID, int time);

    /**
     * Operations across the whole page, taking no window ID.
     */
    void playAll();

    void removeAllPlayers();

    void resetPlayersAll();
}
