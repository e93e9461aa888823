/*
 * Declares the calls for managing a device together with its channels, APs, ringtones, upgrades
 * and alarm settings. Five members (getChannel, getChannels, getDevice, getAp, getCurrentUser)
 * return their result directly, and saveList, release and cancelAllTasks take no Handler. Every
 * other member returns void and takes an android.os.Handler as its last parameter, so its outcome
 * can reach the caller only through that handler or shared state. Devices are named by strings
 * called sn, deviceId or deviceSns, and channels by a String channel id or an int position. The
 * four default members at the end hold no logic of their own and forward to other members of this
 * interface.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;
import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.mvp.IBaseModel;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;

import java.util.List;

public interface DeviceManagerModel extends IBaseModel {

    /**
     * Returns its result directly rather than through a Handler, as getChannels, getDevice, getAp
     * and getCurrentUser also do. The channel is picked by a device sn plus a name string.
     */
    DHChannel getChannel(String sn,String name);
    List<DHChannel> getChannels(String sn);
    /**
     * Neither returns a value nor takes a Handler, so a caller gets no signal of when or whether
     * the list was stored.
     */
    void saveList(int type, List<String> items);
    void getCloudStorageInfo(ChannelRequest request,Handler handler);
    void setDeviceVolume(String sn,int volume,Handler handler);
    /**
     * bindedSet maps int keys to booleans alongside the int total. SparseBooleanArray.get returns
     * false for a key that was never put, so an implementation that only calls get cannot tell a
     * missing key from an explicit false.
     */
    void setChannelSelection(String sn,int total,SparseBooleanArray bindedSet,Handler handler);
    void setRingtone(String sn,int index,DHDevice.RelateType relateType,Handler handler);
    /**
     * Channels are addressed in two ways in this interface: by int position here and in
     * deleteChannel and resetChannel, and by String channelId
     * elsewhere. The two are not interchangeable.
     */
    void setChannelEnabled(String deviceId,int channelPosition,boolean enabled,Handler handler);
    void refreshDevice(String sn,Handler handler);
    void setDeviceExtra(String sn,DeviceExtraInfo info,Handler handler);
    void getRingstoneConfig(String sn,DHDevice.RelateType type,Handler handler);
    void setSoundVolume(String sn,DHDevice.SoundVolumeType type,int volume,Handler handler);
    void getSoundVolume(String sn,DHDevice.SoundVolumeType type,Handler handler);
    void uploadRing(String sn,UploadRingRequest req,Handler handler);
    /**
     * Shares its parameter list with unbindUniAccount: a boolean named deviceType and the account
     * info.
     */
    void bindUniAccount(boolean deviceType,UniAccountUniversalInfo accountUniversalInfo,Handler handler);

    void setWifiInfo(String sn,CurWifiInfo req,Handler handler);
    void setChannelIndex(String deviceId,String channelId,int deviceChannel,Handler handler);
    void getVerifyEncryptInfo(String deviceId, String deviceName, Handler handler);
    void setApGuardPlan(String deviceId, String plansId, ApGuardPlanInfo apGuardPlanInfo, Handler handler);

    /**
     * The final modifiers on interface parameters bind nothing: an implementing method may declare
     * the same parameters non-final, and callers are unaffected. The same holds for
     * setChannelDetail and setCruiseConfigList.
     */
    void setChannelName(String sn, final String channel, final String name, Handler handler);

    void setDeviceAccount(String deviceId, String userName, String password, String channelId, Handler handler);

    void setDeviceSecret(String deviceId, String secret, String username, String password, String channelId, Handler handler);

    void setChannelDetail(String deviceId, String channel, String mode, final boolean enabled, Handler handler);

    void setCruiseConfig(String deviceId, String channel, List<CruiseConfig> cruiseConfigs, Handler handler);

    void setCruiseConfigList(String deviceId, String channel, List<String> checkedIds, final boolean enabled, Handler handler);

    void setDeviceFlag(String sn,String chId,boolean enabled,Handler handler);
    /**
     * setDeviceList, unbindList and getGears all take a String named deviceSns, a List<String>
     * named mode and a Handler, so a call to the wrong one of the three still compiles.
     */
    void setDeviceList(String deviceSns, List<String> mode, Handler handler);
    /**
     * Has the same shape as setAlarmEnable and resetEnabled (String, boolean, Handler).
     * setDeviceLogEnable below forwards here, so changing how an implementation handles this call
     * changes that default member too.
     */
    void setDeviceEnabled(String deviceSns, boolean mode, Handler handler);
    /**
     * The String parameter is named handler and the android.os.Handler is handler1. The Handler
     * still comes last, as in the other asynchronous members.
     */
    void setDeviceEnabledWithName(String deviceSns, boolean mode, String handler, Handler handler1);

    DHDevice getDevice(String deviceId);
    DHAp getAp(String deviceId,String channelId);
    void deleteChannel(String deviceId, int channelPos, Handler handler);

    void getDeviceUpgradeInfo(String deviceId, Handler handler);

    void deleteDeviceExtra(String deviceId, DeviceExtraInfo deviceExtraInfo, Handler handler);
    void deleteChannelIndex(String deviceId,String channelId,int deviceChannel,Handler handler);
    void unbindChannel(String deviceId,String channelId,Handler handler);
    void unbindDevice(String deviceId, String module, String param, Handler handler);

    void setWeatherArea(String deviceId, String userName, String passWord, String Identifier, String modulName, Handler handler);

    void unbindChannelDetail(String deviceId, String channelId, String detailConfig, boolean isEdit, Handler handler);

    /**
     * setTimeSlices and resetTimeSlices share one signature, and getTimeSlices and
     * getTimeSliceArray share another (deviceId, channelId, Handler), so the compiler cannot catch
     * a call to the wrong one.
     */
    void setTimeSlices(String deviceId, String curChannelId, List<TimeSlice> mList, Handler handler);
    void setReverseMode(String sn,String chId,boolean enabled,Handler handler);
    void unbindList(String deviceSns, List<String> mode,Handler handler);
    void setAlarmEnable(String deviceSns, boolean mode,Handler handler);
    void unbindUniAccount(boolean deviceType,UniAccountUniversalInfo accountUniversalInfo,Handler handler);

    UniUserInfo getCurrentUser();

    void resetChannel(String deviceId, int channelPosition, Handler handler);
    void getRemoteUpgradeInfo(String deviceId,Handler handler);
    void setSpeechRecognition(String deviceId,String channelId,int deviceChannel,Handler handler);
    void getMotionRegion(String deviceId, String name, Handler handler);
    void upgradeAp(String deviceId ,String name,String password,Handler handler);
    void resetTimeSlices(String deviceId, String curChannelId, List<TimeSlice> mList, Handler handler);
    void getGears(String deviceSns, List<String> mode, Handler handler);
    void resetEnabled(String deviceSns,boolean mode,Handler handler);
    void release();

    /**
     * Drops every task queued on the model's executor (release only stops its polling loops).
     */
    void cancelAllTasks();

    void setCallVolume(String deviceId,int volume,Handler handler);
    void getDeviceUpgradeStatus(String deviceId,Handler handler);
    void setGear(String deviceId,String type,int value,Handler handler);
    void getCruiseConfigs(String deviceId, String channelId, Handler handler);
    void upgradeRemoteDevice(String deviceId ,String name,String password,Handler handler);
    void getAlarmInAbility(String deviceId, List<Integer> ids, Handler handler);

    /**
     * Picks the ringtone by int index, as setRingtone does, while uploadRing takes a request
     * object instead.
     */
    void deleteRingtone(String deviceId, int index, Handler handler);
    void startDevice(String deviceId,Handler handler);
    void startChannelName(String curDeviceSn, String curChannelId, Handler handler);

    void startChannelDetail(String deviceSn, String channelId, String deatilCfg, Handler handler);

    void getCurrentWifiInfo(String deviceId,Handler handler);
    void stopChannel(String deviceId,String channelId,Handler handler);
    void stopChannelDetail(String deviceSn, String channelId, String deatilCfg, Handler handler);
    void pauseDevice(String deviceId,Handler handler);
    void getApUpgradeInfo(String deviceId,String channelId,Handler handler);
    void getRelatedChimes(String deviceId,Handler handler);
    void upgradeDevice(String deviceId,String channelId,Handler handler);
    void getRings(String deviceId,Handler handler);
    void getApUpgradeStatus(String deviceId,String channelId,Handler handler);
    void getPirArea(String deviceId,Handler handler);
    void getRemoteUpgradeStatus(String deviceId,String channelId,Handler handler);
    void getLogDebugPermission(String deviceId,Handler handler);
    void getSpeechRecognition(String deviceId,String channelId,Handler handler);
    void getHoverAlarm(String deviceId,Handler handler);
    void getApGuardPlan(String deviceId,String channelId,Handler handler);
    void getDeviceElectric(String deviceId,Handler handler);
    void getShareInfo(String deviceId,String channelId,Handler handler);
    void getDoorbellElectric(String deviceId,Handler handler);
    void getApElectric(String deviceId,String apId,Handler handler);
    void getTimeSlices(String deviceId,String channelId,Handler handler);
    void getDeviceExtra(String deviceId,Handler handler);
    void getReverseMode(String deviceId,String channelId,Handler handler);
    void disarmDevice(String deviceId,Handler handler);
    void getWeatherArea(String deviceId,String channelId,Handler handler);
    void upgradeFirmware(String deviceId,String channelId,Handler handler);
    void getApShareInfo(String deviceId,String channelId,Handler handler);
    void calibrateDevice(String deviceId,Handler handler);
    void getTimeSliceArray(String deviceId,String channelId,Handler handler);
    void testDevice(String deviceId,Handler handler);
    void getSignalStrength(String deviceId,String channelId,Handler handler);
    void updateDevice(String deviceId,Handler handler);
    void updateChannel(String deviceId,String channelId,Handler handler);
    void updateSettings(String deviceId,String channelId,Handler handler);
    void getChannelElectric(String deviceId,String channelId,Handler handler);
    void loadSettings(String deviceId,String channelId,Handler handler);

    // The device log switch's names (RD: the "LogDebug" ability; RDv2: the cloud's remote debug
    // config). Each hands on to the member that does the call; the handler gets a boolean.

    default void getDeviceLogEnable(String deviceId, Handler handler) {
        // Forwards unchanged, so an implementation that overrides getLogDebugPermission changes
        // this member too unless it also overrides this default.
        getLogDebugPermission(deviceId, handler);
    }

    default void setDeviceLogEnable(String deviceId, boolean enable, Handler handler) {
        // deviceId is passed as setDeviceEnabled's deviceSns argument and enable as its mode, so
        // this call cannot be told apart from a direct setDeviceEnabled call.
        setDeviceEnabled(deviceId, enable, handler);
    }

    default void getDeviceLogEnableV2(String deviceId, Handler handler) {
        // updateDevice takes only a device id and a handler, so the V2 read carries nothing beyond
        // a plain updateDevice call.
        updateDevice(deviceId, handler);
    }

    default void setDeviceLogEnableV2(String deviceId, boolean enable, Handler handler) {
        // enable is passed as resetEnabled's mode argument. The V1 setter goes to setDeviceEnabled
        // instead, so the two versions reach different members.
        resetEnabled(deviceId, enable, handler);
    }
}
