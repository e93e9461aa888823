/*
 * Connects device-setting screens to the remote SaaS provider, the local device cache and the
 * custom device providers, all obtained through ProviderFactory. Most operations wrap one provider
 * call in a HandlerOnSubscribe, queue it on a lazily created shared executor, and post the outcome
 * to the caller's Handler as a message with what 1. A few pass the Handler straight to a provider,
 * and a few wrap their work in a HandlerRunnable instead. Some writes also patch the cache or post
 * a MODIFY_DEVICE_INFO event on EventBus. The three upgrade-status methods share one volatile
 * polling flag: each sets it true when it starts, and release() clears it so their loops end after
 * the current pass.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import com.android.business.impl.BusinessServiceHolder;

import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.entity.SIMInfo;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.BaseModel;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.eventbus.event.base.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.task.SubscribeExecutor;
import com.mm.android.mobilecommon.takephoto.uitl.TImageFiles;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no device data of its own, since the cache and the providers hold that state. Its only
 * fields are a timeout constant, the executor reference and the polling flag, so an instance can
 * be shared by several screens.
 */
public class DeviceModelImpl implements DeviceManagerModel {
    /**
     * 45 * 1000 = 45000, used as the timeout argument for the slower provider calls. That is three
     * times the 15 * 1000 most calls pass; uploadRing alone passes 60 * 1000.
     */
    private final int defaultTimeout = 45 * 1000;
    /**
     * Built on first use by getTaskExecutor() and set back to null by cancelAllTasks(). It is
     * volatile so the unlocked null test in getTaskExecutor() sees a fully constructed instance
     * when another thread published it.
     */
    private volatile DefaultSubscribeExecutor taskExecutor;
    /**
     * Shared by all three upgrade-status loops. release() sets it false, and each status method
     * sets it true before it starts, so starting a new poll also lets any loop still running carry
     * on.
     */
    private volatile boolean polling = true;


    /**
     * Double-checked lazy creation. The unlocked null test keeps the usual path free of locking,
     * and the second test inside the lock stops two threads from each building an executor. The
     * lock is the BaseModel class object, so it is shared with any other code that synchronizes on
     * that class.
     */
    protected SubscribeExecutor getTaskExecutor() {
        if (taskExecutor == null) {
            synchronized (BaseModel.class) {
                if (taskExecutor == null) {
                    taskExecutor = new DefaultSubscribeExecutor();
                }
            }
        }
        return taskExecutor;
    }


