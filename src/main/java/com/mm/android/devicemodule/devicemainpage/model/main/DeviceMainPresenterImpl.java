/*
 * Backs the device main page with the shared device cache, the device network provider and
 * per-user preferences. Network loads run as HandlerOnSubscribe tasks on the pool of a lazily
 * created executor: they fetch data, write it to the cache (and, for full devices, to the local
 * store), then post the result as message what 1. Most other methods forward straight to a
 * provider with the caller's Handler or read the cache synchronously. release clears the cache and
 * tears down the executor and the manager.
 */
package com.mm.android.devicemodule.devicemainpage.model.main;

import android.content.Context;
import android.os.Handler;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.task.SubscribeExecutor;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.DeviceManagerApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceMainPresenterImpl implements DeviceMainPresenter {
    /**
     * Both are set once at construction from the application context; the preference keys below
     * append the current user id, so each user keeps separate values.
     */
    Context context = ProviderFactory.getAPPProvider().getAppContext();
    PreferenceHelper preferences = PreferenceHelper.getInstance(context);

    /**
     * Set to null by release; loadDevices, loadAllDevices and closeCamera need it, so they must
     * not be called after release.
     */
    private DeviceManagerApi deviceManager = ProviderFactory.getDHDeviceNetProvider();
    private volatile DefaultSubscribeExecutor executor;

    /**
     * Double-checked lazy creation locked on this class object; after release nulls the field, the
     * next call builds a new executor.
     */
    public SubscribeExecutor getExecutor() {
        if (executor == null) {
            synchronized (DeviceMainPresenterImpl.class) {
                if (executor == null) {
                    executor = new DefaultSubscribeExecutor();
                }
            }
        }
        return executor;
    }

    @Override
    public void loadDevices(final List<DHDeviceLite> list, final Handler handler) {
        HandlerOnSubscribe loadTask = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<DHDevice> devices = deviceManager.toDHDevices(list);
                // A null conversion result skips the cache and store writes but is still posted,
                // so the handler must accept null.
                if (devices != null) {
                    ProviderFactory.getDeviceCacheManager().updateDevices(devices);
                    for (DHDevice device : devices) {
                        deviceManager.saveDevice(device);
                    }
                }
                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        getExecutor().subscribeOnPool(loadTask);
    }

    @Override
    public void loadAllDevices(final Handler handler) {
        HandlerOnSubscribe loadTask = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<DHDeviceLite> allDevices = new ArrayList<>();
                // Paging cursor: -1 for the first page, then the bind id of the last item
                // received.
                long bindId = -1;
                // 按页拉取，直到某页不满为止
                while (true) {
                    List<DHDeviceLite> list = deviceManager.listDevicesByGroup(bindId);
                    if (list != null) {
                        allDevices.addAll(list);
                    }
                    // Example: with two full pages of MAX_COULUM items followed by a page of
                    // three, the loop makes three requests and collects 2×MAX_COULUM+3 lites. A
                    // total that is an exact multiple costs one more request, which returns a
                    // short or empty page. A null page ends the loop and keeps the earlier pages.
                    if (list == null || list.size() != DeviceMainPageHelper.MAX_COULUM) {
                        break;
                    }
                    bindId = list.get(list.size() - 1).getBindId();
                }
                // The collected list, possibly empty, is saved to the cache before the handler
                // receives it.
                ProviderFactory.getDeviceCacheManager().saveDeviceLites(allDevices);
                handler.obtainMessage(1, allDevices).sendToTarget();
            }
        };
        getExecutor().subscribeOnPool(loadTask);
    }

    @Override
    public void setDeviceFlags(boolean useAppConfig, boolean useAuthorization) {
        ProviderFactory.getDeviceCacheManager().setStoreFlags(useAppConfig, useAuthorization);
    }

    @Override
    public void closeCamera(String bindId, String devId, boolean close, Handler handler) {
        // The ability name is the closeCamera switch's enum name, and close sets its state.
        deviceManager.setAbilityStatus(bindId, devId, DHDevice.AbilitysSwitch.closeCamera.name(), close, handler);
    }

    @Override
    public boolean shouldShowDialog() {
        long userId = ProviderFactory.getUserProvider().getUserId();
        // Per-user key; markDialogShown writes true under this same key, so this returns true for
        // that user afterwards.
        return preferences.getBoolean("need_show_dialog_" + userId);
    }

    @Override
    public void markDialogShown() {
        long userId = ProviderFactory.getUserProvider().getUserId();
        preferences.putBoolean("need_show_dialog_" + userId, true);
    }

    @Override
    public int getSavedMode() {
        long userId = ProviderFactory.getUserProvider().getUserId();
        // For user 42 the key is DEV_MODE_KEY, an underscore, then 42; saveMode writes the same
        // key.
        return preferences.getInt(DeviceMainPageHelper.DEV_MODE_KEY + "_" + userId);
    }

    @Override
    public void saveMode(int mode) {
        long userId = ProviderFactory.getUserProvider().getUserId();
        preferences.putInt(DeviceMainPageHelper.DEV_MODE_KEY + "_" + userId, mode);
    }

    @Override
    public void setDeviceProperty(int userId, String devId, Handler handler) {
        ProviderFactory.getPushConfigProvider().requestPushToken(userId, devId, handler);
    }

    @Override
    public void loadProperties(Handler handler) {
        ProviderFactory.getPushConfigProvider().requestPushConfig(handler);
    }

    @Override
    public void clearDeviceCache() {
        ProviderFactory.getDeviceCacheManager().clearCache();
    }

    @Override
    public void queryDeviceChannel(String deviceId, int type, Handler handler) {
        ProviderFactory.getChannelProvider().requestPublicLive(deviceId, type, handler);
    }

    @Override
    public void queryDeviceData(String deviceId, int type, long uuid, Handler handler) {
        ProviderFactory.getChannelProvider().requestPublicLiveWithEndTime(deviceId, type, uuid, handler);
    }

    @Override
    public void queryDeviceSetting(String deviceId, int type, int channelNo, Handler handler) {
        ProviderFactory.getChannelProvider().closePublicLive(deviceId, type, channelNo, handler);
    }

    @Override
    public void queryDeviceRecord(String deviceId, String picUrl, int queryId, long endTime, Handler handler) {
        ProviderFactory.getChannelProvider().updatePublicLiveEndTime(deviceId, picUrl, queryId, endTime, handler);
    }


    @Override
    public void release() {
        // Order: clear the shared device cache, drop the manager, then cancel all subscribed tasks
        // and drop the executor; the null check skips the cancel when no task ever created an
        // executor.
        clearDeviceCache();
        deviceManager = null;
        if (executor != null) {
            executor.unsubscribeAll();
            executor = null;
        }
    }

    @Override
    public List<DHDeviceLite> getDeviceLiteList() {
        return ProviderFactory.getDeviceCacheManager().listAllDeviceLites();
    }

    @Override
    public List<DHDevice> getOnlineDevices() {
        return ProviderFactory.getDeviceCacheManager().listAllDevices();
    }

    @Override
    public List<DHDevice> getCachedDevices() {
        return ProviderFactory.getDeviceCacheManager().listOnlineDevices();
    }

    @Override
    public List<DHDeviceLite> getDeviceLites(boolean forceRefresh) {
        return ProviderFactory.getDeviceCacheManager().listDeviceLites(forceRefresh);
    }

    @Override
    public List<DHDevice> toDevices(List<DHDeviceLite> list) {
        return ProviderFactory.getDeviceCacheManager().toDeviceList(list);
    }

    @Override
    public List<String> getDeviceNames() {
        return ProviderFactory.getDeviceCacheManager().listDeviceIds();
    }

    @Override
    public List<DHDevice> getDeviceList() {
        return ProviderFactory.getDeviceCacheManager().listDevices();
    }
}
