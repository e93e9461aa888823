/*
 * Resolves a talk URL for a device channel on a fresh background Thread and posts it to the
 * caller's Handler, following the same P2P-first, REST-fallback pattern as PlayWindowUtils and
 * reusing its timeouts. A positive local P2P port yields a URL from the static builders at the
 * bottom; otherwise a REST task supplies the URL. Replies use what = PROTOCOL_RTSP for P2P URLs
 * and TYPE_MTS for REST results and failures. Both arg1 and arg2 hold the TalkProType ordinal, so
 * the Handler can tell which URL style it got.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkDHHttpUrlTask;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TalkUtils {
    private static final String tag = "LCSDK";
    /**
     * P2P replies use PROTOCOL_RTSP (1) as what for both URL styles.
     */
    public static final int PROTOCOL_RTSP = 1;
    public static final int PROTOCOL_HLS = 2;
    public static final int PROTOCOL_NETSDK = 3;

    public static final int PROTOCOL_LOCAL = 4;
    public static final int PROTOCOL_P2P = 5;
    public static final int PROTOCOL_DHHTTP = 6;

    /**
     * TYPE_MTS (0) is the what for REST results and for failures.
     */
    public static final int TYPE_MTS = 0;

    public static final int TYPE_P2P = 1;

    public static final int USE_SIGNAL_LINK = 0;

    public static final int USE_SHARE_MAIN_LINK = 1;

    public static final int USE_SHARE_SUB_LINK = 2;

    /**
     * RTSP-only talk request. The P2P task takes no stream type, so streamType affects only the
     * built URL and the REST request.
     */
    public static void getRTSPTalkUrl(final String deviceId, final int channelId, final int streamType, final boolean encrypt,
                                      final boolean forceRestful, final String deviceType, final String talkType, final long context,
                                      final Handler handler, final boolean isAudioEncode, final boolean enableHttps) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future future = null;
                if (!forceRestful) {
                    future = CustomExecutor.getInstance().sumbit(new GetTalkP2PUrlTask(deviceId, channelId, context));
                }

                int p2pPort = 0;
                // The outer try also covers the REST call, so its timeout or failure reaches the
                // null-URL reply below.
                try {
                    try {
                        // Same relay-dependent wait as playback, 5000 ms in relay mode and 50 ms
                        // otherwise; any failure leaves the port at 0 and selects REST.
                        boolean isRelay = LCSDK_Login.getInstance().isRelay();
                        if (future != null) {
                            p2pPort = (Integer) future.get(isRelay ? PlayWindowUtils.P2P_WITHRELAY_TIMEOUT : PlayWindowUtils.P2P_WITHOUTRELAY_TIMEOUT,
                                    TimeUnit.MILLISECONDS);
                        }


                    } catch (Exception e) {

                    }
                    Logger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    if (p2pPort > 0) {
                        String p2pUrl = getRtspTalkUrl(p2pPort, channelId, streamType, encrypt, deviceType);
                        // arg1 and arg2 are both RTSP.ordinal(), which is 0.
                        handler.obtainMessage(PROTOCOL_RTSP, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), p2pUrl).sendToTarget();
                        Logger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
                    } else {
                        Future restFuture = CustomExecutor.getInstance().sumbit(new GetTalkRestUrlTask(deviceId, channelId, streamType,
                                encrypt, deviceType, talkType, isAudioEncode, enableHttps));
                        String restUrl = (String) restFuture.get(PlayWindowUtils.RTSP_TIMEOUT, TimeUnit.SECONDS);
                        Logger.d(tag, "LCSDK_Talk rtspUrl  :" + restUrl);
                        handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), restUrl).sendToTarget();
                    }
                } catch (Exception e) {
                    Logger.d(tag, "receive an exception" + e.toString());
                    handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Talk request that picks the URL style from talkProType. If talkProType is null, neither
     * style branch matches and nothing is posted unless an exception occurs; in the catch, any
     * value other than RTSP is reported as DHHTTP.
     */
    public static void getDHHTTPTalkUrl(final String deviceId, final int channelId, final int streamType, final boolean encrypt,
                                        final boolean forceRestful, final String deviceType, final String talkType, final long context,
                                        final Handler handler, final TalkProType talkProType, final boolean isSharedLink, final boolean isAudioEncode, final boolean enableHttps) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Future future = null;
                    if (!forceRestful) {
                        future = CustomExecutor.getInstance().sumbit(new GetTalkP2PUrlTask(deviceId, channelId, context));
                    }

                    int p2pPort = 0;
                    try {
                        boolean isRelay = LCSDK_Login.getInstance().isRelay();
                        if (future != null) {
                            p2pPort = (Integer) future.get(isRelay ? PlayWindowUtils.P2P_WITHRELAY_TIMEOUT : PlayWindowUtils.P2P_WITHOUTRELAY_TIMEOUT,
                                    TimeUnit.MILLISECONDS);
                        }
                    } catch (Exception e) {

                    }
                    Logger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    if (p2pPort > 0) {
                        String p2pUrl = "";
                        // Both styles post what = PROTOCOL_RTSP; only arg1 and arg2 tell RTSP (0)
                        // from DHHTTP (1).
                        if (talkProType == TalkProType.RTSP) {
                            p2pUrl = getRtspTalkUrl(p2pPort, channelId, streamType, encrypt, deviceType);
                            handler.obtainMessage(PROTOCOL_RTSP, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), p2pUrl).sendToTarget();
                        } else if (talkProType == TalkProType.DHHTTP) {
                            // Resolves to the seven-argument string builder below, not to this
                            // method.
                            p2pUrl = getDHHTTPTalkUrl(p2pPort, channelId, streamType, encrypt, deviceType, talkType, isSharedLink);
                            Logger.d(tag, "LCSDK_Talk dhHttpP2pUrl :" + p2pUrl);
                            handler.obtainMessage(PROTOCOL_RTSP, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), p2pUrl).sendToTarget();
                        }

                        Logger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
                    } else {
                        if (talkProType == TalkProType.RTSP) {
                            Future restFuture = CustomExecutor.getInstance().sumbit(new GetTalkRestUrlTask(deviceId, channelId, streamType,
                                    encrypt, deviceType, talkType, isAudioEncode, enableHttps));
                            String restUrl = (String) restFuture.get(PlayWindowUtils.RTSP_TIMEOUT, TimeUnit.SECONDS);
                            Logger.d(tag, "LCSDK_Talk rtspUrl  :" + restUrl);
                            handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), restUrl).sendToTarget();
                        } else if (talkProType == TalkProType.DHHTTP) {
                            // The DHHTTP REST task also takes isSharedLink, which the RTSP REST
                            // task does not.
                            Future dhHttpFuture = CustomExecutor.getInstance().sumbit(new GetTalkDHHttpUrlTask(deviceId, channelId, streamType, encrypt, deviceType, talkType, isSharedLink, isAudioEncode, enableHttps));
                            String dhHttpUrl = (String) dhHttpFuture.get(PlayWindowUtils.RTSP_TIMEOUT, TimeUnit.SECONDS);
                            Logger.d(tag, "LCSDK_Talk dhHttpUrl :" + dhHttpUrl);
                            handler.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), dhHttpUrl).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    Logger.e(tag, "receive an exception" + e.toString());
                    // Example: talkProType RTSP gives failType 0; DHHTTP or null gives 1.
                    int failType = (talkProType == TalkProType.RTSP ? TalkProType.RTSP : TalkProType.DHHTTP).ordinal();
                    handler.obtainMessage(TYPE_MTS, failType, failType, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public static String getRtspTalkUrl(int localPort, int channel, int streamType, boolean isEncrypt, String deviceType) {
        StringBuilder builder = new StringBuilder();
        builder.append("rtsp://127.0.0.1:").append(localPort)
                .append("/cam/realmonitor?channel=" + (channel + 1) + "&subtype=" + streamType)
                .append(isEncrypt ? "&encrypt=1" : "");

        if ("channel".equals(deviceType)) {
            builder.append("&level=2");
        }

        return builder.toString();
    }

    /**
     * URL styles for talk. ordinal() is sent as arg1 and arg2, so reordering the constants changes
     * what the Handler receives; each also carries a request string, RTSP or RTSV1.
     */
    public static enum TalkProType {
        RTSP("RTSP"), DHHTTP("RTSV1");
        private String request;

        TalkProType(String request) {
            this.request = request;
        }

        public String getRequest() {
            return this.request;
        }
    }


    public static String getDHHTTPTalkUrl(int localPort, int channel, int streamType, boolean isEncrypt, String deviceType, String talkType, boolean isSharedLink) {
        int channel_ = channel + 1;
        StringBuilder builder = new StringBuilder();
        builder.append("127.0.0.1:").append(localPort);
        if (isSharedLink) {
            builder.append("/live/visualtalk.xav?channel=" + channel_ + "&subtype=" + streamType);
        } else {
            builder.append("/live/talk.xav?channel=" + channel_ + "&subtype=" + streamType);
        }

        builder
                .append(isEncrypt ? "&encrypt=2" : "");

        if ("channel".equals(deviceType)) {
            builder.append("&level=2");
        }
        builder.append("&talktype=" + talkType);


        return builder.toString();
    }
}
