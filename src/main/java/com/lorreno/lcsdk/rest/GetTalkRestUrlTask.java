/*
 * Wraps one talk URL lookup as a Callable that always uses the RTSP request type and always passes
 * false for needResource. call() runs RestApi.AsynGetTalkPlayAddress on the executing thread and
 * returns a URL, a numeric error string or null.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.util.concurrent.Callable;

public class GetTalkRestUrlTask implements Callable<String>
{
    String deviceSn;
    int channelId;
    int subType;
    boolean isEncrypt;
    String deviceType;
    String talkType;
    boolean isAudioEncode;
    boolean isTls;
    /**
     * The short constructor leaves talkType null and isAudioEncode and isTls false by Java
     * defaults, so no stream id is sent and the plain resource, not the TLS one, is returned.
     */
    public GetTalkRestUrlTask(String deviceSn, int channelId, int subType, boolean isEncrypt, String deviceType) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subType = subType;
        this.isEncrypt = isEncrypt;
        this.deviceType = deviceType;
    }
    public GetTalkRestUrlTask(String deviceSn, int channelId, int subType, boolean isEncrypt, String deviceType, String talkType, boolean isAudioEncode, boolean isTls) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subType = subType;
        this.isEncrypt = isEncrypt;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.isAudioEncode = isAudioEncode;
        this.isTls = isTls;
    }

    @Override
    public String call() throws Exception {
        Logger.d(RestApi.tag, "AsynGetTalkPlayAddress");
        // Passing false for needResource fixes the request's design field to "first".
        return RestApi.getInstance().AsynGetTalkPlayAddress(deviceSn, channelId, subType, isEncrypt, deviceType, talkType, TalkUtils.TalkProType.RTSP.getRequest(), false, isAudioEncode, isTls);
    }
}
