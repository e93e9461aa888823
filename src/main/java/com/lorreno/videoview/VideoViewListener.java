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
     * 点击窗口中间的添加按钮（ADD_CAMERA）
     *
     * @param winID 窗口序号
     */
    void onAddCamera(int winID);

    //窗口移除了播放器（REMOVE_CAMERA_SUCCESS）
    void onCameraRemoved(int winID);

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

    //窗口添加了播放器（ADD_CAMERA_SUCCESS）
    void onCameraAdded(int winID);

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

    //删除窗口的视频（deleteWindow）
    void onWindowDeleted(int winID);

    //拖动定位失败（PLAYER_SEEK_FAILED）
    void onSeekFailed(int winID);

    //翻页结束（PAGE_CHANGE_END）
    void onPageChangeEnd(int winID, int curPageIndex, int pageSize, PageChange pageType);

    //翻页开始（PAGE_CHANGE_START）
    void onPageChangeStart(int winID, int curPageIndex, int pageSize, PageChange pageType);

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

    //开始拖动窗口
    void onDragStart(int winID);


    /**
     * 拖动窗口结束
     *
     * @param winID 窗口序号
     */
    void onDragEnd(int winID);

    //其他事件（PLAYER_ON_PTZ_LIMIT_STATUS、PLAYER_ERROR_CALL_BACK）
    void onEventCallback(EventID event, int winID, int code, Object obj);

    //云台缩放结束（PTZ_ZOOM_END）
    void onPtzZoomEnd(int winID, String value);

    //选中窗口的播放时间（PLAYER_TIME）
    void onPlayerTime(int winID, long time);

    //窗口被选中（WINDOW_SELECTED），x、y 为点击位置，不需要时为 -1
    void onWindowSelected(int winID, float x, float y);

    //选中窗口的文件时间范围（PLAYER_ON_FILE_TIME）
    void onFileTime(int winID, long startTime, long endTime);

    //播放错误（PLAYER_ERROR）
    void onPlayerError(int winID, String errorCode, int errorCategory);

    //收到数据，报告流量（PLAYER_ON_RECEIVE_DATA）
    void onReceiveData(int winID, int speedValue);

    //窗口大小变化（WINDOW_SIZE_CHANGED）
    void onWindowSizeChanged(int winID, int windowWidth, int windowHeight);

    /**
     * 拖动窗口中
     * @param winID 窗口序号
     * @param aboveWindow 手指是否高过视图顶部（含拖动偏移）
     */
    void onWindowDragging(int winID, boolean aboveWindow);
}
