package com.lorreno.videoview;

/**
 * 对窗口的基本操作及状态通知
 */
public interface VideoViewListener {
    /**
     * 播放器开始加载（PLAYER_LOADING）
     * @param winID 窗口序号
     */
    void onPlayerLoading(int winID);

    /**
     * 关闭窗口
     *
     * @param winID 窗口序号
     */
    void onWindowClosed(int winID);

    //焦点移动到当前窗口
    void onWindowFocused(int winID);

    /**
     * 鉴权失败
     *
     * @param winID   窗口序号
     * @param rtspAuthFailed true 为 RTSP 鉴权失败（PLAYER_RTSP_AUTHORIZATION_FAIL），false 为密钥不匹配（PLAYER_KEY_MISMATCH）
     */
    void onAuthFailed(int winID, boolean rtspAuthFailed);

    /**
     * 选中窗口的播放速度变化（PLAYER_SPEED_CHANGED）
     *
     * @param winID 窗口序号
     */
    void onSpeedChanged(int winID);

    //到窗口播放状态的转换
    void onWindowPlaying(int winID);

    //播放完毕，窗口停止之前（PLAYER_FINISHED_BEGIN）
    void onPlayerFinishedBegin(int winID);

    //开始播放（PLAYER_BEGIN）
    void onPlayerBegin(int winID);

    //播放结束（PLAYER_FINISHED）
    void onPlayerFinished(int winID);

    //选中窗口的声音变化（PLAYER_SOUND_CHANGED）
    void onSoundChanged(int winID);

    //拖动定位成功（PLAYER_SEEK_SUCCESS）
    void onSeekSuccess(int winID);

    //录像状态变化（PLAYER_RECORD_STATE_CHANGED）
    void onRecordStateChanged(int winID);

    //录像失败（PLAYER_RECORD_FAILED）
    void onRecordFailed(int winID);

    //抓图成功（PLAYER_SNAP_PIC_SUCCESS）
    void onSnapSuccess(int winID);

    //抓图失败（PLAYER_SNAP_PIC_FAILED）
    void onSnapFailed(int winID);


    //文件损坏（PLAYER_BAD_FILE）
    void onBadFile(int winID);

    /**
     * 停止播放（PLAYER_STOPPED）
     * @param winID 窗口序号
     */
    void onPlayerStopped(int winID);

    //开启声音
    void onWindowAudioOn(int winID);

    //拖动定位失败（PLAYER_SEEK_FAILED）
    void onSeekFailed(int winID);

    //窗口页数变动后的动画位移
    void animateWindowPage(int winID, int windowPosition, int position, PageChange pageType);

    //窗口页数变动后的动画位移返回
    void animateWindowPageReverse(int winID, int windowPosition, int position, PageChange pageType);

    /**
     * 选中窗口暂停或继续（PLAYER_PAUSE_OR_RESUME）
     * @param winID 窗口序号
     */
    void onPauseOrResume(int winID);

    /**
     * 选中窗口开始拖动定位（PLAYER_SEEK_START）
     * @param winID 窗口序号
     */
    void onSeekStart(int winID);

    //窗口最大化
    void onWindowMaxed(int winID);


    /**
     * 窗口复原
     *
     * @param winID 窗口序号
     */
    void onWindowRestored(int winID);

    //发送窗口事件
    void postWindowEvent(EventID event, int reason, int winID, Object obj);

    //设置窗口tag
    void setWindowTagValue(int winID, String value);

    //选中窗口的播放时间（PLAYER_TIME）
    void onPlayerTime(int winID, long time);

    //set Window scale
    void setWindowScale(int winID, float fromValue, float toValue);

    //选中窗口的文件时间范围（PLAYER_ON_FILE_TIME）
    void onFileTime(int winID, long startTime, long endTime);

    //播放错误（PLAYER_ERROR）
    void onPlayerError(int winID, String errorCode, int errorCategory);

    //收到数据，报告流量（PLAYER_ON_RECEIVE_DATA）
    void onReceiveData(int winID, int speedValue);

    //窗口宽高
    void setWindowSize(int winID, int windowWidth, int windowHeight);

    /**
     * 窗口启用
     * @param winID 窗口序号
     * @param isEnabled 是否启用
     */
    void setWindowEnabled(int winID, boolean isEnabled);
}
