/*
 * Wraps one time-range playback URL lookup as a Callable: the constructor only stores its
 * arguments, and call() hands them to RestApi.GetRecordPlayAddress on the running thread,
 * returning a URL, a numeric error string or null.
 */
package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;

public class GetRecordRestUrlTask implements Callable<String> 
{
    String deviceSn;
    int channelId;
    String subtype;
    long startTime;
    long endTime;
    boolean isEncrypt;
    int isOPT;
    long context;
    boolean isTls;

    public GetRecordRestUrlTask(String deviceSn, int channelId, String subtype, long startTime, long endTime, boolean isEncrypt, int isOPT, long context, boolean isTls) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subtype = subtype;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.isTls = isTls;
    }

    @Override
    public String call() throws Exception {
        // GetRecordPlayAddress takes the channel before the device, the reverse of this
        // constructor's order, so the arguments are swapped here.
        return RestApi.getInstance().GetRecordPlayAddress(channelId, deviceSn, subtype, startTime, endTime, isEncrypt, isOPT, context, isTls);
    }
}
