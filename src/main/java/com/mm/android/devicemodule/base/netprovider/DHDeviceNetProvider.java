/*
 * Implements the device manager API as a routed provider that fetches, caches and changes devices
 * through the SaaS provider taken from ProviderFactory. Most methods wrap one request in a
 * HandlerOnSubscribe run on the task executor, then report back by sending a message with what set
 * to 1 and the result as its object to the caller's Handler; the blocking variants return the
 * value instead. Successful changes are written into the device cache manager, and changes that
 * alter the device set push the online, non-ARC devices to the login SDK singleton as Gson-built
 * JSON. init must run before any method that serializes with the gson field. The simulateLatency
 * flag adds a one-second sleep and puts generated devices in front of list results.
 */
package com.mm.android.devicemodule.base.netprovider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.base.p2p.DeviceLoginParams;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.CellWindowManager;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.TransferDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.DeviceManagerApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under this ARouter path, so callers obtain the provider by looking the path up rather
 * than by naming the class.
 */
@Route(path = "/DHDeviceModule/provider/DHDeviceNetProvider")
public class DHDeviceNetProvider extends BaseProvider implements DeviceManagerApi {


    /**
     * Created in init and used by setDeviceList and pushOnlineDevicesToLogin to turn login
     * parameter lists into JSON; it stays null until init has run.
     */
    Gson gson;

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        gson = new Gson();
    }

    // When true, device queries are delayed and padded with mock devices
    boolean simulateLatency = false;

    /**
     * Asynchronous form of getDevice: the fetch runs on the task executor and the device, which
     * may be null, is sent as the object of a what 1 message. It posts through the handler
     * argument itself rather than through getHandler() as the other asynchronous methods do.
     */
    @Override
    public void getDevice(final String deviceId, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // 15 * 1000 is the 15 000 ms timeout passed to the SaaS call; nearly every request
                // in this class uses the same value.
                DHDevice dhDevice = ProviderFactory.getSaasProvider().fetchDevice(deviceId, 15 * 1000);
                // With simulateLatency on, the thread sleeps one second after the fetch; an
                // interruption only prints the stack trace and the method carries on.
                if(simulateLatency){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.obtainMessage(1, dhDevice).sendToTarget();
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Blocking form: the fetch runs on the caller's thread and any BusinessException it throws
     * reaches the caller unchanged.
     */
    @Override
    public DHDevice getDevice(final String deviceId) throws BusinessException {

        DHDevice dhDevice = ProviderFactory.getSaasProvider().fetchDevice(deviceId, 15 * 1000);
        if(simulateLatency){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return dhDevice;
    }

    /**
     * Expands lite records into full devices with one SaaS call. The returned list is never null:
     * a null reply simply adds nothing. With simulateLatency on, the seven generated devices come
     * first and the fetched ones follow.
     */
    @Override
    public List<DHDevice> toDHDevices(List<DHDeviceLite> deviceLites) throws BusinessException {
        List<DHDevice> rtnDevices = new ArrayList<>();
        if(simulateLatency){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Generated devices are added before the network call, so they always precede the real
            // ones in the result.
            rtnDevices.addAll(createMockDevices(deviceLites));
        }
        List<DHDevice> dhDevices = ProviderFactory.getSaasProvider().listDevicesFromLite(deviceLites, 15 * 1000);

        if (dhDevices != null) {
            rtnDevices.addAll(dhDevices);
        }
        return rtnDevices;

    }

    /**
     * Starts background refreshes of per-device state into the cache, chosen by device kind, and
     * stores nothing itself. Base stations get electric info and Wi-Fi states for every channel,
     * doorbells get their Wi-Fi state from getWifiStateById and wired doorbells from
     * getDeviceWifiState. Every refresh gets a null handler, so no caller is notified; results
     * reach only the cache.
     */
    @Override
    public void saveDevice(DHDevice dhDevice) {
        // The checks are tried in order, so a device recognised as a base station never reaches
        // either doorbell branch.
        if (dhDevice != null && DeviceChecks.isBaseStation(dhDevice)) {
            List<DHChannel> dhChannels = dhDevice.getChannels();
            if (dhChannels != null) {
                List<Integer> channels = new ArrayList<>();
                for (DHChannel dhChannel : dhChannels) {
                    if (dhChannel != null) {
                        // Channel ids must be decimal integers: parseInt throws
                        // NumberFormatException otherwise, which leaves saveDevice before either
                        // load is started. Null channel entries are skipped.
                        channels.add(Integer.parseInt(dhChannel.getChannelId()));
                    }
                }
                // Both loads receive the same channel list and are queued independently; neither
                // waits for the other to finish.
                loadElectricInfo(dhDevice.getDeviceId(), channels, null);
                loadWifiStates(dhDevice.getDeviceId(), channels, null);
            }
        } else if (DeviceChecks.isDoorbell(dhDevice)) {
            loadWifiState(dhDevice.getDeviceId(), null);
        } else if (DeviceChecks.isDoorbellWired(dhDevice)) {
            refreshWifiState(dhDevice.getDeviceId(), null);
        }
    }

    /**
     * Fetches one device's Wi-Fi state and writes link presence, SSID and intensity into the
     * cache. Link presence is stored as the string exist or noExist, and intensity as its decimal
     * string, so an intensity of 75 is stored as 75.
     */
    private void loadWifiState(final String deviceId, Handler handler){
        HandlerOnSubscribe elecHandler = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                WifiStateInfo wifiStateInfo = ProviderFactory.getSaasProvider().getWifiStateById(deviceId, 15 * 1000);
                if (wifiStateInfo != null) {
                        ProviderFactory.getDeviceCacheManager().updateDeviceWifiState(deviceId, wifiStateInfo.isLinkEnable() ? "exist" : "noExist", wifiStateInfo.getSSID(), String.valueOf(wifiStateInfo.getIntensity()));
                    }
                // The reply is sent only when a handler was given and the fetch returned data;
                // saveDevice passes null, so from there the call only updates the cache.
                if (getHandler() != null && wifiStateInfo!=null) {
                    getHandler().obtainMessage(1, wifiStateInfo).sendToTarget();
                }
            }

        };
        // Submitted with executeSilently, as are the other three cache refreshes that saveDevice
        // starts.
        getTaskExecutor().executeSilently(elecHandler);
    }

    /**
     * Same flow as loadWifiState, but reads from getDeviceWifiState; saveDevice picks it for wired
     * doorbells.
     */
    private void refreshWifiState(final String deviceId, Handler handler){
        HandlerOnSubscribe elecHandler = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                WifiStateInfo wifiStateInfo = ProviderFactory.getSaasProvider().getDeviceWifiState(deviceId, 15 * 1000);
                if (wifiStateInfo != null) {
                    ProviderFactory.getDeviceCacheManager().updateDeviceWifiState(deviceId, wifiStateInfo.isLinkEnable() ? "exist" : "noExist", wifiStateInfo.getSSID(), String.valueOf(wifiStateInfo.getIntensity()));
                }
                if (getHandler() != null && wifiStateInfo!=null) {
                    getHandler().obtainMessage(1, wifiStateInfo).sendToTarget();
                }
            }

        };
        getTaskExecutor().executeSilently(elecHandler);
    }

    /**
     * Fetches electric info for the listed channels of one device and stores the whole list in the
     * cache through setElectricInfo when the reply is non-null.
     */
    private void loadElectricInfo(final String deviceId, final List<Integer> channels, Handler handler){
        HandlerOnSubscribe elecHandler = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<DeviceEletricInfo> infos = ProviderFactory.getSaasProvider().listDeviceElectricInfos(deviceId, channels, 15 * 1000);
                if (infos != null) {
                        ProviderFactory.getDeviceCacheManager().setElectricInfo(deviceId, infos);
                    }
                if (getHandler() != null && infos!=null) {
                    getHandler().obtainMessage(1, infos).sendToTarget();
                }
            }

        };
        getTaskExecutor().executeSilently(elecHandler);
    }

    /**
     * Channel-list counterpart of loadWifiState: fetches Wi-Fi states for the given channels and
     * stores the list through setWifiStates when it is non-null.
     */
    private void loadWifiStates(final String deviceId, final List<Integer> channels, Handler handler){
        HandlerOnSubscribe elecHandler = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<WifiStateInfo> wifiStateInfos = ProviderFactory.getSaasProvider().listWifiStates(deviceId, channels, 15 * 1000);
                if (wifiStateInfos != null) {
                    ProviderFactory.getDeviceCacheManager().setWifiStates(deviceId, wifiStateInfos);
                }
                if (getHandler() != null && wifiStateInfos!=null) {
                    getHandler().obtainMessage(1, wifiStateInfos).sendToTarget();
                }
            }

        };
        getTaskExecutor().executeSilently(elecHandler);
    }


    /**
     * Lists lite records for a group, passing DeviceMainPageHelper.MAX_COULUM as the size, the
     * bindAndShare bind type name and the string true. The result is never null: a null reply
     * leaves only the generated records, or an empty list when simulateLatency is off.
     */
    @Override
    public List<DHDeviceLite> listDevicesByGroup(long groupId) throws BusinessException {

        List<DHDeviceLite> rtnDevices = new ArrayList<>();
        if(simulateLatency){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // With simulateLatency on, seven generated lite records are placed ahead of the
            // fetched ones.
            rtnDevices.addAll(createMockDeviceLites());

        }
            List<DHDeviceLite> resultList = ProviderFactory.getSaasProvider().listDeviceLites(groupId, DeviceMainPageHelper.MAX_COULUM, DeviceMainPageHelper.DeviceBindType.bindAndShare.name(), "true", 15 * 1000);
        if (resultList != null) {
           rtnDevices.addAll( resultList);
        }
       return  rtnDevices;
    }

    /**
     * Registers the given devices with the login SDK. The list is copied first, so the caller may
     * change its own list after this returns; the copy is then turned into login parameters and
     * JSON on CellWindowManager's executor. devices must not be null, or addAll throws before
     * anything is queued.
     */
    @Override
    public void setDeviceList(List<DHDevice> devices) {
        final List<DHDevice> copy = new ArrayList<>();
        copy.addAll(devices);
        CellWindowManager.execute(new Runnable() {
            @Override
            public void run() {
                List<DeviceLoginParams> params = DeviceCapabilities.buildLoginParams(copy);
                String json = gson.toJson(params);
                // Unlike pushOnlineDevicesToLogin, no status or catalog filter is applied here,
                // and an empty list is still sent.
                LCSDK_Login.getInstance().addDevices(json);
            }
        });
    }

    /**
     * Builds seven lite records, mockdevice0 to mockdevice6, each with channel 0. Because bindId
     * grows by one on every pass and is added to i, the bind ids are 0, 2, 4 up to 12: at i = 3
     * bindId is 3, giving 6.
     */
    private List<DHDeviceLite> createMockDeviceLites() {
        List<DHDeviceLite> deviceLites = new ArrayList<>();
        int bindId = 0;
        for (int i = 0; i < 7; i++) {
            DHDeviceLite deviceLite = new DHDeviceLite();
            deviceLite.setDeviceId("mockdevice" + i);
            deviceLite.setBindId(i + bindId);
            deviceLite.setChannelIds("0");
            deviceLites.add(deviceLite);
            bindId++;
        }
        return deviceLites;
    }
    /**
     * Builds seven devices whose ids match the generated lite records, one shape per index: 0 is
     * ARC with four APs and no channels; 1 is ARC with one channel and four APs; 2 is NVR with
     * four channels and custom encrypt mode; 3 has one online channel with CloseCamera ability and
     * no catalog; 4 is NVR with zero channels; 5 is TS with four channels; 6 has one channel and
     * model DS11.
     */
    private List<DHDevice> createMockDevices(List<DHDeviceLite> deviceLites) {
        List<DHDevice> devices = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            DHDevice dhDevice = new DHDevice();

            dhDevice.setDeviceId("mockdevice" + i);
            if (i == 0) {
                dhDevice.setName("测试-纯网关");
                List<DHAp> dhAps = new ArrayList<>();
                for (int j = 0; j < 4; j++) {
                    DHAp dhAp = new DHAp();
                    dhAp.setDeviceId(dhDevice.getDeviceId());
                    dhAp.setApId(j + "");
                    dhAp.setApName("ap" + j);
                    // Even APs, ap0 and ap2, get a shareToOthers value and odd ones a share status
                    // of share, so both share cases appear in one list.
                    if (j % 2 == 0) {

                        dhAp.setShareToOthers("shareToOthers");
                    } else {
                        dhAp.setShareStatus("share");
                    }
                    dhAp.setDhDevice(dhDevice);
                    dhAps.add(dhAp);
                }
                dhDevice.setNetAps(dhAps);
                dhDevice.setCatalog(DHDevice.DeviceCatalog.ARC.name());
            }else if(i == 1){
            dhDevice.setName("测试-网关相机");
            List<DHChannel> dhChannels = new ArrayList<>();
            DHChannel dhChannel = new DHChannel();
            dhChannel.setDeviceId(dhDevice.getDeviceId());
            dhChannel.setChannelId("0");
            dhChannel.setDhDevice(dhDevice);
            dhChannels.add(dhChannel);
            dhDevice.setNetChannels(dhChannels);
            //AP
            List<DHAp> dhAps = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                DHAp dhAp = new DHAp();
                dhAp.setDeviceId(dhDevice.getDeviceId());
                dhAp.setApId(j + "");
                dhAp.setApName("ap" + j);
                dhAp.setDhDevice(dhDevice);
                dhAps.add(dhAp);
            }
            dhDevice.setNetAps(dhAps);
            dhDevice.setChannelNum(1);
                dhDevice.setCatalog(DHDevice.DeviceCatalog.ARC.name());
            }else if (i == 2) {
                dhDevice.setName("测试-NVR");
                List<DHChannel> dhChannels = new ArrayList<>();
                for (int j = 0; j < 4; j++) {
                    DHChannel dhChannel = new DHChannel();
                    dhChannel.setDeviceId(dhDevice.getDeviceId());
                    dhChannel.setChannelId(j + "");
                    dhChannel.setChannelName("channel" + j);
                    // Same alternation for channels: even channels get an empty share status plus
                    // shareToOthers, odd channels a share status of share.
                    if (j % 2 == 0) {
                        dhChannel.setShareStatus("");
                        dhChannel.setShareToOthers("shareToOthers");
                    } else {
                        dhChannel.setShareStatus("share");
                    }
                    dhChannel.setDhDevice(dhDevice);
                    dhChannels.add(dhChannel);
                }
                dhDevice.setChannelNum(4);
                dhDevice.setEncryptMode("custom");

                dhDevice.setNetChannels(dhChannels);
                dhDevice.setCatalog(DHDevice.DeviceCatalog.NVR.name());
            } else if (i == 3) {
                dhDevice.setName("测试-IPC");
                List<DHChannel> dhChannels = new ArrayList<>();
                DHChannel dhChannel = new DHChannel();
                dhChannel.setDeviceId(dhDevice.getDeviceId());
                dhChannel.setChannelId("0");
                dhChannel.setDhDevice(dhDevice);
                dhChannels.add(dhChannel);
                dhDevice.setChannelNum(1);
                dhChannel.setAbility("CloseCamera");
                dhChannel.setStatus("online");
                dhDevice.setNetChannels(dhChannels);
            } else if (i == 4){ //无通道NVR
                dhDevice.setName("测试-无通道NVR");
                dhDevice.setChannelNum(0);
                dhDevice.setCatalog(DHDevice.DeviceCatalog.NVR.name());
            } else if (i == 5){ //hub
                dhDevice.setName("测试-HUB" + i);
                List<DHChannel> dhChannels = new ArrayList<>();
                for (int j = 0; j < 4; j++) {
                    DHChannel dhChannel = new DHChannel();
                    dhChannel.setDeviceId(dhDevice.getDeviceId());
                    dhChannel.setChannelId(j + "");
                    dhChannel.setChannelName("channel" + j);
                    dhChannel.setDhDevice(dhDevice);
                    // Channels 0 and 2 are online with the CloseCamera ability, while 1 and 3 are
                    // offline, on a device that is itself online.
                    if (j % 2 == 0) {
                        dhChannel.setAbility("CloseCamera");
                        dhChannel.setStatus("online");
                    }else{
                        dhChannel.setStatus("offline");

                    }
                    dhChannels.add(dhChannel);
                }
                dhDevice.setStatus("online");
                dhDevice.setChannelNum(4);
                dhDevice.setNetChannels(dhChannels);
                dhDevice.setCatalog(DHDevice.DeviceCatalog.TS.name());
            } else if(i == 6){//门铃
                dhDevice.setName("测试-铃铛");
                List<DHChannel> dhChannels = new ArrayList<>();
                DHChannel dhChannel = new DHChannel();
                dhChannel.setDeviceId(dhDevice.getDeviceId());
                dhChannel.setChannelId("0");
                dhChannel.setDhDevice(dhDevice);
                dhChannels.add(dhChannel);
                dhDevice.setNetChannels(dhChannels);
                dhDevice.setChannelNum(1);
                dhDevice.setDeviceModelName("DS11");
            }
            devices.add(dhDevice);
        }
        return devices;
    }

    /**
     * Reads one on/off field and answers with a Boolean. The device's cached channel count decides
     * the request shape; the reply is read from the matching part of AbilityStatusInfo, device map
     * or channel array.
     */
    @Override
    public void getAbilityStatus(final String deviceId, final String channelId, final String field, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<String> fields = null;
                Map<String, List<String>> fieldsByCode = null;
                DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
                // A cached device with exactly one channel is queried by device-level fields; an
                // uncached device, or one with any other channel count, is queried per channel,
                // keyed by channelId.
                if (dhDevice != null && dhDevice.getChannelNum() == 1) {
                    fields = new ArrayList<>();
                    fields.add(field);
                } else {
                    fieldsByCode = new HashMap<>();
                    List<String> tmp = new ArrayList<>();
                    tmp.add(field);
                    fieldsByCode.put(channelId, tmp);
                }
                AbilityStatusInfo abilityStatusInfo = ProviderFactory.getSaasProvider().getAbilityStatus(deviceId, fields, fieldsByCode, 15 * 1000);

                Handler handler1 = getHandler();
                if (handler1 != null) {
                    if (dhDevice != null && dhDevice.getChannelNum() == 1) {
                        if (abilityStatusInfo != null && abilityStatusInfo.getDeviceMap() != null) {
                            // Sends true only when the value equals on, ignoring case, so a
                            // missing field gives false. No message is sent when the reply or its
                            // device map is null.
                            handler1.obtainMessage(1, "on".equalsIgnoreCase(abilityStatusInfo.getDeviceMap().get(field))).sendToTarget();
                        }
                    } else {
                        if (abilityStatusInfo != null && abilityStatusInfo.getChannelArray() != null) {
                            // channelId is parsed to index the SparseArray, so a non-numeric id
                            // throws NumberFormatException; channelId 2, for example, reads entry
                            // 2.
                            HashMap<String, String> stateMap = abilityStatusInfo.getChannelArray().get(Integer.valueOf(channelId));
                            if (stateMap != null) {
                                handler1.obtainMessage(1, "on".equalsIgnoreCase(stateMap.get(field))).sendToTarget();
                            }
                        }
                    }
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Device-level check of one ability by name, answering true or false like the variant above,
     * but without consulting the cache.
     */
    @Override
    public void getAbilityStatus(final String deviceId, final String name, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<String> fields = new ArrayList<>();
                fields.add(name);
                AbilityStatusInfo abilityStatusInfo = ProviderFactory.getSaasProvider().getAbilityStatus(deviceId, fields, null, 15 * 1000);
                Handler handler1 = getHandler();
                if (handler1 != null && abilityStatusInfo != null && abilityStatusInfo.getDeviceMap() != null) {
                    handler1.obtainMessage(1, "on".equalsIgnoreCase(abilityStatusInfo.getDeviceMap().get(name))).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Sends the whole AbilityStatusInfo, possibly null, rather than a Boolean, so callers can read
     * several fields from one reply.
     */
    @Override
    public void getAbilityStatuses(final String deviceId, final List<String> fields, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = ProviderFactory.getSaasProvider().getAbilityStatus(deviceId, fields, null, 15 * 1000);
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, abilityStatusInfo).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Chooses the request shape the same way as the single-field variant, device-level keys for
     * cached one-channel devices and a channelId-keyed map otherwise, but sends the raw reply
     * back.
     */
    @Override
    public void getAbilityStatuses(final String deviceId, final String channelId, final List<String> keys, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
                AbilityStatusInfo abilityStatusInfo = null;
                if (dhDevice != null && dhDevice.getChannelNum() == 1) {
                    abilityStatusInfo = ProviderFactory.getSaasProvider().getAbilityStatus(deviceId, keys, null, 15 * 1000);
                } else {
                    HashMap<String, List<String>> map = new HashMap<>();
                    map.put(channelId, keys);
                    abilityStatusInfo = ProviderFactory.getSaasProvider().getAbilityStatus(deviceId, null, map, 15 * 1000);
                }

                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, abilityStatusInfo).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Builds the request only from the parts that are present: ability ids need a non-empty
     * deviceId and abilityIds, channel keys a non-empty channelId and keys. When neither part
     * exists no request is made and an empty message with what 2 is sent instead of 1.
     */
    @Override
    public void getAbilityStatus(final String deviceId, final String channelId, final List<String> abilityIds, final List<String> keys, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<String> ids = null;
                if (!TextUtils.isEmpty(deviceId) && abilityIds != null && !abilityIds.isEmpty()) {
                    ids = new ArrayList<String>();
                    ids.addAll(abilityIds);
                }
                Map<String, List<String>> keysInfo = null;
                if (!TextUtils.isEmpty(channelId) && keys != null && !keys.isEmpty()) {
                    keysInfo = new HashMap<>();
                    keysInfo.put(channelId, keys);
                }
                if (ids == null && keysInfo == null) {
                    Handler handler1 = getHandler();
                    if (handler1 != null) {
                        handler1.obtainMessage(2).sendToTarget();
                    }
                } else {
                    AbilityStatusInfo abilityStatusInfo = ProviderFactory.getSaasProvider().getAbilityStatus(deviceId, ids, keysInfo, 15 * 1000);
                    Handler handler1 = getHandler();
                    if (handler1 != null) {
                        handler1.obtainMessage(1, abilityStatusInfo).sendToTarget();
                    }
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Writes one switch, where enabled true sends on and false sends off. Cached one-channel
     * devices get a device map and an empty channel id; other devices get a SparseArray keyed by
     * channelId parsed as an integer. For the closeCamera switch, a successful write also updates
     * the cached camera status, posts the camera close state and asks subscribers to refresh that
     * device.
     */
    @Override
    public void setAbilityStatus(final String deviceId, final String channelId, final String field, final boolean enabled, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
                boolean result = false;
                if (dhDevice != null && dhDevice.getChannelNum() == 1) {
                    HashMap<String, String> tmpMap = new HashMap<String, String>();
                    tmpMap.put(field, enabled ? "on" : "off");
                    abilityStatusInfo.setDeviceMap(tmpMap);
                    result = ProviderFactory.getSaasProvider().setAbilityStatus(deviceId, "", abilityStatusInfo, 15 * 1000);
                } else {
                    SparseArray<HashMap<String, String>> tmpMap = new SparseArray<HashMap<String, String>>();
                    HashMap<String, String> channelData = new HashMap<>();
                    channelData.put(field, enabled ? "on" : "off");
                    tmpMap.put(Integer.valueOf(channelId), channelData);
                    abilityStatusInfo.setChannelArray(tmpMap);
                    result = ProviderFactory.getSaasProvider().setAbilityStatus(deviceId, channelId, abilityStatusInfo, 15 * 1000);
                }

                // The side effects run only when the server returned true, so a failed write
                // leaves cache and subscribers untouched. channelId is parsed again below, so this
                // path needs a numeric channelId even for one-channel devices.
                if (DHDevice.AbilitysSwitch.closeCamera.name().equals(field) && result) {

                    //修改DHChannel的关闭状态
                    ProviderFactory.getDeviceCacheManager().updateCameraStatus(deviceId, channelId,
                            enabled ? DHChannel.CameraStatus.on.name() :
                                    DHChannel.CameraStatus.off.name());

                    EventUtils.postCameraCloseState(deviceId, Integer.parseInt(channelId), enabled, ProviderFactory.getAppProvider().getContext());
                    // The refresh event carries the device id under the key device_id in its
                    // extras bundle and goes out on the default EventBus.
                    DeviceActionEvent cacheEvent = new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    cacheEvent.setExtras(bundle);
                    EventBus.getDefault().post(cacheEvent);
                }
                // The Boolean result is sent whether the write succeeded or not.
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Device-level write only: it never consults the cache and triggers no closeCamera side
     * effects.
     */
    @Override
    public void setAbilityStatus(final String deviceId, final String field, final boolean enabled, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                HashMap<String, String> tmpMap = new HashMap<String, String>();
                tmpMap.put(field, enabled ? "on" : "off");
                abilityStatusInfo.setDeviceMap(tmpMap);
                boolean result = ProviderFactory.getSaasProvider().setAbilityStatus(deviceId, "", abilityStatusInfo, 15 * 1000);
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Transfers devices in one call; on success only the first id in info.getDeviceIds() is
     * removed locally through the device provider. The result goes through the handler argument,
     * which is checked for null first.
     */
    @Override
    public void transferDevice(final Context context, final TransferDeviceInfo info, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().transferDevice(info, 15 * 1000);
                if (result && info.getDeviceIds() != null && info.getDeviceIds().size() != 0) {
                    ProviderFactory.getDeviceProvider().removeLocalDevice(context, info.getDeviceIds().get(0));
                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }


    /**
     * Sends delete or retain for the device, with -5 as the last argument instead of the 15 000
     * used elsewhere. On success the device leaves the cache and the play tags; each numeric
     * channel loses its thumbnail file and its cover entries in the image loader's memory and disk
     * caches, and the remaining online devices are sent to login again.
     */
    @Override
    public void setDeviceStatus(final String deviceId, final boolean isDelete, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                String status = isDelete ? "delete" : "retain";
                boolean result = ProviderFactory.getSaasProvider().checkDeviceSn(deviceId, status, -5);
                if (result) {
                    // Channels are listed before removeDevice, while the device is still cached,
                    // so the cleanup loop below still has them.
                    List<DHChannel> dhChannels = ProviderFactory.getDeviceCacheManager().listChannelsOf(deviceId);
                    ProviderFactory.getDeviceCacheManager().removeDevice(deviceId);
                    ProviderFactory.getPlayProvider().removeTag(deviceId, "");
                    if (dhChannels != null && !dhChannels.isEmpty()) {
                        for (DHChannel dhChannel : dhChannels) {
                            int channelId = -1;
                            try {
                                // A channel whose id is not numeric is skipped entirely, so its
                                // cover cache entries are left in place as well.
                                channelId = Integer.valueOf(dhChannel.getChannelId());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            String thumbPath = ProviderFactory.getAppProvider().getChannelFilePath(deviceId, channelId);
                            if (!TextUtils.isEmpty(thumbPath)) {
                                FileUtils2.deleteFile(thumbPath);
                            }
                            // The cover URL is used as the image cache key, so removing it by that
                            // key drops the stale cover from both caches.
                            String cacheKey = ProviderFactory.getDHDeviceCustomProvider().getCoverUrl(deviceId, dhChannel.getChannelId());
                            MemoryCacheUtils.removeFromCache(cacheKey, ImageLoader.getInstance().getMemoryCache());
                            DiscCacheUtils.removeFromCache(cacheKey, ImageLoader.getInstance().getDiskCache());
                        }
                    }
                    // Pushing after the removal means the list sent to login no longer contains
                    // this device.
                    pushOnlineDevicesToLogin();
                }
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * On a true reply the cached device's type is set to the same type value; the Boolean result
     * is sent either way.
     */
    @Override
    public void queryDeviceByType(final String deviceId, final int type, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setFaultDetection(deviceId, type, -5);
                if (result) {
                    ProviderFactory.getDeviceCacheManager().setDeviceType(deviceId, type);
                }
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    @Override
    public void deleteChannel(final String deviceId, final String channelId, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // channelId is parsed as an integer for this call, so a non-numeric id throws
                // before any request. On success the cache is updated and the online devices are
                // pushed to login again.
                boolean result = ProviderFactory.getSaasProvider().setFaultDetection(deviceId, Integer.parseInt(channelId), 15 * 1000);
                if (result) {
                    ProviderFactory.getDeviceCacheManager().setDeviceName(deviceId, channelId);
                    pushOnlineDevicesToLogin();
                }
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        getTaskExecutor().execute(handlerOnSubscribe);
    }

    /**
     * Runs on the calling thread, here always a task executor worker. Keeps non-null devices whose
     * status equals online, ignoring case, and that pass DeviceUtils.isNotArcCatalog: from an
     * online NVR, an offline camera and an online ARC device only the NVR is sent. An empty
     * selection sends nothing.
     */
    private void pushOnlineDevicesToLogin() {
        List<DHDevice> onlineDevices = new ArrayList<>();
        List<DHDevice> dhDevices = ProviderFactory.getDeviceCacheManager().listAllDevices();
        for (DHDevice dhDevice : dhDevices) {
            if (dhDevice != null && "online".equalsIgnoreCase(dhDevice.getStatus())
                    && DeviceUtils.isNotArcCatalog(dhDevice)) {
                onlineDevices.add(dhDevice);
            }
        }
        if (onlineDevices.size() != 0) {
            List<DeviceLoginParams> params = DeviceCapabilities.buildLoginParams(onlineDevices);
            String json = gson.toJson(params);
            LCSDK_Login.getInstance().addDevices(json);
        }

    }

}
