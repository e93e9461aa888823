package com.lorreno.videoview;

/**
 * 播放器事件基类，回调事件如调用失败等则继承此类
 */
public class PlayerEvent extends Event2 {
	/**
	 * 窗口ID
	 */
    private int winID = -1;
    /**
     * 播放器id
     */
    private int playerID = -1;
    /**
     * 错误代码
     */
    private String errorCode;
    /**
     * 错误分类
     */
    private int errorCategory;

    /**
     * 构造PlayerEvent事件，仅指定播放器和窗口ID
     *
     * @param pID 播放器ID
     * @param wID 窗口ID
     */
    public PlayerEvent(int pID, int wID) {
        // The event ID is left null here, so getEventID returns null unless setEventID is
        // called.
        playerID = pID;
        winID = wID;
    }

    /**
     * 构造带错误码和错误分类的PlayerEvent事件
     *
     * @param sourceType     枚举ID
     * @param playerId       播放器ID
     * @param winId          窗口ID
     * @param errCode        错误码
     * @param errCategory    错误分类
     */
    public PlayerEvent(EventID sourceType, int playerId, int winId, String errCode, int errCategory) {
        // A category of 0 here cannot be told apart from the default category of events built
        // without one.
        super(sourceType);
        this.playerID = playerId;
        this.winID = winId;
        this.errorCode = errCode;
        this.errorCategory = errCategory;
    }

    /**
     * 构造PlayerEvent事件，指定事件类别和播放器，窗口ID
     *
     * @param sourceType 事件类别
     * @param playerID   播放器ID
     * @param winID      窗口ID
     */
    public PlayerEvent(EventID sourceType, int playerID, int winID) {
        // errorCode stays null and errorCategory stays 0.
        super(sourceType);
        this.playerID = playerID;
        this.winID = winID;
    }

    public int getErrorCategory() {
        return errorCategory;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public void setWinID(int winID) {
        this.winID = winID;
    }

    public int getWinID() {
        return winID;
    }

    @Override
    public String toString() {
        // Error code and category are not included.
        return super.toString() + ";<PlayerID> : " + playerID + ";<WinID> : " + winID;
    }
}
