/*
 * Resolves a playable stream address, or a login handle, for a device channel on a fresh
 * background Thread and delivers it to the caller's Handler as a Message. Most request methods
 * first submit a P2P port task to CustomExecutor and wait a bounded time for it. A positive port
 * yields a URL built by Utils; a zero port or any failure falls back to a REST task that supplies
 * the URL. Replies carry what = a PROTOCOL or TYPE_PLAY code, arg1 = SUB_TYPE_P2P or SUB_TYPE_MTS,
 * arg2 = the caller's playReqTag and obj = the URL, so the Handler can match each reply to its
 * request. Failures are posted as SUB_TYPE_MTS with a null obj.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetP2PUrlTask;
import com.lorreno.lcsdk.rest.GetRTRestUrlByMTSTask;
import com.lorreno.lcsdk.rest.GetRTRestUrlTask;
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask;
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Only static members and constants, so concurrent requests share no state here beyond the
 * singletons they call.
 */
public class PlayWindowUtils {
    private static final String tag = "LCSDK";


    /**
     * Wait in milliseconds for the P2P port when LCSDK_Login reports relay mode; TalkUtils reuses
     * it too.
     */
    public static final int P2P_WITHRELAY_TIMEOUT = 5000;


    /**
     * Wait in milliseconds outside relay mode, so a port that takes longer than 50 ms is missed
     * and the REST path is taken.
     */
    public static final int P2P_WITHOUTRELAY_TIMEOUT = 50;


    /**
     * Unlike the P2P waits, this is applied in seconds to the REST future gets, giving a 10 second
     * limit.
     */
    public static final int RTSP_TIMEOUT = 10;

    /**
     * Passed straight to Login.getNetSDKHandler by getDHHandle; its unit is whatever that method
     * expects.
     */
    public static final int GETNETSDKHANDLE_TIMEOUT = 15000;

    /**
     * arg1 values of reply messages: MTS marks a REST result or a failure, P2P a URL built from a
     * local port.
     */
    public static final int SUB_TYPE_MTS = 0;


    public static final int SUB_TYPE_P2P = 1;


    /**
     * what codes for record-URL and handle replies: the record methods post RTSP or DHHTTP,
     * getDHHandle posts NETSDK.
     */
    public static final int PROTOCOL_RTSP = 1;

    public static final int PROTOCOL_HLS = 2;
    public static final int PROTOCOL_NETSDK = 3;

    public static final int PROTOCOL_LOCAL = 4;
    public static final int PROTOCOL_P2P = 5;
    public static final int PROTOCOL_DHHTTP = 6;

    /**
     * The live-stream methods post TYPE_PLAY_RT or TYPE_PLAY_DHHTTP as what, sharing a numeric
     * range with the PROTOCOL codes (RTSP and DEV_RECORD are both 1), so the Handler must know
     * which request it made to read what.
     */
    public static final int TYPE_PLAY_DEV_RECORD = 1;

    public static final int TYPE_PLAY_CLOUD_RECORD = 2;


    public static final int TYPE_PLAY_RT = 0;


    public static final int TYPE_PLAY_DH_RT = 3;
    public static final int TYPE_PLAY_DHHTTP = 5;

    public static final int TYPE_RE_PLAY = 4;

    public static final int TYPE_PLAY_DEV_RECORD_DHHTTP = 6;


    public static final int USE_SIGNAL_LINK = 0;


    public static final int USE_SHARE_MAIN_LINK = 1;


    public static final int USE_SHARE_SUB_LINK = 2;

