package com.android.business.provider;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;

/**
 * Cache-side lookups for alarm peripherals, fetched via ProviderManager.getApCacheProvider. Every
 * method may throw BusinessException instead of returning a result.
 */
public interface ApCacheProvider extends BaseProvider {
    AlarmPeripheralInfo findAlarmPeripheral(String id) throws BusinessException;

    ArrayList<AlarmPeripheralInfo> listAlarmPeripherals(String id) throws BusinessException;

    boolean hasAlarmPeripheral(String id) throws BusinessException;

    AlarmPeripheralInfo loadAlarmPeripheral(String id) throws BusinessException;

    AlarmPeripheralInfo saveAlarmPeripheral(AlarmPeripheralInfo apInfo) throws BusinessException;

    /** Drops the alarm peripheral with this uuid. */
    default void deleteAp(String id) throws BusinessException {
        DeviceCache.get().removeAp(id);
    }

    /** Drops every cached alarm peripheral of the device with this uuid or serial number. */
    default void deleteApsOfDevice(String deviceId) throws BusinessException {
        for (AlarmPeripheralInfo ap : DeviceCache.get().apsOf(deviceId)) {
            deleteAp(ap.getUuid());
        }
    }

    // The names the device manager's callers use for findAlarmPeripheral.
    default AlarmPeripheralInfo getAlarmPeripheral(String id) throws BusinessException {
        return findAlarmPeripheral(id);
    }

    default AlarmPeripheralInfo getPeripheralInfo(String id) throws BusinessException {
        return findAlarmPeripheral(id);
    }
}
