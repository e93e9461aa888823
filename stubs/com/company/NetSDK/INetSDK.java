/*
 * Stand-in for the device search of the camera maker's NetSDK (com.company.NetSDK; a device SDK
 * that is not rebuilt): a
 * search starts (its handle is never 0) and finds no devices, as there is no device SDK here.
 */
package com.company.NetSDK;

import java.util.concurrent.atomic.AtomicLong;

public final class INetSDK {

    private static final AtomicLong handles = new AtomicLong();

    private INetSDK() {
    }

    public static long StartSearchDevices(CB_fSearchDevicesCB callback) {
        return handles.incrementAndGet();
    }

    /** Ends the search of the handle; there is nothing running to stop. */
    public static boolean StopSearchDevices(long handle) {
        return handle != 0;
    }

    /** The code of the last failed call; no call fails here. */
    public static int GetLastError() {
        return 0;
    }
}
