/*
 * Caches devices, device lites, channels and aps in two tiers: in-memory lists (liteStore,
 * deviceStore), each guarded by its own lock object, and local stores (deviceCache, channelCache,
 * apCache) that are consulted when memory has nothing. Reads look in memory first, fall back to
 * the local store, often refill memory from it, and hand back cloned objects. Writes usually go to
 * the local store first and then patch the matching live object in memory; many also post a
 * DeviceActionEvent that carries the device id. Most methods dereference stores that only init
 * assigns, so init must run first, and release empties every tier and cancels queued background
 * work.
 */
package com.mm.android.devicemodule.base.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.base.cache3.DeviceCache;
import com.mm.android.devicemodule.base.cache3.DeviceLiteCache;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.task.SubscribeExecutor;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.DeviceStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under this ARouter path so other modules can look the provider up by path and use it
 * through the DeviceStore interface.
 */
@Route(path = "/DHDeviceModule/provider/DeviceCacheManager")
public class DeviceCacheManager implements DeviceStore {
    /**
     * Ordered in-memory list of lites; every call on it in this class is made while holding
     * liteLock, though callers of getLiteList iterate the returned items after the lock is
     * released.
     */
    private DeviceLiteCache liteStore;
    /**
     * In-memory list of full devices; the live objects in it are patched in place by the update
     * methods, always inside synchronized(deviceLock).
     */
    private DeviceCache deviceStore;
    /**
     * Local device store, which also holds lites, sort rows and device extras; it is the fallback
     * source whenever the in-memory lists are empty and is called without any lock here.
     */
    private LocalDeviceStore deviceCache;
    /**
     * Local channel store keyed by device id and channel id.
     */
    private LocalChannelStore channelCache;
    /**
     * Local ap store keyed by device id and ap id.
     */
    private LocalApStore apCache;

    /**
     * Volatile so that the double-checked creation in getTaskRunner publishes a fully built
     * executor to other threads.
     */
    private volatile DefaultSubscribeExecutor taskRunner;

    /**
     * Separate monitors let lite and device operations run concurrently; no method in this class
     * holds both at once.
     */
    private final Object liteLock = new Object();
    private final Object deviceLock = new Object();

    /**
     * Creates the executor lazily with double-checked locking on BaseProvider.class, so it shares
     * that monitor with any other code that locks the same class. After release nulls the field,
     * the next call builds a new executor.
     */
    protected SubscribeExecutor getTaskRunner() {
        if(this.taskRunner == null) {
            synchronized(BaseProvider.class) {
                if(this.taskRunner == null) {
                    this.taskRunner = new DefaultSubscribeExecutor();
                }
            }
        }

        return this.taskRunner;
    }

    @Override
    public void release() {
        // release assumes init has already bound the stores; the two in-memory lists are cleared
        // under their own locks before the local stores are wiped.
        synchronized(liteLock){
            this.liteStore.clear();
        }
        synchronized(deviceLock){
            this.deviceStore.clear();
        }
        this.deviceCache.clear();
        this.channelCache.clear();
        this.apCache.clear();
        // Pending background tasks are unsubscribed and the executor dropped, so a later
        // getTaskRunner call starts from a fresh one.
        if(this.taskRunner != null) {
            this.taskRunner.unsubscribeAll();
            this.taskRunner = null;
        }

    }

    @Override
    public void init(Context context) {
        // Each store is a singleton; the assignments are made inside the same monitors later used
        // to read them, so threads that lock those monitors see the bound instances.
        synchronized(liteLock){
            this.liteStore = DeviceLiteCache.getInstance();
        }
        synchronized(deviceLock){
            this.deviceStore = DeviceCache.getInstance();
        }
        this.deviceCache = DeviceStoreImpl.getInstance();
        this.channelCache = ChannelStoreImpl.getInstance();
        this.apCache = ApStoreImpl.getInstance();
    }

    /**
     * Removes every lite from both tiers but leaves device, channel and ap records alone.
     */
    public void clearCache() {
        synchronized(liteLock){
            this.liteStore.clear();
        }
        this.deviceCache.deleteAllLite();
    }

