/*
 * Adapts login events to an LCSDK_LoginListener. Each of the three ILoginObserver callbacks is
 * passed on unchanged to the wrapped listener, so instances can be registered with LoginListener
 * as observers.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.login.LoginListener;

public class LoginAdaptListener implements LoginListener.ILoginObserver {

    /**
     * Must be non-null before any callback arrives, because every method calls it without a check.
     */
    private LCSDK_LoginListener mListener;
    
    public LoginAdaptListener(LCSDK_LoginListener listener) {
        mListener = listener;
    }
    
    @Override
    public void onLoginResult(int type, String deviceSn, int result) {
        mListener.onLoginResult(type, deviceSn, result);
    }

    @Override
    public void onP2PLogInfo(String logInfo) {
        mListener.onP2PLogInfo(logInfo);
    }

    @Override
    public void onNetSDKDisconnect(String devId) {
        mListener.onNetSDKDisconnect(devId);
    }
}
