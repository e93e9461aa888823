/*
 * Provider contract for AP keys, locks, snap keys, location and per-device readings such as power,
 * Wi-Fi, signal and weather area. Members that declare BusinessException answer by return value;
 * those taking a Handler (named cmd in several) answer through it. The only default,
 * queryDeviceStatus, walks the device cache and hands a status query for each gateway device to
 * the device provider.
 */
package com.mm.android.unifiedapimodule.devicecontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public interface ApKeyApi extends ModuleProvider {

    ApSnapKeyInfo getSnapKey(String deviceId, String apId, String key, String type) throws BusinessException;

    String getCoverUrl(@NonNull String deviceId, @NonNull String channelId);

    List<ApUnlockRecordInfo> getUnlockRecords(String deviceId, String apId, long time, int count) throws BusinessException;

    void goHelp(Activity activity);

    void openDefenceSetting(Activity activity, int requestCode, Bundle bundle);

    void startTransferDevice(Activity activity, int requestCode, String deviceId, String catalog, boolean deleteData);

    void shareSnapKey(Context context, View anchor, String text);

    /**
     * Opens the page that shows what a device shared with this user allows.
     */
    void openShareRightPage(Bundle bundle);

    /**
     * startLocation gets the Handler that receives results, while stopLocation takes none, so
     * ending location names no Handler.
     */
    void startLocation(Handler handler);

    /**
     * Pairs with removeKeyListener, which takes the same Cancelable type.
     */
    void addKeyListener(Cancelable listener);

    void queryLockState(String deviceId, Handler cmd);

    void queryElectric(String deviceId, String channelId, Handler cmd);

    boolean isKeyValid(String key) throws BusinessException;

    boolean setSpeechState(String deviceId, String channelId, int state) throws BusinessException;

    boolean saveKeyInfo(String deviceId, String apId, ApKeyInfo keyInfo) throws BusinessException;

    boolean verifyKey(String deviceId, String key, String code) throws BusinessException;

    boolean setWeatherArea(String deviceId, String apId, String key, String name, String value) throws BusinessException;

    boolean setKeyEnabled(String deviceId, String apId, boolean enabled) throws BusinessException;

    List<CruiseConfig> getCruiseConfigs(String deviceId, String channelId) throws BusinessException;

    List<ApSnapKeyInfo> getSnapKeys(String deviceId, String apId, long time, int count) throws BusinessException;

    void goPlugin();

    void removeKeyListener(Cancelable listener);

    /**
     * The AP variants, queryApElectric and queryApWifiState, address a device and an AP id.
     * queryElectric and queryWifiState address a device and a channel id instead.
     */
    void queryApElectric(String deviceId, String apId, Handler cmd);

    void goSensor();

    void queryWifiState(String deviceId, String channelId, Handler cmd);

    boolean hasKey(String deviceId, String apId) throws BusinessException;

    String getImageCacheDir();

    void queryNetworkSignal(String deviceId, String channelId, Handler handler);

    boolean unlockKey(String deviceId, String apId) throws BusinessException;

    /**
     * A String getter that still declares BusinessException, unlike getImageCacheDir.
     */
    String getKeyStatus() throws BusinessException;

    void queryApWifiState(String deviceId, String apId, Handler cmd);

    boolean isKeyBound(String deviceId, String apId) throws BusinessException;

    void refreshKeys() throws BusinessException;

    void querySpeechState(String deviceId, String channelId, Handler cmd);

    void stopLocation();

    void queryWeatherArea(String deviceId, String channelId, Handler cmd);

    // Whether an online, unshared device or AP has an upgrade or an abnormal SD card.
    boolean hasNewVersion();

    /**
     * Asks the cloud for the state of each of the account's gateway (IHG) devices; the answers
     * come to the handler.
     */
    default void queryDeviceStatus(Handler handler) {
        // Only devices already in the device cache are visited. A gateway missing from the cache
        // is not queried, and with no gateway in the cache the handler gets nothing.
        for (DHDevice device : ProviderFactory.getDeviceCacheManager().listDevices()) {
            // The constant's name is the receiver, so a device whose catalog is null fails the
            // match instead of throwing; letter case is ignored.
            if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                // The index is fixed at 0 for every gateway and every call gets the same handler,
                // so with several gateways their replies all arrive on that one handler.
                ProviderFactory.getDeviceProvider().queryDeviceStatus(device.getDeviceId(), 0, handler);
            }
        }
    }
}