    @Override
    public void saveDeviceLites(List<DHDeviceLite> deviceLites) {
        if(deviceLites != null && !deviceLites.isEmpty()) {
            // An input longer than one page of MAX_COULUM entries discards the saved device order.
            if(deviceLites.size() > DeviceMainPageHelper.MAX_COULUM) {
                this.deviceCache.deleteAllSorts();
            }
            // The old lites are read before clearCache runs; reading them afterwards would find
            // both tiers empty and nothing would ever be purged.
            Iterator cachedIterator = this.listAllDeviceLites().iterator();

            while(cachedIterator.hasNext()) {
                DHDeviceLite lite = (DHDeviceLite)cachedIterator.next();
                boolean isFind = false;
                Iterator newIterator = deviceLites.iterator();

                while(newIterator.hasNext()) {
                    DHDeviceLite lite2 = (DHDeviceLite)newIterator.next();
                    if(lite.getDeviceId().equalsIgnoreCase(lite2.getDeviceId())) {
                        isFind = true;
                        break;
                    }
                }

                if(!isFind) {
                    this.deviceCache.removeDevice(lite.getDeviceId());
                    this.apCache.deleteByDeviceId(lite.getDeviceId());
                    this.channelCache.deleteByDeviceId(lite.getDeviceId());
                }
            }
            // Wiping both tiers before saving ensures lites absent from the new input do not
            // survive alongside it.
            this.clearCache();

            List<DHDeviceLite> list = new ArrayList<>();
            Iterator copyIterator = deviceLites.iterator();

            while(copyIterator.hasNext()) {
                DHDeviceLite lite = (DHDeviceLite)copyIterator.next();
                // The cache receives new DHDeviceLite objects filled by copyFrom rather than the
                // caller's instances; the same list of copies goes to both tiers.
                DHDeviceLite lite2 = new DHDeviceLite();
                lite2.copyFrom(lite);
                list.add(lite2);
            }

            synchronized(liteLock){
                this.liteStore.save(list);
            }
            this.deviceCache.saveLiteList(list);
        } else {
            this.clearCache();
            this.clearCaches(true);
        }

    }

    /**
     * Linear, case-insensitive scan of the in-memory lites. A null or empty id matches nothing, so
     * the loop runs to the end and returns null. The result is the live cached object, not a
     * clone, so anything that modifies it changes the cache.
     */
    private DHDeviceLite findLiteById(String deviceId) {

        Iterator iterator = this.getLiteList().iterator();

        DHDeviceLite lite;
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            lite = (DHDeviceLite)iterator.next();
        } while(TextUtils.isEmpty(deviceId) || !deviceId.equalsIgnoreCase(lite.getDeviceId()));

