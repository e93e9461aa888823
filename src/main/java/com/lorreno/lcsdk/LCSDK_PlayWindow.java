/*
 * Android view that starts and stops video playback for live device streams, device recordings,
 * cloud recordings, HLS live streams and local files on top of PlayWindow. Public play methods
 * check their input, save the request in a VideoPlayParameter, bump a request tag and ask
 * PlayWindowUtils or RestApi for a URL or login handle, whose replies arrive as messages on
 * PlayHandler. PlayHandler drops replies whose tag no longer matches, turns all-digit replies into
 * error results, and otherwise builds a PlayerParam and starts it through playInsideByParam and
 * playAsync. When playback on the path flagged by isP2pBegin fails with code 99 or 503007 before
 * it begins, and the protocol type is 5, the window stops and repeats the saved request through
 * the MTS variants. Stopping bumps the tag, clears the UUID and drops any report session and login
 * observer.
 */
package com.lorreno.lcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorreno.common.log.Logger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.Data.VideoPlayParameter;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.lcsdk.login.ReportService;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * 播放窗口类
 */
public final class LCSDK_PlayWindow extends PlayWindow implements PlayAdaptListener.PlayStatus {
    /** 播放适配监听器 */
    public PlayAdaptListener mPlayListener;
    /** 当前的播放协议 */
    private int mCurPlayProtocolType;
    /** 播放万能接口用户自定义项 */
    public long mUUID;
    /** 播放请求标记，每次发起或停止播放时递增，用于丢弃过期的回包 */
    private int mPlayReqTag = 1000;
    /**
     * Log tag used by this window and, statically, by its nested handler classes.
     */
    private static final String tag = "LCSDK";
    /** 用来判断是否P2P */
    private boolean isP2pBegin = false;
    /**
     * Report session for the current stream; a new one is made by each inside play method, and it
     * is stopped and cleared by stop, stopAsync or the retry in isInterceptOnPlayerResult.
     */
    private ReportService mReportService;
    /**
     * Read when a URL request is made for live or device recording playback, so a change only
     * affects requests started after it; defaults to true.
     */
    private boolean mIsUseRep = true;	// 是否上报

    /**
     * Parameters of the latest device or cloud request, replaced by each such play method; the
     * handler callbacks and the MTS retry methods read device, channel, credentials, times and
     * flags back from it, so it must be set before any reply for that request is handled.
     */
    private VideoPlayParameter mVideoParam;//播放参数

    /**
     * Every asynchronous request is given this handler, so URL, handle, progress and retry
     * messages all land in PlayHandler.handleMessage.
     */
    private PlayHandler mHandler = new PlayHandler(this);

    /**
     * The shorter constructors pass through to the three-argument super constructor with defStyle
     * 0, and this one also with null attributes.
     */
    public LCSDK_PlayWindow(Context context) {
        super(context, null, 0);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * 设置监听器
     * @param playerListener 自定义监听器
     *
     */
    public void setListener(LCSDK_PlayListener playerListener) {
        // Wraps the caller's listener in an adapter that gets this window as its PlayStatus side;
        // calling again replaces the previous adapter.
        mPlayListener = new PlayAdaptListener(playerListener, this);
        // The adapter is also set on the base player, so player results go through it.
        setPlayerListener(mPlayListener);
    }
    /** 播放请求Id */
    public String mRequestId = "";

    /**
     * 设置请求Id
     *
     * @param requestId
     */
    public void setRequestId(String requestId) {
        // Stored as is and attached to later progress events and saved parameters; it is not reset
        // between plays.
        mRequestId = requestId;
    }

    /**
     * 是否上报服务器
     *
     * @param useRep
     * @return void
     */
    public void isUseReportSvr(boolean useRep) {
        mIsUseRep = useRep;
    }

    /**
     * 设置序号
     *
     * @param index
     *            序号
     */
    public void setIndex(int index) {
        // The index is kept on the adapter, so without a listener the value is dropped and only
        // logged.
        if (mPlayListener == null) {
            Logger.d(tag, "please set listener before setIndex");
        } else {
            mPlayListener.setIndex(index);
        }
    }

    /**
     * 获取序号
     *
     * @return 序号
     */
    public int getIndex() {
        if (mPlayListener == null) {
            Logger.d(tag, "Easy4ipSDK_PlayWindow please set listener before setIndex");
            // -1 tells the caller that no listener has been set.
            return -1;
        } else {
            return mPlayListener.getIndex();
        }
    }

    /**
     * 获取当前播放的码流模式
     *
     * @return
     */
    public int getCurStreamMode() {
        // Gives 0 only for protocol type 3 (login-handle playback) or 5 (the type set for non-zero
        // method replies); every other type, including 0 before any play, gives -1.
        if (mCurPlayProtocolType == 3
                || mCurPlayProtocolType == 5) {
            return 0;
        }
        return -1;
    }

    /**
     * 实时流播放
     *
     * @param deviceId  设备id
     * @param channelId 通道号
     * @param userName       设备用户名(不填则使用默认值)
     * @param password       设备密码(不填则使用默认值)
     * @param mode      码流类型
     * @param isUseCry  是否加密
     * @param psk          流加密秘钥
     * @param isPriv    私有流
     * @param isForceMts  是否走RC代理
     * @param sharedLinkMode 直连转rtsp流 ，0-不是,1-是
     * @param isOpt     是否是OPT流
     * @param isTls     是否是tls加密流
     * @return 播放流id <br>
     * - "0" 接口调用成功 <br>
     * - "-2" 参数为空
     * @brief RT信令实时播放流接口
     */
    public String playRTStream(String deviceId, int channelId, String userName, String password, LCSDK_StatusCode.STREAMMODE mode,
                               boolean isUseCry, String psk, int isPriv, boolean isForceMts, int sharedLinkMode, boolean isOpt, boolean isTls) {
        // A fresh UUID per request; as a string it is the player id in every progress event and
        // result for this play.
        mUUID = Utils.generateUUID();
        if (mPlayListener != null) {
            // The Start progress event is sent before validation, so a caller sees it even when
            // the call then returns -2.
            mPlayListener.onProgressStatus(mUUID + "", LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        // Checked only after the UUID and Start event, so a rejected call still replaces mUUID.
        if (Utils.checkNUll(deviceId, psk)) {
            Logger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        // Maps the enum to the numeric mode: SUB1 gives 1, SUB2 gives 2, SUB3 gives 3, and
        // STREAM_MAIN or any other value gives 0.
        int streamMode = 0;
        if (mode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1)) {
            streamMode = 1;
        } else if (mode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_SUB2)) {
            streamMode = 2;
        } else if (mode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_SUB3)) {
            streamMode = 3;
        } else {
            streamMode = 0;
        }
        // If either credential is empty, both are replaced by fixed defaults, so a user name given
        // without a password is discarded too.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            userName = "default_user";
            password = "DEVICE_PASSWORD";
        }

        Logger.d(tag, "LCSDK_PlayWindow playRTStream devicesn,channel,streamMode,isEncrypt,PSK,userName,psw,isPriv,forceMts,sharedLinkMode,isTls" + deviceId + ":" + channelId
                + ":" + streamMode + ":" + isUseCry + ":" + "***" + ":" + userName + ":" + "***" + ":" + isPriv
                + ":" + isForceMts + ": " + sharedLinkMode + ": " + isTls);
        // Each new request bumps the tag and PlayHandler ignores URL replies whose arg2 differs.
        // Example: this call moves the tag to 1001, a stop moves it to 1002, and a late reply
        // carrying 1001 is dropped.
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // Key of the form device, plus sign, channel: SN1 with channel 3 gives SN1+3, the same
        // shape playDHHTTPStreamInsideByHandleKey parses.
        String handleKey = deviceId + "+" + channelId;
        boolean sharedLink = sharedLinkMode != 0;
        // isOpt is passed on as the string true, otherwise as an empty string.
        String skipAuth = isOpt ? "true" : "";
        mVideoParam.saveRTStreamParam(deviceId, channelId, userName, password, streamMode, isUseCry, psk, isPriv, sharedLinkMode, handleKey, skipAuth, isTls, mRequestId);
        // The URL arrives later on mHandler, tagged with mPlayReqTag, so the returned 0 only means
        // the request was sent.
        PlayWindowUtils.getRTUrl(deviceId, channelId, streamMode, isUseCry, mPlayReqTag, isForceMts, mIsUseRep, isPriv, mUUID, mHandler, sharedLink, skipAuth, isTls, mRequestId);
        return "0";
    }

