package com.lorreno.lcsdk;

/**
 * Device login over NetSDK that the app hands to the login engine (LCSDK_Login.SetNetSDKLogin).
 */
public interface LCSDK_NetsdkLogin {
}
