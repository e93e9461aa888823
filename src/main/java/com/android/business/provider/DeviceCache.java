package com.android.business.provider;

import android.text.TextUtils;

import com.android.business.AppContext;
import com.android.business.database.DatabaseHelper;
import com.android.business.device.ResultGetDeviceList;
import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.DeviceInfoConverter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The business layer's cache of the account's devices, their channels and alarm peripherals (the
 * device cache module behind DeviceCacheProvider, ChannelCacheProvider and ApCacheProvider). It is
 * kept in memory by uuid and written through to the app database's DHDevice, DHChannel and DHAp
 * tables, from which a device and its channels can be loaded again. A missing entry is
 * BusinessException 3016 (device not found).
 */
class DeviceCache {

    static final int NOT_FOUND = 3016;

    private static final DeviceCache INSTANCE = new DeviceCache();

    private final Map<String, DeviceInfo> devices = new LinkedHashMap<>();
    private final Map<String, ChannelInfo> channels = new LinkedHashMap<>();
    private final Map<String, AlarmPeripheralInfo> aps = new LinkedHashMap<>();

    static DeviceCache get() {
        return INSTANCE;
    }

    /**
     * Stores the devices of the list with their channels and alarm peripherals, in memory and in
     * the database; a listed device's earlier channels and peripherals are replaced, other devices
     * stay.
     */
    synchronized void saveAll(ResultGetDeviceList list) throws BusinessException {
        for (DeviceInfo device : list.devList.values()) {
            DHDevice stored = stored(device.getSnCode());
            forget(device.getSnCode());
            saveDevice(device, stored);
            Map<Integer, ChannelInfo> deviceChannels = list.chnlList == null ? null : list.chnlList.get(device.getUuid());
            if (deviceChannels != null) {
                for (ChannelInfo channel : deviceChannels.values()) {
                    saveChannel(channel, stored);
                }
            }
            Map<String, AlarmPeripheralInfo> deviceAps = list.apList == null ? null : list.apList.get(device.getUuid());
            if (deviceAps != null) {
                for (AlarmPeripheralInfo ap : deviceAps.values()) {
                    saveAp(ap, stored);
                }
            }
        }
    }

    /**
     * Stores the account's whole device list as saveAll does; cached devices that the list no
     * longer holds (unbound, or another account's) are dropped.
     */
    synchronized void replaceAll(ResultGetDeviceList list) throws BusinessException {
        for (DeviceInfo device : new ArrayList<>(devices.values())) {
            if (!list.devList.containsKey(device.getUuid())) {
                forget(device.getSnCode());
            }
        }
        saveAll(list);
    }

