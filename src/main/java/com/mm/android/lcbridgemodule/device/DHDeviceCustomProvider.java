/*
 * Connects device screens and queries to the app's provider, device cache and business layers by
 * implementing ApKeyApi. The navigation methods build ARouter routes. Each query method creates a
 * HandlerRunnable whose doWork fetches data through the SaaS provider or deviceBusiness, writes
 * the result into the device cache manager, and posts it to the caller's Handler as message what
 * 1. The synchronous methods call deviceBusiness or BusinessFacade directly and rethrow the
 * business-layer exception as the mobilecommon BusinessException. init must run first, because it
 * sets appContext and deviceBusiness, and startLocation and every deviceBusiness-backed method
 * read them.
 */
package com.mm.android.lcbridgemodule.device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.fitting.FittingManager2;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.location.LocationProvider;
import com.android.business.share.LCSharePopupWindow;
import com.android.business.util2.BusinessFacade;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.ApKeyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is registered as an ARouter provider under this path.
 */
@Route(path = "/apiModule/provider/DHDeviceCustomProvider")
public class DHDeviceCustomProvider implements ApKeyApi {

    /**
     * Set by init and read only when startLocation builds the LocationProvider.
     */
    private Context appContext;
    /**
     * Taken from BusinessServiceHolder in init and null until then, so any deviceBusiness-backed
     * method called before init throws NullPointerException.
     */
    private BusinessService deviceBusiness;
    /**
     * Created on demand by startLocation and reset to null by stopLocation, so at most one
     * location listener is held at a time.
     */
    private LocationProvider deviceListener;

    @Override
    public void goPlugin() {
        ARouter.getInstance().build("/app/activity/PlugListActivity").navigation();
    }

    @Override
    public void goSensor() {
        ARouter.getInstance().build("/app/activity/SensorPagerActivity").navigation();
    }

    @Override
    public void goHelp(Activity activity) {
        // Opens the shared web view titled with the offline string, loading the help URL that the
        // APP provider supplies.
        activity.startActivity(CommonWebViewActivity.createIntent(activity,
                activity.getString(R.string.common_offline), ProviderFactory.getAPPProvider().getOfflineHelpUrl()));
    }

