/*
 * Stand-in for the device search of the camera maker's NetSDK (com.company.NetSDK; a device SDK
 * that is not rebuilt): called
 * for each device a search finds.
 */
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX deviceNetInfo);
}
