/*
 * Channel operations on a device: gear and motion-detection settings, remind, record and alarm
 * plans, storage strategies, cruise configs, sharing and naming. Most calls return void and pass
 * outcomes through a Handler or a Cancelable, depending on the method. getCruiseConfigs,
 * saveCruiseConfigs and setCruiseEnable instead return directly and throw BusinessException, and
 * setMotionDetectEnable returns a boolean while also taking a Cancelable. setAbilitySwitch is the
 * only default method and forwards to setChannelFlag.
 */
package com.android.business.provider;

import android.os.Handler;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CruiseConfig;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.exception.BusinessException;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import java.util.List;

public interface ChannelProvider extends BaseProvider {
    void setGear(String deviceId, String channelId, int index, Handler handler);

    void setMotionDetectStall(String deviceId, String channelId, int cmdIndex, Handler handler);

    void clearChannel(String deviceId, String channelId, String value, Handler handler);

    /**
     * Synchronous, unlike most methods here: it returns the list for the id and reports failure by
     * BusinessException.
     */
    List<CruiseConfig> getCruiseConfigs(String id) throws BusinessException;

    /**
     * channelId is a long here and in openStorageStrategy, whereas the other methods take it as a
     * String.
     */
    void useStorageStrategy(long channelId, String channelName, String channelResolution, Cancelable cancelable);

    void openStorageStrategy(long channelId, String channelName, Cancelable cancelable);

    /**
     * Takes no device or channel argument, and neither does getCloudStrategyList.
     */
    void getStrategyList(Cancelable cancelable);

    void getSurfaceState(String id, Handler handler);

    /**
     * Synchronous counterpart of getCruiseConfigs, keyed by a single id; it reports through its
     * boolean and through BusinessException.
     */
    boolean saveCruiseConfigs(String id, List<CruiseConfig> cruiseConfigs) throws BusinessException;

    /**
     * Takes a list of channel ids for one device, unlike the single-channel getters.
     */
    void getGears(String deviceId, List<String> channelList, Handler handler);

    void queryChannel(String deviceId, String channelId, Handler handler);

    void setSensitiveRange(String deviceId, String channelId, ChannelInfo.SensitiveRange sensitiveRnage, Cancelable cancelable);

    void shareChannel(String id, String channelId, List<ShareFriendInfo> friends, Cancelable cancelable);

    void modifyChannelName(String deviceId, String channelId, Cancelable cancelable);

    void formatSdcard(String id, Cancelable cancelable);

    /**
     * Synchronous like the cruise config calls and keyed by a single id rather than a device and
     * channel pair.
     */
    boolean setCruiseEnable(String id, boolean init) throws BusinessException;

    void setChannelName(String deviceId, String channelId, String name, Handler handler);

    void setMotionDetectRegion(String deviceId, String channelId, String propertyName, Cancelable cancelable);

    /**
     * Keyed by channelId alone, with no deviceId, while getSurfaceState takes a single id and a
     * Handler.
     */
    void setSurfaceState(String channelId, boolean enable, Cancelable cancelable);

    /**
     * Takes the image as a raw byte array together with a device id; no channel is named.
     */
    void uploadChannelImage(String deviceId, byte[] data, Cancelable cancelable);

    void getMotionRegionInfo(String deviceId, String channelId, Handler handler);

    void setChannelRemindPlans(String deviceId, String channelId, List<RemindPlanInfo> remindplans, Cancelable cancelable);

    void setChannelValue(String deviceId, String channelId, String value, Handler handler);

    /**
     * One call carries a long timeout, an int mode and a String powerMode.
     */
    void setChannelAlarm(String deviceId, String channelId, long timeout, int mode, String powerMode, Cancelable cancelable);

    /**
     * setChannelOption and setChannelFlag have identical signatures. setAbilitySwitch forwards to
     * setChannelFlag, so an implementation must not wire the two the wrong way round.
     */
    void setChannelOption(String deviceId, String channelId, String key, boolean enable, Handler handler);

    void setChannelFlag(String deviceId, String channelId, String key, boolean enable, Handler handler);

    void setChannelSwitch(String deviceId, String channelId, boolean enable, Handler handler);

    void setChannelRecord(String deviceId, String channelId, boolean record, Cancelable cancelable);

    void setRemindPlanStatus(String deviceId, String channelId, boolean enable, Cancelable cancelable);

    /**
     * Identified by channelId only.
     */
    void getChannelDetail(String channelId, Cancelable cancelable);

    void getCloudStrategyList(Cancelable cancelable);

    void setChannelPlans(String deviceId, String channelId, List<ReminderPeriodPlan> plans, Cancelable cancelable);

    void getRecordPlans(String deviceId, String channelId, Cancelable cancelable);

    /**
     * Mixes both styles: it returns a boolean and also takes a Cancelable.
     */
    boolean setMotionDetectEnable(String deviceId, String channelId, boolean fromServer, Cancelable cancelable);

    /**
     * getStorageStrategyList, getCurrentStorageStrategy, getDefaultStorageStrategy,
     * closeStorageStrategy, unmuteChannel and disableChannel take only a channelId, while the calls
     * around them also need a deviceId.
     */
    void getStorageStrategyList(String channelId, Cancelable cancelable);

    void getAlarmPlans(String deviceId, String channelId, Cancelable cancelable);

    void getCurrentStorageStrategy(String channelId, Cancelable cancelable);

    void getRemindPlans(String deviceId, String channelId, Cancelable cancelable);

    void getDefaultStorageStrategy(String channelId, Cancelable cancelable);

    void getReminderPeriods(String deviceId, String channelId, Cancelable cancelable);

    void closeStorageStrategy(String channelId, Cancelable cancelable);

    void getSensitiveRange(String deviceId, String channelId, Cancelable cancelable);

    void unmuteChannel(String channelId, Cancelable cancelable);

    void getMotionDetectRegion(String deviceId, String channelId, Cancelable cancelable);

    void disableChannel(String channelId, Cancelable cancelable);

    void unlockChannel(String deviceId, String channelId, Cancelable cancelable);

    void getMotionDetectEnable(String deviceId, String channelId, Cancelable cancelable);

    void syncChannel(String deviceId, String channelId, Cancelable cancelable);

    void verifyChannel(String deviceId, String channelId, Cancelable cancelable);

    void getCardStrategy(String devId, String channelId, Cancelable cancelable);

    /** Whether the ability (an AbilitysSwitch name) of the device or channel is on: message 1 with a Boolean. */
    void getAbilitySwitch(String deviceId, String channelId, String ability, Handler handler);

    /** Turns the ability of the device or channel on or off: message 1 with a Boolean (the name its callers use for setChannelFlag). */
    default void setAbilitySwitch(String deviceId, String channelId, String ability, boolean open, Handler handler) {
        // The default body adds no logic: ability becomes setChannelFlag's key and open becomes
        // its enable flag.
        setChannelFlag(deviceId, channelId, ability, open, handler);
    }
}
