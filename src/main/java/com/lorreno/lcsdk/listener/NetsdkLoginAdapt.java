package com.lorreno.lcsdk.listener;

import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.lcsdk.LCSDK_NetsdkLogin;

/**
 * Hands the app's NetSDK login to the login engine.
 */
public class NetsdkLoginAdapt implements INetsdkLogin {
    private LCSDK_NetsdkLogin mNetsdkLogin;

    public NetsdkLoginAdapt(LCSDK_NetsdkLogin netsdkLogin) {
        mNetsdkLogin = netsdkLogin;
    }
}