    /**
     * Fetches the handle off the calling thread and posts it with what = PROTOCOL_NETSDK, arg1 =
     * 0, arg2 = playReqTag; obj is the Long exactly as Login returned it, without a null check.
     */
    public static void getDHHandle(final String deviceId, final String username, final String password,
                                   final int playReqTag, final long context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long nKey = Login.getInstance().getNetSDKHandler(deviceId, username, password, GETNETSDKHANDLE_TIMEOUT, context);
                Logger.d(tag, "netSdkHandler is" + nKey);
                handler.obtainMessage(PROTOCOL_NETSDK, 0, playReqTag, nKey).sendToTarget();
            }
        }).start();
    }

    /**
     * Resolves a device-record URL for the range startTime to endTime. forceRestful skips P2P
     * entirely; with isUseDirect, P2P is tried only when Login.getStreamMode returns 0, otherwise
     * it is always tried. isOPT == 1 selects DHHTTP URL builders and what codes, any other value
     * RTSP.
     */
    public static void getDevRecordUrl(final String deviceId, final int channelId, final String type, final long startTime, final long endTime,
                                       final boolean encrypt, final int playReqTag, final boolean forceRestful, final boolean isUseDirect, final int isOPT, final long context, final Handler handler, final boolean enableHttps) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future future = null;
                if (!forceRestful) {
                    if (isUseDirect) {
                        // Record playback always asks for stream mode and P2P port on stream type
                        // 0, whatever stream the caller plays.
                        int streamMode = Login.getInstance().getStreamMode(deviceId, channelId, 0);
                        if (streamMode == 0) {
                            future = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceId, channelId, 0, context));
                        }
                    } else {
                        future = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceId, channelId, 0, context));
                    }
                }
                int p2pPort = 0;

                try {

                    // Relay mode gives the port 5000 ms, direct mode only 50 ms; a timeout,
                    // interrupt or task failure is swallowed and leaves p2pPort at 0, which sends
                    // control to the REST path.
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    if (future != null) {
                        p2pPort = (Integer) future.get(isRelay ? P2P_WITHRELAY_TIMEOUT : P2P_WITHOUTRELAY_TIMEOUT, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {

                }

                try {
                    // Example: isOPT 0 with port 9000 posts what 1, arg1 1 and the RTSP record
                    // URL; isOPT 1 with port 0 goes to REST and posts what 6, arg1 0.
                    if (p2pPort > 0) {
                        String p2pUrl = null;
                        if (isOPT == 1) {
                            p2pUrl = Utils.buildDHHTTPDevRecordUrl(p2pPort, channelId, type, startTime, endTime, encrypt ? 1 : 0);
                            Logger.d(tag, "LCSDK_PlayWindow p2pUrl" + p2pUrl);
                            handler.obtainMessage(PROTOCOL_DHHTTP, PlayWindowUtils.SUB_TYPE_P2P, playReqTag, p2pUrl).sendToTarget();
                        } else {
                            p2pUrl = Utils.buildDevRecordUrl(p2pPort, channelId, type, startTime, endTime, encrypt ? 1 : 0);
                            Logger.d(tag, "LCSDK_PlayWindow p2pUrl" + p2pUrl);
                            handler.obtainMessage(PROTOCOL_RTSP, PlayWindowUtils.SUB_TYPE_P2P, playReqTag, p2pUrl).sendToTarget();
                        }

                    } else {
                        Future restFuture = CustomExecutor.getInstance().sumbit(new GetRecordRestUrlTask(deviceId, channelId, type, startTime, endTime,
                                encrypt, isOPT, context, enableHttps));
                        // Blocks this worker thread up to 10 seconds; a timeout throws and is
                        // reported by the catch below.
                        String restUrl = (String) restFuture.get(RTSP_TIMEOUT, TimeUnit.SECONDS);
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl" + restUrl);
                        handler.obtainMessage(isOPT == 1 ? PROTOCOL_DHHTTP : PROTOCOL_RTSP, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, restUrl).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any failure, P2P or REST, is reported as SUB_TYPE_MTS with a null URL so the
                    // request still gets a reply.
                    handler.obtainMessage(isOPT == 1 ? PROTOCOL_DHHTTP : PROTOCOL_RTSP, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Same flow as getDevRecordUrl, but the record is addressed by fileName instead of a time
     * range, using the Ex URL builders and GetRecordExRestUrlTask.
     */
    public static void getDevRecordExUrl(final String deviceId, final int channelId, final String fileName, final boolean encrypt,
                                         final int playReqTag, final boolean forceRestful, final boolean isUseDirect, final int isOPT, final long context, final Handler handler, final boolean enableHttps) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future future = null;
                if (!forceRestful) {
                    if (isUseDirect) {
                        int streamMode = Login.getInstance().getStreamMode(deviceId, channelId, 0);
                        if (streamMode == 0) {
                            future = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceId, channelId, 0, context));
                        }
                    } else {
                        future = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceId, channelId, 0, context));
                    }
                }
                int p2pPort = 0;

                try {

                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    if (future != null) {
                        p2pPort = (Integer) future.get(isRelay ? P2P_WITHRELAY_TIMEOUT : P2P_WITHOUTRELAY_TIMEOUT, TimeUnit.MILLISECONDS);
                    }

                } catch (Exception e) {

                }

                try {

                    if (p2pPort > 0) {

                        String p2pUrl = null;
                        if (isOPT == 1) {
                            p2pUrl = Utils.buildDHHTTPDevRecordUrlEx(p2pPort, fileName, encrypt ? 1 : 0);
                        } else {
                            p2pUrl = Utils.buildDevRecordUrlEx(p2pPort, fileName, encrypt ? 1 : 0);
                        }

                        Logger.d(tag, "LCSDK_PlayWindow p2pUrl   : " + p2pUrl);
                        // Both URL styles share this one post: what is 6 for isOPT 1 and 1
                        // otherwise.
                        handler.obtainMessage(isOPT == 1 ? PROTOCOL_DHHTTP : PROTOCOL_RTSP, PlayWindowUtils.SUB_TYPE_P2P, playReqTag, p2pUrl).sendToTarget();
                    } else {
                        Future restFuture = CustomExecutor.getInstance().sumbit(new GetRecordExRestUrlTask(deviceId, channelId, fileName,
                                encrypt, isOPT, context, enableHttps));
                        String restUrl = (String) restFuture.get(RTSP_TIMEOUT, TimeUnit.SECONDS);
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl  :  " + restUrl);
                        handler.obtainMessage(isOPT == 1 ? PROTOCOL_DHHTTP : PROTOCOL_RTSP, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, restUrl).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(isOPT == 1 ? PROTOCOL_DHHTTP : PROTOCOL_RTSP, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Live-stream variant: the stream-mode check, P2P task and URLs use the requested streamType,
     * and the reply's what is TYPE_PLAY_DHHTTP (5) or TYPE_PLAY_RT (0) instead of a PROTOCOL code.
     * It also posts LogEventStatus timing events, each with a timestamp or data as obj, so the
     * Handler gets several messages per request besides the URL. isSharedLink, skipAuth,
     * enableHttps and requestId only reach the REST task, and isSharedLink also the DHHTTP P2P
     * URL.
     */
    public static void getRTUrl(final String deviceId, final int channelId, final int streamType, final boolean encrypt,
                                final int playReqTag, final boolean forceRestful, final boolean isUseDirect, final int isOPT, final long context, final Handler handler, final boolean isSharedLink, final String skipAuth, final boolean enableHttps, final String requestId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future future = null;
                if (!forceRestful) {
                    if (isUseDirect) {
                        int streamMode = Login.getInstance().getStreamMode(deviceId, channelId, streamType);
                        if (streamMode == 0) {
                            future = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceId, channelId, streamType, context));
                        }
                    } else {
                        future = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceId, channelId, streamType, context));
                    }
                }
                int p2pPort = 0;
                // Posted after the P2P task is submitted, so the timestamp marks the start of the
                // wait rather than of the task.
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget();
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    if (future != null) {
                        p2pPort = (Integer) future.get(isRelay ? P2P_WITHRELAY_TIMEOUT : P2P_WITHOUTRELAY_TIMEOUT, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    // Unlike the record methods, a P2P failure is logged before falling back to
                    // REST.
                    Logger.d(tag, e.toString());
                }

                try {
                    Logger.d(tag, " p2pPort  : " + p2pPort);
                    if (p2pPort > 0) {
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget();
                        String p2pUrl = null;

                        if (isOPT == 1) {
                            p2pUrl = Utils.buildDHHTTPP2pUrl(p2pPort, channelId, streamType, encrypt ? 1 : 0, isSharedLink);
                        } else {
                            p2pUrl = Utils.buildP2pUrl(p2pPort, channelId, streamType, encrypt ? 1 : 0);
                        }

                        Logger.d(tag, "LCSDK_PlayWindow p2pUrl  " + p2pUrl);
                        handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, PlayWindowUtils.SUB_TYPE_P2P, playReqTag, p2pUrl).sendToTarget();
                    } else {
                        // The P2P fail and MTS begin events go out back to back, marking the
                        // switch to the REST path.
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget();
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget();
                        Future restFuture = CustomExecutor.getInstance().sumbit(new GetRTRestUrlTask(deviceId, channelId, streamType,
                                encrypt, isOPT, context, isSharedLink, skipAuth, enableHttps, requestId));
                        // The REST task here yields a URLData, not a String.
                        URLData urlData = (URLData) restFuture.get(RTSP_TIMEOUT, TimeUnit.SECONDS);
                        // The OK event carries the URLData itself as obj. A null urlData makes the
                        // getUrl calls below throw, so the catch reports it; a non-null urlData
                        // with a null URL sends no OK or fail event, yet the null URL is still
                        // posted as SUB_TYPE_MTS.
                        if (urlData != null && urlData.getUrl() != null) {
                            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urlData).sendToTarget();
                        }
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl  " + urlData.getUrl());
                        handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, urlData.getUrl()).sendToTarget();
                    }
                } catch (Exception e) {
                    Logger.d(tag, "receive an exception" + e);
                    // The fail event's obj is the exception text; the null-URL reply follows it.
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Submits the P2P and REST tasks together, so the REST URL is fetched while P2P is awaited.
     * P2P gets a flat 5 second wait regardless of relay mode; the REST result is read only when no
     * port arrived, with up to 10 more seconds. There is no isUseDirect stream-mode check and no
     * timing events.
     */
    public static void getRTUrlByMTS(final String deviceId, final int channelId, final int streamType, final boolean encrypt,
                                     final int playReqTag, final boolean forceRestful, final int isOPT, final long context, final Handler handler, final boolean isSharedLink, final String skipAuth,  final String requestId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future future = null;
                if (!forceRestful) {
                    future = CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceId, channelId, streamType, context));
                }
                // Submitted even when P2P succeeds; in that case its result is never read.
                Future restFuture = CustomExecutor.getInstance().sumbit(new GetRTRestUrlByMTSTask(deviceId, channelId, streamType, encrypt,
                        isOPT, context, skipAuth,  requestId));
                int p2pPort = 0;
                try {
                    if (future != null) {
                        p2pPort = (Integer) future.get(5, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    // no P2P port in time: fall back to the REST URL
                }

                try {
                    if (p2pPort > 0) {
                        String p2pUrl = null;
                        if (isOPT == 1) {
                            p2pUrl = Utils.buildDHHTTPP2pUrl(p2pPort, channelId, streamType, encrypt ? 1 : 0, isSharedLink);
                        } else {
                            p2pUrl = Utils.buildP2pUrl(p2pPort, channelId, streamType, encrypt ? 1 : 0);
                        }

                        Logger.d(tag, "LCSDK_PlayWindow p2pUrl" + p2pUrl);
                        handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, PlayWindowUtils.SUB_TYPE_P2P, playReqTag, p2pUrl).sendToTarget();
                    } else {

                        // The REST task returns a String here, unlike the URLData of getRTUrl.
                        String restUrl = (String) restFuture.get(RTSP_TIMEOUT, TimeUnit.SECONDS);
                        Logger.d(tag, "LCSDK_PlayWindow rtspUrl" + restUrl);
                        handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, restUrl).sendToTarget();
                    }
                } catch (Exception e) {
                    Logger.d(tag, "receive an exception" + e);
                    handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, PlayWindowUtils.SUB_TYPE_MTS, playReqTag, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
