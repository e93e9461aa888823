/*
 * Callbacks for a device's login result, P2P log text and NetSDK disconnect.
 */
package com.lorreno.lcsdk;

/**
 * 登录回调
 */
public interface LCSDK_LoginListener {
    void onLoginResult(int type, String deviceSn, int result);

    void onP2PLogInfo(String logInfo);

    void onNetSDKDisconnect(String deviceSn);
}
