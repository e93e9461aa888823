/*
 * Wraps a P2P port lookup on the Login singleton in a Callable, so the shared executor can run it
 * off the caller's thread and hand the Integer back through a Future.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

/**
 * Local P2P port of a device's stream, 0 when there is none.
 */
public class GetP2PUrlTask implements Callable<Integer> {
    String deviceSn;
    int channelId;
    int streamType;
    long context;

    public GetP2PUrlTask(String deviceSn, int channelId, int streamType, long context) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamType = streamType;
        this.context = context;
    }

    /**
     * Any exception from the lookup propagates out of call and reaches the submitter through
     * Future.get.
     */
    @Override
    public Integer call() throws Exception {
        return Login.getInstance().getP2PPort(deviceSn, channelId, context);
    }
}