    /**
     * Delegates unchanged to PlayWindow.
     */
    @Override
    public boolean isOptHandleOK(String playHandle) {
        return super.isOptHandleOK(playHandle);
    }

    /**
     * 根据登录信息播放实时流
     *
     * @param handleKey 登录信息（deviceId+"+"+channelId
     * @return 播放流id <br>
     * - "0" 成功调用接口 <br>
     * - "-1" 参数错误
     */
    public String playRTStreamByHandleKey(String handleKey) {
        // A null or empty key fails at once with result -1 and type 99, reported under the
        // previous mUUID because a new one is made only after this check.
        if (null == handleKey || handleKey.length() == 0) {
            Logger.e(tag, "playDHHTTPRTStreamByHandleKey: handleKey  is not right !");
            onPlayResult(mUUID + "", "-1", 99);
            return "-1";
        }
        mUUID = Utils.generateUUID();
        Logger.d(tag, "playDHHTTPRTStreamByHandleKey: handleKey is " + handleKey);
        // Plays straight from the key; no URL request is made and the tag is not bumped.
        playDHHTTPStreamInsideByHandleKey(handleKey);
        return "0";
    }

    /**
     * 根据rtsp播放url进行播放（内部接口）
     *
     * @param url  播放url
     * @param isUrl 是否是mts播放
     * @param psk  加密秘钥
     * @return 播放流id <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     * @brief 内部接口
     */
    public String playRTStream(String url, boolean isUrl, String psk) {
        // Caller-supplied URL: no request or handler round trip, playback starts at once and
        // protocol type 1 is set.
        if (Utils.checkNUll(url, psk)) {
            Logger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        } else {
            // Removes any observer left by a login-handle play so a disconnect from that earlier
            // device is no longer observed.
            deleteLoginObserver();
            PlayerParam param = new PlayerParam(false, url, isUrl, psk, 0.0, false);
            playInsideByParam(param);
            // Set after the play call; getCurStreamMode gives -1 for this type.
            mCurPlayProtocolType = 1;
            return "0";
        }
    }

    /**
     * <p>
     * 通过MTS重新进行实时播放（内部使用接口）
     */
    private void playRTStreamByMts() {
        Logger.d(tag, "LCSDK_PlayWindow playRtStreamByTts");
        // A fresh tag makes late replies to the failed attempt stale; the request reuses the saved
        // parameters and mUUID and passes true in the slot where playRTStream passes isForceMts.
        mPlayReqTag++;
        PlayWindowUtils.getRTUrlByMTS(mVideoParam.getDeviceSn(),
                mVideoParam.getChannelId(), mVideoParam.getStreamMode(),
                mVideoParam.isEncrypt(), mPlayReqTag, true, mVideoParam.getIsOPT(), mUUID,
                mHandler,
                false,
                mVideoParam.getSkipAuth(), mVideoParam.getRequestId());
    }

