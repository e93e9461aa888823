/*
 * Generic device lookup contract: getDevice and getDeviceByName return the implementation's T and
 * may throw BusinessException, while listDevices yields UniDeviceInfo whatever T is.
 */
package com.mm.android.unifiedapimodule.device;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface DeviceRepository<T> extends ModuleProvider {

    List<UniDeviceInfo> listDevices(boolean filter, boolean refresh);

    void setDeviceUserName(String deviceId, String userName);

    /**
     * Existence checks come in three forms: containsDevice checks a UniDeviceInfo object, while
     * hasDevice and deviceExists check a device id.
     */
    boolean containsDevice(UniDeviceInfo deviceInfo);

    boolean hasDevice(String deviceId);

    T getDevice(String deviceId) throws BusinessException;

    void setDevicePassword(String deviceId, String password);

    T getDeviceByName(String name) throws BusinessException;

    boolean deviceExists(String deviceId);
}
