// Stand-in for the native login engine's callback interface (libnetsdk / libCommonSDK).
package com.lorreno.common.login;

public interface ILoginListener {
    void onNetSDKDisconnect(String deviceName);

    void onLoginResult(int type, String deviceName, int result);

    void onP2PLogInfo(String logInfo);
}
