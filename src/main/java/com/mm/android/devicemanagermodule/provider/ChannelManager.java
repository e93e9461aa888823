/*
 * Acts as a singleton entry point for per-channel device operations. It resolves a channel code to
 * its cached ChannelInfo or DHChannel, forwards the serial and index to BusinessService or the
 * SaaS provider, and writes the outcome back into the local caches. Cache writes come after the
 * remote call, and several setters make them only when that call returns true. SaaS-backed methods
 * pass one of two fixed timeouts and rewrap the common-module BusinessException into the
 * business-layer one, so callers handle a single exception type. Motion-detect changes lead on to
 * reminder-plan setup through initDefaultRemindPlans.
 */
package com.mm.android.devicemanagermodule.provider;

import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CloudStrategy;
import com.android.business.entity.CruiseConfig;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.OrderHistoryInfo;
import com.android.business.entity.OrderInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.entity.RegionInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.StatusInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategyInfo;
import com.android.business.entity.TextToggleInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.android.business.reminder.ReminderPeriodInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChannelManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static ChannelManager instance = null;

    /**
     * Timeout in milliseconds (45 s) handed to most SaaS provider calls that query or change
     * configuration.
     */
    private final int longTimeout = 45000;
    /**
     * Shorter 10 s timeout, used only by setChannelEnabled and checkDeviceStatus.
     */
    private final int shortTimeout = 10000;

    /**
     * Resolved once in the constructor; every BusinessService call in this class goes through this
     * shared instance.
     */
    private BusinessService businessService;

    private ChannelManager() {
        businessService = BusinessServiceHolder.getInstance();
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads from the channel cache only, with no remote call; most callers below dereference the
     * result without a null check, so the code must already be cached.
     */
    public ChannelInfo getChannel(String channelCode) throws BusinessException {
        return ProviderManager.getChannelCacheProvider().getChannel(channelCode);
    }

    /**
     * The remote rename goes through bindDevice with the device serial, the channel index as a
     * string and the new name; the cached ChannelInfo is renamed and saved only when that call
     * returns true, so a false result leaves the cache untouched.
     */
    public boolean renameChannel(String channelCode, String newName) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        boolean result = businessService.bindDevice(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()), newName);
        if (result) {
            channel.setName(newName);
            saveChannel(channel);
        }
        return result;
    }

    public ChannelInfo.FormatSdcardResult formatSdcard(String channelCode) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        ChannelInfo.FormatSdcardResult formatSdcardResult = businessService.formatSdcard(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));

        // Maps the format result onto the cached SD card status: StartRecover and InRecover become
        // Initing, NoSdcard becomes Nocard, AlreadyRecover becomes Nor and SdcardError becomes
        // Exception; any other result leaves sdcardStatus null, and that null is still saved.
        ChannelInfo.SdcardStatus sdcardStatus = null;
        if (formatSdcardResult == ChannelInfo.FormatSdcardResult.StartRecover || formatSdcardResult == ChannelInfo.FormatSdcardResult.InRecover) {
            sdcardStatus = ChannelInfo.SdcardStatus.Initing;
        } else if (formatSdcardResult == ChannelInfo.FormatSdcardResult.NoSdcard) {
            sdcardStatus = ChannelInfo.SdcardStatus.Nocard;
        } else if (formatSdcardResult == ChannelInfo.FormatSdcardResult.AlreadyRecover) {
            sdcardStatus = ChannelInfo.SdcardStatus.Nor;
        } else if (formatSdcardResult == ChannelInfo.FormatSdcardResult.SdcardError) {
            sdcardStatus = ChannelInfo.SdcardStatus.Exception;
        }
        channel.setSdcardStatus(sdcardStatus);
        saveChannel(channel);
        return formatSdcardResult;
    }

    public boolean updateBackgroundImage(String channelCode, byte[] uploadData) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        // The upload returns the URL stored as the channel's background; the method returns true
        // whenever no exception is thrown, so failures reach the caller only as a
        // BusinessException.
        String backgroundUrl = businessService.uploadFile(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()), uploadData);
        channel.setBackgroudImgURL(backgroundUrl);
        saveChannel(channel);
        return true;
    }

    public List<StatusInfo> getSdcards(String channelCode) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        // SD card entries come from the device settings query for this channel's serial and index.
        return businessService.getDeviceSettings(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));
    }

    public DeviceShareInfo getDeviceShareInfo(String deviceSnCode, String channelSnCode) throws BusinessException {
        return businessService.getDeviceShareInfo(deviceSnCode, channelSnCode);
    }

    /**
     * Sharing is sent first, then the share info is fetched again so the cached share flag follows
     * the server's friend list rather than the list passed in.
     */
    public boolean shareToFriends(String deviceCode, String channelSnCode, List<ShareFriendInfo> newFriendInfoList) throws BusinessException {
        businessService.shareWithFriends(deviceCode, channelSnCode, newFriendInfoList);
        DeviceShareInfo deviceShareInfo = getDeviceShareInfo(deviceCode, channelSnCode);
        // The cache key uses channelSnCode as given; when the channel is not cached the share
        // still returns true and only the cache update is skipped.
        DHChannel dhChannel = ProviderFactory.getDeviceCacheManager().getChannel(deviceCode, String.valueOf(channelSnCode));
        if (dhChannel != null) {
            // isShare is true when the refreshed friend list has at least one entry; that list
            // must not be null.
            boolean isShare = deviceShareInfo.getShareFriendInfolist().size() != 0;
            // The four branches reduce to this: shareToOthers when isShare and the cached state is
            // none or shareToOthers, otherwise none. Example: cached none with two friends gives
            // shareToOthers; cached shareToOthers with zero friends gives none; a cached state
            // matching neither name keeps this none default.
            String shareToOthers = DHChannel.ShareToOthersState.none.name();
            if (DHChannel.ShareToOthersState.none.name().equals(dhChannel.getShareToOthers()) && isShare) {
                shareToOthers = DHChannel.ShareToOthersState.shareToOthers.name();
            } else if (DHChannel.ShareToOthersState.none.name().equals(dhChannel.getShareToOthers()) && !isShare) {
                shareToOthers = DHChannel.ShareToOthersState.none.name();
            } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(dhChannel.getShareToOthers()) && isShare) {
                shareToOthers = DHChannel.ShareToOthersState.shareToOthers.name();
            } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(dhChannel.getShareToOthers()) && !isShare) {
                shareToOthers = DHChannel.ShareToOthersState.none.name();
            }
            ProviderFactory.getDeviceCacheManager().updateChannelShareToOthers(deviceCode, channelSnCode, shareToOthers);
        }
        return true;
    }

    /**
     * Returns false without a remote call when the channel is not in the device cache; otherwise
     * asks whether the frame is reversed and stores Reverse or Normal in the cache to match the
     * answer.
     */
    public boolean getOverturn(String channelCode) throws BusinessException {
        DHChannel dhChannel = getDhChannel(channelCode);
        boolean result = false;
        if (dhChannel == null) {
            result = false;
        } else {
            result = businessService.isFrameReversed(dhChannel.getDeviceId(), dhChannel.getChannelId());
            ProviderFactory.getDeviceCacheManager().updateChannelOverturn(dhChannel.getDeviceId(), dhChannel.getChannelId(), result ? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());
        }
        return result;
    }

    /**
     * As in getOverturn, an uncached channel returns false; otherwise the remote result is
     * returned unchanged.
     */
    public boolean setOverturn(String channelCode, boolean isChecked) throws BusinessException {
        DHChannel dhChannel = getDhChannel(channelCode);
        boolean result = false;
        if (dhChannel == null) {
            result = false;
        } else {
            result = businessService.setFrameReversed(dhChannel.getDeviceId(), String.valueOf(dhChannel.getChannelId()), isChecked);
            // The cached overturn status follows the requested isChecked value only when the
            // remote call returns true.
            if (result) {
                ProviderFactory.getDeviceCacheManager().updateChannelOverturn(dhChannel.getDeviceId(), dhChannel.getChannelId(), isChecked ? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());
            }
        }
        return result;
    }

    /**
     * Splits the channel code into a device serial and a trailing channel index with DeviceUtils,
     * then looks the pair up in the device cache with the index as a string key; whatever the
     * cache returns, including null, is passed on.
     */
    private DHChannel getDhChannel(String channelCode) {
        String deviceCode = DeviceUtils.getSnCode(channelCode);
        int channelId = DeviceUtils.getTrailingIndex(channelCode);
        return ProviderFactory.getDeviceCacheManager().getChannel(deviceCode, channelId + "");
    }

    public List<StorageStrategyInfo> getStorageStrategies(String channelCode) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        return businessService.getStorageStrategies(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));
    }

    /**
     * A null strategy from the service becomes BusinessException(9), so this method never returns
     * null.
     */
    public StorageStrategyInfo getStorageStrategy(String strategyId, String channelCode) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        StorageStrategyInfo strategyInfo = businessService.getStorageStrategy(strategyId, channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));
        if (strategyInfo == null) {
            throw new BusinessException(9);
        }
        return strategyInfo;
    }

    public StorageStrategyInfo getDefaultStorageStrategy(String channelCode) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        return businessService.getStorageStrategyByChannel(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));
    }

    /**
     * The parameter is resolved as a channel code through the channel cache, and the lookup uses
     * that channel's serial and index.
     */
    public StorageStrategyInfo getBackupStorageStrategy(String deviceCode) throws BusinessException {
        ChannelInfo channel = getChannel(deviceCode);
        return businessService.getStorageStrategyById(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));
    }

    /**
     * A cycleId of -1 selects the Stop state; stopCloudStorage relies on that value.
     */
    public boolean setCloudStorage(String channelCode, long cycleId, String cloudServiceType) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        // The remote update goes through updateFriendRemark with the cycle id, serial, index and
        // service type; the cached state is changed and saved only when it returns true.
        boolean result = businessService.updateFriendRemark(cycleId, channel.getDeviceSnCode(), String.valueOf(channel.getIndex()), cloudServiceType);
        if (result) {
            if (cycleId == -1) {
                channel.setCloudStorageState(ChannelInfo.CloudStorageState.Stop);
            } else {
                channel.setCloudStorageState(ChannelInfo.CloudStorageState.Useing);
                // A channel already of type Charge keeps it; otherwise a null service type gives
                // Default and any non-null type gives Charge. Example: type Default with
                // cloudServiceType "x" becomes Charge, and a later call with null leaves Charge in
                // place.
                if (channel.getCloudStorageType() != ChannelInfo.CloudStorageType.Charge) {
                    channel.setCloudStorageType(cloudServiceType == null ? ChannelInfo.CloudStorageType.Default : ChannelInfo.CloudStorageType.Charge);
                }
            }
            saveChannel(channel);
        }
        return result;
    }

    public boolean stopCloudStorage(String channelCode) throws BusinessException {
        return setCloudStorage(channelCode, -1, null);
    }

    /**
     * These three plan getters pass deviceId first and channelCode second to the service, the
     * reverse of their own parameter order.
     */
    public List<RecordPlanInfo> getRecordPlans(String channelCode, String deviceId) throws BusinessException {
        return businessService.getRecordPlans(deviceId, channelCode);
    }

    public List<AlarmPlanConfigInfo> getAlarmPlans(String channelCode, String deviceId) throws BusinessException {
        return businessService.getAlarmPlans(deviceId, channelCode);
    }

    public List<RemindPlanInfo> getRemindPlans(String channelCode, String deviceId) throws BusinessException {
        return businessService.getRemindPlans(deviceId, channelCode);
    }

    /**
     * A null list returns false before any remote call; otherwise each plan is marked enabled in
     * place, so the caller's objects change even if the remote call then fails.
     */
    public boolean setRemindPlans(String channelCode, String deviceId, List<RemindPlanInfo> remindPlanList) throws BusinessException {
        if (remindPlanList == null) {
            return false;
        }
        for (RemindPlanInfo remindPlanInfo : remindPlanList) {
            remindPlanInfo.setEnable(true);
        }
        boolean result = businessService.setRemindPlans(deviceId, channelCode, remindPlanList);
        // The cached remind status follows list size: an empty list records off, a non-empty one
        // records on.
        if (result) {
            if (remindPlanList == null || remindPlanList.size() == 0) {
                ProviderFactory.getDeviceCacheManager().updateChannelRemindStatus(channelCode, deviceId, DHChannel.RemindStatus.off.name());
            } else {
                ProviderFactory.getDeviceCacheManager().updateChannelRemindStatus(channelCode, deviceId, DHChannel.RemindStatus.on.name());
            }
        }
        return result;
    }

    public List<ReminderPeriodPlan> getReminderPeriodPlans(String deviceCode, int channelId) throws BusinessException {
        return businessService.getReminderPlans(channelId, deviceCode);
    }

    public boolean setReminderPeriodPlans(String deviceCode, int channelId, List<ReminderPeriodPlan> reminderPeriodPlanList) throws BusinessException {
        // A null list short-circuits to false without calling the service; the service receives
        // channelId before deviceCode.
        return reminderPeriodPlanList != null && businessService.setReminderPlans(channelId, deviceCode, reminderPeriodPlanList);
    }

    /**
     * Returns true only when enabling found no plans and created a default one; enabling existing
     * plans or disabling returns false, whatever the remote result.
     */
    public boolean setRemindEnabled(String channelCode, String deviceCode, boolean isChecked) throws BusinessException {
        boolean isOpen = false;
        List<RemindPlanInfo> remindPlanList = getRemindPlans(channelCode, deviceCode);
        if (isChecked) {
            // The default plan repeats on all seven days, ends at 00:00:00 and is enabled; its
            // start fields keep whatever the RemindPlanInfo constructor sets.
            if (remindPlanList == null || remindPlanList.size() == 0) {
                remindPlanList = new ArrayList<RemindPlanInfo>();
                RemindPlanInfo remindPlanInfo = new RemindPlanInfo();
                remindPlanInfo.setEndHour(0);
                remindPlanInfo.setEndMinute(0);
                remindPlanInfo.setEndSecond(0);
                boolean[] days = {true, true, true, true, true, true, true};
                remindPlanInfo.setRepeatWeek(days);
                remindPlanInfo.setEnable(true);
                remindPlanList.add(remindPlanInfo);
                isOpen = true;
            } else {
                for (RemindPlanInfo remindPlanInfo : remindPlanList) {
                    remindPlanInfo.setEnable(true);
                }
            }
        } else {
            // A null list on disable becomes an empty list so the service still receives a
            // non-null list.
            if (remindPlanList == null) {
                remindPlanList = new ArrayList<RemindPlanInfo>();
            }
            for (RemindPlanInfo remindPlanInfo : remindPlanList) {
                remindPlanInfo.setEnable(false);
            }
        }
        // The cache records on or off from isChecked only when the service accepts the plans; a
        // false result changes nothing locally and does not show in the return value.
        if (businessService.setRemindPlans(deviceCode, channelCode, remindPlanList)) {
            ProviderFactory.getDeviceCacheManager().updateChannelRemindStatus(channelCode, deviceCode, isChecked ? DHChannel.RemindStatus.on.name() : DHChannel.RemindStatus.off.name());
        }
        return isOpen;
    }

    /**
     * deviceId is parsed as the channel index; a non-numeric value prints the stack trace and
     * falls back to index 0, so "2" sends 2 and "a" sends 0. channelCode is passed as the
     * service's first argument.
     */
    public boolean setSensitiveRange(String channelCode, String deviceId, ChannelInfo.SensitiveRange range) throws BusinessException {
        int channelIndex = 0;
        try {
            channelIndex = Integer.parseInt(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return businessService.setSensitiveRange(channelCode, channelIndex, range);
    }

    /**
     * Uses the same parse rule as setSensitiveRange, falling back to index 0.
     */
    public ChannelInfo.SensitiveRange getSensitiveRange(String channelCode, String deviceId) throws BusinessException {
        int channelIndex = 0;
        try {
            channelIndex = Integer.parseInt(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return businessService.getSensitiveRange(channelCode, channelIndex);
    }

    /**
     * Forwards the three strings unchanged, in the order received, to setMotionDetectWindow.
     */
    public boolean setChannelAttribute(String channelName, String channelType, String channelCode) throws BusinessException {
        return businessService.setMotionDetectWindow(channelName, channelType, channelCode);
    }

    /**
     * Pass-through to the motion detect window query; no cache is read or written.
     */
    public RegionInfo getRegion(String channelCode, String deviceName) throws BusinessException {
        return businessService.getMotionDetectWindow(channelCode, deviceName);
    }

    /**
     * The header detect setter and getter forward both strings unchanged and update no cache.
     */
    public boolean setHeaderDetect(String channelCode, String deviceName, boolean isOpen) throws BusinessException {
        return businessService.setHeaderDetectEnabled(channelCode, deviceName, isOpen);
    }

    public boolean isHeaderDetectOn(String channelCode, String deviceName) throws BusinessException {
        return businessService.isHeaderDetectEnabled(channelCode, deviceName);
    }

    /**
     * The parameter is used as a channel code; a missing channel or device raises
     * BusinessException(9).
     */
    public List<CruiseConfig> getCruiseConfigs(String deviceCode) throws BusinessException {
        ChannelInfo channel = getChannel(deviceCode);
        if (channel == null) {
            throw new BusinessException(9);
        }
        // The device is looked up in the device cache by the channel's UUID, not by its serial.
        DeviceInfo device = getDevice(channel.getDeviceUuid());
        if (device == null) {
            throw new BusinessException(9);
        }
        // Queried before the cruise list so the same regularCruise flag can be applied to the
        // placeholder or to the first existing config.
        boolean needAddCruise = isAbilitySwitchOn(deviceCode, DeviceInfo.AbilitysSwitch.regularCruise.name());
        List collectionPoints = new ArrayList<>();
        //是否支持集合点
        if (channel.hasAbility("CollectionPoint") || device.hasAbility("CollectionPoint")) {
            collectionPoints = businessService.getChannelIds(channel.getDeviceSnCode(), channel.getIndex());
        }
        List<CruiseConfig> cruiseList = businessService.getCruiseConfigs(channel.getDeviceSnCode(), channel.getIndex());
        // The service list must be non-null. With no configs, a placeholder with mode -1, an empty
        // cruise list and path "default" is added so callers get at least one entry; otherwise
        // only the first config receives the flag and collection points.
        if (cruiseList.size() == 0) {
            CruiseConfig config = new CruiseConfig();
            config.setMode(-1);
            config.setCruiseEable(needAddCruise);
            config.setCurrentCollectionName(collectionPoints);
            cruiseList.add(config);
            config.setCruises(new ArrayList<>());
            config.setCruisePath("default");
        } else {
            CruiseConfig tempConfig = cruiseList.get(0);
            tempConfig.setCruiseEable(needAddCruise);
            tempConfig.setCurrentCollectionName(collectionPoints);
        }
        return cruiseList;
    }

    public boolean setCruiseConfigs(String channelCode, List<CruiseConfig> cruiseConfigs) throws BusinessException {
        ChannelInfo channel = getChannel(channelCode);
        return businessService.setCruiseConfigs(channel.getDeviceSnCode(), channel.getIndex(), cruiseConfigs);
    }

    /**
     * Here channelCode keys the device and, together with deviceId, the channel in the device
     * cache; both must be cached, since their abilities are read without null checks.
     */
    public boolean setMotionDetect(String channelCode, String deviceId, boolean isOpen) throws BusinessException {
        DHChannel dhChannel = ProviderFactory.getDeviceCacheManager().getChannel(channelCode, deviceId);
        DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(channelCode);
        List<TextToggleInfo> configs = new ArrayList<>();
        TextToggleInfo mTextToggleInfo = new TextToggleInfo();
        // The switch name is mobileDetect when the channel or the device has the MobileDetect
        // ability, otherwise motionDetect.
        mTextToggleInfo.setText((dhChannel.hasAbility("MobileDetect") || dhDevice.hasAbility("MobileDetect")) ? DeviceInfo.AbilitysSwitch.mobileDetect.name() : DeviceInfo.AbilitysSwitch.motionDetect.name());
        mTextToggleInfo.setEnabled(isOpen);
        configs.add(mTextToggleInfo);
        // 关闭移动侦测侦测时同时关闭人体侦测
        if (!isOpen && (dhChannel.hasAbility("HeaderDetect") || dhDevice.hasAbility("HeaderDetect"))) {
            TextToggleInfo headerDetect = new TextToggleInfo();
            headerDetect.setText(DeviceInfo.AbilitysSwitch.headerDetect.name());
            headerDetect.setEnabled(isOpen);
            configs.add(headerDetect);
        }
        // Same parse rule as above: a non-numeric deviceId yields index 0.
        int channelIndex = 0;
        try {
            channelIndex = Integer.parseInt(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean result = businessService.setChannelConfigs(channelCode, channelIndex, configs);
        // Default reminder plans are considered only after a successful update;
        // initDefaultRemindPlans writes plans only when isOpen is true.
        if (result) {
            initDefaultRemindPlans(channelCode, channelIndex, isOpen);
        }
        return result;
    }

    /**
     * Asks about the motionDetect switch name regardless of abilities, with the same fallback to
     * index 0 for a non-numeric deviceId.
     */
    public boolean isMotionDetectOn(String channelCode, String deviceId) throws BusinessException {
        int channelIndex = 0;
        try {
            channelIndex = Integer.parseInt(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return businessService.isChannelAbilityEnabled(channelCode, channelIndex, DeviceInfo.AbilitysSwitch.motionDetect.name());
    }

    /**
     * The parameter is resolved as a channel code, and the switch is set on that channel's serial
     * and index.
     */
    public boolean setAbilitySwitch(String deviceCode, String abilitySwitch, boolean isOpen) throws BusinessException {
        ChannelInfo channel = getChannel(deviceCode);
        return businessService.setChannelOption(channel.getDeviceSnCode(), channel.getIndex(), abilitySwitch, isOpen);
    }

    /**
     * Used by getCruiseConfigs to read the regularCruise flag for the channel.
     */
    public boolean isAbilitySwitchOn(String deviceCode, String abilitySwitch) throws BusinessException {
        ChannelInfo channel = getChannel(deviceCode);
        return businessService.isChannelAbilityEnabled(channel.getDeviceSnCode(), channel.getIndex(), abilitySwitch);
    }

    /**
     * Writes the given ChannelInfo back to the channel cache; each caller here invokes it only
     * after the remote call has returned.
     */
    private void saveChannel(ChannelInfo channel) throws BusinessException {
        ProviderManager.getChannelCacheProvider().saveChannel(channel);
    }

    private DeviceInfo getDevice(String deviceCode) throws BusinessException {
        return ProviderManager.getDeviceCacheProvider().getDevice(deviceCode);
    }

    public List<StrategyInfo> getStrategies() throws BusinessException {
        return businessService.getStrategies();
    }

    public List<OrderHistoryInfo> getOrderHistory(String deviceSnCode, String channelSnCode) throws BusinessException {
        return businessService.getOrderHistory(deviceSnCode, channelSnCode);
    }

    public OrderInfo createOrder(String deviceSnCode, String channelSnCode, long startTime, int duration, String remark) throws BusinessException {
        return businessService.createOrder(deviceSnCode, channelSnCode, startTime, duration, remark);
    }

    public boolean isServiceOpened(String deviceCode) throws BusinessException {
        return businessService.activateDevice(deviceCode);
    }

    public long getOrderEndTime(String deviceSnCode, String channelSnCode) throws BusinessException {
        List<OrderHistoryInfo> orderHistoryInfos = businessService.getOrderHistory(deviceSnCode, channelSnCode);
        // Falls back to the current time when there is no history or the last entry, treated as
        // the latest, has Fail status.
        if (orderHistoryInfos == null || orderHistoryInfos.size() == 0 || orderHistoryInfos.get(orderHistoryInfos.size() - 1).getStatus() == ChannelInfo.ShareStrategyState.Fail) {
            return new Date().getTime();
        }
        // Otherwise one day, 1000*60*60*24 = 86,400,000 ms, is added to the last entry's end time;
        // an end time of 1,000,000 gives 87,400,000.
        return orderHistoryInfos.get(orderHistoryInfos.size() - 1).getEndTime() + (1000 * 60 * 60 * 24);
    }

    public List<CloudStrategy> getCloudStrategies() throws BusinessException {
        return businessService.getCloudStrategies();
    }

    public DeviceInfo.OrderState getOrderState(String deviceSnCode) throws BusinessException {
        return businessService.getOrderState(deviceSnCode);
    }

    /**
     * This and each SaaS call below rewrap the common-module BusinessException into the
     * business-layer one, copying errorCode, expandCode and errorDescription so callers catch one
     * type; the original exception is not attached as a cause.
     */
    public boolean getDeviceConfig(String deviceSnCode, String channel, String type) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().getConfigEnable(deviceSnCode, channel, type, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    /**
     * Uses the 45 s timeout and returns the provider's boolean unchanged.
     */
    public boolean updateDeviceConfig(String deviceSnCode, String channel, String type, boolean isOpen) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().updateDeviceConfig(deviceSnCode, channel, type, isOpen, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    /**
     * Reads the current period plans, which must hold at least seven entries, since indexes 0 to 6
     * are read without a size check.
     */
    private void initDefaultRemindPlans(String deviceCode, int channelId, boolean isOpen) throws BusinessException {
        List<ReminderPeriodPlan> reminderPeriodPlanList = getReminderPeriodPlans(deviceCode, channelId);
        boolean isDefaultPlans = true;
        // only the seven week days are checked
        for (int i = 0; i < 7; i++) {
            if (reminderPeriodPlanList.get(i).getPeriodInfos().size() != 0) {
                isDefaultPlans = false;
                break;
            }
        }
        // A default set is written only when turning detection on and all seven days have no
        // periods; any existing period leaves the plans as they are.
        if (isOpen && isDefaultPlans) {
            List<ReminderPeriodPlan> remindPeriodPlanList = new ArrayList<>();
            new ReminderPeriodPlan().getPeriod();
            // Day j takes Period value j in declaration order, so the enum needs at least seven
            // values.
            ReminderPeriodPlan.Period p[] = ReminderPeriodPlan.Period.values();
            for (int j = 0; j < 7; j++) {

                ReminderPeriodPlan plan = new ReminderPeriodPlan();
                ReminderPeriodInfo info = new ReminderPeriodInfo();
                List<ReminderPeriodInfo> infoList = new ArrayList<ReminderPeriodInfo>();
                // Every day gets one period from 00:00 to 23:59, covering the whole day.
                info.setBeginHour(0);
                info.setBeginMinute(0);
                info.setEndHour(23);
                info.setEndMinute(59);
                infoList.add(info);
                plan.setPeriod(p[j]);
                plan.setPeriodInfos(infoList);
                remindPeriodPlanList.add(plan);
            }
            // Logs each day's period followed by its begin and end hours and minutes, concatenated
            // without separators.
            for (int i = 0; i < 7; i++) {
                Logger2.debug("7*24", remindPeriodPlanList.get(i).getPeriod().toString() + remindPeriodPlanList.get(i).getPeriodInfos().get(0).getBeginHour() + remindPeriodPlanList.get(i).getPeriodInfos().get(0).getBeginMinute()
                        + remindPeriodPlanList.get(i).getPeriodInfos().get(0).getEndHour() + remindPeriodPlanList.get(i).getPeriodInfos().get(0).getEndMinute());
            }
            // The boolean result is ignored, so a rejected write does not affect the return value
            // of setMotionDetect.
            setReminderPeriodPlans(deviceCode, channelId, remindPeriodPlanList);
        }
    }

    /**
     * Sends the property string for the device and channel with the 45 s timeout; no local cache
     * is updated.
     */
    public boolean updateChannelProperty(String deviceSnCode, String channelSnCode, String property) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().updateChannelProperty(deviceSnCode, channelSnCode, property, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    /**
     * Uses the 10 s timeout, as does checkDeviceStatus; errors are rewrapped as above.
     */
    public boolean setChannelEnabled(String deviceSnCode, String channelSnCode, boolean isChecked) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().setChannelEnabled(deviceSnCode, channelSnCode, isChecked, shortTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    /**
     * Returns the provider's status check result directly, with the 10 s timeout.
     */
    public boolean checkDeviceStatus(String deviceSnCode, String channelSnCode) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().checkDeviceStatus(deviceSnCode, channelSnCode, shortTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    /**
     * Motion region is read from the SaaS provider with the 45 s timeout; no cache is involved.
     */
    public MotionRegionInfo getMotionRegion(String deviceSnCode, String channelSnCode) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().getMotionRegion(deviceSnCode, channelSnCode, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    /**
     * The level, mode and value setters all forward their argument with the 45 s timeout and
     * return the provider's boolean unchanged.
     */
    public boolean setChannelLevel(String deviceSnCode, String channelSnCode, int level) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().setChannelLevel(deviceSnCode, channelSnCode, level, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    public boolean setChannelMode(String deviceSnCode, String channelSnCode, String switchId) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().setChannelMode(deviceSnCode, channelSnCode, switchId, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    /**
     * Takes one device serial and a list of switch ids and returns the provider's gear list
     * unchanged.
     */
    public List<GearInfo> getGearInfos(String deviceSnCode, List<String> switchIdList) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().getGearInfos(deviceSnCode, switchIdList, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

    public boolean setChannelValue(String deviceSnCode, String channelSnCode, int value) throws BusinessException {
        try {
            return ProviderFactory.getSaasProvider().setChannelValue(deviceSnCode, channelSnCode, value, longTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException be) {
            BusinessException exception = new BusinessException(be.errorCode, be.expandCode);
            exception.errorDescription = be.errorDescription;
            throw exception;
        }
    }

}
