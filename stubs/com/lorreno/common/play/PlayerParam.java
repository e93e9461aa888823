// Stand-in for the native player's play request (libCommonSDK play module): the request is a JSON
// text that PlayWindow.playAsync reads back.
package com.lorreno.common.play;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerParam {
    public static final String KIND_RTSP = "rtsp";
    public static final String KIND_DHHTTP = "dhhttp";
    public static final String KIND_HLS = "hls";
    public static final String KIND_FILE = "file";
    public static final String KIND_NETSDK = "netsdk";

    private final JSONObject json = new JSONObject();

    /** RTSP stream, live or playback, with the stream key only. */
    public PlayerParam(boolean isPlayback, String url, boolean isEncrypt, String psk, double offsetTime, boolean isTls) {
        stream(KIND_RTSP, isPlayback, url, isEncrypt, psk, offsetTime, isTls);
    }

    public PlayerParam(boolean isPlayback, String url, boolean isEncrypt, String psk, double offsetTime, boolean isTls,
                       String requestId) {
        this(isPlayback, url, isEncrypt, psk, offsetTime, isTls);
        put("requestId", requestId);
    }

    public PlayerParam(boolean isPlayback, String url, boolean isEncrypt, String psk, double offsetTime, long endTime,
                       boolean isTls) {
        this(isPlayback, url, isEncrypt, psk, offsetTime, isTls);
        put("endTime", endTime);
    }

    /** RTSP stream through a P2P tunnel, with the device's user and password. */
    public PlayerParam(boolean isPlayback, String url, String user, String pwd, boolean isEncrypt, String psk,
                       double offsetTime, boolean isTls) {
        this(isPlayback, url, isEncrypt, psk, offsetTime, isTls);
        put("user", user);
        put("pwd", pwd);
    }

    public PlayerParam(boolean isPlayback, String url, String user, String pwd, boolean isEncrypt, String psk,
                       double offsetTime, boolean isTls, String requestId) {
        this(isPlayback, url, user, pwd, isEncrypt, psk, offsetTime, isTls);
        put("requestId", requestId);
    }

    /** DHHTTP stream of a device. */
    public PlayerParam(boolean isPlayback, String url, String user, String pwd, boolean isEncrypt, String psk,
                       double offsetTime, String deviceSn, String extra, boolean isTls) {
        this(isPlayback, url, user, pwd, isEncrypt, psk, offsetTime, isTls);
        put("kind", KIND_DHHTTP);
        put("deviceSn", deviceSn);
    }

    public PlayerParam(boolean isPlayback, String url, String user, String pwd, boolean isEncrypt, String psk,
                       double offsetTime, String deviceSn, String extra, int sharedLinkMode, String handleKey,
                       boolean isTls) {
        this(isPlayback, url, user, pwd, isEncrypt, psk, offsetTime, deviceSn, extra, isTls);
        put("sharedLinkMode", sharedLinkMode);
        put("handleKey", handleKey);
    }

    public PlayerParam(boolean isPlayback, String url, String user, String pwd, boolean isEncrypt, String psk,
                       double offsetTime, String deviceSn, String extra, int sharedLinkMode, String handleKey,
                       boolean isTls, String requestId) {
        this(isPlayback, url, user, pwd, isEncrypt, psk, offsetTime, deviceSn, extra, sharedLinkMode, handleKey, isTls);
        put("requestId", requestId);
    }

    /** HLS cloud stream. */
    public PlayerParam(String url, String prefix, String psk, boolean isEncrypt, int offsetTime, int timeout,
                       int hlsType, String extraInfo, String token) {
        stream(KIND_HLS, true, url, isEncrypt, psk, offsetTime, false);
        put("prefix", prefix);
        put("timeout", timeout);
        put("hlsType", hlsType);
        put("extraInfo", extraInfo);
        put("token", token);
    }

    public PlayerParam(String url, String prefix, String psk, boolean isEncrypt, int offsetTime, int timeout,
                       int hlsType, String extraInfo, String token, int speed) {
        this(url, prefix, psk, isEncrypt, offsetTime, timeout, hlsType, extraInfo, token);
        put("speed", speed);
    }

    /** Local file. */
    public PlayerParam(String path) {
        stream(KIND_FILE, true, path, false, "", 0, false);
    }

    /** Live stream over a NetSDK login handle. */
    public PlayerParam(int channelId, int streamMode, long handle) {
        put("kind", KIND_NETSDK);
        put("playback", false);
        put("channel", channelId);
        put("streamMode", streamMode);
        put("handle", handle);
    }

    /** Record over a NetSDK login handle; times in seconds. */
    public PlayerParam(int channelId, int streamMode, long handle, long startTime, long endTime, int recordType) {
        this(channelId, streamMode, handle);
        put("playback", true);
        put("startTime", startTime);
        put("endTime", endTime);
        put("recordType", recordType);
    }

    public void setContext(String context) {
        put("context", context);
    }

    public String toJsonString() {
        return json.toString();
    }

    private void stream(String kind, boolean isPlayback, String url, boolean isEncrypt, String psk, double offset,
                        boolean isTls) {
        put("kind", kind);
        put("playback", isPlayback);
        put("url", url);
        put("encrypt", isEncrypt);
        put("psk", psk);
        put("offset", offset);
        put("tls", isTls);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