        return lite;
    }

    /**
     * The lock is held only while fetching the item list; iteration by the caller happens outside
     * it.
     */
    private List<DHDeviceLite> getLiteList() {
        synchronized(liteLock){
            return this.liteStore.getItems();
        }
    }

    @Override
    public List<DHDeviceLite> listAllDeviceLites() {
        List<DHDeviceLite> list = new ArrayList<>();
        list.addAll(this.getLiteList());
        if(list.isEmpty()) {
            list.addAll(this.deviceCache.getAllLite());
            if(!list.isEmpty()) {
                synchronized(liteLock){
                    this.liteStore.save(list);
                }
            }
        }

        List<DHDeviceLite> result = new ArrayList<>();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            DHDeviceLite lite = (DHDeviceLite)iterator.next();
            result.add((DHDeviceLite) lite.clone());
        }

        return result;
    }

    @Override
    public DHDeviceLite getDeviceLite(String deviceId) {
        DHDeviceLite lite = this.findLiteById(deviceId);
        if(lite == null) {
            lite = this.deviceCache.findLiteById(deviceId);
        }

        return lite != null ? (DHDeviceLite) lite.clone() : null;
    }

    @Override
    public void saveDevice(DHDevice device) {
        boolean isNew;
        synchronized(deviceLock){
            isNew = !this.deviceStore.containsDevice(device.getDeviceId());
        }
        if(isNew) {
            DHDeviceLite lite = new DHDeviceLite();
            lite.setDeviceId(device.getDeviceId());
            lite.setApIds(DeviceMainPageHelper.joinApIds(device.getAps()));
            lite.setChannelIds(DeviceMainPageHelper.joinChannelIds(device.getChannels()));
            List<DHDeviceLite> list = new ArrayList<>();
            list.add(lite);

            synchronized(liteLock){
                this.liteStore.addFirst(list);
            }
            this.deviceCache.saveLite(lite);
        }

        this.saveDevice(device, isNew);
    }

    @Override
    public void updateDevice(DHDevice device) {
        this.saveDevice(device, false);
        this.updateLite(device);
    }

    /**
     * When the lite comes from memory, findLiteById returns the live instance, so the setters
     * change the in-memory lite directly; either way the updated lite is written to the local
     * store.
     */
    private void updateLite(DHDevice device) {
        DHDeviceLite lite = this.findLiteById(device.getDeviceId());
        if(lite == null) {
            lite = this.deviceCache.findLiteById(device.getDeviceId());
        }
        if(lite != null) {
            lite.setApIds(DeviceMainPageHelper.joinApIds(device.getAps()));
            lite.setChannelIds(DeviceMainPageHelper.joinChannelIds(device.getChannels()));
            this.deviceCache.saveLite(lite);
        }
    }

    /**
     * Works on a copy of the caller's device. isUp true inserts it at the front of deviceStore,
     * otherwise addDevice is used. The same copy is handed to the net provider and then written
     * synchronously to the local stores.
     */
    private void saveDevice(DHDevice device, boolean isUp) {
        DHDevice device2 = new DHDevice();
        device2.copyFrom(device);
        synchronized(deviceLock){
            if(isUp) {
                this.deviceStore.addDeviceFirst(device2);
            } else {
                this.deviceStore.addDevice(device2);
            }
        }

        List<DHDevice> list = new ArrayList<>();
        list.add(device2);
        ProviderFactory.getDHDeviceNetProvider().setDeviceList(list);
        this.refreshDeviceCaches(device2);
    }

    @Override
    public void updateDevices(List<DHDevice> devices) {
        final List<DHDevice> list = new ArrayList<>();
        Iterator iterator = devices.iterator();

        while( iterator.hasNext()) {
            DHDevice device = (DHDevice)iterator.next();
            DHDevice device2 = new DHDevice();
            device2.copyFrom(device);
            list.add(device2);
        }

        synchronized(deviceLock){
            this.deviceStore.save(list);
        }
        ProviderFactory.getDHDeviceNetProvider().setDeviceList(list);
        HandlerOnSubscribe task = new HandlerOnSubscribe(null) {
            @Override
            public void process() throws BusinessException {
                Iterator deviceIterator = list.iterator();
                while(deviceIterator.hasNext()) {
                    DHDevice device = (DHDevice)deviceIterator.next();
                    DeviceCacheManager.this.refreshDeviceCaches(device);
                }

            }
        };
        this.getTaskRunner().subscribeOnIo(task);
    }

    /**
     * Order matters: the device's old channel and ap rows are deleted before the new ones are
     * saved, so rows the device no longer reports disappear; deleting after saveAll would wipe the
     * fresh rows as well.
     */
    private void refreshDeviceCaches(DHDevice device) {
        DHDevice dhDevice = this.deviceCache.findDevice(device.getDeviceId());
        this.invalidateCaches(device, dhDevice);
        this.deviceCache.saveDevice(device);
        this.channelCache.saveAll(device.getNetChannels());
        this.apCache.saveAll(device.getNetAps());
    }

    /**
     * Nothing is deleted for a device the local store has never seen, since it cannot have channel
     * or ap rows yet.
     */
    private void invalidateCaches(DHDevice device, DHDevice existingDevice) {
        if(existingDevice != null) {
            this.channelCache.deleteByDeviceId(device.getDeviceId());
            this.apCache.deleteByDeviceId(device.getDeviceId());
        }

    }

    @Override
    public List<DHDevice> listAllDevices() {
        List<DHDevice> list = new ArrayList<>();
        list.addAll(this.getDeviceList());
        if(list.isEmpty()) {
            list.addAll(this.lookupDevices(this.listDeviceLites(true)));
            if(!list.isEmpty()) {
                synchronized(deviceLock){
                    this.deviceStore.save(list);
                }
            }
        }

        return this.copyDevices(list);
    }

    /**
     * The for-update clause runs after the body assigns device, so each pass clones the element it
     * just read; an empty input yields an empty list.
     */
    private List<DHDevice> copyDevices(List<DHDevice> devices) {
        List<DHDevice> result = new ArrayList<>();

        DHDevice device;
        for(Iterator iterator = devices.iterator(); iterator.hasNext(); result.add((DHDevice) device.clone())) {
            device = (DHDevice)iterator.next();
        }

        return result;
    }

    @Override
    public List<DHDevice> listOnlineDevices() {
        this.clearCaches(false);
        List<DHDevice> list = new ArrayList<>();
        list.addAll(this.lookupDevices(this.listDeviceLites(true)));
        if(!list.isEmpty()) {
            synchronized(deviceLock){
                this.deviceStore.save(list);
            }
            ProviderFactory.getDHDeviceNetProvider().setDeviceList(list);
        }

        return this.copyDevices(list);
    }

    @Override
    public List<DHDevice> toDeviceList(List<DHDeviceLite> cacheLites) {
        List<DHDevice> list = this.lookupDevices(cacheLites);
        if(!list.isEmpty()) {
            synchronized(deviceLock){
                this.deviceStore.save(list);
            }
            ProviderFactory.getDHDeviceNetProvider().setDeviceList(list);
        }

        return this.copyDevices(this.getDeviceList());
    }

    /**
     * Keeps the order of the lites and silently skips ids that have no local device record.
     */
    private List<DHDevice> lookupDevices(List<DHDeviceLite> lites) {
        List<DHDevice> list = new ArrayList<>();

        for(DHDeviceLite lite : lites) {
            DHDevice device = this.deviceCache.findDevice(lite.getDeviceId());
            if(device != null) {
                list.add(device);
            }
        }

        return list;
    }

    @Override
    public List<DHDeviceLite> listDeviceLites(boolean isStartPage) {
        List<DHDeviceLite> list = new ArrayList<>();
        int offset = (int)this.getPageOffset(isStartPage);
        List<DHDeviceLite> lites = this.listAllDeviceLites();

        for(int i = offset; i < DeviceMainPageHelper.MAX_COULUM + offset; ++i) {
            // Indices past the end are skipped, so the last page may be short and a page past the
            // end is empty.
            if(i < lites.size()) {
                list.add(lites.get(i));
            }
        }

        return list;
    }

    /**
     * The offset depends on the in-memory device count only, so paging moves forward as
     * toDeviceList adds devices to memory.
     */
    private long getPageOffset(boolean isStartPage) {
        List<DHDevice> devices = this.getDeviceList();
        return devices.size() != 0 && !isStartPage?(long)devices.size():0L;
    }

    private List<DHDevice> getDeviceList() {
        synchronized(deviceLock){
            return this.deviceStore.getItems();
        }
    }

    /**
     * Same scan rules as findLiteById, and it also returns the live cached device. Callers already
     * inside synchronized(deviceLock) can call it because getDeviceList locks the same monitor
     * again and Java monitors are reentrant.
     */
    private DHDevice findDevice(String deviceId) {

        Iterator iterator = this.getDeviceList().iterator();

        DHDevice device;
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            device = (DHDevice)iterator.next();
        } while(TextUtils.isEmpty(deviceId) || !deviceId.equalsIgnoreCase(device.getDeviceId()));

        return device;
    }

    @Override
    public DHDevice getDeviceById(String deviceId) {
        DHDevice device;
        synchronized(deviceLock){
            device = this.findDevice(deviceId);
        }
        if(device == null) {
            device = this.deviceCache.findDevice(deviceId);
        }

        return device != null ? (DHDevice) device.clone() : null;
    }

    @Override
    public void loadDeviceAsync(final String deviceId, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                DHDevice device = ProviderFactory.getDHDeviceNetProvider().getDevice(deviceId);
                ProviderFactory.getDHDeviceNetProvider().saveDevice(device);
                DeviceCacheManager.this.saveDevice(device);
                DeviceCacheManager.this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
                handler.obtainMessage(1, device).sendToTarget();
            }
        };
        this.getTaskRunner().subscribeOnIo(task);
    }

    /**
     * Always empties the in-memory device list. Only with isRefresh true are all local device,
     * channel and ap rows deleted as well. Lites are never touched here.
     */
    private void clearCaches(boolean isRefresh) {
        synchronized(deviceLock){
            this.deviceStore.clear();
        }
        if(isRefresh) {
            this.deviceCache.deleteAllDevices();
            this.channelCache.deleteAll();
            this.apCache.deleteAll();
        }

    }

    /**
     * Drops the device from both memory lists and the local device store, deletes its channel and
     * ap messages, and posts a deletion event. Its channel and ap rows stay in the local stores;
     * callers remove those through clearChannels, clearExtra or clearDeviceById.
     */
    private void removeFromCaches(String deviceId) {
        // findLiteById locks liteLock again inside this block, which works because the monitor is
        // reentrant.
        synchronized(liteLock){
            this.liteStore.remove(this.findLiteById(deviceId));
        }
        synchronized(deviceLock){
            this.deviceStore.remove(this.findDevice(deviceId));
        }
        this.deviceCache.removeDevice(deviceId);
        //刷新消息
        ProviderFactory.getMessageProvider().deleteMessages(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId);
        ProviderFactory.getMessageProvider().deleteMessages(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId);
        EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
    }

    @Override
    public void setDeviceName(String deviceId, String deviceName) {
        DHDevice device = this.getDeviceById(deviceId);
        List<DHChannel> channels = this.listChannelsOf(deviceId);
        boolean isSpecialChannel = DeviceChecks.isMultiChannelDevice(device);
        int channelCount = device != null && device.getChannels() != null?device.getChannels().size():0;
        int apCount = device != null && device.getAps() != null?device.getAps().size():0;
        if(TextUtils.isEmpty(deviceName)) {
            this.clearChannels(deviceId);
            this.removeFromCaches(deviceId);
        } else if(isSpecialChannel && channelCount > 1 || apCount > 0) {
            this.clearExtra(deviceId, deviceName);
        } else {
            this.clearExtra(deviceId, deviceName);
            this.removeFromCaches(deviceId);
        }

        ProviderFactory.getPlayProvider().removeTag(deviceId,deviceName);

        // Iterates the channel list taken before deletion, so removed channels can still be found.
        // Local files and cover images are dropped for every channel in that list.
        if(channels != null && !channels.isEmpty()) {
            Iterator iterator = channels.iterator();

            while(iterator.hasNext()) {
                DHChannel channel = (DHChannel)iterator.next();

                int channelNum;
                try {
                    // Channel file paths are keyed by an int channel number, so a non-numeric
                    // channel id has no file and is skipped.
                    channelNum = Integer.valueOf(channel.getChannelId()).intValue();
                } catch (NumberFormatException e) {
                    continue;
                }

                String filePath = ProviderFactory.getAPPProvider().getChannelFilePath(deviceId, channelNum);
                if (!TextUtils.isEmpty(filePath)) {
                    FileUtils2.deleteFile(filePath);
                }

                // The cover URL is evicted from both the memory and disk caches of the image
                // loader, so a stale cover is not shown again.
                String imageUrl = ProviderFactory.getDHDeviceCustomProvider().getCoverUrl(deviceId, channel.getChannelId());
                MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
                DiscCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());
            }
        }

    }

    @Override
    public void removeDevice(String deviceId) {
        DHDevice device = this.getDeviceById(deviceId);
        this.listChannelsOf(deviceId);
        if(DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(device.getCatalog())) {
            if(device.getChannelNum() == 1) {
                this.clearChannels(deviceId);
            }

            this.removeFromCaches(deviceId);
            this.clearDeviceById(deviceId);
        } else {
            this.removeFromCaches(deviceId);
            this.clearChannels(deviceId);
        }

    }

    @Override
    public void setDeviceAddress(String deviceId, String channelId) {
        DHDevice device = this.getDeviceById(deviceId);
        int apCount = device != null && device.getAps() != null?device.getAps().size():0;
        int channelCount = device != null && device.getChannels() != null?device.getChannels().size():0;
        if(channelCount >= 1 || apCount > 1) {
            this.setApState(deviceId, channelId);
        } else {
            this.setApState(deviceId, channelId);
            this.removeFromCaches(deviceId);
        }

    }

    /**
     * Subscribers receive the device id in the event's extras Bundle under the "device_id" key.
     */
    private void postDeviceEvent(String eventType, String deviceId) {
        DeviceActionEvent event = new DeviceActionEvent(eventType);
        Bundle extra = new Bundle();
        extra.putString("device_id", deviceId);
        event.setExtras(extra);
        EventBus.getDefault().post(event);
    }

    @Override
    public void setDeviceType(String deviceId, int channelNum) {
        this.channelCache.deleteByKey(deviceId, String.valueOf(channelNum));
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            DHDevice oldDevice = this.deviceCache.findDevice(deviceId);
            if (device != null && oldDevice != null) {
                device.setNetChannels(oldDevice.getChannels());
            }
        }

        ProviderFactory.getMessageProvider().removeLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId, String.valueOf(channelNum));
        EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
    }

    @Override
    public void updateDeviceUsername(String deviceId, String userName) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setDeviceUsername(userName);
            }
        }
        this.deviceCache.updateUsername(deviceId, userName);
    }

    @Override
    public void updateDevicePassword(String deviceId, String password) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setDevicePassword(password);
            }
        }
        this.deviceCache.updatePassword(deviceId, password);
    }

    @Override
    public void updateDeviceStatus(String deviceId, String status) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setStatus(status);
            }
        }
        this.deviceCache.updateStatus(deviceId, status);
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateDeviceSdcardStatus(String deviceId, String sdcardStatus) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setSdcardStatus(sdcardStatus);
            }
        }
        this.deviceCache.updateSdcardStatus(deviceId, sdcardStatus);
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateDeviceElectricInfo(String deviceId, String electricEnabled, String electricRate, String chargeState, String batteryLevel) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setElectric(electricRate);
                device.setElectricType(electricEnabled);
                device.setAlkElec(chargeState);
                device.setLitElec(batteryLevel);
            }
        }
        this.deviceCache.updateElectricInfo(deviceId, electricEnabled, electricRate, chargeState, batteryLevel);
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateDeviceWifiState(String deviceId, String wifiSsid, String wifiEnabled, String wifiLevel) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setWifiLinkEnable(wifiSsid);
                device.setWifiSsId(wifiEnabled);
                device.setWifiIntensity(wifiLevel);
            }
        }
        this.deviceCache.updateWifiState(deviceId, wifiSsid, wifiEnabled, wifiLevel);
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void setNetworkSignal(String deviceId, DHNetworkSignal networkSignal) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setNetworkSignal(networkSignal);
            }
        }
        this.deviceCache.updateNetworkSignal(deviceId, networkSignal);
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void clearChannelKey(String deviceId, String doorState) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setLockState(doorState);
            }
        }
        this.deviceCache.updateLockState(deviceId, doorState);
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public List<DHDevice> listDevicesOf(String deviceId) {
        return this.deviceCache.queryByModelName(deviceId);
    }

    @Override
    public void updateDeviceName(String deviceId, String name) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setName(name);
            }
        }
        this.deviceCache.updateName(deviceId, name);
    }

    @Override
    public void clearDeviceByKey(String deviceId, String netType) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setEncryptMode(netType);
            }
        }
        this.deviceCache.updateEncryptMode(deviceId, netType);
    }

    @Override
    public void updateDeviceUpgradeState(String deviceId, boolean haveNewVersion, String version) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setCanBeUpgrade(haveNewVersion);
                device.setVersion(version);
            }
        }

        this.deviceCache.updateUpgradeInfo(deviceId, haveNewVersion, version);
    }

    @Override
    public void clearDevice(String deviceId) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setCanBeUpgrade(false);
                device.setStatus("online");
            }
        }

        this.deviceCache.markOnline(deviceId);
    }

    @Override
    public void updateSceneMode(String deviceId, String relateApId) {
        synchronized(deviceLock){
            DHDevice device = this.findDevice(deviceId);
            if(device != null) {
                device.setSceneMode(relateApId);
            }
        }
        this.deviceCache.updateSceneMode(deviceId, relateApId);
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public int countDevices(String deviceId) {
        return this.deviceCache.countDevices(deviceId);
    }

    @Override
    public List<DHChannel> listChannels() {
        return this.channelCache.getAllChannels();
    }

    @Override
    public void clearChannels(String deviceId) {
        this.channelCache.deleteByDeviceId(deviceId);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            DHDevice oldDevice = this.deviceCache.findDevice(deviceId);
            if (device != null && oldDevice != null) {
                device.setNetChannels(oldDevice.getChannels());
            }
        }

    }

    @Override
    public void clearExtra(String deviceId, String channelId) {
        this.channelCache.deleteByKey(deviceId, channelId);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            DHDevice oldDevice = this.deviceCache.findDevice(deviceId);
            if (device != null && oldDevice != null) {
                device.setNetChannels(oldDevice.getChannels());
            }
        }
        ProviderFactory.getMessageProvider().removeLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId, channelId);
        EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
    }

    @Override
    public List<DHChannel> listChannelsOf(String deviceId) {
        return this.channelCache.findByDeviceId(deviceId);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        return this.channelCache.findByKey(deviceId, channelId);
    }

    @Override
    public void updateCameraStatus(String deviceId, String channelId, String state) {
        this.channelCache.updateCameraStatus(deviceId, channelId, state);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setCameraStatus(state);
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateChannelCover(String deviceId, String channelId, String state0, String state1) {
        this.channelCache.updatePicInfo(deviceId, channelId, state0, state1);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setPicType(state0);
                        channel.setPicUrl(state1);
                    }
                }
            }
        }
    }

    @Override
    public void updateChannelName(String deviceId, String channelId, String newname) {
        this.channelCache.updateChannelName(deviceId, channelId, newname);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setChannelName(newname);
                    }
                }
            }
        }
    }

    @Override
    public void updateChannelElectricInfo(String deviceId, String channelId, String electricEnabled, String electricRate, String chargeState, String batteryLevel) {
        this.channelCache.updateElectricInfo(deviceId, channelId, electricEnabled, electricRate, chargeState, batteryLevel);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setElectricType(electricEnabled);
                        channel.setElectric(electricRate);
                        channel.setAlkElec(chargeState);
                        channel.setLitElec(batteryLevel);
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void setElectricInfo(String deviceId, List<DeviceEletricInfo> electInfo) {
        this.channelCache.updateElectricInfoList(deviceId, electInfo);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                List<DHChannel> channels = device.getChannels();
                if (electInfo != null) {
                    Iterator infoIterator = electInfo.iterator();

                    while (infoIterator.hasNext()) {
                        DeviceEletricInfo e = (DeviceEletricInfo) infoIterator.next();
                        if (e != null) {
                            Iterator channelIterator = channels.iterator();

                            while (channelIterator.hasNext()) {
                                DHChannel channel = (DHChannel) channelIterator.next();
                                if (channel != null && channel.getChannelId().equalsIgnoreCase(String.valueOf(e.getChannelId()))) {
                                    channel.setElectricType(e.getType());
                                    channel.setElectric(e.getElectric());
                                    channel.setAlkElec(e.getAlkElec());
                                    channel.setLitElec(e.getLitElec());
                                }
                            }
                        }
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateChannelWifiState(String deviceId, String channelId, String wifiSsid, String wifiEnabled, String wifiLevel) {
        this.channelCache.updateWifiState(deviceId, channelId, wifiSsid, wifiEnabled, wifiLevel);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setWifiLinkEnable(wifiSsid);
                        channel.setWifiSsId(wifiEnabled);
                        channel.setWifiIntensity(wifiLevel);
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void setWifiStates(String deviceId, List<WifiStateInfo> wifiStateInfos) {
        this.channelCache.updateWifiStateList(deviceId, wifiStateInfos);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                List<DHChannel> channels = device.getChannels();
                if (wifiStateInfos != null) {
                    Iterator infoIterator = wifiStateInfos.iterator();

                    while (infoIterator.hasNext()) {
                        WifiStateInfo w = (WifiStateInfo) infoIterator.next();
                        if (w != null) {
                            Iterator channelIterator = channels.iterator();

                            while (channelIterator.hasNext()) {
                                DHChannel channel = (DHChannel) channelIterator.next();
                                if (channel != null && channel.getChannelId().equalsIgnoreCase(String.valueOf(w.getChannelId()))) {
                                    channel.setWifiLinkEnable(w.isLinkEnable() ? "exist" : "noExist");
                                    channel.setWifiSsId(w.getSSID());
                                    channel.setWifiIntensity(String.valueOf(w.getIntensity()));
                                }
                            }
                        }
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateChannelShareToOthers(String deviceId, String channelId, String isShare) {
        this.channelCache.updateShareToOthers(deviceId, channelId, isShare);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setShareToOthers(isShare);
                    }
                }
            }
        }
    }

    @Override
    public void updateChannelRemindStatus(String deviceId, String channelId, String remindStatus) {
        this.channelCache.updateRemindStatus(deviceId, channelId, remindStatus);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setRemindStatus(remindStatus);
                    }
                }
            }
        }
    }

    @Override
    public void updateStorageStrategy(String deviceId, String channelId, String storageStrategyStatus, String storageStrategyExpireTime) {
        this.channelCache.updateStorageStrategy(deviceId, channelId, storageStrategyStatus, storageStrategyExpireTime);
        synchronized(deviceLock) {
            DHDevice device = this.findDevice(deviceId);
            if (device != null && device.getChannels() != null) {
                Iterator iterator = device.getChannels().iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channel.setStorageStrategyExpireTime(storageStrategyExpireTime);
                        channel.setStorageStrategyStatus(storageStrategyStatus);
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public boolean isAutoCover(String deviceId, int channelNum) {
        return this.channelCache.isAutoCover(deviceId, channelNum);
    }

    @Override
    public void saveAp(DHAp ap) {
        if (ap != null) {
            this.apCache.save(ap);
            String deviceId = ap.getDeviceId();
            synchronized(deviceLock) {
                DHDevice device01 = this.findDevice(deviceId);
                if (device01 != null) {
                    ap.setDhDevice((DHDevice) device01.clone());
                }

                DHDevice device02 = this.deviceCache.findDevice(deviceId);
                if (device01 != null && device02 != null) {
                    List<DHAp> aps = device02.getAps();
                    aps.add(ap);
                    device01.setNetAps(aps);
                }
            }
        }

    }

    @Override
    public void clearDeviceById(String deviceId) {
        this.apCache.deleteByDeviceId(deviceId);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            DHDevice device02 = this.deviceCache.findDevice(deviceId);
            if (device01 != null && device02 != null) {
                device01.setNetAps(device02.getAps());
            }
        }

    }

    @Override
    public void setApState(String deviceId, String configInfo) {
        if(configInfo != null && configInfo.length() != 0) {
            this.apCache.deleteByKey(deviceId, configInfo);
            synchronized(deviceLock) {
                DHDevice device01 = this.findDevice(deviceId);
                DHDevice device02 = this.deviceCache.findDevice(deviceId);
                if (device01 != null && device02 != null) {
                    device01.setNetAps(device02.getAps());
                }
            }
            ProviderFactory.getMessageProvider().removeLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId, configInfo);
        } else {
            this.clearDeviceById(deviceId);
            ProviderFactory.getMessageProvider().deleteMessages(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId);
        }
        EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
    }

    @Override
    public List<DHAp> listApsOf(String deviceId) {
        return this.apCache.findByDeviceId(deviceId);
    }

    @Override
    public DHAp getAp(String deviceId, String apId) {
        return this.apCache.findByKey(deviceId, apId);
    }

    @Override
    public void clearApKeyFull(String deviceId, String apId, String apName) {
        this.apCache.updateField(deviceId, apId, apName);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp ap = (DHAp) iterator.next();
                    if (ap != null && apId != null && apId.equalsIgnoreCase(ap.getApId())) {
                        ap.setApName(apName);
                    }
                }
            }
        }

    }

    @Override
    public void updateApEnable(String deviceId, String apId, String apEnable) {
        this.apCache.updateText(deviceId, apId, apEnable);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp ap = (DHAp) iterator.next();
                    if (ap != null && apId != null && apId.equalsIgnoreCase(ap.getApId())) {
                        ap.setApEnable(apEnable);
                    }
                }
            }
        }

    }

    @Override
    public void setDeviceOption(String deviceId, String apId, boolean flag) {
        this.apCache.updateFlag(deviceId, apId, flag);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp ap = (DHAp) iterator.next();
                    if (ap != null && apId != null && apId.equalsIgnoreCase(ap.getApId())) {
                        ap.setCanBeUpgrade(flag);
                    }
                }
            }
        }

    }

    @Override
    public void updateApUpgradeState(String deviceId, String apId, boolean haveNewVersion, String version) {
        this.apCache.updateFlagWithValue(deviceId, apId, haveNewVersion, version);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp ap = (DHAp) iterator.next();
                    if (ap != null && apId != null && apId.equalsIgnoreCase(ap.getApId())) {
                        ap.setCanBeUpgrade(haveNewVersion);
                        ap.setApVersion(version);
                    }
                }
            }
        }

    }

    @Override
    public void setDeviceAutoLogin(String deviceId, String apId, boolean isShare) {
        this.apCache.setShareToOthers(deviceId, apId, isShare);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp ap = (DHAp) iterator.next();
                    if (ap != null && apId != null && apId.equalsIgnoreCase(ap.getApId())) {
                        ap.setShareToOthers(isShare ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name());
                    }
                }
            }
        }

    }

    @Override
    public void updateApLockStatus(String deviceId, String apId, String lockStatus) {
        this.apCache.updateColumn(deviceId, apId, lockStatus);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp device02 = (DHAp) iterator.next();
                    if (device02 != null && device02.getApId().equalsIgnoreCase(apId)) {
                        DHApState state = device02.getApState();
                        if (state != null) {
                            state.setDoorlock(lockStatus);
                            device02.setApState(state);
                        }
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateApSignalIntensity(String deviceId, String apId, String sigIntensity) {
        this.apCache.updateFieldB(deviceId, apId, sigIntensity);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp device02 = (DHAp) iterator.next();
                    if (device02 != null && device02.getApId().equalsIgnoreCase(apId)) {
                        DHApState state = device02.getApState();
                        if (state != null) {
                            state.setSigIntensity(sigIntensity);
                            device02.setApState(state);
                        }
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public void updateApElectric(String deviceId, String apId, String currentElectric) {
        this.apCache.updateFieldC(deviceId, apId, currentElectric);
        synchronized(deviceLock) {
            DHDevice device01 = this.findDevice(deviceId);
            if (device01 != null && device01.getAps() != null) {
                Iterator iterator = device01.getAps().iterator();

                while (iterator.hasNext()) {
                    DHAp device02 = (DHAp) iterator.next();
                    if (device02 != null && device02.getApId().equalsIgnoreCase(apId)) {
                        DHApState state = device02.getApState();
                        if (state != null) {
                            state.setElectric(currentElectric);
                            device02.setApState(state);
                        }
                    }
                }
            }
        }
        this.postDeviceEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction, deviceId);
    }

    @Override
    public List<DHAp> listAps() {
        return this.apCache.findAll();
    }

    @Override
    public void clearAll() {
        this.deviceCache.deleteAllExtras();
    }

    @Override
    public void updateSpeechState(String deviceId, String flag) {
        this.deviceCache.updateSpeechState(deviceId, flag);
    }

    @Override
    public void setChannelExtraValue(String deviceId, String value) {
        this.deviceCache.updateRegion(deviceId, value);
    }

    @Override
    public List<DHDeviceExtra> listDeviceExtras() {
        return this.deviceCache.getAllExtras();
    }

    @Override
    public void setStoreFlags(boolean flag1, boolean flag2) {
        synchronized(deviceLock){
            this.deviceStore.setWifiSync(flag1, flag2);
        }
    }

    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String username) {
        return this.channelCache.findExtra(deviceId, username);
    }

    @Override
    public void updatePublicExpire(String deviceId, String username, long datetime) {
        this.channelCache.updateTimestamp(deviceId, username, datetime);
    }

    @Override
    public void saveChannels(List<DHChannel> datalist, long datetime) {
        this.channelCache.updateTimestamps(datalist, datetime);
    }

    @Override
    public void updatePublicLiveInfo(String deviceId, String username, long datetime, String source) {
        this.channelCache.updateTimestampWithValue(deviceId, username, datetime, source);
    }

    @Override
    public void clearChannelKeyPair(String deviceId, String username, String apId) {
        this.channelCache.updateExtra(deviceId, username, apId);
    }

    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        return this.deviceCache.findExtra(deviceId);
    }

    @Override
    public void setApExpandState(String deviceId, boolean isDefense) {
        this.deviceCache.updateApExpandState(deviceId, isDefense);
    }

    @Override
    public void setChannelExtra(String id, String simInfo) {
        this.deviceCache.updatePreviewEncryptPassword(id, simInfo);
    }

    @Override
    public void setCloudPassword(String id, String simSps) {
        this.deviceCache.updateCloudEncryptPassword(id, simSps);
    }

    @Override
    public void updatePanoUrl(String id, String panoUrl) {
        this.deviceCache.updatePanoUrl(id, panoUrl);
    }

    @Override
    public void updateWeatherInfo(String id, String status, String alarm, String explosionProof) {
        this.deviceCache.updateWeather(id, status, alarm, explosionProof);
    }

    /**
     * Replaces the saved sort order with these ids in list order. A null or empty list
     * leaves the existing order untouched.
     */
    @Override
    public void saveDeviceOrder(List<String> deviceIds) {
        if (deviceIds != null && !deviceIds.isEmpty()) {
            // Existing rows are deleted first, so ids left out of the new list lose their
            // position. Each input id becomes one sort row, so a repeated id yields repeated rows.
            this.deviceCache.deleteAllSorts();
            List<DHDeviceSort> sortList = new ArrayList<>();
            Iterator iterator = deviceIds.iterator();

            while (iterator.hasNext()) {
                String deviceId = (String) iterator.next();
                DHDeviceSort sort = new DHDeviceSort();
                sort.setDeviceId(deviceId);
                sortList.add(sort);
            }

            this.deviceCache.saveSortList(sortList);
        }

    }

    @Override
    public List<String> listDeviceIds() {
        List<DHDeviceSort> sortList = this.deviceCache.getAllSorts();
        List<String> ids = new ArrayList<>();
        if (sortList != null) {
            Iterator iterator = sortList.iterator();

            while (iterator.hasNext()) {
                DHDeviceSort sort = (DHDeviceSort) iterator.next();
                if (sort != null) {
                    ids.add(sort.getDeviceId());
                }
            }
        }

        return ids;
    }

    @Override
    public List<DHDevice> listDevices() {
        List<String> deviceIds = this.listDeviceIds();
        List<DHDevice> result = new ArrayList<>();
        if (deviceIds != null) {
            Iterator iterator = deviceIds.iterator();

            while (iterator.hasNext()) {
                String deviceId = (String) iterator.next();
                DHDevice dhDevice = this.getDeviceById(deviceId);
                if (dhDevice != null) {
                    result.add(dhDevice);
                }
            }
        }

        return result;
    }
}
