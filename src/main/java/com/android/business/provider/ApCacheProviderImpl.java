package com.android.business.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;

/**
 * The alarm peripheral cache: peripherals by uuid, or all of a device, kept by DeviceCache.
 */
@Route(path = "/DeviceCacheModule/provider/ApCacheProvider")
public class ApCacheProviderImpl implements ApCacheProvider {

    @Override
    public void init(Context context) {
    }

    /**
     * The peripheral with this uuid; 3016 when it is not cached.
     */
    @Override
    public AlarmPeripheralInfo findAlarmPeripheral(String id) throws BusinessException {
        return DeviceCache.get().findAp(id);
    }

    /**
     * The peripherals of the device with this uuid or serial number.
     */
    @Override
    public ArrayList<AlarmPeripheralInfo> listAlarmPeripherals(String id) throws BusinessException {
        return DeviceCache.get().apsOf(id);
    }

    @Override
    public boolean hasAlarmPeripheral(String id) throws BusinessException {
        return DeviceCache.get().hasAp(id);
    }

    @Override
    public AlarmPeripheralInfo loadAlarmPeripheral(String id) throws BusinessException {
        return DeviceCache.get().findAp(id);
    }

    @Override
    public AlarmPeripheralInfo saveAlarmPeripheral(AlarmPeripheralInfo apInfo) throws BusinessException {
        return DeviceCache.get().saveAp(apInfo);
    }
}
