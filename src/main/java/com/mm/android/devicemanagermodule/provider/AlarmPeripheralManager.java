/*
 * Carries out alarm-peripheral (Ap) operations. It looks up the cached AlarmPeripheralInfo for an
 * apId and passes that entry's device serial code and Ap id to the BusinessService. After renames
 * and enable changes, it writes the updated entry back to the Ap cache. Most public methods begin
 * with getPeripheralInfo, so they rely on the Ap being found in the cache first. Turning an Ap on
 * can also push default schedules: either one all-week RemindPlanInfo, or seven per-day
 * ReminderPeriodPlans. getLinkageDevices merges cached channels with server linkages to produce a
 * list of channel entries flagged with their linkage state.
 */
package com.mm.android.devicemanagermodule.provider;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.Linkage;
import com.android.business.entity.LinkageDeviceInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.android.business.reminder.ReminderPeriodInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.android.business.util.DeviceInfoConverter;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class AlarmPeripheralManager {

    /**
     * Sentinel compared with requestIndex in getLinkageDevices. A requestIndex of -1 means no
     * linkage is singled out as current.
     */
    private final int index = -1;
    /**
     * Fetched once in the constructor from BusinessServiceHolder and used for every remote call.
     */
    private BusinessService business;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AlarmPeripheralManager instance = null;

    private AlarmPeripheralManager() {
        business = BusinessServiceHolder.getInstance();
    }

    /**
     * The unsynchronized first check skips locking once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static AlarmPeripheralManager getInstance() {
        if (instance == null) {
            synchronized (AlarmPeripheralManager.class) {
                if (instance == null) {
                    instance = new AlarmPeripheralManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads only from the Ap cache provider and makes no remote call.
     */
    public AlarmPeripheralInfo getPeripheralInfo(String apId) throws BusinessException {
        return ProviderManager.getApCacheProvider().findAlarmPeripheral(apId);
    }

    /**
     * The cached entry is changed and saved only when the remote rename returns true. A false
     * result leaves the cached name as it was.
     */
    public boolean renameAp(String apId, String apName) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheralInfo = getPeripheralInfo(apId);
        boolean result = business.modifyDeviceAlias(alarmPeripheralInfo.getDeviceSnCode(), alarmPeripheralInfo.getApId(), apName);
        if (result) {
            alarmPeripheralInfo.setApName(apName);
            saveAlarmPeripheral(alarmPeripheralInfo);
        }
        return result;
    }

    /**
     * The cached entry is read before anything is removed, because its serial code and Ap id are
     * needed for the remote call and the message cleanup. On true, both the cache entry and the
     * latest-message record of child type Ap are removed.
     */
    public boolean deleteAp(String apId) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        boolean success = business.verifyDevice(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
        if (success) {
            ProviderManager.getApCacheProvider().deleteAp(apId);
            ProviderFactory.getMessageProvider().deleteLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
        }
        return success;
    }

    /**
     * The serial code is taken from the apId itself through DeviceInfoConverter, so no cache
     * lookup is needed. An empty string is passed as the Ap id. On success, deleteApsOfDevice is
     * called with the same apId.
     */
    public boolean removeApFromDevice(String apId) throws BusinessException {
        String deviceSnCode = DeviceInfoConverter.extractSnCode(apId);
        boolean success = business.verifyDevice(deviceSnCode, "");
        if (success) {
            ProviderManager.getApCacheProvider().deleteApsOfDevice(apId);
        }
        return success;
    }

    /**
     * The remote switch runs first, and the cache is updated only if it succeeds. Default plans
     * are saved only when the Ap is being enabled, defaults were requested, and the switch
     * succeeded. The single default plan repeats on all seven days, ends at 00:00:00, and leaves
     * its start fields at RemindPlanInfo's defaults. Only the switch result is returned; the
     * plan-saving result is dropped.
     */
    public boolean setApEnable(String apId, boolean enable, boolean withDefaultPlans) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        boolean result = business.setDeviceOption(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId(),enable);
        if (result) {
            alarmPeripheral.setApEnable(enable ? AlarmPeripheralInfo.AlarmPeripheralEnable.on : AlarmPeripheralInfo.AlarmPeripheralEnable.off);
            saveAlarmPeripheral(alarmPeripheral);
        }
        if (enable && withDefaultPlans && result) {
            List<RemindPlanInfo> plans = new ArrayList<>();
            RemindPlanInfo plan = new RemindPlanInfo();
            plan.setEndHour(0);
            plan.setEndMinute(0);
            plan.setEndSecond(0);
            plan.setRepeatWeek(new boolean[]{true, true, true, true, true, true, true});
            plan.setEnable(true);
            plans.add(plan);
            saveRemindPlans(apId, plans);
        }
        return result;
    }

    /**
     * A null list yields false without touching the cache or the server. Otherwise the result is
     * the business call's boolean.
     */
    private boolean saveRemindPlans(String apId, List<RemindPlanInfo> plans) throws BusinessException {
        boolean success;
        if (plans == null) {
            success = false;
        } else {
            AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
            success = business.deleteRemindPlans(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId(), plans);
        }
        return success;
    }

    /**
     * Unlike setApEnable, this always overwrites the cached enable state with the value read from
     * the server, saves it, and returns that value.
     */
    public boolean refreshApEnable(String apId) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        boolean trusted = business.isApGuardEnabled(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
        alarmPeripheral.setApEnable(trusted ? AlarmPeripheralInfo.AlarmPeripheralEnable.on : AlarmPeripheralInfo.AlarmPeripheralEnable.off);
        saveAlarmPeripheral(alarmPeripheral);
        return trusted;
    }

    /**
     * Follows the same switch-then-cache steps as setApEnable. The default schedule here is seven
     * ReminderPeriodPlans, one per Period constant, each holding one window from 00:00 to 23:59,
     * and it is sent through setReminderPeriodPlans. The result of that call is ignored.
     */
    public boolean enableApWithDefaultPeriods(String apId, boolean isEnable, boolean isDefaultPeriod) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        boolean result = business.setDeviceOption(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId(),isEnable);
        if (result) {
            alarmPeripheral.setApEnable(isEnable ? AlarmPeripheralInfo.AlarmPeripheralEnable.on : AlarmPeripheralInfo.AlarmPeripheralEnable.off);
            saveAlarmPeripheral(alarmPeripheral);
        }
        ReminderPeriodPlan reminderPeriodPlan = new ReminderPeriodPlan();

        List<ReminderPeriodPlan> reminderPeriodPlanList = new ArrayList<>();
        if (isEnable && isDefaultPeriod) {
            if (result) {
                // values() is the enum's static array, reached here through an instance
                // expression. The loop below reads positions 0 to 6, so Period needs at least
                // seven constants.
                ReminderPeriodPlan.Period[] periods = reminderPeriodPlan.getPeriod().values();
                for(int i=0; i< 7; i++){
                    ReminderPeriodPlan reminderPeriodPlan1 = new ReminderPeriodPlan();
                    ReminderPeriodInfo  reminderPeriodInfo = new ReminderPeriodInfo();
                    List<ReminderPeriodInfo> reminderPeriodInfoList = new ArrayList<>();
                    reminderPeriodInfo.setBeginHour(0);
                    reminderPeriodInfo.setBeginMinute(0);
                    reminderPeriodInfo.setEndHour(23);
                    reminderPeriodInfo.setEndMinute(59);
                    reminderPeriodInfoList.add(reminderPeriodInfo);
                    reminderPeriodPlan1.setPeriod(periods[i]);
                    reminderPeriodPlan1.setPeriodInfos(reminderPeriodInfoList);
                    reminderPeriodPlanList.add(reminderPeriodPlan1);
                }
                for (int i= 0; i < 7; i++) {
                    // Debug output only. Each line joins the period name and the four numbers with
                    // no separators, so begin 0:0 and end 23:59 appear as 002359 after the name.
                    Logger2.debug("7*24",reminderPeriodPlanList.get(i).getPeriod().toString()+reminderPeriodPlanList.get(i).getPeriodInfos().get(0).getBeginHour()+reminderPeriodPlanList.get(i).getPeriodInfos().get(0).getBeginMinute()+reminderPeriodPlanList.get(i).getPeriodInfos().get(0).getEndHour()+reminderPeriodPlanList.get(i).getPeriodInfos().get(0).getEndMinute());
                }
                setReminderPeriodPlans(apId,reminderPeriodPlanList);
            }
        }
        return result;
    }

    public List<RemindPlanInfo> getRemindPlans(String apId) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        return business.getRemindPlanList(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
    }

    /**
     * Each plan's enable flag is overwritten in place to match the cached Ap state before saving.
     * A plan passed in with enable true is therefore stored disabled while the Ap is off.
     */
    public boolean setRemindPlans(String apId, List<RemindPlanInfo> plans) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        if (plans != null) {
            for (RemindPlanInfo plan : plans) {
                plan.setEnable(alarmPeripheral.getApEnable() == AlarmPeripheralInfo.AlarmPeripheralEnable.on);
            }
        }
        return saveRemindPlans(apId, plans);
    }

    public List<ReminderPeriodPlan> getReminderPeriodPlans(String apId) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        return business.getReminderPeriodPlans(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
    }

    /**
     * A null list returns false before any cache lookup. An empty list is still sent to the
     * server.
     */
    public boolean setReminderPeriodPlans(String apId, List<ReminderPeriodPlan> plans) throws BusinessException {
        if (plans != null) {
            for (ReminderPeriodPlan plan : plans) {
            }
        }
        boolean success;
        if (plans == null) {
            success = false;
        } else {
            AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
            success = business.setReminderPeriodPlans(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId(), plans);
        }
        return success;
    }

    public void bindAp(String apId, String userName) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        business.removeUser(userName, alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
    }

    public UpgradeInfo getUpgradeInfo(String apId) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        return business.getUpgradeDetail(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
    }

    /**
     * This and the following linkage calls pass the list or item straight through to the business
     * layer, together with the Ap's serial code and Ap id.
     */
    public List<Linkage> getLinkages(String apId) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        return business.getLinkages(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId());
    }

    public boolean setLinkages(String apId, List<Linkage> linkages) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        return business.updateLinkages(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId(), linkages);
    }

    public boolean addLinkage(String apId, Linkage linkage) throws BusinessException {
        AlarmPeripheralInfo alarmPeripheral = getPeripheralInfo(apId);
        return business.addLinkage(alarmPeripheral.getDeviceSnCode(), alarmPeripheral.getApId(), linkage);
    }

    /**
     * First builds one entry for each non-shared cached channel whose device is found and is not
     * in the IHG catalog. Then each entry whose device and channel ids match a linkage from
     * getAllLinkages is refreshed from the channel cache and flagged. Entries with no matching
     * linkage keep the values set by toLinkageDeviceInfo.
     */
    public List<LinkageDeviceInfo> getLinkageDevices(List<Linkage> currentLinkages, int requestIndex) throws BusinessException {
        List<Linkage> totalLinkages = business.getAllLinkages();
        List<ChannelInfo> channels = ProviderManager.getChannelCacheProvider().getChannels();
        List<LinkageDeviceInfo> source = new ArrayList<>();
        for (ChannelInfo channel : channels) {
            if (!channel.isShare()) {
                DeviceInfo device = getDevice(channel.getDeviceUuid());
                if (device != null && device.getCatalog() != DeviceInfo.DeviceCatalog.IHG) {
                    source.add(toLinkageDeviceInfo(channel));
                }
            }
        }
        for (LinkageDeviceInfo linkageDeviceInfo : source) {
            for (Linkage linkage : totalLinkages) {
                if (linkage.getLinkChannelId().equals(linkageDeviceInfo.getChannelId()) && linkage.getLinkDeviceId().equals(linkageDeviceInfo.getDeviceId())) {
                    ChannelInfo channelInfo = null;
                    DeviceInfo deviceInfo = null;
                    try {
                        deviceInfo = getDevice(linkageDeviceInfo.getDeviceUuid());
                        if (deviceInfo != null) {
                            // The channel key is the device uuid, then a dollar sign, then the
                            // linkage channel id. For example, device uuid U1 and channel 2 give
                            // U1$2.
                            channelInfo = getChannel(deviceInfo.getUuid() + "$" + linkage.getLinkChannelId());
                        }
                    } catch (BusinessException e) {
                        channelInfo = null;
                        e.printStackTrace();
                    }
                    if (channelInfo != null) {
                        linkageDeviceInfo.setDeviceId(linkage.getLinkDeviceId());
                        linkageDeviceInfo.setChannelId(linkage.getLinkChannelId());
                        linkageDeviceInfo.setChannelUUid(channelInfo.getUuid());
                        linkageDeviceInfo.setName(channelInfo.getName());
                        linkageDeviceInfo.setIsOnLine(channelInfo.getState() == ChannelInfo.ChannelState.Online);
                        linkageDeviceInfo.setIsLinkage(false);
                        linkageDeviceInfo.setIsCurrentIndex(false);
                        // isLinkage becomes true when the pair also appears in currentLinkages.
                        // isCurrentIndex becomes true only when, in addition, the linkage at
                        // position requestIndex is that same pair. Any requestIndex other than -1
                        // is used as a position in currentLinkages.
                        if (!currentLinkages.isEmpty()) {
                            for (Linkage linkage1 : currentLinkages) {
                                if (linkage1.getLinkDeviceId().equals(linkage.getLinkDeviceId()) && linkage1.getLinkChannelId().equals(linkage.getLinkChannelId())) {
                                    linkageDeviceInfo.setIsLinkage(true);
                                    if(requestIndex != index){
                                        Linkage linkageTemp = currentLinkages.get(requestIndex);
                                        if (linkageTemp.getLinkDeviceId().equals(linkage.getLinkDeviceId()) && linkageTemp.getLinkChannelId().equals(linkage.getLinkChannelId())) {
                                            linkageDeviceInfo.setIsCurrentIndex(true);
                                        }
                                    }
                                }
                            }
                        }
                        // The exceed flag is taken from the matched server linkage, not from
                        // currentLinkages.
                        linkageDeviceInfo.setIsLinkageMax(linkage.getIsExceed());
                        linkageDeviceInfo.setIsEnable(channelInfo.hasAbility("RemoteControl") || deviceInfo.hasAbility("RemoteControl"));
                        linkageDeviceInfo.setIsPTZ(channelInfo.hasAbility("PTZ") || (deviceInfo != null && deviceInfo.hasAbility("PTZ")) || channelInfo.hasAbility("PT") || (deviceInfo != null && deviceInfo.hasAbility("PT")));
                    }
                }
            }
        }
        return source;
    }

    /**
     * Copies channel fields into a new entry with all linkage flags set to false. The channel
     * index becomes the channel id as a string, so index 3 gives 3. If the device lookup fails,
     * the failure is logged and the ability checks use only the channel's own abilities.
     */
    private LinkageDeviceInfo toLinkageDeviceInfo(ChannelInfo source) {
        LinkageDeviceInfo target = new LinkageDeviceInfo();
        target.setDeviceId(source.getDeviceSnCode());
        target.setDeviceUuid(source.getDeviceUuid());
        target.setChannelId(String.valueOf(source.getIndex()));
        target.setChannelUUid(source.getUuid());
        target.setName(source.getName());
        target.setIsOnLine(source.getState() == ChannelInfo.ChannelState.Online);
        target.setIsLinkage(false);
        target.setIsCurrentIndex(false);
        target.setIsLinkageMax(false);
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = getDevice(source.getDeviceUuid());
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        target.setIsEnable(source.hasAbility("RemoteControl") || (deviceInfo != null && deviceInfo.hasAbility("RemoteControl")));
        target.setIsPTZ(source.hasAbility("PTZ") || (deviceInfo != null && deviceInfo.hasAbility("PTZ")) || source.hasAbility("PT") || (deviceInfo != null && deviceInfo.hasAbility("PT")));
        return target;
    }

    /**
     * Reads the device cache only. getChannel below is marked deprecated but is still used by
     * getLinkageDevices.
     */
    private DeviceInfo getDevice(String deviceUuid) throws BusinessException{
        return ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
    }

    @Deprecated
    private ChannelInfo getChannel(String channelUuid) throws BusinessException{
        return ProviderManager.getChannelCacheProvider().getChannel(channelUuid);
    }

    /**
     * Called only after a successful remote change, or after reading the state from the server.
     */
    private void saveAlarmPeripheral(AlarmPeripheralInfo alarmPeripheral) throws BusinessException {
        ProviderManager.getApCacheProvider().saveAlarmPeripheral(alarmPeripheral);
    }
}
