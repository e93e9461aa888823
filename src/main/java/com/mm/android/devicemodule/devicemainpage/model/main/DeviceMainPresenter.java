/*
 * Contract for the device main page's data layer. It covers synchronous reads of cached devices
 * and device lites, Handler-based loads from the network, and per-user preferences for a dialog
 * flag and a display mode. It also covers push-configuration requests and public-live channel
 * requests. It extends IBaseModel, whose release the implementation uses to cancel work and clear
 * the device cache.
 */
package com.mm.android.devicemodule.devicemainpage.model.main;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.IBaseModel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.util.List;

public interface DeviceMainPresenter extends IBaseModel {

    List<DHDeviceLite> getDeviceLites(boolean forceRefresh);

    List<DHDevice> toDevices(List<DHDeviceLite> list);

    void loadDevices(List<DHDeviceLite> list, Handler handler);

    void loadAllDevices(Handler handler);

    void setDeviceFlags(boolean useAppConfig, boolean useAuthorization);

    void closeCamera(String bindId, String string, boolean bool, Handler handler);

    /**
     * shouldShowDialog and markDialogShown share one per-user preference key.
     */
    boolean shouldShowDialog();

    void markDialogShown();

    int getSavedMode();

    void saveMode(int mode);

    void setDeviceProperty(int userId, String devId, Handler handler);

    void loadProperties(Handler handler);

    void clearDeviceCache();

    void queryDeviceChannel(String deviceId, int type, Handler handler);

    void queryDeviceData(String deviceId, int type, long uuid, Handler handler);

    void queryDeviceSetting(String deviceId, int type, int channelNo, Handler handler);

    void queryDeviceRecord(String deviceId, String picUrl, int queryId, long endTime, Handler handler);

    List<DHDeviceLite> getDeviceLiteList();

    List<DHDevice> getOnlineDevices();

    List<DHDevice> getCachedDevices();

    List<String> getDeviceNames();

    List<DHDevice> getDeviceList();
}