    @Override
    public void queryElectric(final String deviceId, final String channelId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Stays null when the remote call returns null; the cache is then left untouched,
                // but the null is still posted.
                DeviceEletricInfo resultInfo = null;
                // Base stations are queried per channel, with channelId parsed as an int; a non-numeric
                // channelId throws NumberFormatException. Other devices are queried per device.
                if (DeviceChecks.isBaseStation(ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId))) {
                    resultInfo = ProviderFactory.getSaasProvider().getChannelElectric(deviceId,
                            Integer.parseInt(channelId), 45000);
                    if (resultInfo != null)
                        ProviderFactory.getDeviceCacheManager().updateChannelElectricInfo(
                                deviceId, channelId,
                                resultInfo.getType(), resultInfo.getElectric(), resultInfo.getAlkElec(), resultInfo.getLitElec());
                } else {
                    resultInfo = ProviderFactory.getSaasProvider().getDeviceElectric(deviceId, 45000);
                    if (resultInfo != null)
                        ProviderFactory.getDeviceCacheManager().updateDeviceElectricInfo(
                                deviceId, resultInfo.getType(), resultInfo.getElectric(), resultInfo.getAlkElec(), resultInfo.getLitElec());
                }
                // When getHandler returns null the result is cached but not delivered.
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, resultInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryApElectric(final String deviceId, final String apId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The type is always battery. The int from getChannelBattery becomes the electric
                // text, so 80 gives "80", and the same text goes to the cache.
                DeviceEletricInfo devElecInfo = new DeviceEletricInfo();
                devElecInfo.setType("battery");

                int elec = ProviderFactory.getSaasProvider().getChannelBattery(deviceId, apId, 45000);
                devElecInfo.setElectric(String.valueOf(elec));
                ProviderFactory.getDeviceCacheManager().updateApElectric(deviceId, apId,
                        String.valueOf(String.valueOf(elec)));
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, devElecInfo)
                            .sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryWifiState(final String deviceId, final String channelId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                WifiStateInfo resultInfo = null;
                // Uses the same base-station split as queryElectric, so channelId must parse as an
                // int on that branch.
                if (DeviceChecks.isBaseStation(ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId))) {
                    resultInfo = ProviderFactory.getSaasProvider().getChannelWifiState(deviceId,
                            Integer.parseInt(channelId), 45000);
                    if (resultInfo != null) {
                        // The cache holds only strings: isLinkEnable is stored as exist or
                        // notExist, and intensity as its decimal text, so 70 becomes "70".
                        String networkType = resultInfo.isLinkEnable() ? "exist" : "notExist";
                        String SSID = resultInfo.getSSID();
                        String quality = String.valueOf(resultInfo
                                .getIntensity());
                        ProviderFactory.getDeviceCacheManager().updateChannelWifiState(deviceId, channelId,
                                networkType, SSID, quality);
                    }
                } else {
                    resultInfo = ProviderFactory.getSaasProvider().getDeviceWifiState(deviceId, 45000);
                    if (resultInfo != null) {
                        String networkType = resultInfo.isLinkEnable() ? "exist" : "notExist";
                        String SSID = resultInfo.getSSID();
                        String quality = String.valueOf(resultInfo
                                .getIntensity());
                        ProviderFactory.getDeviceCacheManager().updateDeviceWifiState(deviceId, networkType, SSID,
                                quality);
                    }
                }
                // Posts through the captured handler argument rather than getHandler, and sends a
                // null obj when the remote call returned null.
                handler.obtainMessage(1, resultInfo)
                        .sendToTarget();
            }
        };
    }

    @Override
    public void queryLockState(final String deviceId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // A non-empty access code makes the cache clear that device's channel key. An
                // empty or null code skips the cache but is still posted as obj.
                String accessCode = ProviderFactory.getSaasProvider().getDoorLockState(deviceId, 45000);
                if (!TextUtils.isEmpty(accessCode)) {
                    ProviderFactory.getDeviceCacheManager().clearChannelKey(deviceId, accessCode);
                }
                handler.obtainMessage(1, accessCode).sendToTarget();
            }
        };
    }

    @Override
    public void queryNetworkSignal(final String deviceId, String channelId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // A null signal neither updates the cache nor sends a message, so the caller gets
                // no reply in that case.
                DHNetworkSignal signal = ProviderFactory.getSaasProvider().getNetworkSignal(deviceId, 45000);
                if (signal != null) {
                    ProviderFactory.getDeviceCacheManager().setNetworkSignal(deviceId, signal);
                }

                if (getHandler() != null && signal != null) {
                    getHandler().obtainMessage(1, signal)
                            .sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryApWifiState(final String deviceId, final String apId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The SaaS call takes a list of channel ids, which here holds only apId.
                List<String> list = new ArrayList<>();
                list.add(apId);
                List<SignalStrengthInfo> signals = ProviderFactory.getSaasProvider().getSignalStrengths(deviceId, list, 45000);
                WifiStateInfo info = null;
                // One channel (apId) was requested, so exactly one entry is expected. Any other size
                // leaves the cache untouched and sends no message.
                if (signals != null && signals.size() == 1) {
                    // 这里只处理 linkenable和 intensity
                    info = new WifiStateInfo();
                    // Link is marked enabled whenever exactly one entry comes back, and the SSID
                    // is left unset.
                    info.setLinkEnable(true);
                    info.setIntensity(signals.get(0).getIntensity());
                }
                if (info != null) {
                    ProviderFactory.getDeviceCacheManager().updateApSignalIntensity(deviceId, apId,
                            String.valueOf(signals.get(0).getIntensity()));
                }
                if (getHandler() != null && info != null) {
                    getHandler().obtainMessage(1, info)
                            .sendToTarget();
                }
            }
        };
    }

    @Override
    public void addKeyListener(Cancelable listener) {
        // Hands the listener to FittingManager2.getFittingList and returns at once.
        FittingManager2.getInstance().getFittingList(listener);
    }

    @Override
    public String getImageCacheDir() {
        return MediaDataManager.getImageCacheDir();
    }

    @Override
    public String getCoverUrl(String deviceId, String channelId) {
        return "file://" + ProviderFactory.getDHDeviceCustomProvider().getImageCacheDir() + deviceId + "_" + channelId + ".jpg";
    }

    @Override
    public void shareSnapKey(Context activity, View view, String shareContent) {
        // Builds the share popup around shareContent, sets the sub-title style and shows it
        // anchored to the bottom of view.
        LCSharePopupWindow lcSharePopupWindow = new LCSharePopupWindow(activity, 5, shareContent);
        lcSharePopupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
        lcSharePopupWindow.showAtBottom(view);
    }

    @Override
    public List<ApUnlockRecordInfo> getUnlockRecords(String deviceId, String apId, long time, int count) throws BusinessException {
        try {
            // The business-layer exception is converted into the mobilecommon BusinessException by
            // copying errorCode, expandCode and errorDescription. The stack trace is printed
            // first, and the wrapper is thrown so callers see only the mobilecommon type.
            return EntityConverter.convertUnlockRecordInfos(deviceBusiness
                    .getUnlockRecords(deviceId, apId, time, count));
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public boolean saveKeyInfo(String deviceId, String apId, ApKeyInfo apKeyInfo) throws BusinessException {
        try {
            // The ApKeyInfo is converted by EntityConverter before addKey, and addKey's boolean is
            // returned as is.
            return deviceBusiness.addKey(deviceId, apId, EntityConverter
                    .convertKeyInfo(apKeyInfo));
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public List<ApSnapKeyInfo> getSnapKeys(String deviceId, String apId, long time, int count) throws BusinessException {
        try {
            // The raw records from getSnapKeys go through EntityConverter. Errors are rewrapped as
            // in getUnlockRecords.
            return EntityConverter.convertSnapKeyInfos(deviceBusiness
                    .getSnapKeys(deviceId, apId, time, count));
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public ApSnapKeyInfo getSnapKey(String deviceId, String apId, String keyIndex, String verifyCode) throws BusinessException {
        try {
            // keyIndex and verifyCode pass unchanged to getSnapKey, and the single result is
            // converted by EntityConverter.
            return EntityConverter.convertSnapKeyInfo(deviceBusiness
                    .getSnapKey(deviceId, apId, keyIndex, verifyCode));
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public boolean verifyKey(String deviceId, String apId, String keyAlias) throws BusinessException {
        try {
            // Returns the result of sendVerifyCode for keyAlias.
            return deviceBusiness.sendVerifyCode(deviceId, apId, keyAlias);
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public List<CruiseConfig> getCruiseConfigs(String uuid, String channelId) throws BusinessException {
        try {
            // Integer.valueOf throws NumberFormatException for a non-numeric channelId. The catch
            // does not handle that type, so it reaches the caller unwrapped.
            return EntityConverter.convertCruiseConfigs(deviceBusiness
                    .getCruiseConfigs(uuid, Integer.valueOf(channelId)));
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    /**
     * Clears nothing, so deviceBusiness and deviceListener keep their values.
     */
    @Override
    public void unInit() {

    }

    @Override
    public boolean setSpeechState(String deviceId, String channelId, int state) throws BusinessException {
        try {
            // channelId stays a String here, unlike getCruiseConfigs, and the state int is passed
            // through as given.
            return deviceBusiness.setSpeechState(deviceId, channelId, state);
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public void querySpeechState(final String deviceId, final String channelId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    int level = deviceBusiness.querySpeechState(deviceId, channelId);
                    // Level 1 maps to Open and 0 to Close, while any other value, such as 2 or -1,
                    // stays Unknown.
                    DHDevice.SpeechState speechTag = DHDevice.SpeechState.Unknown;
                    if (level == 1) {
                        speechTag = DHDevice.SpeechState.Open;
                    } else if (level == 0) {
                        speechTag = DHDevice.SpeechState.Close;
                    }
                    // The cache stores the enum name, for example "Open", but the message carries
                    // the raw level as a boxed Integer.
                    ProviderFactory.getDeviceCacheManager().updateSpeechState(deviceId, speechTag.name());
                    Handler loadHandler = getHandler();
                    if (loadHandler != null) {
                        loadHandler.obtainMessage(1, level).sendToTarget();
                    }
                } catch (com.android.business.exception.BusinessException e) {
                    e.printStackTrace();
                    BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
                    wrapper.errorDescription = e.errorDescription;
                    throw wrapper;
                }
            }
        };
    }

    @Override
    public boolean hasKey(String deviceId, String type) throws BusinessException {
        try {
            // The boolean comes from deviceBusiness.isDeviceOnline for deviceId and type.
            return deviceBusiness.isDeviceOnline(deviceId, type);
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public boolean setKeyEnabled(String deviceId, String type, boolean enabled) throws BusinessException {
        try {
            // Delegates to setReceiveEnabled and returns its boolean.
            return deviceBusiness.setReceiveEnabled(deviceId, type, enabled);
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public void removeKeyListener(Cancelable listener) {
        // Hands the listener to BusinessFacade.syncRemoteConfig.
        BusinessFacade.getInstance().syncRemoteConfig(listener);
    }

    @Override
    public boolean setWeatherArea(String deviceId, String apId, String key, String name, String value) throws BusinessException {
        try {
            // The cache is written only after setRegion reports success; a false result is
            // returned with no cache change.
            boolean success = deviceBusiness.setRegion(deviceId, apId, key,
                    name, value);
            if (success) {
                // apId, key and name are joined with "/", and only one trailing "/" is trimmed.
                // "a","b","" gives "a/b", but "a","","c" keeps "a//c". The cache is updated only
                // when the share call succeeds.
                String userIds = apId + "/" + key + "/" + name;
                if (userIds.endsWith("/")) {
                    userIds = userIds.substring(0,
                            userIds.length() - 1);
                }
                ProviderFactory.getDeviceCacheManager().setChannelExtraValue(deviceId, userIds);
            }
            return success;
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public void init(Context context) {
        // Must come before the other calls, since deviceBusiness and appContext are null until
        // this runs.
        appContext = context;
        deviceBusiness = BusinessServiceHolder.getInstance();
    }

    @Override
    public String getKeyStatus() throws BusinessException {
        try {
            // Returns BusinessFacade's cached content. Errors are rewrapped into the mobilecommon
            // exception.
            return BusinessFacade.getInstance().getCachedContent();
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public void refreshKeys() throws BusinessException {
        try {
            // Clears the BusinessFacade cache; its business exceptions are rewrapped.
            BusinessFacade.getInstance().clearCache();
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public void queryWeatherArea(final String deviceId, final String channelId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    // The list must hold at least three entries, because indexes 0 to 2 are read
                    // without a size check. Fewer entries throw IndexOutOfBoundsException, and a
                    // null list throws NullPointerException.
                    List<String> friendIds = deviceBusiness.queryRegionList(deviceId, channelId);
                    StringBuilder builder = new StringBuilder();
                    // Empty entries are skipped, so ["a","","c"] gives "a/c", and ["a","b",""]
                    // builds "a/b/", which is trimmed to "a/b".
                    if (!TextUtils.isEmpty(friendIds.get(0))) {
                        builder.append(friendIds.get(0)).append("/");
                    }
                    if (!TextUtils.isEmpty(friendIds.get(1))) {
                        builder.append(friendIds.get(1)).append("/");
                    }
                    if (!TextUtils.isEmpty(friendIds.get(2))) {
                        builder.append(friendIds.get(2));
                    }
                    String userIds = builder.toString();
                    if (userIds.endsWith("/")) {
                        userIds = userIds.substring(0, userIds.length() - 1);
                    }
                    // The joined text is cached, but the message carries the raw list from
                    // queryRegionList.
                    ProviderFactory.getDeviceCacheManager().setChannelExtraValue(deviceId, userIds);
                    Handler loadHandler = getHandler();
                    if (loadHandler != null) {
                        loadHandler.obtainMessage(1, friendIds).sendToTarget();
                    }
                } catch (com.android.business.exception.BusinessException e) {
                    e.printStackTrace();
                    BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
                    wrapper.errorDescription = e.errorDescription;
                    throw wrapper;
                }
            }
        };
    }

    @Override
    public void startLocation(Handler handler) {
        // Later calls reuse the same listener, replacing its handler before starting location
        // again.
        if (deviceListener == null) {
            deviceListener = new LocationProvider(appContext);
        }
        deviceListener.setHandler(handler);
        deviceListener.startLocation();
    }

    @Override
    public void stopLocation() {
        // Dropping the reference makes the next startLocation build a fresh listener.
        if (deviceListener != null) {
            deviceListener.stopLocation();
            deviceListener = null;
        }
    }

    @Override
    public void startTransferDevice(Activity activity, int requestCode, String deviceId, String catalog, boolean deleteData) {
        Bundle bundle = new Bundle();
        // The destination activity reads these keys from the extras bundle.
        bundle.putString("DEVICE_UUID", deviceId);
        bundle.putString("DEVICE_CATALOG", catalog);
        bundle.putBoolean("IS_DELETE_DEVICE_DATA", deleteData);
        // requestCode is the code that navigation uses for the result delivered to activity.
        ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceTransferActivity").with(bundle).navigation(activity, requestCode);
    }

    @Override
    public void openShareRightPage(Bundle bundle) {
        // Navigates to the power detail page, passing the caller's bundle unchanged.
        ARouter.getInstance().build("/DeviceManagerModule/activity/DevicePowerDetailActivity").with(bundle).navigation();
    }

    @Override
    public boolean isKeyValid(String account) throws BusinessException {
        try {
            // Returns deviceBusiness.isDeviceRegistered for the account.
            return deviceBusiness.isDeviceRegistered(account);
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public boolean unlockKey(String deviceId, String apId) throws BusinessException {
        try {
            // Returns deviceBusiness.isApGuardEnabled for the device and AP.
            return deviceBusiness.isApGuardEnabled(deviceId, apId);
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public boolean isKeyBound(String deviceId, String apId) throws BusinessException {
        try {
            // Returns the boolean from deviceBusiness.deleteDevice for the device and AP.
            return deviceBusiness.deleteDevice(deviceId, apId);
        } catch (com.android.business.exception.BusinessException e) {
            e.printStackTrace();
            BusinessException wrapper = new BusinessException(e.errorCode, e.expandCode);
            wrapper.errorDescription = e.errorDescription;
            throw wrapper;
        }
    }

    @Override
    public void openDefenceSetting(Activity activity, int requestCode, Bundle bundle) {
        // requestCode is the code that navigation uses for the result delivered to activity.
        ARouter.getInstance().build("/DeviceManagerModule/activity/RemindSettingActivity1").with(bundle).navigation(activity, requestCode);
    }

    /**
     * 在线且未分享的设备或AP中，是否有可升级或SD卡异常的
     */
    @Override
    public boolean hasNewVersion() {
        // The list is iterated without a null check. A device counts only when its status is
        // online, ignoring case, and none of its channels is shared.
        List<DHDevice> devices = ProviderFactory.getDeviceCacheManager().listAllDevices();
        for (DHDevice device : devices) {
            if (device != null && "online".equalsIgnoreCase(device.getStatus())
                    && !hasSharedChannel(device)) {
                if (device.isCanBeUpgrade()) {
                    return true;
                }

                // The SD card test applies only to devices; APs are checked for upgrade alone.
                if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(
                        device.getSdcardStatus()))
                    return true;
            }
        }

        // Reached only when no device qualified. A null or empty AP list ends with false.
        List<DHAp> aps = ProviderFactory.getDeviceCacheManager().listAps();
        if (aps == null || aps.isEmpty()) {
            return false;
        }

        for (DHAp ap : aps) {
            if (ap == null)
                continue;
            // An AP qualifies only when it is upgradable, online and not shared, all three
            // together.
            if (ap.isCanBeUpgrade() && DHAp.ApStatus.online.name().equalsIgnoreCase(ap.getApStatus()) && !ap.isShared())
                return true;
        }
        return false;
    }

    /**
     * Returns true as soon as any channel is shared, and false for a null or empty channel list.
     * Null entries inside the list are not skipped.
     */
    private boolean hasSharedChannel(DHDevice device) {
        List<DHChannel> channels = device.getChannels();
        if (channels == null || channels.isEmpty()) {
            return false;
        }
        for (DHChannel channel : channels) {
            if (channel.isShared()) {
                return true;
            }
        }
        return false;
    }
}
