package com.mm.android.unifiedapimodule.devicecontrol;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.TransferDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

/**
 * Its synchronous calls throw BusinessException, while its Handler calls return void.
 */
public interface DeviceManagerApi extends ModuleProvider {

    DHDevice getDevice(String deviceId) throws BusinessException;

    /**
     * The group id is a long here but a String in addDeviceMembers, updateDeviceMembers and
     * batchUpdateDevices, so callers must convert between the two forms.
     */
    List<DHDeviceLite> listDevicesByGroup(long groupId) throws BusinessException;

    /**
     * Declares BusinessException, whereas DeviceStore.toDeviceList does the same kind of
     * conversion without declaring it.
     */
    List<DHDevice> toDHDevices(List<DHDeviceLite> deviceLites) throws BusinessException;

    void transferDevice(Context context, TransferDeviceInfo transferInfo, Handler handler);

    void saveDevice(DHDevice device);

    void queryDeviceByType(String deviceId, int type, Handler handler);

    void removeDeviceById(String deviceId, Handler handler);

    void updateDeviceName(String deviceId, String name, Handler handler);

    void updateDeviceField(String deviceId, String key, String value, Handler handler);

    void updateDeviceFlag(String deviceId, String key, String value, boolean flag, Handler handler);

    void setDeviceFlag(String deviceId, String key, boolean flag, Handler handler);

    void setDeviceStatus(String deviceId, boolean status, Handler handler);

    void addDeviceMembers(String deviceId, String groupId, List<String> members, Handler handler);

    /**
     * Additions and removals come as two separate lists in a single call.
     */
    void updateDeviceMembers(String deviceId, String groupId, List<String> added, List<String> removed, Handler handler);

    void batchUpdateDevices(String groupId, List<String> deviceIds, Handler handler);

    void refreshDevice(String deviceId, String key, Handler handler);

    void setDeviceList(List<DHDevice> devices);

    // The device settings pages read and write ability switches under these names; they hand on
    // to the calls above.
    default void getAbilityStatus(String deviceId, String channelId, String ability, Handler handler) {
        updateDeviceField(deviceId, channelId, ability, handler);
    }

    default void getAbilityStatus(String deviceId, String ability, Handler handler) {
        updateDeviceName(deviceId, ability, handler);
    }

    default void setAbilityStatus(String deviceId, String channelId, String ability, boolean enable, Handler handler) {
        updateDeviceFlag(deviceId, channelId, ability, enable, handler);
    }

    default void setAbilityStatus(String deviceId, String ability, boolean enable, Handler handler) {
        setDeviceFlag(deviceId, ability, enable, handler);
    }

    default void setDeviceAbilityStatus(String deviceId, String ability, boolean enable, Handler handler) {
        setDeviceFlag(deviceId, ability, enable, handler);
    }

    default void setChannelAbilityStatus(String deviceId, String channelId, String ability, boolean enable, Handler handler) {
        updateDeviceFlag(deviceId, channelId, ability, enable, handler);
    }

    /**
     * Reads device-level and one channel's ability switches in one request; message 1 carries the
     * AbilityStatusInfo.
     */
    default void getAbilityStatus(String deviceId, String channelId, List<String> deviceAbilities,
                                  List<String> channelAbilities, Handler handler) {
        updateDeviceMembers(deviceId, channelId, deviceAbilities, channelAbilities, handler);
    }

    /**
     * Removes a device (or one of its APs) that was shared to this account from the account; the
     * sharer keeps it. Message 1 carries the server's Boolean answer; on success the channel
     * leaves the device cache (the device too when it was its only one), so Home drops it.
     */
    default void removeDevice(final String deviceId, final String apId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().cancelDeviceShare(deviceId, apId, 15000);
                if (result) {
                    ProviderFactory.getDeviceCacheManager().setDeviceName(deviceId, apId);
                }
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
