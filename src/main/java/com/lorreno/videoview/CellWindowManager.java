package com.lorreno.videoview;

import java.util.List;

/**
 * 播放窗口管理
 */
public interface CellWindowManager extends Dispatcher {

	/**
	 * Maximizes the selected window, unless a window is maximized already.
	 */
	void maximizeSelectedCellWindow();

	int getWinIDByPlaySource(PlayerSource source);

	/**
	 * Called when a window is maximized: the other windows stop.
	 */
	void onCellWindowMaximized(int maxedWinID);

	CellWindow getSelectedItem();

	CellWindow getDraggingCellWindow();

	void resetAll();

	void maximizeAt(int newIndex);

	boolean isCurPageRecordingFlag();

	void resumeSound();

	void stopByUserAt(int playIndex);

	void closeSoundAll();

	void playAll();

	void playAt(int refreshedIndex);

	void stopAt(int refreshedIndex);

	void removeAllPlayers();

	void closeSound(int index);

	void openSound(int index);

	/**
	 * replacePlayerAt and setPlayerAt take a Player, snapPicWithCallback takes a ParamEvent and
	 * startRecord a PlayerSource, so the argument type decides which one fits.
	 */
	void replacePlayerAt(int index, Player streamDescriptor);

	void refreshAllCellWindowColor(int index);

	int getCount();

	CellWindow getCellWindowByWinPos(int index);

	/**
	 * check this window
	 */
	boolean isRecording(int index);

	int getSelectedWinID();

	void refreshAllCellWindowLayout(boolean value);

	CellWindow getItemAt(int index);

	boolean isSoundOpened(int index);

	void seekTo(int index, int second);

	void addListener(PlaybackListener listener);

	void snapPicWithCallback(int index, ParamEvent event);

	void setItemEnabled(int index, boolean enabled);

	void resumePlayAt(int index);

	void moveItem(int oldIndex, int newIndex);

	void stopAll();

	
	/**
	 * The id of the window whose talk is on, or -1.
	 */
	int getCurTalkWinID();

	void setPlayerAt(int windowIndex, Player streamDescriptor);

	void onCellWindowResumed(int index);

	void stopRecord(int index);

	int getPlayerIdAt(int index);

	boolean isCurPageTalkOpened();

	boolean hasPlayerAt(int index);

	void pausePlayAt(int index);

	List<CellWindow> getItems();

	int getMaximizedWinID();

	boolean isDragging();

	boolean isCurPageRecording();

	int getWinIDByWinPos(int index);

	void removePlayerAt(int index);

	boolean isTalkEnabledAt(int index);

	void maximizeOrResume();

	void selectAt(int index);

	void pauseByUserAt(int index);

	void startRecord(int index,PlayerSource src);

	/**
	 * Whether another playing window than this one has its talk on.
	 */
	boolean hasOtherWindowTalk(int index);

	boolean isMaximized();

	/**
	 * getPlayerIdAt returns an int while this returns a PlayState. The interface defines no
	 * mapping between the two.
	 */
	PlayState getPlayStateAt(int index);

	void setPlaySpeed(int index, int speed);

	/**
	 * 根据窗口获取通道
	 */
	PlayerSource getChannelAt(int windowIndex);

	/**
	 * 根据窗口获取播放对象
	 */
	Player getStreamAt(int windowIndex);

	int getDesSwapWindowID();

}
