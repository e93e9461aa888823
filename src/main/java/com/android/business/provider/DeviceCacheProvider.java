package com.android.business.provider;

import com.android.business.device.ResultGetDeviceList;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;

/**
 * Fetched via ProviderManager.getDeviceCacheProvider. Devices are keyed by the sn string, and
 * every call may throw BusinessException.
 */
public interface DeviceCacheProvider extends BaseProvider {
    DeviceInfo findDevice(String sn) throws BusinessException;

    void saveDevice(DeviceInfo device) throws BusinessException;

    /**
     * Takes a whole ResultGetDeviceList in one call and reports success as a boolean.
     */
    boolean saveDeviceList(ResultGetDeviceList deviceList) throws BusinessException;

    DeviceInfo getDevice(String sn) throws BusinessException;

    DeviceInfo loadDevice(String sn) throws BusinessException;

    /** Stores the account's whole device list; the devices that it no longer holds are dropped. */
    default void replaceDeviceList(ResultGetDeviceList deviceList) throws BusinessException {
        DeviceCache.get().replaceAll(deviceList);
    }

    /** Drops the device (uuid or serial number) with its channels and peripherals. */
    default void removeDevice(String id) throws BusinessException {
        DeviceCache.get().removeDevice(id);
    }

    // The names the device manager's callers use for getDevice.
    default DeviceInfo getDeviceInfo(String id) throws BusinessException {
        return getDevice(id);
    }

    default DeviceInfo getDeviceByUuid(String id) throws BusinessException {
        return getDevice(id);
    }
}
