package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

/**
 * Local P2P port for talking to a device, 0 when there is none.
 */
public class GetTalkP2PUrlTask implements Callable<Integer> {
    String deviceSn;
    int channelId;
    long context;

    public GetTalkP2PUrlTask(String deviceSn, int channelId, long context) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.context = context;
    }

    @Override
    public Integer call() throws Exception {
        return Login.getInstance().getP2PPort(deviceSn, channelId, context);
    }
}
