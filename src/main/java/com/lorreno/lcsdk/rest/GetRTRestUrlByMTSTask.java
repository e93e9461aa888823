/*
 * Captures every argument of RestApi's MTS real-play address request at construction, then makes
 * that request on whichever thread runs call, so the shared executor can fetch the address in the
 * background and return the String through a Future.
 */
package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;

/**
 * Callable wrapper around GetRealPlayAddressByMTS.
 */
public class GetRTRestUrlByMTSTask implements Callable<String> {
    String deviceSn;
    int channelId;
    int streamType;
    boolean isEncrypt;
    int isOPT;
    long context;
    String skipAuth;
    String requestId;

    /**
     * Values are stored as given, with no checks; they are passed on in the same order as
     * GetRealPlayAddressByMTS takes them.
     */
    public GetRTRestUrlByMTSTask(String deviceSn, int channelId, int streamType, boolean isEncrypt, int isOPT, long context,
                                 String skipAuth, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamType = streamType;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.skipAuth = skipAuth;
        this.requestId = requestId;
    }

    /**
     * Exceptions from the request propagate to the submitter through Future.get.
     */
    @Override
    public String call() throws Exception {
        return RestApi.getInstance().GetRealPlayAddressByMTS(deviceSn, channelId, streamType, isEncrypt, isOPT, context,
                skipAuth, requestId);
    }
}
