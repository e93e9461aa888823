/*
 * Stores camera channels and their per-channel extra data in two local tables, using ChannelDao
 * for channel rows and ChannelExtraDao for extra rows. A shared instance comes from getInstance.
 * Data calls run ensureInitialized, which recreates whichever DAO clear has dropped. The batch
 * writes saveAll and updateTimestamps wrap per-item calls in a savepoint on a thread connection:
 * they commit once after the loop and roll back in the catch on SQLException. getAllChannels works
 * differently: it does not query the channel table but gathers channels from the devices the
 * device cache manager lists.
 */
package com.mm.android.devicemodule.base.cache;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.devicemodule.base.dao.ChannelDao;
import com.mm.android.devicemodule.base.dao.ChannelExtraDao;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class ChannelStoreImpl implements LocalChannelStore {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile ChannelStoreImpl instance;

    public static ChannelStoreImpl getInstance() {
        if (instance == null) {
            synchronized (ChannelStoreImpl.class) {
                if (instance == null) {
                    instance = new ChannelStoreImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so instances other than the shared one can be created, and each
     * builds its own DAOs.
     */
    public ChannelStoreImpl() {
        initDao();
    }

    /**
     * Holds channel rows keyed by device id and channel id. clear sets it to null, and initDao
     * refills it.
     */
    private ChannelDao channelDao;
    /**
     * Holds per-channel extra rows, such as the live public expiry, the live token and the
     * overturn status.
     */
    private ChannelExtraDao channelExtraDao;

    @Override
    public void clear() {
        // Both references are dropped. Since initDao fills only null fields, the next data call
        // rebuilds both.
        channelDao = null;
        channelExtraDao = null;
    }

    private void ensureInitialized() {
        // Either DAO missing triggers initDao, which creates only the missing ones.
        if (channelDao == null || channelExtraDao == null) {
            initDao();
        }
    }

    @Override
    public List<DHChannel> getAllChannels() {
        // The source is the device cache, not channelDao, so the result lists the channels each
        // cached device currently carries.
        List<DHDevice> dhDevices = ProviderFactory.getDeviceCacheManager().listAllDevices();
        List<DHChannel> dhChannels = null;
        // Returns null rather than an empty list when no devices are listed. For example, zero
        // devices give null, while two devices with 2 and 3 channels give a list of 5 channels in
        // device order.
        if (dhDevices != null && dhDevices.size() > 0) {
            dhChannels = new ArrayList<>();
            for (DHDevice dhChannel : dhDevices) {
                // The loop variable holds a device. Its getChannels() must not return null,
                // because addAll(null) throws NullPointerException.
                dhChannels.addAll(dhChannel.getChannels());
            }
        }
        return dhChannels;
    }

    /**
     * Not part of LocalChannelStore. saveAll calls it for each element, and each call repeats the
     * initialization check.
     */
    public void saveChannel(DHChannel dhChannel) {
        ensureInitialized();
        channelDao.save(dhChannel);
    }

    @Override
    public void saveAll(List<DHChannel> dhChannels) {
        // A null list is ignored. An empty list commits an empty savepoint.
        if (dhChannels == null) {
            return;
        }
        ensureInitialized();
        DatabaseConnection connection = null;
        Savepoint savepoint = null;
        try {
            // save all channels inside one transaction
            connection = channelDao.getDao().startThreadConnection();
            // Creates an unnamed savepoint, which marks the start of the batch.
            savepoint = connection.setSavePoint(null);
            for (DHChannel ap : dhChannels) {
                saveChannel(ap);
            }
            // Runs once, after every channel has been saved.
            connection.commit(savepoint);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            // Rollback is attempted only if the savepoint was created. A failure inside
            // startThreadConnection or setSavePoint leaves nothing to roll back.
            if (connection != null && savepoint != null) {
                try {
                    connection.rollback(savepoint);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (connection != null) {
                try {
                    // The connection is released whether the batch committed or failed.
                    channelDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void deleteByDeviceId(String devId) {
        ensureInitialized();
        channelDao.deleteWhere("deviceId", devId);
    }

    @Override
    public void deleteByKey(String devId, String chnId) {
        ensureInitialized();
        channelDao.deleteByDeviceAndChannelId(devId, chnId);
    }

    @Override
    public List<DHChannel> findByDeviceId(String devId) {
        ensureInitialized();
        return channelDao.queryWhere("deviceId", devId);
    }

    @Override
    public DHChannel findByKey(String devId, String chnId) {
        ensureInitialized();
        return channelDao.queryByDeviceAndChannelId(devId, chnId);
    }

    @Override
    public void deleteAll() {
        ensureInitialized();
        channelDao.clearTable(DHChannel.class);
    }

    @Override
    public void updateCameraStatus(String devId, String chnId, String cameraStatus) {
        ensureInitialized();
        channelDao.updateCameraStatus(devId, chnId, cameraStatus);
    }

    @Override
    public void updatePicInfo(String devId, String chnId, String picUrl, String picTime) {
        ensureInitialized();
        channelDao.updatePicInfo(devId, chnId, picUrl, picTime);
    }

    @Override
    public void updateChannelName(String devId, String chnId, String name) {
        ensureInitialized();
        channelDao.updateChannelName(devId, chnId, name);
    }

    @Override
    public void updateElectricInfo(String devId, String chnId, String electricPercent, String electricQuantity, String electricModel, String electricStatus) {
        ensureInitialized();
        channelDao.updateElectricInfo(devId, chnId, electricPercent, electricQuantity, electricModel, electricStatus);
    }

    @Override
    public void updateElectricInfoList(String devId, List<DeviceEletricInfo> electricInfos) {
        ensureInitialized();
        channelDao.updateElectricInfoList(devId, electricInfos);
    }

    @Override
    public void updateWifiState(String devId, String chnId, String ssid, String rssi, String quality) {
        ensureInitialized();
        channelDao.updateWifiState(devId, chnId, ssid, rssi, quality);
    }

    @Override
    public void updateWifiStateList(String devId, List<WifiStateInfo> wifiStates) {
        ensureInitialized();
        channelDao.updateWifiStateList(devId, wifiStates);
    }

    @Override
    public void updateShareToOthers(String devId, String chnId, String shareToOthers) {
        ensureInitialized();
        channelDao.updateShareToOthers(devId, chnId, shareToOthers);
    }

    @Override
    public void updateRemindStatus(String devId, String chnId, String strRemindStatus) {
        ensureInitialized();
        channelDao.updateRemindStatus(devId, chnId, strRemindStatus);
    }

    @Override
    public void updateStorageStrategy(String devId, String chnId, String recordDeviceSide, String recordCloudSide) {
        ensureInitialized();
        channelDao.updateStorageStrategy(devId, chnId, recordDeviceSide, recordCloudSide);
    }

    @Override
    public boolean isAutoCover(String devId, int chnId) {
        // The int channel id is turned into the string key, for example 3 becomes "3".
        DHChannel dhChannel = findByKey(devId, String.valueOf(chnId));
        // Returns true only for an existing channel whose picType equals the auto cover mode's
        // name, compared case-insensitively, so "AUTO" also matches. A missing channel gives
        // false.
        if (dhChannel != null && DHChannel.CoverMode.auto.name().equalsIgnoreCase(dhChannel.getPicType())) {
            return true;
        }
        return false;
    }

    /**
     * synchronized, and it fills only null fields, so repeated calls keep the DAOs that already
     * exist. Callers are the constructor, ensureInitialized and DeviceStoreImpl.initDao.
     */
    public synchronized void initDao() {
        if (channelDao == null)
            channelDao = new ChannelDao(ProviderFactory.getAPPProvider().getAppContext());
        if (channelExtraDao == null)
            channelExtraDao = new ChannelExtraDao(ProviderFactory.getAPPProvider().getAppContext());
    }

    @Override
    public DHChannelExtra findExtra(String devId, String chnId) {
        ensureInitialized();
        return channelExtraDao.queryByDeviceAndChannelId(devId, chnId);
    }

    @Override
    public void updateTimestamp(String devId, String chnId, long timestamp) {
        ensureInitialized();
        // The timestamp is stored as the live public expiry in the extra table.
        channelExtraDao.updateLivePublicExpire(devId, chnId, timestamp);
    }

    @Override
    public void updateTimestamps(List<DHChannel> channels, final long timestamp) {
        // Here the initialization check runs before the null-list check, so even a null list can
        // trigger DAO creation.
        ensureInitialized();
        if (channels == null) {
            return;
        }
        DatabaseConnection connection = null;
        Savepoint savepoint = null;
        try {
            // The connection comes from channelExtraDao because every update in this batch targets
            // the extra table.
            connection = channelExtraDao.getDao().startThreadConnection();
            savepoint = connection.setSavePoint(null);
            for (DHChannel dhChannel : channels) {
                // Null elements are skipped. Each remaining channel is keyed by its own device id
                // and channel id, and all share the same timestamp.
                if (dhChannel != null) {
                    updateTimestamp(dhChannel.getDeviceId(), dhChannel.getChannelId(), timestamp);
                }
            }
            connection.commit(savepoint);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            if (connection != null && savepoint != null) {
                try {
                    connection.rollback(savepoint);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (connection != null) {
                try {
                    channelExtraDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateTimestampWithValue(String devId, String chnId, long timestamp, String value) {
        ensureInitialized();
        // Writes the value as the live token together with its timestamp.
        channelExtraDao.updateLiveToken(devId, chnId, timestamp, value);
    }

    @Override
    public void updateExtra(String devId, String chnId, String value) {
        ensureInitialized();
        // The value is written to the overturn status column of the extra table.
        channelExtraDao.updateOverturnStatus(devId, chnId, value);
    }

}
