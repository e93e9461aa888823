/*
 * Implements the linkage API by wrapping each request in a handler-bound task. Each task calls the
 * SaaS provider with a 15000 timeout and posts the outcome to the caller's Handler as message what
 * 1. Every request except testLinkage runs through the executor created in init, so init must be
 * called first. Successful writes also update the device cache manager, and a successful deletion
 * posts an EventBus event. sortLinkages merges all server-side linkages with the locally cached
 * channels into LinkageDeviceInfo entries, using buildLinkageDeviceList, createLinkageDeviceInfo
 * and getUniDeviceInfo.
 */
package com.mm.android.devicemodule.base.netprovider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.LinkageApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under this ARouter path; lookups by path depend on this exact string.
 */
@Route(path = "/DHDeviceModule/provider/DHApNetProvider")
public class ApNetProvider implements LinkageApi {

    /**
     * Created in init and shared by the request methods; it stays null until init runs, so a
     * request made earlier throws NullPointerException at subscribeOnIo.
     */
    DefaultSubscribeExecutor executor;

    /**
     * Sentinel index meaning no current linkage is selected; buildLinkageDeviceList skips the
     * current-index check when index equals it.
     */
    private final int defaultId = -1;

    @Override
    public void init(Context context) {
        executor = new DefaultSubscribeExecutor();
    }

    @Override
    public void unInit() {

    }

