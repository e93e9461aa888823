/*
 * Lazily created singleton that turns live-play, talk, playback and server-config lookups into
 * REST requests sent through one shared client. init or init_Md5 must run first, because they
 * create the client and set its host and credentials; until then the URL lookups report "-2", and
 * GetServerConfig returns null. Each lookup fills a request object, sends it through request()
 * with a timeout, and reduces the reply with filtration() to 0 or an error code. Most URL lookups
 * then return tls_resource or resource from the reply data. For the string-returning lookups, a
 * failure comes back as its error code written as a string in place of the URL.
 */
package com.lorreno.lcsdk.rest;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.TelberenClient_inside;
import com.lorreno.common.rest.client.TelberenRequest_inside;
import com.lorreno.common.rest.client.TelberenResponse_inside;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside;
import com.lorreno.common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside;
import com.lorreno.common.rest.client.api.GetRealTransferStreamUrl_inside;
import com.lorreno.common.rest.client.api.GetServerConfig_inside;
import com.lorreno.common.rest.client.api.GetTalkTransferStreamUrl_inside;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.login.ServerInfo;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RestApi {
    /**
     * Timeout handed to the client for stream URL lookups; request(inp) without an explicit
     * timeout uses DMS_TIMEOUT instead.
     */
    public static final int RTSP_TIMEOUT = 10 * 1000;
    public static final int DMS_TIMEOUT = 60 * 1000;
    /**
     * Log tag also used by the task classes in this package.
     */
    public static final String tag = "LCSDK";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile RestApi sInstance;
    // 是否进行过初始化
    private boolean mInit = false;
    // REST Client
    private TelberenClient_inside mClient;
    /**
     * Scheme plus host, set by init or init_Md5; null before either has run.
     */
    private String mHost;
    /**
     * Holds the client secret only after init_Md5; init leaves it unchanged.
     */
    private String mPassword = "";

    private RestApi() {
    }

    // 单例模式的getter
    public static RestApi getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check, under the
        // lock, stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (RestApi.class) {
                if (sInstance == null) {
                    sInstance = new RestApi();
                }
            }
        }
        return sInstance;
    }

    public String getHost() {
        return mHost;
    }

    /**
     * Returns "" until init_Md5 stores a secret.
     */
    public String getToken() {
        return this.mPassword;
    }

    /**
     * 初始化REST服务器
     */
    public void init(String host, int port, String clientId, String clientSecret) {
        // A client is created when none exists or mInit is false; host and credentials below are
        // then set on whichever client is current.
        if (!mInit || mClient == null) {
            mClient = new TelberenClient_inside();
        }
        mClient.setHost(host, port);
        if (port == 0) {
            mHost = "http://" + host;
        } else {
            mHost = "https://" + host;
        }
        mClient.setAuth(clientId, clientSecret);
    }

    public void init_Md5(String host, int port, String clientId, String clientSecret) {
        if (!mInit || mClient == null) {
            mClient = new TelberenClient_inside();
        }
        mClient.setHost(host, port);
        if (port == 0) {
            mHost = "http://" + host;
        } else {
            mHost = "https://" + host;
        }
        // Unlike init, this keeps the secret for getToken and hands the credentials to
        // setAuthWithMd5 instead of setAuth.
        mPassword = clientSecret;
        mClient.setAuthWithMd5(clientId, clientSecret);
    }

    public  <T extends TelberenResponse_inside> T request(TelberenRequest_inside inp) throws IOException {
        // Uses DMS_TIMEOUT, the longer of the two timeout constants.
        return request(inp, DMS_TIMEOUT);
    }

    /**
     * Returns null instead of throwing when the client is missing or its call throws IOException,
     * so callers must treat null as failure; filtration maps null to -1. The cast is unchecked, so
     * the caller's target type must match the response class of inp, or a ClassCastException
     * appears where the result is assigned.
     */
    public  <T extends TelberenResponse_inside> T request(TelberenRequest_inside inp , int timeout) throws IOException {
        TelberenResponse_inside p = null;
        if(mClient == null) {
            Logger.e(tag, "request : mClient is null.");
        }else {
            try {
                p = mClient.request(inp, timeout);
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        return (T)p;
    }
    
    /**
     * Collapses a response to one int: -1 for null; 0 when HTTP is 200 and the API code is 0, 1000
     * or 10000; the API code itself when HTTP is 200 and it is anything else; otherwise the HTTP
     * status. E.g. HTTP 200 with API code 3001 gives 3001, and HTTP 503 gives 503. HTTP and API
     * codes share one range, so a nonzero result does not say which kind it is.
     */
    public int filtration(TelberenResponse_inside code)
    {
        int errorCode = -1;
        
        if(code == null)
        {
            return errorCode;
        }
        if(code.getCode() == HttpCode.SC_OK)
        {
            switch(code.getApiRetCode())
            {
            case 0:
            case 1000:
            case 10000:
                errorCode = 0;
                break;
            default:
            {
                errorCode = code.getApiRetCode();
                break;
            }
            }
        }
        else
        {
            errorCode = code.getCode();
        }
        
        return errorCode;
    }
    
    /**
     * 获取实时播放URL鉴权成功的resource以及鉴权时长
     */
    public URLData GetRealPlayAddress(String deviceCode, int channelId, int streamMode, boolean isEncrypt, int isOPT,
                                      long context, boolean needResource, String id, boolean useTls, String requestId) {
        // Every return path stamps currentTime, either on the missing-client path or right after
        // the reply arrives.
        URLData url = new URLData();;
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());
        Logger.d(tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:" + streamMode
                + ",isEncrypt:" + isEncrypt + ",isOPT:" + isOPT);
        if(mClient == null) {
            Logger.e(tag, "rest need reInit.");
            // -2 marks a missing client; like other failures, the code travels in the url field.
            url.setUrl(String.valueOf(-2));
            url.setCurrentTime(System.currentTimeMillis());
            return url;
        }
        GetRealTransferStreamUrl_inside request = new GetRealTransferStreamUrl_inside();
        request.data.deviceId = deviceCode;
        request.data.channelId = String.valueOf(channelId);
        request.data.streamId = String.valueOf(streamMode);
        // isOPT 1 sends the RTSV1 type with owner type "base", an empty owner and encrypt "2" when
        // encrypted; any other value sends only encrypt "1" or "0".
        if (isOPT == 1) {
            request.data.ownerType = "base";
            request.data.type = "RTSV1";
            request.data.encrypt = isEncrypt ? "2" : "0";
            request.data.owner = "";
        } else {
            request.data.encrypt = isEncrypt ? "1" : "0";
        }
        // needResource selects design "second"; otherwise the design is "first".
        if (needResource) {
            request.data.design = "second";
        } else {
            request.data.design = "first";
        }
        request.data.skipAuth=id;
        request.setRequestId(requestId);
        GetRealTransferStreamUrl_inside.Response resp = null;
        try {
            // request() already catches IOException, so a failed call leaves resp null and
            // filtration turns that into -1.
            resp = request(request, RTSP_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());
        int errorCode = filtration(resp);
        url.setCurrentTime(System.currentTimeMillis());
        if (errorCode != 0 && errorCode != 10000) {
            Logger.d("LCSDK", "GetRealPlayAddress faied : " + errorCode);
            url.setUrl(String.valueOf(errorCode));
            return url;
        }

        // Reaching here means filtration accepted the reply, which it never does for null, so resp
        // can be dereferenced.
        if (resp.data == null) {
            Logger.e(tag, "AsynGetRealPlayAddress success data is null");
            // A success without data returns URLData with no url set, unlike the failures, which
            // carry a numeric code.
            return url;
        }
        String rtsp = null;
        // useTls chooses tls_resource, otherwise resource; if the chosen field is null the result
        // has no url and the other field is not tried.
        if (useTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "AsynGetRealPlayAddress success resp.data.tls_resource is null");
                return url;
            }
            rtsp = resp.data.tls_resource;
        }else{
            if (resp.data.resource == null) {
                Logger.e(tag, "AsynGetRealPlayAddress success resp.data.resource is null");
                return url;
            }
            rtsp = resp.data.resource;
        }
        url.setUrl(rtsp);
        // Timing figures are copied only when a URL was found.
        url.setSslTime(resp.getSslTime());
        url.setTotalTime(resp.getTotalTime());

        return url;
    }

    /**
     * Sends the same live-play request as GetRealPlayAddress but without a design field, and
     * returns only the plain resource as a string: a URL, a numeric error string, or null when
     * data or resource is missing. tag1 becomes the request id.
     */
    public String GetRealPlayAddressByMTS(String deviceCode, int channelId, int streamMode, boolean isEncrypt, int isOPT, long context, String id, String tag1)
    {
        String urlStr = null;
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());
        Logger.d(tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:" + streamMode
                + ",isEncrypt:" + isEncrypt + ",isOPT:" + isOPT);

        if(mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlStr = String.valueOf(-2);
            return urlStr;
        }

        GetRealTransferStreamUrl_inside request = new GetRealTransferStreamUrl_inside();
        request.data.deviceId = deviceCode;
        request.data.channelId = String.valueOf(channelId);
        request.data.streamId = String.valueOf(streamMode);
        if (isOPT == 1) {
            request.data.ownerType = "base";
            request.data.type = "RTSV1";
            request.data.encrypt = isEncrypt ? "2" : "0";
            request.data.owner = "";
        } else {
            request.data.encrypt = isEncrypt ? "1" : "0";
        }
        request.data.skipAuth=id;
        request.setRequestId(tag1);

        GetRealTransferStreamUrl_inside.Response resp = null;
        try {
            resp = request(request, RTSP_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());
        int errorCode = filtration(resp);
        if (errorCode != 0){
            Logger.d(tag, "GetRealPlayAddressByMTS faied : " + errorCode);
            urlStr = String.valueOf(errorCode);
            return urlStr;
        }

        if (resp.data == null || resp.data.resource == null) {
            Logger.e(tag, "GetRealPlayAddressByMTS success data is null");
            return urlStr;
        }
        urlStr = resp.data.resource;
        return urlStr;
    }
    
    /**
     * 获取对讲播放URL鉴权成功的resource
     */
    public String AsynGetTalkPlayAddress(String deviceCode, int channelId, int subtype, boolean isEncrypt, String deviceType, String talkType, String request, boolean needResource, boolean audioEncode, boolean useTls) {
        // Runs entirely on the calling thread; the talk task classes call it from their call().
        Logger.d("LOG_TALK_STEP", "MTS_GetUrlBegin_" + System.currentTimeMillis());
        String urlStr = null;
        if(mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlStr = String.valueOf(-2);
            return urlStr;
        }
        GetTalkTransferStreamUrl_inside getTalkPlayUrl = new GetTalkTransferStreamUrl_inside();
        getTalkPlayUrl.data.deviceId = deviceCode;
        getTalkPlayUrl.data.channelId = String.valueOf(channelId);
        // The RTSP request type marks encryption with "1", any other request type with "2";
        // unencrypted is "0" either way.
        if (TalkUtils.TalkProType.RTSP.getRequest().equals(request)) {
            getTalkPlayUrl.data.encrypt = isEncrypt ? "1" : "0";
        } else {
            getTalkPlayUrl.data.encrypt = isEncrypt ? "2" : "0";
        }
        getTalkPlayUrl.data.deviceType = deviceType;
        getTalkPlayUrl.data.talkType = talkType;
        getTalkPlayUrl.data.type = request;
        if (needResource) {
            getTalkPlayUrl.data.design = "second";
        } else {
            getTalkPlayUrl.data.design = "first";
        }
        // streamId is sent only when audioEncode is set; otherwise subtype is ignored.
        if (audioEncode) {
            getTalkPlayUrl.data.streamId = String.valueOf(subtype);
        }
        GetTalkTransferStreamUrl_inside.Response resp = null;
        try {
            resp = request(getTalkPlayUrl, RTSP_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_TALK_STEP", "MTS_GetUrlEnd_" + System.currentTimeMillis());
        int errorCode = filtration(resp);
        if (errorCode != 0 && errorCode != 10000){
            Logger.d(tag, "AsynGetTalkPlayAddress faied : " + errorCode);
            urlStr = String.valueOf(errorCode);
            return urlStr;
        }

        // resp is non-null here, since filtration gives -1 for null and that exits above.
        if (resp.data == null) {
            Logger.d(tag, "AsynGetTalkPlayAddress success data is null");
            return urlStr;
        }
        // With useTls only the TLS resource is returned, or null if absent; the plain resource is
        // used only without useTls.
        if (useTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "AsynGetTalkPlayAddress success resp.data.tls_resource is null");
                return urlStr;
            }
            urlStr = resp.data.tls_resource;
            return urlStr;
        }
        if (resp.data.resource == null) {
            Logger.e(tag, "AsynGetTalkPlayAddress success resp.data.resource is null");
            return urlStr;
        }
        urlStr = resp.data.resource;
        return urlStr;
    }

    /**
     * 获取录像播放URL转发成功
     */
    public String GetRecordPlayAddress(int channelId, String deviceCode, String subtype, long startTime, long endTime, boolean isEncrypt,
            int isOPT, long context, boolean useTls) {
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());
        String urlStr = null;
        // SimpleDateFormat uses the device's default time zone, so the same epoch milliseconds can
        // give different strings on devices in other zones; e.g. a local time of 09:05:03 ends in
        // "_09_05_03". Formatting runs before the client check, so it happens even when "-2" is
        // returned.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss");
        String startDate = sdf.format(new Date(startTime));
        String endDate = sdf.format(new Date(endTime));
        if(mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlStr = String.valueOf(-2);
            return urlStr;
        }

        GetPlaybackTransferStreamUrlByTime_inside getRecordPlayUrl = new GetPlaybackTransferStreamUrlByTime_inside();
        getRecordPlayUrl.data.deviceId = deviceCode;
        getRecordPlayUrl.data.channelId = String.valueOf(channelId);
        getRecordPlayUrl.data.streamId = subtype;
        getRecordPlayUrl.data.startTime = startDate;
        getRecordPlayUrl.data.endTime = endDate;
        // isOPT 1 sets the PBSV1 type and encrypt "2" when encrypted; any other value sets encrypt
        // "1" or "0" and no type.
        if (isOPT == 1) {
            getRecordPlayUrl.data.encrypt = isEncrypt ? "2" : "0";
            getRecordPlayUrl.data.type = "PBSV1";
        } else {
            getRecordPlayUrl.data.encrypt = isEncrypt ? "1" : "0";
        }

        GetPlaybackTransferStreamUrlByTime_inside.Response resp = null;
        try {
            resp = request(getRecordPlayUrl, RTSP_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());
        int errorCode = filtration(resp);
        if (errorCode != 0){
            Logger.d(tag, "GetRecordPlayAddress faied" + errorCode);
            urlStr = String.valueOf(errorCode);
            return urlStr;
        }

        // null here means the server accepted the request but sent no usable address, distinct
        // from the numeric failure strings.
        if (resp.data == null) {
            Logger.e(tag, "GetRecordPlayAddress success data is null");
            return urlStr;
        }
        if (useTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "GetRecordPlayAddress success resp.data.tls_resource is null");
                return urlStr;
            }
            urlStr = resp.data.tls_resource;
            return urlStr;
        }
        if (resp.data.resource == null) {
            Logger.e(tag, "GetRecordPlayAddress success resp.data.resource is null");
            return urlStr;
        }
        urlStr = resp.data.resource;
        return urlStr;
    }

    /**
     * 获取录像播放URL转发成功
     */
    public String GetRecordPlayAddressEx(String deviceCode, int channelId, String recordId, boolean isEncrypt,
                                         int isOPT, long context, boolean useTls) {
        // Follows the same flow as GetRecordPlayAddress but selects the recording by recordId
        // instead of a time range, so no date formatting is needed.
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());
        String urlStr = null;

        if(mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlStr = String.valueOf(-2);
            return urlStr;
        }

        GetPlaybackTransferStreamUrlByFile_inside getRecordPlayUrl = new GetPlaybackTransferStreamUrlByFile_inside();
        getRecordPlayUrl.data.deviceId = deviceCode;
        getRecordPlayUrl.data.channelId = String.valueOf(channelId);
        getRecordPlayUrl.data.recordId = recordId;
        if (isOPT == 1) {
            getRecordPlayUrl.data.encrypt = isEncrypt ? "2" : "0";
            getRecordPlayUrl.data.type = "PBSV1";
        } else {
            getRecordPlayUrl.data.encrypt = isEncrypt ? "1" : "0";
        }

        GetPlaybackTransferStreamUrlByFile_inside.Response resp = null;
        try {
            resp = request(getRecordPlayUrl, RTSP_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());
        int errorCode = filtration(resp);
        if (errorCode != 0){
            Logger.d(tag, "GetRecordPlayAddressEx faied" + errorCode);
            urlStr = String.valueOf(errorCode);
            return urlStr;
        }

        if (resp.data == null) {
            Logger.e(tag, "GetRecordPlayAddressEx success data is null");
            return urlStr;
        }
        if (useTls) {
            if (resp.data.tls_resource == null) {
                Logger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null");
                return urlStr;
            }
            urlStr = resp.data.tls_resource;
            return urlStr;
        }
        if (resp.data.resource == null) {
            Logger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null");
            return urlStr;
        }
        urlStr = resp.data.resource;
        return urlStr;
    }

    /**
     * 获取云存储随机播放URL鉴权
     */
    public void queryGenerateRecordUrlById(final String deviceSn, final int channelId, final long recordId, final String type, final String region,
                                           final String recordPath, final int restID, final long context, final Handler handler) {
        // Each call starts a new thread and returns at once; the result arrives as a Handler
        // message with what 2, arg1 0, arg2 restID and obj a ResponseData or null, handled on the
        // Handler's looper thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());
                if(mClient == null)
                {
                    Logger.e(tag, "rest need reInit.");
                    // A missing client is reported like any failure: a fresh ResponseData whose
                    // url is "-2".
                    GenerateRecordUrlById_inside.Response resp = new GenerateRecordUrlById_inside.Response();
                    resp.data = new GenerateRecordUrlById_inside.ResponseData();
                    resp.data.url = String.valueOf(-2);
                    handler.obtainMessage(2, 0, restID, resp.data).sendToTarget();
                    return;
                }

                GenerateRecordUrlById_inside getRecordUrl = new GenerateRecordUrlById_inside();
                getRecordUrl.data.deviceId = deviceSn;
                getRecordUrl.data.channelId = String.valueOf(channelId);
                getRecordUrl.data.recordId = recordId;
                getRecordUrl.data.type = type;
                getRecordUrl.data.region = region;
                getRecordUrl.data.recordPath = recordPath;
                System.out.println("recordId:" + recordId);
                GenerateRecordUrlById_inside.Response resp = null;
                try {
                    // Uses a fixed 5000 timeout here, not RTSP_TIMEOUT.
                    resp = request(getRecordUrl, 5000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());
                int errorCode = filtration(resp);
                if (errorCode != 0){
                    Logger.d(tag, "queryGenerateRecordUrlById faied" + errorCode);
                    // resp is null when the request failed outright; a Response is built only to
                    // hold the new data, and only its data is sent.
                    if (resp == null) {
                        resp = new GenerateRecordUrlById_inside.Response();
                    }
                    // Any server data is replaced, so the receiver sees only the error code in
                    // url, e.g. "-1" when no response came back.
                    resp.data = new GenerateRecordUrlById_inside.ResponseData();
                    resp.data.url = String.valueOf(errorCode);
                    handler.obtainMessage(2, 0, restID, resp.data).sendToTarget();
                    return;
                }

                if (resp.data == null || resp.data.url == null) {
                    Logger.d(tag, "queryGenerateRecordUrlById success data is null");
                    // A success without a url sends obj null, so the receiver must check obj
                    // before reading url.
                    handler.obtainMessage(2, 0, restID, null).sendToTarget();
                    return;
                }
                handler.obtainMessage(2, 0, restID, resp.data).sendToTarget();
            }
        }).start();
    }

    /**
     * 获取服务器地址
     */
    public List<ServerInfo> GetServerConfig(int type) {
        // Stays null on any failure, so callers must tell null (failure) apart from an empty list
        // (no services returned).
        List<ServerInfo> servers = null;
        String Types;
        // 0 asks for "all", 1 for "p2p", and any other value, e.g. 5, for "pss".
        if (type == 0){
            Types = "all";
        }else if (type == 1){
            Types = "p2p";
        }else{
            Types = "pss";
        }

        GetServerConfig_inside getServerUrl = new GetServerConfig_inside();
        getServerUrl.data.type = Types;

        GetServerConfig_inside.Response resp = null;
        try {
            // There is no client check here: a missing client makes request() return null,
            // filtration gives -1, and the method returns null.
            resp = request(getServerUrl, 5000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int errorCode = filtration(resp);
        if (errorCode != 0){
            Logger.d(tag, "AsynGetServerConfig faied" + errorCode);
            return servers;
        }

        if (resp.data == null || resp.data.services == null) {
            Logger.d(tag, "AsynGetServerConfig success data is null");
            return servers;
        }

        // Capacity 5 is only a starting size; the list grows to hold every returned service.
        servers = new ArrayList<ServerInfo>(5);
        int count = resp.data.services.size();
        // Copies host, type and port of each element into a new ServerInfo, keeping the reply's
        // order.
        for (int i = 0; i < count; i++) {
            ServerInfo service = new ServerInfo();
            GetServerConfig_inside.ResponseData.ServicesElement server = resp.data.services.get(i);
            service.host = server.host;
            service.type = server.type;
            service.port = server.port;

            servers.add(service);
        }

        return servers;
    }
    
    // HTTP错误码
    public final class HttpCode {
        /**
         * filtration compares a reply's HTTP status with SC_OK to decide whether to look at the
         * API return code.
         */
        public static final int SC_OK = 200;
        public static final int Bad_Request = 400;
        public static final int Forbidden = 403;
        public static final int Unauthorized = 401;
        public static final int Not_Found = 404;
        public static final int Internal_Server_Error = 500;
        public static final int Service_Unavailable = 503;
        public static final int Precondition_Failed = 412;
    }    
}