    /**
     * Drops the device with this serial number, its channels and peripherals.
     */
    private void forget(String sn) throws BusinessException {
        for (Iterator<DeviceInfo> it = devices.values().iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getSnCode(), sn)) {
                it.remove();
            }
        }
        for (Iterator<ChannelInfo> it = channels.values().iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getDeviceSnCode(), sn)) {
                it.remove();
            }
        }
        for (Iterator<AlarmPeripheralInfo> it = aps.values().iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getDeviceSnCode(), sn)) {
                it.remove();
            }
        }
        try {
            for (Class<?> table : new Class<?>[]{DHDevice.class, DHChannel.class, DHAp.class}) {
                DeleteBuilder<?, ?> delete = dao(table).deleteBuilder();
                delete.where().eq(DHDevice.COL_DEVICE_ID, new SelectArg(sn));
                delete.delete();
            }
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
    }

    /**
     * The row stored for this serial number, with its channels and accessories, or null. The
     * device module stores more of a device than this cache holds (its model name, access type,
     * an accessory's state ...): a row written here starts from the stored one, so those stay.
     */
    private DHDevice stored(String sn) throws BusinessException {
        try {
            return dao(DHDevice.class).queryBuilder().where().eq(DHDevice.COL_DEVICE_ID, new SelectArg(sn)).queryForFirst();
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
    }

    synchronized void saveDevice(DeviceInfo device) throws BusinessException {
        saveDevice(device, stored(device.getSnCode()));
    }

    private void saveDevice(DeviceInfo device, DHDevice stored) throws BusinessException {
        devices.put(device.getUuid(), device);
        DHDevice row = stored != null ? stored : new DHDevice();
        row.setDeviceId(device.getSnCode());
        row.setName(device.getName());
        row.setDeviceModel(device.getMode());
        row.setCatalog(device.getCatalog() == null ? null : device.getCatalog().name());
        row.setBrand(device.getBrand());
        row.setVersion(device.getVersion());
        row.setAbility(device.getAbility());
        row.setStatus(device.getState());
        row.setChannelNum(device.getChannelNum());
        row.setShareStatus(device.getShareState() == 1 ? "share" : device.getShareState() == 2 ? "auth" : null);
        try {
            dao(DHDevice.class).createOrUpdate(row);
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
    }

    synchronized void saveChannel(ChannelInfo channel) throws BusinessException {
        saveChannel(channel, stored(channel.getDeviceSnCode()));
    }

    private void saveChannel(ChannelInfo channel, DHDevice stored) throws BusinessException {
        channels.put(channel.getUuid(), channel);
        DHChannel row = new DHChannel();
        for (DHChannel c : stored == null ? new ArrayList<DHChannel>() : stored.getChannels()) {
            if (String.valueOf(channel.getIndex()).equals(c.getChannelId())) {
                row = c;
            }
        }
        row.setDeviceId(channel.getDeviceSnCode());
        row.setChannelId(String.valueOf(channel.getIndex()));
        row.setChannelName(channel.getName());
        row.setAbility(channel.getAbility());
        row.setStatus(channel.getState() == ChannelInfo.ChannelState.Online ? "online" : "offline");
        row.setPicUrl(channel.getBackgroudImgURL());
        // the rights a shared-in channel gives, by name, as the device module's rows hold them
        Object functions = channel.getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name());
        row.setShareFunctions(functions == null ? null : DeviceInfoConverter.abilityToString((Integer) functions));
        // the row names its device, as the device module's channel store reads it back
        DHDevice owner = new DHDevice();
        owner.setDeviceId(row.getDeviceId());
        row.setDhDevice(owner);
        try {
            Dao<DHChannel, ?> dao = dao(DHChannel.class);
            DeleteBuilder<DHChannel, ?> delete = dao.deleteBuilder();
            delete.where().eq(DHChannel.COL_DEVICE_ID, new SelectArg(row.getDeviceId())).and().eq(DHChannel.COL_CHANNEL_ID, new SelectArg(row.getChannelId()));
            delete.delete();
            dao.create(row);
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Drops the device with this uuid or serial number, with its channels and peripherals.
     */
    synchronized void removeDevice(String id) throws BusinessException {
        DeviceInfo device = findDevice(id);
        forget(device != null ? device.getSnCode() : id.contains("$") ? DeviceInfoConverter.extractSnCode(id) : id);
    }

    /**
     * Drops the alarm peripheral with this uuid.
     */
    synchronized void removeAp(String id) throws BusinessException {
        AlarmPeripheralInfo ap = aps.remove(id);
        if (ap == null) {
            return;
        }
        try {
            DeleteBuilder<DHAp, ?> delete = dao(DHAp.class).deleteBuilder();
            delete.where().eq(DHAp.COL_DEVICE_ID, new SelectArg(ap.getDeviceSnCode())).and().eq(DHAp.COL_AP_ID, new SelectArg(ap.getApId()));
            delete.delete();
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
    }

    synchronized AlarmPeripheralInfo saveAp(AlarmPeripheralInfo ap) throws BusinessException {
        return saveAp(ap, stored(ap.getDeviceSnCode()));
    }

    private AlarmPeripheralInfo saveAp(AlarmPeripheralInfo ap, DHDevice stored) throws BusinessException {
        aps.put(ap.getUuid(), ap);
        DHAp row = new DHAp();
        for (DHAp a : stored == null ? new ArrayList<DHAp>() : stored.getAps()) {
            if (TextUtils.equals(ap.getApId(), a.getApId())) {
                row = a;
            }
        }
        row.setDeviceId(ap.getDeviceSnCode());
        row.setApId(ap.getApId());
        row.setApName(ap.getApName());
        row.setApType(ap.getApType());
        row.setApModel(ap.getApModel());
        row.setApVersion(ap.getApVersion());
        try {
            Dao<DHAp, ?> dao = dao(DHAp.class);
            DeleteBuilder<DHAp, ?> delete = dao.deleteBuilder();
            delete.where().eq(DHAp.COL_DEVICE_ID, new SelectArg(row.getDeviceId())).and().eq(DHAp.COL_AP_ID, new SelectArg(row.getApId()));
            delete.delete();
            dao.create(row);
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
        return ap;
    }

    /**
     * The device with this uuid, or with this serial number, or null.
     */
    synchronized DeviceInfo findDevice(String id) {
        DeviceInfo device = devices.get(id);
        if (device == null) {
            for (DeviceInfo d : devices.values()) {
                if (TextUtils.equals(d.getSnCode(), id)) {
                    return d;
                }
            }
        }
        return device;
    }

    synchronized DeviceInfo getDevice(String id) throws BusinessException {
        DeviceInfo device = findDevice(id);
        if (device == null) {
            throw new BusinessException(NOT_FOUND);
        }
        return device;
    }

    /**
     * Reads the device (by uuid or serial number) and its channels back from the database into
     * the cache.
     */
    synchronized DeviceInfo loadDevice(String id) throws BusinessException {
        String sn = id.contains("$") ? DeviceInfoConverter.extractSnCode(id) : id;
        try {
            DHDevice row = dao(DHDevice.class).queryBuilder().where().eq(DHDevice.COL_DEVICE_ID, new SelectArg(sn)).queryForFirst();
            if (row == null) {
                throw new BusinessException(NOT_FOUND);
            }
            DeviceInfo device = new DeviceInfo();
            device.setSnCode(row.getDeviceId());
            device.setName(row.getName());
            device.setMode(row.getDeviceModel());
            device.setType(DeviceInfoConverter.toDeviceType(row.getDeviceModel()));
            device.setCatalog(DeviceInfoConverter.toDeviceCatalog(row.getCatalog()));
            device.setBrand(row.getBrand());
            device.setVersion(row.getVersion());
            device.setAbility(row.getAbility());
            device.setState(row.getStatus());
            device.setChannelNum(row.getChannelNum());
            device.setMultiDevice(row.getChannelNum() > 1);
            int shareState = "share".equals(row.getShareStatus()) ? 1 : "auth".equals(row.getShareStatus()) ? 2 : 4;
            device.setShareState(shareState);
            device.setShareFrom(shareState != 4);
            devices.put(device.getUuid(), device);
            for (DHChannel c : dao(DHChannel.class).queryBuilder().where().eq(DHChannel.COL_DEVICE_ID, new SelectArg(sn)).query()) {
                ChannelInfo channel = new ChannelInfo();
                channel.setDeviceSnCode(c.getDeviceId());
                channel.setIndex(Integer.parseInt(c.getChannelId()));
                channel.setName(c.getChannelName());
                channel.setAbility(c.getAbility());
                channel.setState("online".equals(c.getStatus()) ? ChannelInfo.ChannelState.Online : ChannelInfo.ChannelState.Offline);
                channel.setBackgroudImgURL(c.getPicUrl());
                channel.setShareState(shareState);
                channels.put(channel.getUuid(), channel);
            }
            return device;
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
    }

    synchronized ArrayList<ChannelInfo> allChannels() {
        return new ArrayList<>(channels.values());
    }

    synchronized ChannelInfo findChannel(String id) throws BusinessException {
        ChannelInfo channel = channels.get(id);
        if (channel == null) {
            throw new BusinessException(NOT_FOUND);
        }
        return channel;
    }

    /**
     * The channels of a device, given by uuid or serial number, in index order of the list.
     */
    synchronized ArrayList<ChannelInfo> channelsOf(String deviceId) {
        String sn = deviceId.contains("$") ? DeviceInfoConverter.extractSnCode(deviceId) : deviceId;
        ArrayList<ChannelInfo> list = new ArrayList<>();
        for (ChannelInfo c : channels.values()) {
            if (TextUtils.equals(c.getDeviceSnCode(), sn)) {
                list.add(c);
            }
        }
        return list;
    }

    synchronized AlarmPeripheralInfo findAp(String id) throws BusinessException {
        AlarmPeripheralInfo ap = aps.get(id);
        if (ap == null) {
            throw new BusinessException(NOT_FOUND);
        }
        return ap;
    }

    synchronized boolean hasAp(String id) {
        return aps.containsKey(id);
    }

    /**
     * The alarm peripherals of a device, given by uuid or serial number.
     */
    synchronized ArrayList<AlarmPeripheralInfo> apsOf(String deviceId) {
        String sn = deviceId.contains("$") ? DeviceInfoConverter.extractSnCode(deviceId) : deviceId;
        ArrayList<AlarmPeripheralInfo> list = new ArrayList<>();
        for (AlarmPeripheralInfo ap : aps.values()) {
            if (TextUtils.equals(ap.getDeviceSnCode(), sn)) {
                list.add(ap);
            }
        }
        return list;
    }

    private static DatabaseHelper helper() {
        return DatabaseHelper.getInstance(AppContext.context);
    }

    @SuppressWarnings("unchecked")
    private static <T> Dao<T, ?> dao(Class<T> type) throws SQLException {
        return (Dao<T, ?>) helper().getDao(type);
    }
}
