/*
 * Observer that turns NetSDK disconnects into Handler messages with what 0 and the device id as
 * obj; login results and P2P logs are ignored.
 */
package com.lorreno.lcsdk.login;

import android.os.Handler;

public class LoginObserver implements LoginListener.ILoginObserver {
    private Handler mHandler;
    
    public LoginObserver(Handler handler) {
        this.mHandler = handler;
    }
    
    @Override
    public void onNetSDKDisconnect(String devId) {
        mHandler.obtainMessage(0, devId).sendToTarget();
    }

    @Override
    public void onLoginResult(int type, String devId, int result) {
        
    }

    @Override
    public void onP2PLogInfo(String logInfo) {
        
    }

}
