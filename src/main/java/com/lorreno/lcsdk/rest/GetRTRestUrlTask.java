/*
 * Captures every argument of RestApi's real-play address request, including the shared-link and
 * TLS flags, at construction, then makes the request on whichever thread runs call; the shared
 * executor can thus fetch the URLData in the background and return it through a Future.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.Data.URLData;

import java.util.concurrent.Callable;

/**
 * Callable wrapper around GetRealPlayAddress.
 */
public class GetRTRestUrlTask implements Callable<URLData> {
    String deviceSn;
    int channelId;
    int streamType;
    boolean isEncrypt;
    int isOPT;
    long context;
    boolean isSharedLink;
    String skipAuth;
    boolean isTls;
    String requestId;

    /**
     * Values are stored as given, with no checks; they are passed on in the same order as
     * GetRealPlayAddress takes them.
     */
    public GetRTRestUrlTask(String deviceSn, int channelId, int streamType, boolean isEncrypt, int isOPT, long context,
                            boolean isSharedLink, String skipAuth, boolean isTls, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamType = streamType;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.isSharedLink = isSharedLink;
        this.skipAuth = skipAuth;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    /**
     * Exceptions from the request propagate to the submitter through Future.get.
     */
    @Override
    public URLData call() throws Exception {
        return RestApi.getInstance().GetRealPlayAddress(deviceSn, channelId, streamType, isEncrypt, isOPT, context,
                isSharedLink, skipAuth, isTls, requestId);
    }
}
