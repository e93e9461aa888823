/*
 * Stand-in for the device search of the camera maker's NetSDK (com.company.NetSDK; a device SDK
 * that is not rebuilt): one
 * device found on the local network.
 */
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX {
    /** IP version of the device's address, 4 or 6. */
    public int iIPVersion;
    /** The device's serial number, NUL-padded. */
    public byte[] szSerialNo = new byte[48];
}
