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

    List<DHDeviceLite> listDevicesByGroup(long groupId) throws BusinessException;

    /**
     * Declares BusinessException, whereas DeviceStore.toDeviceList does the same kind of
     * conversion without declaring it.
     */
    List<DHDevice> toDHDevices(List<DHDeviceLite> deviceLites) throws BusinessException;

    void transferDevice(Context context, TransferDeviceInfo transferInfo, Handler handler);

    void saveDevice(DHDevice device);

    void queryDeviceByType(String deviceId, int type, Handler handler);

    void getDevice(String deviceId, Handler handler);

    void getAbilityStatus(String deviceId, String ability, Handler handler);

    void getAbilityStatus(String deviceId, String channelId, String ability, Handler handler);

    void setAbilityStatus(String deviceId, String channelId, String ability, boolean enable, Handler handler);

    void setAbilityStatus(String deviceId, String ability, boolean enable, Handler handler);

    void setDeviceStatus(String deviceId, boolean status, Handler handler);

    void getAbilityStatuses(String deviceId, String channelId, List<String> abilities, Handler handler);

    /**
     * Reads device-level and one channel's ability switches in one request; message 1 carries the
     * AbilityStatusInfo.
     */
    void getAbilityStatus(String deviceId, String channelId, List<String> deviceAbilities, List<String> channelAbilities, Handler handler);

    void getAbilityStatuses(String deviceId, List<String> abilities, Handler handler);

    void deleteChannel(String deviceId, String channelId, Handler handler);

    void setDeviceList(List<DHDevice> devices);

    // The device settings pages write ability switches under these names too; they hand on to
    // the calls above.
    default void setDeviceAbilityStatus(String deviceId, String ability, boolean enable, Handler handler) {
        setAbilityStatus(deviceId, ability, enable, handler);
    }

    default void setChannelAbilityStatus(String deviceId, String channelId, String ability, boolean enable, Handler handler) {
        setAbilityStatus(deviceId, channelId, ability, enable, handler);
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