    /**
     * <p>
     * 设备录像回放
     * </p>
     *
     * @param deviceId 设备id
     * @param channelId    通道号
     * @param recId 码流子类型
     * @param userName       设备用户名(不填则使用默认值)
     * @param password       设备密码(不填则使用默认值)
     * @param startTime 流开始时间
     * @param endTime   流结束时间
     * @param isCry    是否开启加密
     * @param psk          加密秘钥
     * @param offSetTime   偏移时间
     * @param isOPT    是否走opt接口
     * @param isForceMts  是否走RC代理
     * @param isTls     是否是tls加密流
     * @return 播放流id<br>
     * - "0" 成功调用 <br>
     * - "-2" 参数为空
     */
    public String playDevRecordStream(String deviceId, int channelId, String recId,
                                      String userName, String password, long startTime, long endTime,
                                      boolean isCry, String psk, int offSetTime, int isOPT,
                                      boolean isForceMts, boolean isTls) {
        // Unlike playRTStream, no Start progress event is sent here.
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceId, psk)) {
            Logger.e(tag, "LCSDK_PlayWindow playDevRecordStream error!Param is null");
            return "-2";
        }

        // Same credential defaulting as playRTStream: either one empty resets both.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            userName = "default_user";
            password = "DEVICE_PASSWORD";
        }
        Logger.d(
                tag,
                "LCSDK_PlayWindow playDev RecordStream devicesn,channelId,subtype,startTime,endTime,isEncrypt,PSK,username,psw,isOPT,forceMts,isTls"
                        + deviceId + ":" + channelId + ":" + recId
                        + ":" + startTime + ":" + endTime + ":" + isCry
                        + ":" + "***" + ":" + userName + ":" + "***"
                        + ":" + isOPT + ":" + isForceMts + ":" + isTls);
        // The saved parameters let playDevRecordStreamByMts repeat this request after a failed
        // attempt, and supply offset and end time when the URL arrives.
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParam(deviceId, channelId, recId,
                userName,password, startTime, endTime, isCry, psk, offSetTime, isOPT, isTls);
        // Asynchronous like playRTStream: the URL comes back later on mHandler with this tag.
        PlayWindowUtils.getDevRecordUrl(deviceId, channelId, recId, startTime,
                endTime, isCry, mPlayReqTag, isForceMts, mIsUseRep, isOPT, mUUID, mHandler, isTls);
        return "0";
    }

    /**
     * <p>
     * 内部专用方法（rtsp+psk进行播放）
     * </p>
     *
     * @param url 播放url
     * @param psk    加密秘钥
     * @param isMts  是否是mts播放
     * @param offsetTime 偏移时间
     * @return 播放流id <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     */
    public String playDevRecordStream(String url, boolean isMts, String psk, float offsetTime) {
        // Plays the given URL at once as playback (first PlayerParam flag true) with the offset,
        // then sets protocol type 1.
        if (Utils.checkNUll(url, psk)) {
            Logger.d(tag, "LCSDK_PlayWindow playDevRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(true, url, isMts, psk, offsetTime, false);
        playInsideByParam(param);
        mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * <p>
     * 使用Mts进行回放（内部使用方法）
     * </p>
     */
    private void playDevRecordStreamByMts() {
        Logger.i(tag, "play Dev Record Stream by Mts");
        // Repeats the saved device recording request with a new tag, passing true in the
        // isForceMts slot and keeping the saved TLS flag.
        mPlayReqTag++;
        PlayWindowUtils.getDevRecordUrl(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getSubType(), mVideoParam.getStartTime(), mVideoParam.getEndTime(),
                mVideoParam.isEncrypt(), mPlayReqTag, true, mIsUseRep, mVideoParam.getIsOPT(), mUUID,
                mHandler, mVideoParam.isTls());
    }

    /**
     * <p>
     * 设备录像文件回放
     * </p>
     *
     * @param deviceId 设备ID
     * @param channelId    通道号
     * @param fileId   录像文件ID
     * @param userName       设备用户名(不填则使用默认值)
     * @param password       设备密码(不填则使用默认值)
     * @param isCry    是否开启加密
     * @param psk          加密秘钥
     * @param offsetTime   偏移时间
     * @param isOPT     是否走opt接口
     * @param isForceMts  是否走RC代理
     * @param smartTimeout 超时时间
     * @param isTls     是否是tls加密流
     * @return String 播放流id <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     */
    public String playDevRecordStreamEx(String deviceId, int channelId, String fileId,
                                        String userName, String password, boolean isCry,
                                        String psk, int offsetTime, int isOPT, boolean isForceMts,
                                        long smartTimeout, boolean isTls) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        // fileId is also required here, unlike the time-range variant.
        if (Utils.checkNUll(deviceId, fileId, psk)) {
            Logger.d(tag, "LCSDK_PlayWindow palyDevRecordStreamEx error! param is null");
            return "-2";
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            userName = "default_user";
            password = "DEVICE_PASSWORD";
        }

        Logger.d(tag, "LCSDK_PlayWindow playDev Record !devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls" + deviceId + " : " + channelId + " : " + fileId + " : " + "***" + ":" + userName + ":" + "***" + ":" + isOPT + ":" + isForceMts+":"+isTls);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // The saved file id is what rePlay checks: a non-null getFileName sends the retry through
        // playDevRecordExStreamByMts.
        mVideoParam.saveDevRecordStreamParamEx(deviceId, channelId, fileId,
                userName, password, isCry, psk, offsetTime, isOPT, smartTimeout, isTls);
        PlayWindowUtils.getDevRecordExUrl(deviceId, channelId, fileId, isCry, mPlayReqTag,
                isForceMts, mIsUseRep, isOPT, mUUID, mHandler, isTls);
        return "0";
    }

    /**
     * <p>
     * 内部使用方法，播放录像回放Mts进行
     * </p>
     */
    private void playDevRecordExStreamByMts() {
        Logger.i(tag, "play Dev RecordEx Stream by Mts");
        // Same retry pattern as the other MTS methods: new tag, saved file id and flags, and true
        // in the isForceMts slot.
        mPlayReqTag++;
        PlayWindowUtils.getDevRecordExUrl(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getFileName(), mVideoParam.isEncrypt(), mPlayReqTag, true, mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler, mVideoParam.isTls());
    }

    /**
     * <p>
     * 云录像播放
     * </p>
     *
     * @param deviceId 设备id
     * @param channelId    通道号
     * @param recId recId 云录像回放id
     * @param extraInfo    录像id扩展项
     * @param startTime           开始时间
     * @param endTime           结束时间
     * @param transType hls类型
     * @param offSetTime   偏移时间
     * @param isEncrpt    是否开启加密
     * @param psk          加密秘钥
     * @param smartTimeout 播放超时
     * @param speed 播放速度
     * @return 播放流id <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     * @brief 云录像文件回放
     */
    public String playCloudRecordStream(String deviceId, int channelId, long recId, String extraInfo, String startTime, String endTime, int transType,
                                        int offSetTime, boolean isEncrpt, String psk, int smartTimeout, int speed) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        // Only psk is checked; deviceId, times and extra info are passed on unchecked.
        if (Utils.checkNUll(psk)) {
            Logger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        Logger.i(tag, "playCloudRecordStream deviceSn,channelId,recordId,hlsType,isEncrypt,PSK,timeout,speed" + deviceId + ":" +
                channelId + ":" + recId + ":" + transType
                + ":" + isEncrpt + ":" + "***" + ":" + smartTimeout + ":" + speed);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // Without encryption the key is dropped before saving, so the stored PSK is null; the null
        // check above still ran on the original value.
        psk = isEncrpt ? psk : null;
        mVideoParam.saveCloudRecordStreamParam(recId, extraInfo,
                transType, "", offSetTime, isEncrpt, psk, smartTimeout, speed);
        // handleCloudPlay expects the reply as a ResponseData with url and token, and reads
        // offset, timeout, HLS type, extra info and speed from the parameters saved above.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceId, channelId, recId, extraInfo, startTime, endTime, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    /**
     * <p>
     * 内部使用专用接口（播放url，token，hlsType，offest,isEncrypt,psk）
     * </p>
     *
     * @param url    播放url
     * @param prefix 前缀
     * @param hlsType hlsType
     * @param token    认证令牌
     * @param offSetTime  偏移时间
     * @param isEncrypt  是否开启加密
     * @param psk         加密秘钥
     * @param isMts isMts
     * @param speed 倍速
     * @return String 播放流id <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     * @brief 云录像文件回放播放方式一
     */
    public String playCloudRecordStream(String url, String prefix, int hlsType, String
            token, int offSetTime, boolean isEncrypt, String psk, int isMts, int speed) {
        if (Utils.checkNUll(url, psk)) {
            Logger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        // Both the caller's token and the current RestApi token go into the parameter.
        String newToken = RestApi.getInstance().getToken();
        // The key is passed only when encryption is on.
        String psk1 = isEncrypt ? psk : null;
        PlayerParam param = new PlayerParam(url, prefix, psk1, isEncrypt, offSetTime,
                isMts, hlsType, token, newToken, speed);
        playInsideByParam(param);
        // Protocol type 2 marks cloud and HLS playback.
        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * <p>
     * 内部使用的云录像播放方式二
     * </p>
     *
     * @param url    播放url
     * @param hlsType hlsType
     * @return String
     * @brief 直播播放
     */
    public String playLiveStream(String url, int hlsType) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(url)) {
            Logger.d(tag, "LCSDK_PlayWindow playLiveStream error! param is null");
            return "-2";
        }

        String prefix = null;

        // For playlist URLs the slice prefix is everything up to and including the last slash, so
        // a/b/list.m3u8 gives a/b/; other URLs keep a null prefix.
        if (url.contains(".m3u")) {
            prefix = url.substring(0, url.lastIndexOf("/") + 1);
        }

        String token = RestApi.getInstance().getToken();
        // No key, no encryption, offset 0 and speed 0, an empty header, plus the current RestApi
        // token.
        PlayerParam param = new PlayerParam(url, prefix, "", false, 0, 0, hlsType, "", token);
        playInsideByParam(param);
        Logger.d(tag, "LCSDK_PlayWindow playLiveStream" + param.toJsonString());
        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * <p>
     * 云录像 HLS 播放（内部使用）
     * </p>
     *
     * @param url 播放地址
     * @param offsetTime 偏移时间
     * @param hlsType hlsType
     * @param header 扩展（录像id）
     * @param isMts 用于生成分片前缀
     * @param speed 速度
     * @return String  播放流id <br>
     *         - "0" 成功调用接口<br>
     *         - "-2" 参数为空
     */
    public String playCloudStreamEx(String url, int offsetTime, int hlsType, String header, int isMts,
                                    int speed) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(url)) {
            Logger.d(tag, "LCSDK_PlayWindow playHlsStreamEx error! param is null");
            return "-2";
        }
        // The prefix comes from Utils.generateSlicePrefix using isMts and the URL, instead of the
        // plain last-slash rule of playLiveStream.
        String prefix = Utils.generateSlicePrefix(isMts, url);
        String token = RestApi.getInstance().getToken();
        PlayerParam param = new PlayerParam(url, prefix, "", false, offsetTime, speed, hlsType,
                header, token);
        playInsideByParam(param);
        Logger.d(tag, "LCSDK_PlayWindow playHlsStreamEx" + param.toJsonString());
        mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * <p>
     * 播放本地文件
     * </p>
     *
     * @param path 文件地址
     * @param offsetTime  偏移时间
     * @return String <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     * @brief 播放本地文件
     */
    public String playLocalFile(String path, int offsetTime) {
        // mUUID is renewed even when the path is then rejected.
        mUUID = Utils.generateUUID();
        if (Utils.checkNUll(path)) {
            Logger.d(tag, "LCSDK_PlayWindow playLocalFile error! pararm is null");
            return "-2";
        }

        // A local file needs only its path; protocol type 4 is set after starting.
        PlayerParam param = new PlayerParam(path);
        playInsideByParam(param);
        Logger.d(tag, "LCSDK_PlayWindow playLocalFile" + param.toJsonString());
        mCurPlayProtocolType = 4;
        return "0";
    }

    /**
     * <p>
     * 先获取登录句柄，再播放实时流
     * </p>
     *
     * @param deviceId 设备id
     * @param channelId 通道号
     * @param mode 码流类型
     * @param userName 设备用户名
     * @param password 设备密码
     * @return String <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     */
    public String playDHRTStream(String deviceId, int channelId, LCSDK_StatusCode.STREAMMODE mode, String userName,
                                 String password) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        // All four values, credentials included, must be present; this path uses no default
        // credentials.
        if (Utils.checkNUll(deviceId, mode, userName, password)) {
            Logger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }
        // Same mapping as playRTStream; STREAM_MAIN and other values stay 0.
        int streamMode = 0;
        if (mode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_SUB1)) {
            streamMode = 1;
        } else if (mode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_SUB2)) {
            streamMode = 2;
        } else if (mode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_SUB3)) {
            streamMode = 3;
        }
        Logger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,streamMode + username,passwd" + deviceId + ":"
                + channelId + ":" + streamMode + ":" + userName + ":" + "***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // Only device, channel and mode are saved; the credentials go to the login request and are
        // not kept.
        mVideoParam.saveDHRTStreamParam(deviceId, channelId, streamMode);
        // handleDHPlay receives the handle as a Long: non-zero starts playback with protocol type
        // 3, zero reports -1 with type 3.
        PlayWindowUtils.getDHHandle(deviceId, userName, password, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    /**
     * <p>
     * 先获取登录句柄，再进行设备录像回放
     * </p>
     *
     * @param deviceId 设备id
     * @param channelId 通道号
     * @param mode 码流类型，主码流为1，其余为2
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param recordType 录像类型
     * @param userName 设备用户名
     * @param password 设备密码
     * @return String <br>
     * - "0" 成功调用接口 <br>
     * - "-2" 参数为空
     */
    public String playDHDevRecordStream(String deviceId, int channelId, LCSDK_StatusCode.STREAMMODE mode, long startTime,
                                        long endTime, int recordType, String userName, String password) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceId, mode, userName, password)) {
            Logger.d(tag, "LCSDK_PlayWindow playDHDevRecrodStream error! param is null");
            return "-2";
        }
        // Mode numbering differs from the live methods: STREAM_MAIN gives 1 and every other mode
        // 2.
        int streamMode = 1;
        if (!mode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            streamMode = 2;
        }
        Logger.i(tag, "LCSDK_PlayWindow playDHDevRecordStream" + deviceId + channelId + streamMode + startTime + endTime
                + recordType + userName + "***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // The saved times and record type are read back by playDHDevRecordStreamInside when the
        // handle arrives; playDHStreamInside picks it through isPlayBack.
        mVideoParam.saveDHDevRecordStreamParam(deviceId, channelId, streamMode, startTime, endTime, recordType);
        PlayWindowUtils.getDHHandle(deviceId, userName, password, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    /**
     * <p>
     * 按播放参数进行播放
     * </p>
     *
     * @param param 播放参数
     */
    private void playInsideByParam(PlayerParam param) {
        // Every play goes through here, so the player context is the mUUID current at this moment;
        // stop sets mUUID to 0, so a play started after stop without a new UUID gets context 0.
        param.setContext(mUUID + "");
        playAsync(param.toJsonString());
    }

    /**
     * Starts a live stream from a resolved URL; isCry false is the method 0 case and leaves out
     * credentials, true adds the saved user name and password.
     */
    private void playRTStreamInside(String rtsp, boolean isCry) {
        deleteLoginObserver();
        PlayerParam param = null;
        if (isCry == false) {
            param = new PlayerParam(false, rtsp, mVideoParam.isEncrypt(), mVideoParam.getPSK(),
                    0.0, mVideoParam.isTls(), mVideoParam.getRequestId());
        } else {
            param = new PlayerParam(false, rtsp, mVideoParam.getUserName(), mVideoParam.getPassword(),
                    mVideoParam.isEncrypt(), mVideoParam.getPSK(), 0.0, mVideoParam.isTls(), mVideoParam.getRequestId());
        }

        // A new report session per stream, given stream mode plus one (mode 0 becomes 1) and 0 as
        // the last argument when isCry is true, 1 otherwise.
        mReportService = new ReportService();
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getStreamMode() + 1, isCry ? 0 : 1);
        playInsideByParam(param);
    }

    /**
     * Always includes the saved credentials, device id, shared link mode and handle key, whichever
     * reply method led here.
     */
    private void playDHHTTPStreamInside(String rtsp, boolean isOPT) {
        deleteLoginObserver();

        PlayerParam param = new PlayerParam(false, rtsp, mVideoParam.getUserName(), mVideoParam.getPassword(),
                mVideoParam.isEncrypt(), mVideoParam.getPSK(), 0.0, mVideoParam.getDeviceSn(), "",
                mVideoParam.getSharedLinkMode(), mVideoParam.getHandleKey(), mVideoParam.isTls(), mVideoParam.getRequestId());


        mReportService = new ReportService();
        // The last report argument is 1 when the flag is true and 0 otherwise, the reverse of
        // playRTStreamInside.
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getStreamMode() + 1, isOPT ? 1 : 0);
        playInsideByParam(param);
    }

    private void playDHHTTPStreamInsideByHandleKey(String handleKey) {
        deleteLoginObserver();

        // Empty URL and credentials; only shared link mode 2 and the handle key carry information.
        PlayerParam param = new PlayerParam(false, "", "", "",
                false, "", 0.0, "", "", 2, handleKey, false);
        // For SN1+3 the device is SN1, and the substring from the plus sign is +3, which
        // Integer.parseInt reads as 3. Keys without a plus start playback with no report session.
        if (handleKey.contains("+")) {
            String deviceSn = handleKey.substring(0, handleKey.indexOf("+"));
            int channel = Integer.parseInt(handleKey.substring(handleKey.indexOf("+"), handleKey.length()));
            mReportService = new ReportService();
            mReportService.startReport(deviceSn, channel, 1, 1);
        }
        playInsideByParam(param);
    }

    private void playCloudRecordStreamInside(String rtsp, String token) {
        deleteLoginObserver();

        // The slice prefix is the RestApi host, not part of the URL; the token is the one from the
        // URL reply.
        String prefix = RestApi.getInstance().getHost();
        PlayerParam param = new PlayerParam(rtsp, prefix, mVideoParam.getPSK(), mVideoParam.isEncrypt(),
                mVideoParam.getOffsetTime(), mVideoParam.getTimeout(), mVideoParam.getHlsType(), mVideoParam.getExtraInfo(), token, mVideoParam.getSpeed());
        playInsideByParam(param);
    }

    /**
     * Device recording version of playRTStreamInside; isCry false passes the saved end time, true
     * passes the saved credentials instead.
     */
    private void playDevRecordStreamInside(String rtsp, boolean isCry) {
        deleteLoginObserver();

        PlayerParam param = null;
        if (isCry == false) {
            param = new PlayerParam(true, rtsp, mVideoParam.isEncrypt(), mVideoParam.getPSK(),
                    mVideoParam.getOffsetTime(), mVideoParam.getEndTime(), mVideoParam.isTls());
        } else {
            param = new PlayerParam(true, rtsp, mVideoParam.getUserName(), mVideoParam.getPassword(),
                    mVideoParam.isEncrypt(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(), mVideoParam.isTls());
        }
        mReportService = new ReportService();
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getStreamMode() + 1, isCry ? 0 : 1);
        playInsideByParam(param);
    }

    /**
     * Always includes credentials and device id; the report flag follows
     * playDevRecordStreamInside, 0 when true.
     */
    private void playDHHTTPDevRecordStreamInside(String rtsp, boolean isCry) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(true, rtsp, mVideoParam.getUserName(), mVideoParam.getPassword(),
                mVideoParam.isEncrypt(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(),
                mVideoParam.getDeviceSn(), "", mVideoParam.isTls());
        mReportService = new ReportService();
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getStreamMode() + 1, isCry ? 0 : 1);
        playInsideByParam(param);
    }

    /**
     * Picks recording or live playback for a login handle from what the last DH play method saved.
     */
    private void playDHStreamInside(long playHandle) {
        if (mVideoParam.isPlayBack()) {
            playDHDevRecordStreamInside(playHandle);
        } else {
            playDHRTStreamInside(playHandle);
        }
    }

    /**
     * Registers a new LoginObserver after removing any old one, so while protocol type is 3 a
     * disconnect of this device is reported through LoginHandler.
     */
    private void playDHRTStreamInside(long playHandle) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(mVideoParam.getChannelId(), mVideoParam.getStreamMode(),
                playHandle);
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(param);
    }

    /**
     * Recording version of playDHRTStreamInside, adding the saved start and end times and record
     * type.
     */
    private void playDHDevRecordStreamInside(long playHandle) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(mVideoParam.getChannelId(), mVideoParam.getStreamMode(),
                playHandle, mVideoParam.getStartTime(), mVideoParam.getEndTime(), mVideoParam.getRecordType());
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(param);
    }

    /**
     * MTS retry, reached through message 4 posted by isInterceptOnPlayerResult; it does nothing
     * unless the current protocol type is 5.
     */
    private void rePlay() {
        Logger.d(tag, "LCSDK_PlayWindow p2p error! now mts");
        if (mCurPlayProtocolType == 5) {
            Logger.d(tag, "rePlay" + mVideoParam.isPlayBack());
            // stopAsync zeroes mUUID and bumps the tag, so the id is saved and restored to keep
            // the retry's events under the same player id.
            long uuid = mUUID;
            stopAsync();
            mUUID = uuid;

            // A saved file name marks a file-based recording request and uses the Ex variant;
            // other playback uses the time-range variant, and the rest live MTS.
            if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
                playDevRecordExStreamByMts();
            } else if (mVideoParam.isPlayBack()) {
                playDevRecordStreamByMts();
            } else {
                playRTStreamByMts();
            }
        }
    }

    /**
     * Created during construction, so it delivers replies on the looper of the thread that built
     * the window; the weak reference lets the window be collected while messages are pending, and
     * later messages are then ignored.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public PlayHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (null != playWindow) {
                // what 4 is the retry request and skips the tag check.
                if (msg.what == 4) {
                    playWindow.rePlay();
                    return;
                }

                // Values at or above the Start event are progress events; they are forwarded
                // before the tag check, so mPlayReqTag does not filter them. The description is
                // the message of the enum entry with that value, or empty if none matches.
                if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
                    String currDesc = "";
                    for (LCSDK_StatusCode.LogEventStatus event : LCSDK_StatusCode.LogEventStatus.values()) {
                        if (event.getValue() == msg.what) {
                            currDesc = event.getMsg();
                            break;
                        }
                    }
                    long currentTime = System.currentTimeMillis();
                    String payload = null;
                    // obj picks the form: a Long replaces the timestamp, a String becomes the
                    // payload, and URLData sends its own elapsed, SSL and total times in a
                    // separate event.
                    if (msg.obj != null) {
                        if (msg.obj instanceof Long) {
                            currentTime = (Long) msg.obj;
                        } else if (msg.obj instanceof String) {
                            payload = (String) msg.obj;
                        } else if (msg.obj instanceof URLData) {
                            long elapse = ((URLData) msg.obj).getCurrentTime();
                            playWindow.mPlayListener.onProgressStatus(playWindow.mUUID + "",
                                    LogEvent.getLogJson(currDesc, playWindow.mRequestId, elapse, null, ((URLData) msg.obj).getSslTime(), (int) ((URLData) msg.obj).getTotalTime()));
                            return;
                        }
                    }
                    playWindow.mPlayListener.onProgressStatus(playWindow.mUUID + "",
                            LogEvent.getLogJson(currDesc, playWindow.mRequestId, currentTime, payload));
                    return;
                }
                // Replies to an older request carry an older tag in arg2 and are dropped here.
                if (playWindow.mPlayReqTag != msg.arg2) {
                    return;
                }

                // what picks the request kind: 0 live, 1 device recording, 2 cloud, 3 login
                // handle, 5 and 6 the DHHTTP live and recording paths; arg1 is the method passed
                // to the handlers.
                switch (msg.what) {
                    case 0:
                        handleRTPlay(playWindow, msg.obj, msg.arg1);
                        break;
                    case 1:
                        handleDevRecordPlay(playWindow, msg.obj, msg.arg1);
                        break;
                    case 2:
                        handleCloudPlay(playWindow, msg.obj);
                        break;
                    case 3:
                        handleDHPlay(playWindow, msg.obj);
                        break;
                    case 5:
                        handleDHHTTPPlay(playWindow, msg.obj, msg.arg1);
                        break;
                    case 6:
                        handleDHHTTPDevRecordPlay(playWindow, msg.obj, msg.arg1);
                        break;
                }

                super.handleMessage(msg);
            }
        }

        /**
         * Method 0 takes the direct URL path with protocol type 1; any other method sets
         * isP2pBegin and protocol type 5, which makes an early failure eligible for the MTS retry.
         * A reply made only of digits with an optional minus, such as -1 or 503007, is an error
         * code and ends the play with type 99.
         */
        private void handleRTPlay(LCSDK_PlayWindow playWindow, Object obj, int method) {
            if (method == 0) {
                String url = (String) obj;
                if (url != null) {
                    // The error code is logged as a getMTSUrlFail progress event before the result
                    // is reported.
                    if (url.matches("^-?\\d+$")) {
                        LogEvent logevent = new LogEvent();
                        logevent.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        logevent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");

                        playWindow.mPlayListener.onProgressStatus(playWindow.mUUID + "",
                                LogEvent.getLogJson(logevent));
                        playWindow.onPlayResult(playWindow.mUUID + "", url,
                                99);
                    } else {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playRTStreamInside(url, false);
                    }
                } else {
                    // A null reply is reported as result -1 after a getMTSUrlFail event.
                    playWindow.mPlayListener.onProgressStatus(playWindow.mUUID + "",
                            LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));

                    playWindow.onPlayResult(playWindow.mUUID + "", -1 + "",
                            99);
                }
            } else {
                String url = (String) obj;
                if (url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult(playWindow.mUUID + "", url,
                            99);

                } else {
                    // isP2pBegin is set before starting so that isInterceptOnPlayerResult can send
                    // an early failure to rePlay.
                    playWindow.mCurPlayProtocolType = 5;
                    playWindow.isP2pBegin = true;
                    playWindow.playRTStreamInside(url, true);
                }
            }
        }

        /**
         * Same flow as handleRTPlay for the DHHTTP path; on a non-zero method an error code is
         * reported with type 5 instead of 99.
         */
        private void handleDHHTTPPlay(LCSDK_PlayWindow playWindow, Object obj, int method) {
            if (method == 0) {
                String url = (String) obj;
                if (url != null) {
                    // Here the result is reported before the progress event, the reverse of
                    // handleRTPlay.
                    if (url.matches("^-?\\d+$")) {
                        playWindow.onPlayResult(playWindow.mUUID + "", url,
                                99);
                        LogEvent logevent = new LogEvent();
                        logevent.setType(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg());
                        logevent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                        playWindow.mPlayListener.onProgressStatus(playWindow.mUUID + "",
                                LogEvent.getLogJson(logevent));
                    } else {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDHHTTPStreamInside(url, false);
                    }
                } else {
                    playWindow.mPlayListener.onProgressStatus(playWindow.mUUID + "",
                            LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.onPlayResult(playWindow.mUUID + "", -1 + "",
                            99);
                }
            } else {
                String url = (String) obj;
                if (url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult(playWindow.mUUID + "", url, 5);
                } else {
                    playWindow.mCurPlayProtocolType = 5;
                    playWindow.isP2pBegin = true;
                    playWindow.playDHHTTPStreamInside(url, true);
                }
            }
        }

        /**
         * Recording version of the live flow; numeric replies report type 99 with no progress
         * event.
         */
        private void handleDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int method) {
            if (method == 0) {
                String url = (String) obj;
                if (url != null) {
                    if (url.matches("^-?\\d+$")) {
                        playWindow.onPlayResult(playWindow.mUUID + "", url,
                                99);
                    } else {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDevRecordStreamInside(url, false);
                    }
                } else {
                    playWindow.onPlayResult(playWindow.mUUID + "", -1 + "",
                            99);
                }
            } else {
                String url = (String) obj;
                if (url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult(playWindow.mUUID + "", url,
                            99);
                    return;
                }

                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDevRecordStreamInside(url, true);
            }
        }

        /**
         * Recording version for the DHHTTP path; method 0 checks for null and numeric error codes
         * before playing.
         */
        private void handleDHHTTPDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int method) {
            if (method == 0) {
                String url = (String) obj;
                if (url != null) {
                    if (url.matches("^-?\\d+$")) {
                        playWindow.onPlayResult(playWindow.mUUID + "", url,
                                99);
                    } else {
                        playWindow.mCurPlayProtocolType = 1;
                        playWindow.playDHHTTPDevRecordStreamInside(url, false);
                    }
                } else {
                    playWindow.onPlayResult(playWindow.mUUID + "", -1 + "",
                            99);
                }
            } else {
                String url = (String) obj;

                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPDevRecordStreamInside(url, true);
            }
        }

        /**
         * A null reply or an all-digit url ends with -1 or that code and type 99; otherwise url
         * and token start cloud playback with protocol type 2.
         */
        private void handleCloudPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GenerateRecordUrlById_inside.ResponseData data = (GenerateRecordUrlById_inside.ResponseData) obj;
            if (data != null) {
                if (data.url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult(playWindow.mUUID + "", data.url,
                            99);
                } else {
                    playWindow.mCurPlayProtocolType = 2;
                    playWindow.playCloudRecordStreamInside(data.url, data.token);
                }
            } else {
                playWindow.onPlayResult(playWindow.mUUID + "", -1 + "",
                        99);
            }
        }

        /**
         * obj is unboxed as a Long handle; 0 means no handle and is reported as -1 with type 3.
         */
        private void handleDHPlay(LCSDK_PlayWindow playWindow, Object obj) {
            long handle = (Long) obj;
            if (handle != 0) {
                playWindow.mCurPlayProtocolType = 3;
                playWindow.playDHStreamInside(handle);
            } else {
                playWindow.onPlayResult(playWindow.mUUID + "", -1 + "",
                        3);
            }
        }
    }

    /**
     * Receives device disconnect notices through the LoginObserver registered by the login-handle
     * play methods.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public LoginHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(tag, "LCSDK_PlayWindow receive netsdk disconnect callback");
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (null != playWindow) {
                // Only login-handle playback (protocol type 3) reacts to disconnects.
                if (playWindow.mCurPlayProtocolType != 3) {
                    return;
                }
                String deviceSn = (String) msg.obj;
                // Compared with the saved device, so a disconnect of another device is ignored.
                if (playWindow.mVideoParam.getDeviceSn().equals(deviceSn)) {
                    playWindow.onPlayResult(playWindow.mUUID + "", -1 + "",
                            3);
                }
            }

        }
    }

    private LoginObserver mLoginObserver;

    /**
     * Does nothing when no observer is registered, so each inside play method can call it first.
     */
    private void deleteLoginObserver() {
        if (null != mLoginObserver) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    @Override
    public void stopAsync() {
        // Bumping the tag makes any in-flight URL or handle reply stale; clearing isP2pBegin stops
        // a late failure from posting a retry.
        mPlayReqTag++;
        mUUID = 0L;
        isP2pBegin = false;
        if (null != mReportService) {
            mReportService.stopReport();
            mReportService = null;
        }
        // The base stop runs before the login observer is removed, while stop below removes it
        // first.
        super.stopAsync();

        if (null != mLoginObserver) {
            Logger.d(tag, "LCSDK_PlayWindow deleteObserver");
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    @Override
    public int stop() {
        // Same cleanup as stopAsync, then returns the base class result.
        mPlayReqTag++;
        mUUID = 0L;
        isP2pBegin = false;
        if (null != mReportService) {
            mReportService.stopReport();
            mReportService = null;
        }

        if (null != mLoginObserver) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        return super.stop();
    }

    /**
     * Without a listener the result is only logged.
     */
    private void onPlayResult(String playerId, String result, int type) {
        if (mPlayListener == null) {
            Logger.i(tag, "for getting more information,please set listener");
        } else {
            mPlayListener.onPlayerResult(playerId, result, type);
        }
    }

    @Override
    public boolean isInterceptOnPlayerResult(String errCode, int type) {
        Logger.d(tag, "onPlayerResult" + isP2pBegin + "code " + errCode + " type" + type);
        boolean isP2pError = false;
        // Only codes 99 and 503007 count as failures that can trigger the MTS retry.
        if (errCode.equals("99") || errCode.equals("503007")) {
            isP2pError = true;
        }
        Logger.d(tag, "isP2pBegin " + isP2pBegin + " resultSource " + type + " isP2pErr " + isP2pError);
        // Example: code 99 with type 5 while isP2pBegin is true stops reporting, posts message 4
        // and returns true; the same code with type 99, or after onPlayBegan, returns false.
        if (isP2pBegin && (type == 0 || type == 5) && isP2pError) {
            Logger.d(tag, "p2p error ! run MTS now");
            // Cleared first so a second failure in the same attempt posts no further retry.
            isP2pBegin = false;
            mReportService.stopReport();
            mReportService = null;
            // Message 4 goes to PlayHandler, which calls rePlay on the handler's thread.
            mHandler.sendEmptyMessage(4);
            return true;
        }
        return false;
    }


    /**
     * Once playback starts the flag is cleared, so later errors are no longer taken for the retry.
     */
    @Override
    public void onPlayBegan() {
        isP2pBegin = false;
    }

}