    @Override
    public void setLinkageEnabled(final String deviceId, final String channelId, final boolean isEnable, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Maps isEnable to "on" or "off" for the "alarm" switch; handler is used here
                // without a null check, so this request needs a non-null Handler.
                boolean setLinkageEnabled = ProviderFactory.getSaasProvider().setSwitchState(deviceId, channelId, "alarm", isEnable ? "on" : "off", 15000);
                handler.obtainMessage(1, setLinkageEnabled).sendToTarget();
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void syncLinkage(final String deviceId, final String channelId, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                boolean isSynchronizedAlarmDevice = ProviderFactory.getSaasProvider().synchronizeAlarmDevice(deviceId, channelId, 15000);
                // Only a successful sync marks the AP state in the cache; a false result is still
                // delivered to the handler.
                if (isSynchronizedAlarmDevice) {
                    ProviderFactory.getDeviceCacheManager().setApState(deviceId, channelId);
                }
                if (handler != null) {
                    handler.obtainMessage(1, isSynchronizedAlarmDevice).sendToTarget();

                }
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void deleteLinkage(final String deviceId, final String channelId, final Handler handler) {

        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                boolean isDeleted = ProviderFactory.getSaasProvider().deleteDevice(deviceId, channelId, 15000);
                // The cache update runs before the device-deleted event is posted, so code
                // reacting to the event already sees the updated cache; on failure neither
                // happens.
                if (isDeleted) {
                    ProviderFactory.getDeviceCacheManager().setDeviceAddress(deviceId, channelId);
                    EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
                }

                if (handler != null) {
                    handler.obtainMessage(1, isDeleted).sendToTarget();
                }
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void enableLinkage(final String deviceId, final String channelId, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Fetches the current linkages for this channel and sends the list itself as the
                // message object; no state is written.
                List<LinkageInfo> linkageInfos = ProviderFactory
                        .getSaasProvider().getLinkages(deviceId, channelId, 15000);

                if (handler != null) {
                    handler.obtainMessage(1, linkageInfos).sendToTarget();
                }
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void setLinkages(final String deviceId, final String channelId, final List<LinkageInfo> alarmInfoList, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Sends the whole list in one call and reports a single boolean for all of it.
                boolean isSet = ProviderFactory.getSaasProvider().setLinkages(deviceId, channelId, alarmInfoList, 15000);

                if (handler != null) {
                    handler.obtainMessage(1, isSet).sendToTarget();
                }
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void sortLinkages(final List<LinkageInfo> collectionChannelInfos, final int index, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // The server list covers linkages across all devices; collectionChannelInfos is
                // the caller's current selection, and index points into it or equals defaultId.
                List<LinkageInfo> alarmInfoList = ProviderFactory.getSaasProvider().getAllLinkages(15000); //所有已被联动的报警设备
                List<LinkageDeviceInfo> linkageDeviceInfos = buildLinkageDeviceList(alarmInfoList, collectionChannelInfos, index);
                if (handler != null) {
                    handler.obtainMessage(1, linkageDeviceInfos).sendToTarget();
                }
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void setLinkage(final String deviceId, final String channelId, final LinkageInfo linkageInfo, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Single-linkage counterpart of setLinkages; the boolean result goes to the
                // handler unchanged.
                boolean isSucc = ProviderFactory.getSaasProvider().setLinkage(deviceId, channelId, linkageInfo, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, isSucc).sendToTarget();
                }
            }
        };
        executor.subscribeOnIo(subscribe);
    }

    /**
     * Works in two passes. First, each cached channel with share state 4 whose device can be
     * looked up and is not IHG becomes an entry, with all flags false. Second, each entry whose
     * device id and channel id match a server linkage is refreshed from the DHChannel cache and
     * flagged. Entries with no match keep their defaults.
     */
    private List<LinkageDeviceInfo> buildLinkageDeviceList(List<LinkageInfo> alarmInfoList, List<LinkageInfo> collectionChannelInfos, int index) {
        List<LinkageDeviceInfo> linkageDeviceInfos = new ArrayList<>();

        List<UniChannelInfo> channels = null;
        // A listing failure is only logged; channels stays null and an empty list is returned.
        try {
            channels = ProviderFactory.getDHOldChannelCacheProvider().listAllChannels();
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        if (channels != null) {
            for (UniChannelInfo channelInfo : channels) {
                // Only channels with share state 4 become candidates.
                if (channelInfo.getShareState() == 4) {
                    //过滤ihg
                    UniDeviceInfo uniDeviceInfo = null;
                    try {
                        uniDeviceInfo = getUniDeviceInfo(channelInfo.getDeviceUuid());
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    // A device that cannot be looked up, either null or throwing, is dropped just
                    // like an IHG device.
                    if (uniDeviceInfo != null && uniDeviceInfo.getCatalog() != UniDeviceInfo.DeviceCatalog.IHG) {
                        linkageDeviceInfos.add(createLinkageDeviceInfo(channelInfo));
                    }
                }
            }

            //获取已经联动的设备
            for (LinkageDeviceInfo linkageDevice : linkageDeviceInfos) {
                // Every entry is compared against every linkage; an entry matching several
                // linkages is rewritten once per match.
                for (LinkageInfo alarmInfo : alarmInfoList) {
                    if (alarmInfo.getLinkChannelId().equals(linkageDevice.getChannelId()) && alarmInfo.getLinkDeviceId().equals(linkageDevice.getDeviceId())) {
                        DHChannel dhChannel = null;
                        // The DHChannel is fetched only when its device is cached; if either is
                        // missing, the entry keeps the defaults from createLinkageDeviceInfo.
                        DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(linkageDevice.getDeviceId());
                        if (dhDevice != null) {
                            dhChannel = ProviderFactory.getDeviceCacheManager().getChannel(linkageDevice.getDeviceId(), linkageDevice.getChannelId());
                        }

                        if (dhChannel != null) {
                            // These ids come from the linkage record and already equal the entry's
                            // ids because of the match above.
                            linkageDevice.setDeviceId(alarmInfo.getLinkDeviceId());
                            linkageDevice.setChannelId(alarmInfo.getLinkChannelId());
                            linkageDevice.setChannelUUid(dhChannel.getUuid());
                            // A channel counts as online when its status is either the online or
                            // the sleep enum name.
                            linkageDevice.setIsOnLine(DHChannel.ChannelState.online.name().equals(dhChannel.getStatus()) || DHChannel.ChannelState.sleep.name().equals(dhChannel.getStatus()));
                            // Both flags are reset before the selection scan, so each matched
                            // entry starts from false.
                            linkageDevice.setIsLinkage(false);
                            linkageDevice.setIsCurrentIndex(false);
                            // isLinkage turns true when the caller's list holds the same device
                            // and channel. isCurrentIndex is set as well when the element at index
                            // is that channel. Example: with index 2 and collectionChannelInfos[2]
                            // naming this channel, both flags become true; with index -1 only
                            // isLinkage can change.
                            if (!collectionChannelInfos.isEmpty()) {
                                for (LinkageInfo alarmInfo2 : collectionChannelInfos) {
                                    if (alarmInfo2.getLinkDeviceId().equals(alarmInfo.getLinkDeviceId()) && alarmInfo2.getLinkChannelId().equals(alarmInfo.getLinkChannelId())) {
                                        linkageDevice.setIsLinkage(true);
                                        if (index != this.defaultId) {
                                            // When index is not -1 it must lie within
                                            // collectionChannelInfos, or get throws
                                            // IndexOutOfBoundsException.
                                            LinkageInfo currentAlarmInfo = collectionChannelInfos.get(index);
                                            if (currentAlarmInfo.getLinkDeviceId().equals(alarmInfo.getLinkDeviceId()) && currentAlarmInfo.getLinkChannelId().equals(alarmInfo.getLinkChannelId())) {
                                                linkageDevice.setIsCurrentIndex(true);
                                            }
                                        }
                                    }
                                }
                            }
                            // isLinkageMax mirrors the server's isExceed for the matched linkage.
                            linkageDevice.setIsLinkageMax(alarmInfo.getIsExceed());
                            // The entry counts as usable only with the RemoteControl ability, and
                            // as PTZ with either PTZ or PT.
                            linkageDevice.setIsEnable(dhChannel.hasAbilityInDevice("RemoteControl"));
                            linkageDevice.setIsPTZ(dhChannel.hasAbilityInDevice("PTZ") || dhChannel.hasAbilityInDevice("PT"));
                        }
                    }
                }
            }
        }
        return linkageDeviceInfos;
    }

    /**
     * The device SN code becomes deviceId and the channel index, as a string, becomes channelId;
     * these are the keys buildLinkageDeviceList later matches against server linkages.
     */
    private LinkageDeviceInfo createLinkageDeviceInfo(UniChannelInfo channelInfo) {
        LinkageDeviceInfo linkageDeviceInfo = new LinkageDeviceInfo();
        linkageDeviceInfo.setDeviceId(channelInfo.getDeviceSnCode());
        linkageDeviceInfo.setDeviceUuid(channelInfo.getDeviceUuid());
        linkageDeviceInfo.setChannelId(String.valueOf(channelInfo.getIndex()));
        linkageDeviceInfo.setChannelUUid(channelInfo.getUuid());
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(channelInfo.getDeviceSnCode());
        // Stays empty when the device is not in the cache.
        String deviceName = "";
        if (device != null) {
            deviceName = device.getName();
        }

        boolean isMultiChannelDevice = DeviceChecks.isMultiChannelDevice(device);

        String channelName = deviceName;
        // Multi-channel devices show the channel. In PaaS mode the name is
        // "deviceName-channelName", otherwise just the channel name, and single-channel devices
        // use the device name. Example: device "Door" with channel "Cam1" gives "Door-Cam1" in
        // PaaS mode and "Cam1" otherwise.
        if (isMultiChannelDevice) {
            if (DeviceCapabilities.isPaasMode()) {
                channelName = device.getName() + "-" + channelInfo.getName();
            } else {
                channelName = channelInfo.getName();
            }
        }

        linkageDeviceInfo.setName(channelName);
        // State is matched case-insensitively against "online" and "sleep".
        linkageDeviceInfo.setIsOnLine("online".equalsIgnoreCase(channelInfo.getState()) || "sleep".equalsIgnoreCase(channelInfo.getState()));
        linkageDeviceInfo.setIsLinkage(false);
        linkageDeviceInfo.setIsCurrentIndex(false);
        linkageDeviceInfo.setIsLinkageMax(false);


        UniDeviceInfo uniDeviceInfo = null;
        // A lookup failure is only logged; the ability checks below then fall back to the channel
        // alone.
        try {
            uniDeviceInfo = getUniDeviceInfo(channelInfo.getDeviceUuid());
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        // && binds tighter than ||, so each ability counts if either the channel or its device has
        // it, and a null uniDeviceInfo just drops the device side.
        linkageDeviceInfo.setIsEnable(channelInfo.hasAbility("RemoteControl") || uniDeviceInfo != null && uniDeviceInfo.hasAbility("RemoteControl"));
        linkageDeviceInfo.setIsPTZ(channelInfo.hasAbility("PTZ") || uniDeviceInfo != null && uniDeviceInfo.hasAbility("PTZ") ||
                channelInfo.hasAbility("PT") || uniDeviceInfo != null && uniDeviceInfo.hasAbility("PT"));
        return linkageDeviceInfo;
    }

    private UniDeviceInfo getUniDeviceInfo(String deviceUuid) throws BusinessException {
        // The cast assumes the old device cache returns a UniDeviceInfo for this uuid.
        return (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(deviceUuid);
    }

    @Override
    public void disableLinkage(final String deviceId, final String channelId, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // channelId is parsed as an int, so a non-numeric id throws NumberFormatException
                // inside the task; on success the channel's extra data in the cache is cleared.
                boolean setFaultDetectionEnable = ProviderFactory.getSaasProvider().setFaultDetection(deviceId, Integer.parseInt(channelId), 15000);
                if (setFaultDetectionEnable) {
                    ProviderFactory.getDeviceCacheManager().clearExtra(deviceId, channelId);
                }
                if (handler != null) {
                    handler.obtainMessage(1, setFaultDetectionEnable).sendToTarget();
                }
            }
        };

        executor.subscribeOnIo(subscribe);
    }

    @Override
    public void testLinkage(final String deviceId, final String channelId, final Handler handler) {
        // Wrapped in a HandlerRunnable instead of being passed to executor; doWork stores whether
        // the channel is shared with anyone as the cache's auto-login flag.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceShareInfo shareInfo = ProviderFactory.getSaasProvider().getDeviceShareInfo(deviceId, channelId, 15000);
                int size = 0;
                // A null friend list counts as zero shares, so isShareToOthers becomes false.
                if (shareInfo.getShareFriendInfolist() != null) {
                    size = shareInfo.getShareFriendInfolist().size();
                }
                boolean isShareToOthers = size > 0;
                ProviderFactory.getDeviceCacheManager().setDeviceAutoLogin(deviceId, channelId, isShareToOthers);
                if (handler != null) {
                    // Sends the full share info rather than the computed flag.
                    handler.obtainMessage(1, shareInfo).sendToTarget();
                }
            }
        };
    }

}
