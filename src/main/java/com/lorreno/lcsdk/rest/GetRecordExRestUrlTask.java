/*
 * Wraps one playback URL lookup by recording id as a Callable, so it can be handed to an executor;
 * call() forwards the stored fields to RestApi.GetRecordPlayAddressEx on the running thread and
 * returns its string: a URL, a numeric error string or null.
 */
package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;

public class GetRecordExRestUrlTask implements Callable<String> 
{
    String deviceSn;
    int channelId;
    String fileId;
    boolean isEncrypt;
    int isOPT;
    long context;
    boolean isTls;

    public GetRecordExRestUrlTask(String deviceSn, int channelId, String fileId, boolean isEncrypt, int isOPT, long context, boolean isTls) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.fileId = fileId;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.isTls = isTls;
    }

    @Override
    public String call() throws Exception {
        return RestApi.getInstance().GetRecordPlayAddressEx(deviceSn, channelId, fileId, isEncrypt, isOPT, context, isTls);
    }
}