    /**
     * Renames the device when channelId is empty, otherwise a channel. The cache is patched
     * whatever the provider returns, while the MODIFY_DEVICE_INFO event and the Boolean reply
     * depend on that result.
     */
    @Override
    public void setChannelName(final String deviceId, final String channelId, final String channelName, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                // The rename request goes out first. Its result decides only the event and the
                // reply below, not the cache writes that follow.
                boolean result = ProviderFactory.getSaasProvider().setChannelName(deviceId, channelId, channelName, 15 * 1000);
                if (TextUtils.isEmpty(channelId)) {
                    ProviderFactory.getDeviceCacheManager().updateDeviceName(deviceId, channelName);
                } else {
                    ProviderFactory.getDeviceCacheManager().updateChannelName(deviceId, channelId, channelName);
                    DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
                    // A channel rename also renames the device in the cache when channel names are
                    // not independent and the cached device is not multi-channel. A device absent
                    // from the cache skips this extra write.
                    if (!DeviceCapabilities.isChannelNameIndependent() && dhDevice != null && !DeviceChecks.isMultiChannelDevice(dhDevice)) {
                        ProviderFactory.getDeviceCacheManager().updateDeviceName(deviceId, channelName);
                    }
                }
                // The setting pages' name rows follow the new name through MODIFY_DEVICE_INFO.
                if (result) {
                    Bundle bundle = new Bundle();
                    // The key depends on the target: an empty channelId puts DEVICE_NAME, any
                    // other channelId puts CHANNEL_NAME.
                    bundle.putString(TextUtils.isEmpty(channelId) ? "DEVICE_NAME" : "CHANNEL_NAME", channelName);
                    // The cache is read again after the writes above. For example, renaming the
                    // only channel of a single-channel device to "Door" copies "Door" into the
                    // device name, so the bundle carries both CHANNEL_NAME and DEVICE_NAME set to
                    // "Door".
                    DHDevice renamed = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
                    if (renamed != null && channelName.equals(renamed.getName())) {
                        bundle.putString("DEVICE_NAME", channelName);
                    }
                    EventBus.getDefault().post(new DataMessageEvent("MODIFY_DEVICE_INFO", bundle));
                }
                Handler completion = getHandler();
                if (completion != null) {
                    // Every reply in this class uses what 1. The payload goes in obj, except in
                    // setWifiInfo and setCruiseConfigList, which put it in the message Bundle.
                    // sendToTarget delivers it on the Handler's own thread.
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        // subscribeOnIo queues the task and this method returns at once. The result arrives later
        // through the Handler, or through no message at all if the task throws BusinessException
        // before reaching the send.
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Changes the device login through the provider with a 15000 timeout and replies with its
     * Boolean.
     */
    @Override
    public void setDeviceAccount(final String deviceId, final String manufactory, final String username, final String password, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceAccount(deviceId, manufactory, username, password, 15 * 1000);
                // The new password reaches the cache only after the provider reports success, so a
                // failed change leaves the cached password as it was.
                if (result) {
                    ProviderFactory.getDeviceCacheManager().updateDevicePassword(deviceId, password);
                }
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Asks the provider to refresh the device and replies with its list of strings as obj,
     * unprocessed.
     */
    @Override
    public void refreshDevice(final String deviceId, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                List<String> iotInfo = ProviderFactory.getSaasProvider().refreshDevice(deviceId, 15 * 1000);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, iotInfo).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);

    }

    /**
     * 获取通用ID
     */
    @Override
    public UniUserInfo getCurrentUser() {
        // Synchronous: reads from the account provider on the caller's thread, with no executor
        // and no Handler.
        return ProviderFactory.getAccountProvider().getUserInfo();
    }


    /**
     * 绑定通用ID
     */
    @Override
    public void bindUniAccount(boolean financial, final UniAccountUniversalInfo uniAccountUniversalInfo, Handler completion) {
        // The financial flag picks the path. True checks the account's key with the custom
        // provider on the executor and replies with a Boolean. False hands the Handler to the
        // account provider, which then owns the reply.
        if (financial) {
            HandlerOnSubscribe task = new HandlerOnSubscribe(completion) {
                @Override
                public void process() throws BusinessException {
                    boolean result = ProviderFactory.getDHDeviceCustomProvider().isKeyValid(uniAccountUniversalInfo.getAccount());
                    Handler completion = getHandler();
                    if (completion != null) {
                        completion.obtainMessage(1, result).sendToTarget();
                    }
                }
            };
            getTaskExecutor().subscribeOnIo(task);
        } else {
            ProviderFactory.getAccountProvider().updateAccount(uniAccountUniversalInfo, completion);
        }
    }

    /**
     * 解绑通用ID
     */
    @Override
    public void unbindUniAccount(boolean financial, final UniAccountUniversalInfo uniAccountUniversalInfo, Handler completion) {
        // As in bindUniAccount, financial picks between a local check on the executor and handing
        // the Handler to the account provider.
        if (financial) {
            final HandlerOnSubscribe task = new HandlerOnSubscribe(completion) {
                @Override
                public void process() throws BusinessException {
                    String result = "";
                    // The reply obj is the validation code itself when verifyValidCode accepts it
                    // for the account, and an empty string when it does not.
                    if (BusinessServiceHolder.getInstance().verifyValidCode(uniAccountUniversalInfo.getAccount(), uniAccountUniversalInfo.getValideCode())) {
                        result = uniAccountUniversalInfo.getValideCode();
                    }
                    Handler completion = getHandler();
                    if (completion != null) {
                        completion.obtainMessage(1, result).sendToTarget();
                    }
                }
            };
            getTaskExecutor().subscribeOnIo(task);
        } else {
            ProviderFactory.getAccountProvider().enableAccount(uniAccountUniversalInfo, completion);
        }
    }


    @Override
    public void getVerifyEncryptInfo(final String deviceId, final String deviceName, Handler completion) {
        // Passes the Handler straight to the channel net provider. No task is queued on this
        // class's executor, so cancelAllTasks() does not reach this request.
        ProviderFactory.getDHChannelNetProvider().getVerifyEncryptInfo(deviceId,deviceName,completion);
    }

    /**
     * Unbinds the device, then cleans up local state. The cleanup runs whether or not the provider
     * unbind succeeded; only the channel re-save waits for success.
     */
    @Override
    public void unbindDevice(final String deviceId, final String manufactory, final String username, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().unbindDevice(deviceId, manufactory, username, 15 * 1000);
                // First clears the cache entry stored under the custom encrypt-mode name. Then the
                // value from CryptoUtils.encryptPassword, built from manufactory and deviceId,
                // replaces both the channel extra and the cloud password.
                ProviderFactory.getDeviceCacheManager().clearDeviceByKey(deviceId, DHDevice.EncryptMode.custom.name());
                String password = CryptoUtils.encryptPassword(manufactory, deviceId);
                ProviderFactory.getDeviceCacheManager().setChannelExtra(deviceId, password);
                ProviderFactory.getDeviceCacheManager().setCloudPassword(deviceId, password);
                if (result) {
                    DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
                    if (dhDevice != null) {
                        List<DHChannel> channels = dhDevice.getChannels();
                        if (channels != null) {
                            // Writes the cached device's channels back with 0L as the second
                            // argument. A device absent from the cache, or one with a null channel
                            // list, skips this.
                            ProviderFactory.getDeviceCacheManager().saveChannels(channels, 0L);
                        }
                    }
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Unbinds one channel. Unlike unbindDevice, it clears the key under the lower-cased DEFAULT
     * mode name, "default", and sets the channel extra to an empty string. Both cache steps run
     * whatever the provider returns.
     */
    @Override
    public void unbindChannel(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().unbindChannel(deviceId, channelId, 15 * 1000);
                ProviderFactory.getDeviceCacheManager().clearDeviceByKey(deviceId, DHDevice.EncryptMode.DEFAULT.name().toLowerCase());
                ProviderFactory.getDeviceCacheManager().setChannelExtra(deviceId, "");
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        // Synchronous cache read: the channel comes back directly rather than through a Handler.
        return ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
    }

    @Override
    public DHDevice getDevice(String deviceId) {
        // Same synchronous cache read as getChannel, at device level; the caller gets whatever the
        // cache holds, including null.
        return ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
    }

    /**
     * Returns null, not an empty list, when deviceId is null or empty or the device is absent from
     * the cache. Otherwise it returns the device's own channel list from the cache.
     */
    @Override
    public List<DHChannel> getChannels(String deviceId) {
        List<DHChannel> channelList = null;
        if (!TextUtils.isEmpty(deviceId)) {
            DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            if (device != null) {
                channelList = device.getChannels();
            }
        }
        return channelList;
    }

    /**
     * Queries the motion region with the 45000 timeout. A message is sent only when the provider
     * returns a region; a null region produces no reply, so a caller waiting on the Handler gets
     * nothing in that case.
     */
    @Override
    public void getMotionRegion(final String deviceId, final String channelId, Handler
            completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                MotionRegionInfo entity = ProviderFactory.getSaasProvider().getMotionRegion(deviceId, channelId, defaultTimeout);
                Handler completion = getHandler();
                if (completion != null && entity != null) {
                    completion.obtainMessage(1, entity).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Sets the channel index with the 45000 timeout and reports the provider's Boolean.
     */
    @Override
    public void setChannelIndex(final String deviceId, final String channelId, final int index, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setChannelIndex(deviceId, channelId, index, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Counterpart of setChannelIndex. It passes the same deviceId, channelId and index, but with
     * the 15000 timeout.
     */
    @Override
    public void deleteChannelIndex(final String deviceId, final String channelId, final int index, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().deleteChannelIndex(deviceId, channelId, index, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Merges three sources into the cruise list: the regularCruise switch state, the names of
     * collection points, and the cruise configs held by the custom provider. A channel absent from
     * the cache, or one with no device, fails with BusinessException(9) before any network call.
     */
    @Override
    public void getCruiseConfigs(final String deviceId, final String channelId, Handler
            completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                {
                    DHChannel dhChannel = getChannel(deviceId, channelId);
                    if (null == dhChannel) {
                        throw new BusinessException(9);
                    }
                    DHDevice dhDevice = dhChannel.getDhDevice();
                    if (null == dhDevice) {
                        throw new BusinessException(9);
                    }
                    boolean regularCruiseSupport = false;
                    List<String> regularCruiseTypes = null;
                    Map<String, List<String>> regularCruiseChannelTypes = null;
                    // A single-channel device asks for the switch at device level. Any other
                    // channel count asks per channel, using a map keyed by the channelId string.
                    if (dhDevice.getChannelNum() == 1) {
                        regularCruiseTypes = new ArrayList<String>();
                        regularCruiseTypes.add(DHDevice.AbilitysSwitch.regularCruise.name());
                    } else {
                        regularCruiseChannelTypes = new HashMap<String, List<String>>();
                        List<String> types = new ArrayList<String>();
                        types.add(DHDevice.AbilitysSwitch.regularCruise.name());
                        regularCruiseChannelTypes.put(channelId, types);
                    }
                    AbilityStatusInfo switchAbilityResp = ProviderFactory.getSaasProvider().getAbilityStatus(deviceId, regularCruiseTypes,
                            regularCruiseChannelTypes, 15 * 1000);
                    // The response is read the same way the request was built: deviceMap for one
                    // channel, channelArray indexed by Integer.valueOf(channelId) otherwise. For
                    // example, deviceMap regularCruise="ON" gives true because the compare ignores
                    // case, and an absent entry leaves false.
                    if (dhDevice.getChannelNum() == 1) {
                        if (switchAbilityResp != null && switchAbilityResp.getDeviceMap() != null) {
                            regularCruiseSupport = "on".equalsIgnoreCase(switchAbilityResp.getDeviceMap().get(DHDevice.AbilitysSwitch.regularCruise.name()));
                        }
                    } else {
                        if (switchAbilityResp != null && switchAbilityResp.getChannelArray() != null) {

                            HashMap<String, String> map = switchAbilityResp.getChannelArray().get(Integer.valueOf(channelId));
                            if (map != null) {
                                regularCruiseSupport = "on".equalsIgnoreCase(map.get(DHDevice.AbilitysSwitch.regularCruise.name()));
                            }
                        }
                    }


                    List<String> cruiseCollectionNames = new ArrayList<String>();
                    // Collection-point names are fetched only when the channel reports the
                    // CollectionPoint ability. Otherwise the list stays empty but is still
                    // attached to the config below.
                    if (dhChannel.hasAbilityInDevice("CollectionPoint")) {
                        List<CollectionPointInfo> collectionResps = ProviderFactory.getSaasProvider().getCollectionPoints(dhChannel.getDeviceId(), dhChannel.getChannelId(), 15 * 1000);
                        if (collectionResps != null && !collectionResps.isEmpty()) {
                            for (CollectionPointInfo item : collectionResps) {
                                cruiseCollectionNames.add(item.getName());
                            }
                        }
                    }

                    List<CruiseConfig> cruiseInfo = ProviderFactory.getDHDeviceCustomProvider().getCruiseConfigs(dhChannel.getDeviceId(), dhChannel.getChannelId());
                    if (cruiseInfo.size() == 0) {
                        // 没有巡航配置时构造一个默认配置返回
                        CruiseConfig defaultConfig = new CruiseConfig();
                        // The default config has mode -1, path "default", an empty cruise list and
                        // the switch state and names found above. It is added to the list before
                        // setCruises and setCruisePath run, which is harmless because the list
                        // holds the same object.
                        defaultConfig.setMode(-1);
                        defaultConfig.setCruiseEnable(regularCruiseSupport);
                        defaultConfig.setCurrentCollectionName(cruiseCollectionNames);
                        cruiseInfo.add(defaultConfig);
                        defaultConfig.setCruises(new ArrayList<>());
                        defaultConfig.setCruisePath("default");
                    } else {
                        // When stored configs exist, only the first entry receives the switch
                        // state and collection names; later entries are passed on unchanged.
                        cruiseInfo.get(0).setCruiseEnable(regularCruiseSupport);
                        cruiseInfo.get(0).setCurrentCollectionName(cruiseCollectionNames);
                    }

                    Handler completion = getHandler();
                    if (completion != null) {
                        completion.obtainMessage(1, cruiseInfo).sendToTarget();
                    }
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Writes the cruise list for one channel with the 15000 timeout.
     */
    @Override
    public void setCruiseConfig(final String deviceId, final String channelId, final List<CruiseConfig> config, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setCruiseConfig(deviceId, channelId, config, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    // On success the caller gets back the same list object it sent; on failure obj
                    // is null rather than a Boolean false.
                    handler.obtainMessage(1, result ? config : null).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Issues startChannelName for the channel and replies with the Boolean result.
     */
    @Override
    public void startChannelName(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().startChannelName(deviceId, channelId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Toggles the device flag for a channel and mirrors it into the cache.
     */
    @Override
    public void setDeviceFlag(final String deviceId, final String channelId, final boolean enable, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceFlag(deviceId, channelId, enable, 15 * 1000);
                if (result) {
                    // On success, the channel's remind status in the cache becomes the on or off
                    // enum name, matching enable; a failed call leaves it untouched.
                    ProviderFactory.getDeviceCacheManager().updateChannelRemindStatus(deviceId, channelId, enable ? DHChannel.RemindStatus.on.name() : DHChannel.RemindStatus.off.name());
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Issues stopChannel with the 15000 timeout and replies with its Boolean.
     */
    @Override
    public void stopChannel(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().stopChannel(deviceId, channelId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Sends the enabled flag and the name together in one provider call; nothing is cached.
     */
    @Override
    public void setDeviceEnabledWithName(final String deviceId, final boolean enabled, final String name, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceEnabledWithName(deviceId, enabled, name, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Device-level upgrade query. It replies with the UpgradeInfo as obj, which may be whatever
     * the provider returns, including null.
     */
    @Override
    public void getDeviceUpgradeInfo(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                UpgradeInfo result = ProviderFactory.getSaasProvider().getDeviceUpgradeInfo(deviceId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Channel-level counterpart of getDeviceUpgradeInfo, via getChannelUpgradeInfo with the 15000
     * timeout.
     */
    @Override
    public void getApUpgradeInfo(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                UpgradeInfo result = ProviderFactory.getSaasProvider().getChannelUpgradeInfo(deviceId, channelId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Same reply shape as getDeviceUpgradeInfo, but obtained through queryDeviceUpgradeInfo.
     */
    @Override
    public void getRemoteUpgradeInfo(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                UpgradeInfo result = ProviderFactory.getSaasProvider().queryDeviceUpgradeInfo(deviceId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Calls resumeChannel for the device and channel with the 45000 timeout and reports its
     * Boolean.
     */
    @Override
    public void upgradeDevice(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().resumeChannel(deviceId, channelId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Calls resetDeviceAccount with deviceId, channelId and username and the 15000 timeout.
     */
    @Override
    public void upgradeAp(final String deviceId, final String channelId, final String username, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().resetDeviceAccount(deviceId, channelId, username, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Passes uuid to clearDeviceAccount with the 45000 timeout and reports its Boolean.
     */
    @Override
    public void upgradeRemoteDevice(final String deviceId, final String channelId, final String uuid, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().clearDeviceAccount(deviceId, channelId, uuid, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void release() {
        // This only stops the polling loops after their current pass. Tasks queued on the executor
        // are left alone; cancelAllTasks() drops those.
        polling = false;
    }

    /**
     * Polls the device-level upgrade status about every 2000 ms until a terminal status arrives or
     * release() clears polling. Messages start only once upgrading or downloading has been seen,
     * so an idle device ends the loop without sending anything. The loop is wrapped in a
     * HandlerRunnable rather than queued through getTaskExecutor().
     */
    @Override
    public void getDeviceUpgradeStatus(final String deviceId, Handler completionListener) {
        // Setting the shared flag here re-arms polling after an earlier release().
        polling = true;
        new HandlerRunnable(completionListener) {

            @Override
            public void doWork() throws BusinessException {
                boolean startUpgrading = false;
                // 轮询升级状态，直到空闲或升级完成
                while (polling) {
                    try {
                        // Sleeps before each query, including the first. getApUpgradeStatus and
                        // getRemoteUpgradeStatus query first and sleep afterwards.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed and the loop keeps going, so release() or a
                        // terminal status is what ends it.
                        e.printStackTrace();
                    }
                    UpgradeStatusInfo result = ProviderFactory.getSaasProvider().getDeviceUpgradeStatus(deviceId, defaultTimeout);
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(result.getStatus())
                            || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(result.getStatus())) {
                        // Once set, startUpgrading stays true for the rest of the loop, so every
                        // later status is reported, including idle.
                        startUpgrading = true;
                    }
                    Handler handler = getHandler();
                    if (handler != null && startUpgrading) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                    // This uses the same terminal rule as getApUpgradeStatus. Idle stops at once, and
                    // "upgrading" at "100" stops only after the upgrade has been seen.
                    if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(result.getStatus())
                            || (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(result.getStatus())
                            && "100".equalsIgnoreCase(result.getPercent())
                            && startUpgrading)) {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Channel-level poll with the same gate and stop rule as getDeviceUpgradeStatus, run on the
     * executor with the 15000 timeout. Trace: downloading at 0, then upgrading at 50, then
     * upgrading at 100 sends three messages and stops after the third. A first answer of idle
     * sends none and stops at once.
     */
    @Override
    public void getApUpgradeStatus(final String deviceId, final String channelId, Handler completionListener) {
        polling = true;
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean startUpgrading = false;
                // 轮询升级状态，直到空闲或升级完成
                while (polling) {
                    UpgradeStatusInfo result = ProviderFactory.getSaasProvider().getChannelUpgradeStatus(deviceId, channelId, 15 * 1000);
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(result.getStatus())
                            || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(result.getStatus())) {
                        startUpgrading = true;
                    }
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(result.getStatus())
                            || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(result.getStatus())) {
                        startUpgrading = true;
                    }
                    Handler handler = getHandler();
                    if (handler != null && startUpgrading) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                    // The check comes before the sleep, so a terminal answer ends the task without
                    // a further 2000 ms wait.
                    if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(result.getStatus())
                            || (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(result.getStatus())
                            && "100".equalsIgnoreCase(result.getPercent())
                            && startUpgrading)) {
                        break;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getRemoteUpgradeStatus(final String deviceId, final String channelId, Handler completionListener) {
        polling = true;
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Unlike getApUpgradeStatus, every status is passed on with no gate. An idle device
                // therefore produces exactly one message before the loop ends.
                while (polling) {
                    UpgradeStatusInfo result = ProviderFactory.getSaasProvider().queryChannelUpgradeStatus(deviceId, channelId, defaultTimeout);
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                    // Upgrading at "100" ends this loop even when it is the first answer, because
                    // no startUpgrading latch is kept here.
                    if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(result.getStatus())
                            || (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(result.getStatus())
                            && "100".equalsIgnoreCase(result.getPercent()))) {
                        break;
                    }
                    // The pause comes after the query and the terminal check, so the first status
                    // is requested with no delay.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Starts the device and replies with the provider's List<Long> as obj.
     */
    @Override
    public void startDevice(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                List<Long> result = ProviderFactory.getSaasProvider().startDevice(deviceId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public DHAp getAp(String deviceId, String mac) {
        // Synchronous cache lookup of one ap by device id and mac.
        return ProviderFactory.getDeviceCacheManager().getAp(deviceId, mac);
    }

    /**
     * Synchronous; returns the cache's list of aps for the device, with no Handler involved.
     */
    public List<DHAp> getApList(String deviceId) {
        return ProviderFactory.getDeviceCacheManager().listApsOf(deviceId);
    }

    /**
     * Reads the current wifi info with the 45000 timeout and replies with the CurWifiInfo as obj.
     */
    @Override
    public void getCurrentWifiInfo(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                CurWifiInfo result = ProviderFactory.getSaasProvider().getCurrentWifiInfo(deviceId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Passes the five strings through unchanged with the 45000 timeout; nothing is cached.
     */
    @Override
    public void setDeviceSecret(final String currentSn, final String targetSn, final String compatible, final String manufacturer, final String userInfo, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceSecret(currentSn, targetSn, compatible, manufacturer, userInfo, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setSpeechRecognition(final String deviceId, final String channelId, final int reservedId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getDHDeviceCustomProvider().setSpeechState(deviceId, channelId, reservedId);
                if (result) {
                    // reservedId 1 caches SpeechState Open; any other value, such as 0 or 2,
                    // caches Close. The cache changes only when the custom provider reports
                    // success.
                    ProviderFactory.getDeviceCacheManager().updateSpeechState(deviceId, reservedId == 1 ? DHDevice.SpeechState.Open.name() : DHDevice.SpeechState.Close.name());
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }


    @Override
    public void getSpeechRecognition(String deviceId, final String channelId, Handler completionListener) {
        // Delegates the Handler to the custom provider; no task is queued on this class's
        // executor.
        ProviderFactory.getDHDeviceCustomProvider().querySpeechState(deviceId, channelId, completionListener);
    }

    /**
     * Fetches the current wifi info only when the caller passed none, but always fetches the wifi
     * config. Both go back in the message Bundle, under DEVICE_CURRENT_WIFI_INFO and
     * DEVICE_WIFI_CONFIG_INFO, with no obj.
     */
    @Override
    public void setWifiInfo(final String deviceId, final CurWifiInfo currentWifiInfo, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                CurWifiInfo result = null;
                if (currentWifiInfo == null) {
                    result = ProviderFactory.getSaasProvider().getCurrentWifiInfo(deviceId, defaultTimeout);
                }
                WifiConfig wlanconfigResult = ProviderFactory.getSaasProvider().getWifiConfig(deviceId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    Message message = handler.obtainMessage(1);
                    Bundle data = new Bundle();
                    // Caller-supplied info wins over the fetched one. When the caller passed null,
                    // the fetched result is used, which may itself be null.
                    data.putSerializable("DEVICE_CURRENT_WIFI_INFO", null != currentWifiInfo ? currentWifiInfo : result);
                    data.putSerializable("DEVICE_WIFI_CONFIG_INFO", wlanconfigResult);
                    message.setData(data);
                    message.sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }


    /**
     * Uploads a cover image as Base64 text, records the resulting URL in the cache and posts
     * MODIFY_DEVICE_INFO. A null or empty imagePath sends an empty image string, and a null
     * encoding is also turned into an empty string.
     */
    public void uploadCoverImage(final String deviceId, final String channelId, final String imagePath, final String coverType, Handler completion) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                String imageInfo = "";
                if (!TextUtils.isEmpty(imagePath)) {
                    byte[] bmpBuf = TImageFiles.readFileBytes(imagePath);
                    imageInfo = Base64Utils.encode(bmpBuf);
                    if (imageInfo == null) {
                        imageInfo = "";
                    }
                }
                String coverPicUrl = ProviderFactory.getSaasProvider().uploadCoverImage(deviceId, channelId, imageInfo, coverType, 15 * 1000);
                // For the auto cover type, the URL returned by the upload is replaced by the cover
                // URL the custom provider reports.
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(coverType)) {
                    coverPicUrl = ProviderFactory.getDHDeviceCustomProvider().getCoverUrl(deviceId, channelId);
                }
                // The cache is updated even when coverPicUrl is null; only the event below is
                // skipped in that case.
                ProviderFactory.getDeviceCacheManager().updateChannelCover(deviceId, channelId, coverType, coverPicUrl);
                if (coverPicUrl != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("DEVICE_COVER_TYPE", coverType);
                    bundle.putString("DEVICE_COVER_PICURL", coverPicUrl);
                    EventBus.getDefault().post(new DataMessageEvent("MODIFY_DEVICE_INFO", bundle));
                }
                // Uses the captured parameter rather than getHandler(); the caller receives the
                // URL, possibly null, as obj.
                if (completion != null) {
                    completion.obtainMessage(1, coverPicUrl).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Pauses the device with the 45000 timeout and replies with the provider's String result as
     * obj.
     */
    @Override
    public void pauseDevice(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                String result = ProviderFactory.getSaasProvider().pauseDevice(deviceId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads the ap guard plan for the channel with the 15000 timeout and replies with the
     * ApGuardPlanInfo.
     */
    @Override
    public void getApGuardPlan(String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                ApGuardPlanInfo result = ProviderFactory.getSaasProvider().getApGuardPlan(deviceId, channelId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Writes the guard plan object as given and reports the Boolean; the cache is not touched.
     */
    @Override
    public void setApGuardPlan(final String deviceId, final String channelId, final ApGuardPlanInfo apGuardPlanReq, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setApGuardPlan(deviceId, channelId, apGuardPlanReq, 15 * 1000);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setChannelDetail(final String deviceId, final String channelId, final String capabilities, final boolean enable, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {

            @Override
            public void process() throws BusinessException {
                // enable becomes the DHAp.ApEnable on or off name. That same string is both sent
                // and cached.
                String value = enable ? DHAp.ApEnable.on.name() : DHAp.ApEnable.off.name();
                boolean result = ProviderFactory.getSaasProvider().setChannelDetail(deviceId, channelId, capabilities, value, 15 * 1000);
                // The ap-enable cache entry changes only when capabilities equals "accessories",
                // ignoring case, and the call succeeded. Other capabilities are only sent.
                if ("accessories".equalsIgnoreCase(capabilities) && result) {
                    ProviderFactory.getDeviceCacheManager().updateApEnable(deviceId, channelId, value);
                }
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Lists the chimes related to the device and replies with the provider's list.
     */
    @Override
    public void getRelatedChimes(final String deviceId, Handler completion) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completion) {

            @Override
            public void process() throws BusinessException {
                List<RelateChimeInfo> RelateChimeResps = ProviderFactory.getSaasProvider().getRelateChimes(deviceId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, RelateChimeResps).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Sends the chime id list for the device and replies with the Boolean.
     */
    @Override
    public void setDeviceList(final String deviceId, final List<String> chimeIds, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceList(deviceId, chimeIds, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Fetches the device's rings with the 45000 timeout.
     */
    @Override
    public void getRings(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                List<RingsInfo> result = ProviderFactory.getSaasProvider().getRings(deviceId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Fire-and-forget: the task is built with a null Handler and the provider's result is dropped,
     * so callers learn no outcome.
     */
    @Override
    public void saveList(final int groupId, final List<String> devices) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(null) {

            @Override
            public void process() throws BusinessException {
                ProviderFactory.getSaasProvider().setGroupMembers(groupId, devices, 15 * 1000);
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }


    /**
     * Sets the device volume to number with the 45000 timeout and reports the Boolean.
     */
    @Override
    public void setDeviceVolume(final String deviceId, final int number, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceVolume(deviceId, number, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Sends the chime id list to unbindList and replies with the Boolean.
     */
    @Override
    public void unbindList(final String deviceId, final List<String> chimeIds, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().unbindList(deviceId, chimeIds, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Calls deleteChannel with reservedId and the 45000 timeout.
     */
    @Override
    public void deleteChannel(final String deviceId, final int reservedId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().deleteChannel(deviceId, reservedId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads the PIR area with the 45000 timeout and replies with the PIRAreaInfo.
     */
    @Override
    public void getPirArea(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                PIRAreaInfo result = ProviderFactory.getSaasProvider().getPirArea(deviceId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * The SparseBooleanArray is handed to the provider as given, together with reservedId.
     */
    @Override
    public void setChannelSelection(final String deviceId, final int reservedId, final SparseBooleanArray value, Handler
            completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setChannelSelection(deviceId, reservedId, value, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads share details for the channel with the 15000 timeout.
     */
    @Override
    public void getShareInfo(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                DeviceShareInfo result = ProviderFactory.getSaasProvider().getShareInfo(deviceId, channelId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads the channel's time slices with the 45000 timeout; the same list type is what
     * setTimeSlices writes.
     */
    @Override
    public void getTimeSlices(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                List<TimeSlice> result = ProviderFactory.getSaasProvider().getTimeSlices(deviceId, channelId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reports as a Boolean whether the custom provider holds the "LogDebug" key for the device.
     */
    @Override
    public void getLogDebugPermission(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getDHDeviceCustomProvider().hasKey(deviceId, "LogDebug");
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setDeviceEnabled(final String deviceId, final boolean value, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // This switches the same "LogDebug" ability that getLogDebugPermission reads.
                boolean result = ProviderFactory.getDHDeviceCustomProvider().setKeyEnabled(deviceId, "LogDebug", value);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads the hover alarm settings with the 15000 timeout.
     */
    @Override
    public void getHoverAlarm(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                HoverAlarmInfo result = ProviderFactory.getSaasProvider().getHoverAlarm(deviceId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Calls resetChannel with reservedId and replies with the Boolean.
     */
    @Override
    public void resetChannel(final String deviceId, final int reservedId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().resetChannel(deviceId, reservedId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Note the argument order here, capabilities before channelId, which setChannelDetail
     * reverses.
     */
    @Override
    public void startChannelDetail(final String deviceId, final String capabilities, final String channelId, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().startChannelDetail(deviceId, capabilities, channelId, 15 * 1000);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getReverseMode(final String deviceId, final String channelId, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {

            @Override
            public void process() throws BusinessException {
                String result = ProviderFactory.getSaasProvider().getReverseMode(deviceId, channelId, defaultTimeout);
                Handler completion = getHandler();
                if (completion != null) {
                    // Turns the mode string into a Boolean: "reverse" in any case gives true;
                    // "normal", any other string, or null gives false.
                    completion.obtainMessage(1, "reverse".equalsIgnoreCase(result)).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setReverseMode(final String deviceId, final String channelId, final boolean isReverse, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {

            @Override
            public void process() throws BusinessException {
                // The boolean maps to the mode strings "reverse" and "normal" that getReverseMode
                // reads back.
                String value = isReverse ? "reverse" : "normal";
                boolean result = ProviderFactory.getSaasProvider().setReverseMode(deviceId, channelId, value, defaultTimeout);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads the device's electric info with getDeviceElectric and the 15000 timeout.
     */
    @Override
    public void getDeviceElectric(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                DeviceEletricInfo result = ProviderFactory.getSaasProvider().getDeviceElectric(deviceId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Same reply type as getDeviceElectric, but through queryDeviceElectric.
     */
    @Override
    public void getDoorbellElectric(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                DeviceEletricInfo result = ProviderFactory.getSaasProvider().queryDeviceElectric(deviceId, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getApElectric(final String deviceId, final String apId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Goes to BusinessServiceHolder directly instead of through ProviderFactory; obj
                // is the Integer it returns.
                Integer result = BusinessServiceHolder.getInstance().getApElectric(deviceId, apId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Forwards uuid, password and username to the custom provider on the executor and reports the
     * Boolean.
     */
    @Override
    public void setWeatherArea(final String deviceId, final String channelId, final String uuid, final String password,
                              final String username, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getDHDeviceCustomProvider().setWeatherArea(deviceId, channelId, uuid, password, username);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getWeatherArea(String deviceId, final String channelId, Handler completionListener) {
        // The query side hands the Handler straight to the custom provider.
        ProviderFactory.getDHDeviceCustomProvider().queryWeatherArea(deviceId, channelId, completionListener);
    }


    @Override
    public void unbindChannelDetail(final String deviceId, final String capabilities, final String channelId, final boolean value, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().unbindChannelDetail(deviceId, capabilities, channelId, value, 15 * 1000);
                // The ap key is cleared from the cache whether or not the provider call succeeded.
                ProviderFactory.getDeviceCacheManager().clearApKeyFull(deviceId, capabilities, channelId);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads gear info for the listed channels in one call with the 45000 timeout.
     */
    @Override
    public void getGears(final String deviceId, final List<String> channelIds, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                List<GearInfo> result = ProviderFactory.getSaasProvider().getGears(deviceId, channelIds, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setGear(final String deviceId, final String channelId, final int partition, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Implemented through clearChannelIndex, with partition passed as the index and
                // the 45000 timeout.
                boolean result = ProviderFactory.getSaasProvider().clearChannelIndex(deviceId, channelId, partition, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void upgradeFirmware(String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Replies with the int the provider returns as obj, not a Boolean.
                int result = ProviderFactory.getSaasProvider().upgradeFirmware(deviceId, channelId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getApShareInfo(final String deviceId, final String password, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                DeviceShareInfo result = ProviderFactory.getSaasProvider().getShareCountInfo(deviceId, password, 15 * 1000);
                // TextUtils.equals handles null, so only a share count of exactly "0" gives false;
                // "3" or a null count gives true. That flag and the password are written to the
                // cache's auto-login entry before the reply.
                boolean isHasShared = !TextUtils.equals(result.getShareCount(), "0");
                ProviderFactory.getDeviceCacheManager().setDeviceAutoLogin(deviceId, password, isHasShared);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Replaces the channel's time slices with the given list and reports the Boolean.
     */
    @Override
    public void setTimeSlices(final String deviceId, final String channelId, final List<TimeSlice> timeSlices, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setTimeSlices(deviceId, channelId, timeSlices, defaultTimeout);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Turns a set of abilities on or off, then, if turning them on succeeded, seeds an all-day
     * schedule when the channel has none. The Bundle reply carries SET_ALARM_ENABLE_RESULT for the
     * switch and IS_SHOW_DEFAULT_SETTING_DIALOG for whether a default schedule was written.
     */
    @Override
    public void setCruiseConfigList(final String deviceId, final String channelId, final List<String> value, final boolean enable, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                boolean subResult = false;
                AbilityStatusInfo switchAbilityStatusReq = new AbilityStatusInfo();
                DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
                // A cached single-channel device gets a device-level map sent with an empty
                // channel id. Any other case, including a device absent from the cache, uses a
                // channel array keyed by Integer.valueOf(channelId). Example: value
                // [regularCruise] with enable true builds {regularCruise=on}.
                if (device != null && device.getChannelNum() == 1) {
                    HashMap<String, String> authsTypes = new HashMap<String, String>();
                    for (String authName : value) {
                        authsTypes.put(authName, enable ? "on" : "off");
                    }
                    switchAbilityStatusReq.setDeviceMap(authsTypes);
                    subResult = ProviderFactory.getSaasProvider().setAbilityStatus(deviceId, "", switchAbilityStatusReq, 15 * 1000);

                } else {
                    SparseArray<HashMap<String, String>> authsTypes = new SparseArray<HashMap<String, String>>();
                    HashMap<String, String> channelPic = new HashMap<String, String>();
                    for (String authName : value) {
                        channelPic.put(authName, enable ? "on" : "off");
                    }
                    authsTypes.put(Integer.valueOf(channelId), channelPic);
                    switchAbilityStatusReq.setChannelArray(authsTypes);
                    subResult = ProviderFactory.getSaasProvider().setAbilityStatus(deviceId, channelId, switchAbilityStatusReq, 15 * 1000);
                }

                boolean defaultConfByd = false;
                try {
                    // Seeding runs only when the switch succeeded and enable is true; turning
                    // abilities off leaves the schedule alone.
                    if (subResult && enable) {
                        List<TimeSlice> timeSlices = ProviderFactory.getSaasProvider().getTimeSlices(deviceId, channelId, defaultTimeout);
                        // 没有时间段时设置全天默认时间段
                        if (timeSlices == null || timeSlices.size() == 0) {
                            if (timeSlices == null) {
                                timeSlices = new ArrayList<TimeSlice>();
                            }
                            for (InterfaceConstant.Period mon : InterfaceConstant.Period.values()) {
                                // Adds one slice per Period value, each spanning T000000 to
                                // T235959.
                                timeSlices.add(new TimeSlice(mon.name(), "T000000", "T235959"));
                            }
                            // defaultConfByd becomes true only if this write succeeds. A channel
                            // that already had slices leaves it false.
                            defaultConfByd = ProviderFactory.getSaasProvider().setTimeSlices(deviceId, channelId, timeSlices, defaultTimeout);
                        }

                    }
                } catch (BusinessException e) {
                    // A BusinessException while reading or writing slices is printed and
                    // swallowed. The switch result is then still reported, with defaultConfByd
                    // false.
                    e.printStackTrace();
                }
                Handler completion = getHandler();
                if (completion != null) {
                    Message msg = completion.obtainMessage(1);
                    Bundle data = new Bundle();
                    data.putBoolean("SET_ALARM_ENABLE_RESULT", subResult);
                    data.putBoolean("IS_SHOW_DEFAULT_SETTING_DIALOG", defaultConfByd);
                    msg.setData(data);
                    msg.sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getTimeSliceArray(final String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Replies with the provider's SparseArray of slice lists as obj.
                SparseArray<List<TimeSlice>> result = ProviderFactory.getSaasProvider().getTimeSliceArray(deviceId, channelId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void resetTimeSlices(final String deviceId, final String channelId, final List<TimeSlice> timeSlices, Handler
            completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {
            @Override
            public void process() throws BusinessException {
                // Uses resetTimeSlices rather than setTimeSlices; the reply is the Boolean.
                boolean result = ProviderFactory.getSaasProvider().resetTimeSlices(deviceId, channelId, timeSlices, defaultTimeout);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Takes a ChannelRequest instead of separate ids and replies with the list of
     * CloudStorageInfo.
     */
    @Override
    public void getCloudStorageInfo(final ChannelRequest channelReq, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                List<CloudStorageInfo> result = ProviderFactory.getSaasProvider().getCloudStorageInfo(channelReq, 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getAlarmInAbility(final String deviceId, final List<Integer> reservedIds, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Calls clearIds with the reserved ids and replies with the SparseBooleanArray it
                // returns.
                SparseBooleanArray result = ProviderFactory.getSaasProvider().clearIds(deviceId, reservedIds, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setChannelEnabled(final String deviceId, final int reservedId, final boolean enable, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Enables or disables by reservedId with the 45000 timeout.
                boolean enabledResp = ProviderFactory.getSaasProvider().setChannelEnabled(deviceId, reservedId, enable, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, enabledResp).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getDeviceExtra(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Reads the device's extra info with the 15000 timeout.
                DeviceExtraInfo result = ProviderFactory.getSaasProvider().getDeviceExtra(deviceId, 15 * 1000);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * 修改设备额外信息
     */
    @Override
    public void setDeviceExtra(final String deviceId, final DeviceExtraInfo deviceExtraInfo, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // The channel number is turned into text by concatenation, so channel 2 is sent as
                // "2"; name, username and password go unchanged.
                boolean result = ProviderFactory.getSaasProvider().setDeviceExtra(deviceId, deviceExtraInfo.getName(), deviceExtraInfo.getChannel() + "", deviceExtraInfo.getUsername(), deviceExtraInfo.getPassword(), 15 * 1000);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * 删除设备额外信息
     */
    @Override
    public void deleteDeviceExtra(final String deviceId, final DeviceExtraInfo deviceExtraInfo, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Sends the same five fields as setDeviceExtra, but to the delete call.
                boolean result = ProviderFactory.getSaasProvider().deleteDeviceExtra(deviceId, deviceExtraInfo.getName(), deviceExtraInfo.getChannel() + "", deviceExtraInfo.getUsername(), deviceExtraInfo.getPassword(), 15 * 1000);
                Handler completion = getHandler();
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /***
     * 获取当前信号值
     */
    @Override
    public void getSignalStrength(String deviceId, final String integers, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                // The single channel string is wrapped in a one-element list because the provider
                // takes a list; the reply is the provider's list.
                List<String> channls = new ArrayList<String>();
                channls.add(integers);
                List<SignalStrengthInfo> signalStrengthResps = ProviderFactory.getSaasProvider().getSignalStrength(deviceId, channls, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, signalStrengthResps).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void updateChannel(String deviceId, final String integers, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                // Replies with the provider's String result for the channel.
                String updateChannelResp = ProviderFactory.getSaasProvider().updateChannel(deviceId, integers, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, updateChannelResp).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void updateSettings(String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {


            @Override
            public void process() throws BusinessException {
                // Replies with the provider's String result; loadSettings below has the same
                // shape.
                String result = ProviderFactory.getSaasProvider().updateSettings(deviceId, channelId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getChannelElectric(String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {


            @Override
            public void process() throws BusinessException {
                int electrValue = -1;
                // channelId is parsed with Integer.valueOf, so it must be decimal text such as
                // "3".
                DeviceEletricInfo result = ProviderFactory.getSaasProvider().getChannelElectric(deviceId, Integer.valueOf(channelId), defaultTimeout);
                if (result != null) {
                    // Starts at -1 and keeps it when the provider returns null; otherwise the
                    // electric string is parsed as the value. The cache receives the type, the
                    // electric value and both getAlkElec and getLitElec values before the reply.
                    electrValue = Integer.valueOf(result.getElectric());
                    ProviderFactory.getDeviceCacheManager().updateChannelElectricInfo(deviceId, channelId, result.getType(), result.getElectric(), result.getAlkElec(), result.getLitElec());

                }

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, electrValue).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setAlarmEnable(final String deviceId, final boolean value, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Reuses setChannelDetail with an empty channel id and the "alarm" capability,
                // sending on or off. Unlike the setChannelDetail method above, no cache entry is
                // touched.
                boolean result = ProviderFactory.getSaasProvider().setChannelDetail(deviceId, "", "alarm", value ? "on" : "off", 15 * 1000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void disarmDevice(final String deviceId, Handler completionListener) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Sets the scene mode to the Disarm enum name and replies with the provider's
                // String.
                String result = ProviderFactory.getSaasProvider().setSceneMode(deviceId, DHDevice.SceneMode.Disarm.name(), defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Not an interface override. This method and the three below post to the captured handler
     * parameter rather than calling getHandler().
     */
    public void getChannelIds(final String deviceId, Handler handler) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(handler) {

            @Override
            public void process() throws BusinessException {
                List<String> result = ProviderFactory.getSaasProvider().getChannelIds(deviceId, defaultTimeout);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Refreshes abilities for the listed channels and replies with the Boolean.
     */
    public void updateAbilities(final String deviceId, final List<String> channel, Handler handler) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(handler) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().updateAbilities(deviceId, channel, defaultTimeout);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Reads SIM info with the 45000 timeout and replies with the SIMInfo.
     */
    public void getSimInfo(final String deviceId, Handler handler) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(handler) {

            @Override
            public void process() throws BusinessException {
                SIMInfo result = ProviderFactory.getSaasProvider().getSimInfo(deviceId, defaultTimeout);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Writes the SIMInfo as given and replies with the Boolean.
     */
    public void setSimInfo(final String deviceId, final SIMInfo simInfo, Handler handler) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(handler) {

            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setSimInfo(deviceId, simInfo, defaultTimeout);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Like the volume and test methods that follow, the work is wrapped in a HandlerRunnable
     * rather than queued through getTaskExecutor(); the reply is an int obj.
     */
    @Override
    public void calibrateDevice(final String deviceId, Handler completionListener) {
        new HandlerRunnable(completionListener) {
            @Override
            public void doWork() throws BusinessException {
                int result = ProviderFactory.getSaasProvider().calibrateDevice(deviceId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setCallVolume(final String deviceId, final int reservedId, Handler completionListener) {
        // Calls clearChannel with reservedId and replies with its Boolean.
        new HandlerRunnable(completionListener) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().clearChannel(deviceId, reservedId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void testDevice(String deviceId, Handler handler) {
        // Runs the provider's device test with the 45000 timeout and replies with the Boolean.
        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {
                boolean resp = ProviderFactory.getSaasProvider().testDevice(deviceId, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, resp).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getSoundVolume(final String deviceId, final DHDevice.SoundVolumeType soundVolumeType, Handler completionListener) {
        // Reads the volume for the given SoundVolumeType; obj is an int.
        new HandlerRunnable(completionListener) {
            @Override
            public void doWork() throws BusinessException {
                int result = ProviderFactory.getSaasProvider().getSoundVolume(deviceId, soundVolumeType, defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setSoundVolume(final String deviceId, final DHDevice.SoundVolumeType soundVolumeType, final int number, Handler completionListener) {
        new HandlerRunnable(completionListener) {
            @Override
            public void doWork() throws BusinessException {
                // The level is sent as text, so number 7 becomes "7".
                boolean result = ProviderFactory.getSaasProvider().setSoundVolume(deviceId, soundVolumeType, String.valueOf(number), defaultTimeout);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void stopChannelDetail(final String deviceId, final String capabilities, final String channelId, Handler completion) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completion) {


            @Override
            public void process() throws BusinessException {
                // Uses the captured completion parameter for the reply, not getHandler().
                boolean result = ProviderFactory.getSaasProvider().stopChannelDetail(deviceId, capabilities, channelId, defaultTimeout);
                if (completion != null) {
                    completion.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void loadSettings(String deviceId, final String channelId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                // Replies with the provider's String result for the channel.
                String result = ProviderFactory.getSaasProvider().loadSettings(deviceId, channelId, defaultTimeout);
                if (completionListener != null) {
                    completionListener.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void uploadRing(String deviceId, final UploadRingRequest uploadRing, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {
            @Override
            public void process() throws BusinessException {
                // Uses the longest timeout in the class, 60 * 1000 = 60000.
                boolean result = ProviderFactory.getSaasProvider().uploadRing(deviceId, uploadRing, 60 * 1000);
                if (completionListener != null) {
                    completionListener.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void deleteRingtone(String deviceId, final int reservedId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Implemented through startChannel with reservedId and the 45000 timeout.
                boolean result = ProviderFactory.getSaasProvider().startChannel(deviceId, reservedId, defaultTimeout);
                if (completionListener != null) {
                    completionListener.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void getRingstoneConfig(String deviceId, final DHDevice.RelateType relateType, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // The RelateType travels as its enum name.
                RingstoneConfig result = ProviderFactory.getSaasProvider().getRingstoneConfig(deviceId, relateType.name(), defaultTimeout);
                if (completionListener != null) {
                    completionListener.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void setRingtone(String deviceId, final int number, final DHDevice.RelateType relateType, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // Calls setRelateType with number and the RelateType name.
                boolean result = ProviderFactory.getSaasProvider().setRelateType(deviceId, number, relateType.name(), defaultTimeout);
                if (completionListener != null) {
                    completionListener.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }


    @Override
    public void updateDevice(String deviceId, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                String result = ProviderFactory.getSaasProvider().updateDevice(deviceId, defaultTimeout);
                if (completionListener != null) {
                    // The reply is a Boolean: true only when the provider returns "on" in any
                    // case; null or any other string gives false.
                    completionListener.obtainMessage(1, "on".equalsIgnoreCase(result)).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    @Override
    public void resetEnabled(String deviceId, final boolean enable, Handler completionListener) {
        HandlerOnSubscribe task;
        task = new HandlerOnSubscribe(completionListener) {

            @Override
            public void process() throws BusinessException {
                // enable is turned into "on" or "off" text before the call.
                boolean result = ProviderFactory.getSaasProvider().resetEnabled(deviceId, enable ? "on" : "off", defaultTimeout);
                if (completionListener != null) {
                    completionListener.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().subscribeOnIo(task);
    }

    /**
     * Unsubscribes everything on the current executor and drops it. The next getTaskExecutor()
     * call builds a fresh one, so the model stays usable. Unlike release(), this leaves the
     * polling flag alone, and work wrapped in a HandlerRunnable here was never handed to this
     * executor.
     */
    @Override
    public void cancelAllTasks() {
        if (taskExecutor != null) {
            taskExecutor.unsubscribeAll();
            taskExecutor = null;
        }
    }

}
