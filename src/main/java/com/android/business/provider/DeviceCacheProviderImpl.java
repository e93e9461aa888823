package com.android.business.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.device.ResultGetDeviceList;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;

/**
 * The device cache: devices by uuid (or serial number), kept by DeviceCache.
 */
@Route(path = "/DeviceCacheModule/provider/DeviceCacheProvider")
public class DeviceCacheProviderImpl implements DeviceCacheProvider {

    @Override
    public void init(Context context) {
    }

    /**
     * The cached device, or null.
     */
    @Override
    public DeviceInfo findDevice(String sn) throws BusinessException {
        return DeviceCache.get().findDevice(sn);
    }

    @Override
    public void saveDevice(DeviceInfo device) throws BusinessException {
        DeviceCache.get().saveDevice(device);
    }

    /**
     * Stores the listed devices with their channels and alarm peripherals (see DeviceCache).
     */
    @Override
    public boolean saveDeviceList(ResultGetDeviceList deviceList) throws BusinessException {
        DeviceCache.get().saveAll(deviceList);
        return true;
    }

    /**
     * The cached device; 3016 when it is not cached.
     */
    @Override
    public DeviceInfo getDevice(String sn) throws BusinessException {
        return DeviceCache.get().getDevice(sn);
    }

    /**
     * The device and its channels as the database holds them; 3016 when it has none.
     */
    @Override
    public DeviceInfo loadDevice(String sn) throws BusinessException {
        return DeviceCache.get().loadDevice(sn);
    }
}
