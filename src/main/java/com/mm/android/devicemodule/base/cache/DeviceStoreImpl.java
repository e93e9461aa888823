/*
 * Stores devices locally across four tables, each with its own DAO: lite summaries, full device
 * rows, per-device extras (including encrypted passwords) and sort entries. A shared instance
 * comes from getInstance. Each data call runs ensureInitialized, whose initDao also initializes
 * the channel and AP stores, and clear drops the DAOs of all three stores. removeDevice deletes
 * one device from all four tables, and deleteAllDevices empties every table except the lite one.
 * The two encryption-password setters encrypt with CryptoUtils before saving, and findExtra
 * decrypts both on read. The list saves batch per-item saves under one savepoint.
 */
package com.mm.android.devicemodule.base.cache;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.devicemodule.base.dao.DeviceDao;
import com.mm.android.devicemodule.base.dao.DeviceExtraDao;
import com.mm.android.devicemodule.base.dao.DeviceLiteDao;
import com.mm.android.devicemodule.base.dao.DeviceSortDao;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class DeviceStoreImpl implements LocalDeviceStore {
    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile DeviceStoreImpl instance;

    public static DeviceStoreImpl getInstance() {
        if (instance == null) {
            synchronized (DeviceStoreImpl.class) {
                if (instance == null) {
                    instance = new DeviceStoreImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The public constructor allows instances besides the shared one. Each instance's initDao
     * still initializes the shared channel and AP stores.
     */
    public DeviceStoreImpl() {
        initDao();
    }

    /**
     * These DAO fields are package-private. All four must be non-null for ensureInitialized to
     * skip initDao.
     */
    DeviceLiteDao deviceLiteDao;
    DeviceDao deviceDao;
    DeviceExtraDao deviceExtraDao;
    DeviceSortDao deviceSortDao;

    @Override
    public void clear() {
        deviceDao = null;
        deviceLiteDao = null;
        deviceExtraDao = null;
        deviceSortDao = null;
        // One clear on the device store resets the AP and channel stores too. All three rebuild
        // lazily on their next data call.
        ApStoreImpl.getInstance().clear();
        ChannelStoreImpl.getInstance().clear();
    }

    private void ensureInitialized() {
        // Any missing DAO triggers initDao, which refills only the null ones and also initializes
        // the channel and AP stores.
        if (deviceLiteDao == null || deviceDao == null || deviceExtraDao == null || deviceSortDao == null) {
            initDao();
        }
    }

    @Override
    public List<DHDeviceLite> getAllLite() {
        ensureInitialized();
        return deviceLiteDao.queryAll();
    }

    @Override
    public DHDeviceLite findLiteById(String deviceId) {
        ensureInitialized();
        return deviceLiteDao.findByDeviceId(deviceId);
    }

    @Override
    public void saveLite(DHDeviceLite dhDeviceLite) {
        ensureInitialized();
        deviceLiteDao.save(dhDeviceLite);
    }

    @Override
    public void saveLiteList(List<DHDeviceLite> liteList) {
        // There is no null guard here. A null liteList throws NullPointerException in the loop
        // after the savepoint is set. The catch does not handle it, but the finally block still
        // rolls back and releases the connection.
        ensureInitialized();
        DatabaseConnection connection = null;
        Savepoint savepoint = null;
        // This flag lets the finally block tell a committed batch from a failed one, so rollback
        // runs only when the commit was not reached.
        boolean committed = false;
        try {
            connection = deviceLiteDao.getDao().startThreadConnection();
            savepoint = connection.setSavePoint(null);
            for (DHDeviceLite ap : liteList) {
                saveLite(ap);
            }
            connection.commit(savepoint);
            committed = true;
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    if (!committed && savepoint != null) {
                        connection.rollback(savepoint);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    deviceLiteDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void saveDevice(DHDevice dhDevice) {
        ensureInitialized();
        deviceDao.save(dhDevice);
    }


    @Override
    public void removeDevice(String deviceId) {
        ensureInitialized();
        // The lite, device and sort rows are matched on the raw device id. No channel or AP rows
        // are removed here.
        deviceLiteDao.deleteWhere("deviceId", deviceId);
        deviceDao.deleteWhere("deviceId", deviceId);
        // extra rows are stored under the hashed device id
        deviceExtraDao.deleteWhere("deviceId", Md5Utils.md5HexLower(deviceId));
        deviceSortDao.deleteWhere("deviceId", deviceId);
    }

    @Override
    public void deleteAllLite() {
        ensureInitialized();
        deviceLiteDao.clearTable(DHDeviceLite.class);
    }

    @Override
    public void deleteAllDevices() {
        ensureInitialized();
        // The lite table is left as it is; deleteAllLite clears it separately.
        deviceDao.clearTable(DHDevice.class);
        deviceExtraDao.clearTable(DHDeviceExtra.class);
        deviceSortDao.clearTable(DHDeviceSort.class);
    }

    @Override
    public void deleteAllExtras() {
        ensureInitialized();
        // Unlike deleteAllDevices, this keeps the extras table and delegates to
        // clearEncryptionPasswords.
        deviceExtraDao.clearEncryptionPasswords();
    }

    @Override
    public DHDevice findDevice(String deviceId) {
        ensureInitialized();
        return deviceDao.queryByDeviceId(deviceId);
    }

    @Override
    public int countDevices(String catalog) {
        ensureInitialized();
        // Returns the deviceDao count of devices matching the given catalog.
        return deviceDao.countByCatalog(catalog);
    }

    @Override
    public void updateApExpandState(String devId, boolean expand) {
        ensureInitialized();
        deviceExtraDao.updateApExpandState(devId, expand);
    }

    @Override
    public void updateUsername(String devId, String username) {
        ensureInitialized();
        deviceDao.updateUsername(devId, username);
    }

    @Override
    public void updatePassword(String devId, String password) {
        ensureInitialized();
        deviceDao.updatePassword(devId, password);
    }

    @Override
    public void updatePreviewEncryptPassword(String devId, String value) {
        ensureInitialized();
        // passwords are stored encrypted with the device id as key
        String encryptedKey = CryptoUtils.encryptWithKey(value, devId);
        deviceExtraDao.updatePreviewEncryptPassword(devId, encryptedKey);
    }

    @Override
    public void updateCloudEncryptPassword(String devId, String value) {
        ensureInitialized();
        // Uses the same device-id key as the preview password, so findExtra can decrypt both with
        // devId.
        String encryptedKey = CryptoUtils.encryptWithKey(value, devId);
        deviceExtraDao.updateCloudEncryptPassword(devId, encryptedKey);
    }

    @Override
    public List<DHDeviceExtra> getAllExtras() {
        ensureInitialized();
        // Rows come back exactly as stored, with the passwords still encrypted. Only findExtra
        // decrypts them.
        return deviceExtraDao.queryAll();
    }

    @Override
    public void updateSpeechState(String devId, String speechState) {
        ensureInitialized();
        deviceExtraDao.updateSpeechState(devId, speechState);
    }

    @Override
    public void updateStatus(String devId, String status) {
        ensureInitialized();
        deviceDao.updateStatus(devId, status);
    }

    @Override
    public void updateSdcardStatus(String devId, String status) {
        ensureInitialized();
        deviceDao.updateSdcardStatus(devId, status);
    }

    @Override
    public void updateRegion(String devId, String region) {
        ensureInitialized();
        deviceExtraDao.updateRegion(devId, region);
    }

    @Override
    public void updateWeather(String devId, String modelId, String cityCode, String quality) {
        ensureInitialized();
        deviceExtraDao.updateWeather(devId, modelId, cityCode, quality);
    }

    @Override
    public void updateElectricInfo(String devId, String electricModel, String isThirdPartyDevice, String electricPercent, String electricStatus) {
        ensureInitialized();
        deviceDao.updateElectricInfo(devId, electricModel, isThirdPartyDevice, electricPercent, electricStatus);
    }

    @Override
    public void updateWifiState(String devId, String ssid, String rssi, String rate) {
        ensureInitialized();
        deviceDao.updateWifiState(devId, ssid, rssi, rate);
    }

    @Override
    public void updateNetworkSignal(String devId, DHNetworkSignal signal) {
        ensureInitialized();
        deviceDao.updateNetworkSignal(devId, signal);
    }

    @Override
    public void updateLockState(String devId, String lockState) {
        ensureInitialized();
        deviceDao.updateLockState(devId, lockState);
    }

    @Override
    public List<DHDevice> queryByModelName(String modelName) {
        ensureInitialized();
        return deviceDao.queryByModelName(modelName);
    }

    @Override
    public void updateName(String devId, String eName) {
        ensureInitialized();
        deviceDao.updateName(devId, eName);
    }

    @Override
    public void updateEncryptMode(String devId, String encryptMode) {
        ensureInitialized();
        deviceDao.updateEncryptMode(devId, encryptMode);
    }

    @Override
    public void updatePanoUrl(String devId, String panoUrl) {
        ensureInitialized();
        deviceExtraDao.updatePanoUrl(devId, panoUrl);
    }

    @Override
    public void updateSceneMode(String devId, String sceneMode) {
        ensureInitialized();
        deviceDao.updateSceneMode(devId, sceneMode);
    }

    @Override
    public DHDeviceExtra findExtra(String devId) {
        ensureInitialized();
        DHDeviceExtra dhDeviceExtra = deviceExtraDao.findByDeviceId(devId);
        if (dhDeviceExtra != null) {
            // Both passwords are decrypted with devId as the key and written back into the
            // returned entity, so callers of findExtra see plain values. A missing row returns
            // null.
            String encryptedKey = dhDeviceExtra.getCloudEncryptPassword();
            String decryptedKey = CryptoUtils.decryptWithKey(encryptedKey, devId);
            dhDeviceExtra.setCloudEncryptPassword(decryptedKey);

            encryptedKey = dhDeviceExtra.getPreviewEncryptPassword();
            decryptedKey = CryptoUtils.decryptWithKey(encryptedKey, devId);
            dhDeviceExtra.setPreviewEncryptPassword(decryptedKey);
        }
        return dhDeviceExtra;
    }


    /**
     * Not part of LocalDeviceStore. saveSortList calls it for each element.
     */
    public void saveSort(DHDeviceSort deviceSort) {
        ensureInitialized();
        deviceSortDao.save(deviceSort);
    }

    @Override
    public void saveSortList(List<DHDeviceSort> sortList) {
        ensureInitialized();
        DatabaseConnection connection = null;
        Savepoint savepoint = null;
        boolean committed = false;
        try {
            connection = deviceLiteDao.getDao().startThreadConnection();
            savepoint = connection.setSavePoint(null);
            for (DHDeviceSort ap : sortList) {
                saveSort(ap);
            }
            connection.commit(savepoint);
            // Same committed-flag pattern as saveLiteList. A failure before the commit rolls back
            // the savepoint in the finally block.
            committed = true;
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    if (!committed && savepoint != null) {
                        connection.rollback(savepoint);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    deviceSortDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void deleteAllSorts() {
        ensureInitialized();
        deviceSortDao.clearTable(DHDeviceSort.class);
    }

    @Override
    public List<DHDeviceSort> getAllSorts() {
        ensureInitialized();
        return deviceSortDao.queryAll();
    }

    @Override
    public void updateUpgradeInfo(String devId, boolean canBeUpgrade, String newVersion) {
        ensureInitialized();
        deviceDao.updateUpgradeInfo(devId, canBeUpgrade, newVersion);
    }

    @Override
    public void markOnline(String uuid) {
        ensureInitialized();
        deviceDao.markOnline(uuid);
    }

    /**
     * synchronized, and it creates only the missing device-side DAOs. It then calls the channel
     * and AP initDao every time, which may create those singletons, and the AP store replaces its
     * DAO on each such call.
     */
    public synchronized void initDao() {
        if (deviceDao == null)
            deviceDao = new DeviceDao(ProviderFactory.getAPPProvider().getAppContext());
        if (deviceLiteDao == null)
            deviceLiteDao = new DeviceLiteDao(ProviderFactory.getAPPProvider().getAppContext());
        if (deviceExtraDao == null)
            deviceExtraDao = new DeviceExtraDao(ProviderFactory.getAPPProvider().getAppContext());
        if (deviceSortDao == null)
            deviceSortDao = new DeviceSortDao(ProviderFactory.getAPPProvider().getAppContext());
        ChannelStoreImpl.getInstance().initDao();
        ApStoreImpl.getInstance().initDao();
    }
}
