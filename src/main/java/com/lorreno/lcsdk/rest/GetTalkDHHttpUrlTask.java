/*
 * Wraps one talk URL lookup as a Callable. The constructor only stores its arguments. call()
 * passes them to RestApi.AsynGetTalkPlayAddress with the request type fixed to the DHHTTP value
 * and isSharedLink forwarded as the needResource flag. The lookup runs on the thread that executes
 * call() and returns a URL, a numeric error string or null.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.util.concurrent.Callable;

public class GetTalkDHHttpUrlTask implements Callable<String> 
{
    String deviceSn;
    int channelId;
    boolean isEncrypt;
    int subType;
    String deviceType;
    String talkType;
    boolean isSharedLink;
    boolean isAudioEncode;
    boolean isTls;

    public GetTalkDHHttpUrlTask(String deviceSn, int channelId, int subType, boolean isEncrypt, String deviceType,
								String talkType, boolean isSharedLink, boolean isAudioEncode, boolean isTls) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.isEncrypt = isEncrypt;
        this.subType = subType;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.isSharedLink = isSharedLink;
        this.isAudioEncode = isAudioEncode;
        this.isTls = isTls;
    }

    @Override
    public String call() throws Exception {
        Logger.d(RestApi.tag, "GetTalkDHHttpUrlTask AsynGetTalkPlayAddress");
        // A true isSharedLink makes the request carry design "second" instead of "first";
        // AsynGetTalkPlayAddress picks the encrypt value by comparing this request type with the
        // RTSP one.
        return RestApi.getInstance().AsynGetTalkPlayAddress(deviceSn, channelId, subType, isEncrypt, deviceType, talkType, TalkUtils.TalkProType.DHHTTP.getRequest(), isSharedLink, isAudioEncode, isTls);
    }
}
