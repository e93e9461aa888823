/*
 * Reads and writes DHDevice rows through ORMLite, picking rows by the deviceId column alone. Most
 * methods build one UPDATE that sets one or a few columns on every row with that id, and the
 * lookups reuse BaseDao.queryWhere. SQL failures are printed rather than thrown, so callers get 0,
 * null, an empty list or no effect.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;

import java.sql.SQLException;
import java.util.List;

public class DeviceDao extends BaseDao<DHDevice> {

    public DeviceDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DHDevice, Integer> getDao() throws SQLException {
        return dbHelper.getDao(DHDevice.class);
    }
    /**
     * Loads every device with this catalog and returns how many there are; 0 for no rows or a
     * failed query.
     */
    public int countByCatalog(String catalog){
        try {
            QueryBuilder<DHDevice, Integer> builder = getDao().queryBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("catalog",catalog);
            List<DHDevice> deviceList = builder.query();
            if (deviceList!=null && deviceList.size()>0){
                return deviceList.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void updateUsername(String deviceId, String username) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            // Only deviceUsername changes, on every row whose deviceId matches.
            builder.updateColumnValue("deviceUsername", username);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updatePassword(String deviceId, String password) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            builder.updateColumnValue("devicePassword", password);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status is free text; markOnline below writes "online" to the same column.
     */
    public void updateStatus(String deviceId, String status) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            builder.updateColumnValue("status", status);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateSdcardStatus(String deviceId, String sdcardStatus) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            builder.updateColumnValue("sdcardStatus", sdcardStatus);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateElectricInfo(String deviceId, String electricType, String electric, String alkElec, String litElec) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            // electricType is always written, while the three level columns below change only when
            // the given value is non-empty, so absent readings keep their stored values.
            builder.updateColumnValue("electricType", electricType);
            if (!TextUtils.isEmpty(electric)) {
                builder.updateColumnValue("electric", electric);
            }
            if (!TextUtils.isEmpty(alkElec)) {
                builder.updateColumnValue("alkElec", alkElec);
            }
            if (!TextUtils.isEmpty(litElec)) {
                builder.updateColumnValue("litElec", litElec);
            }
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateWifiState(String deviceId, String wifiLinkEnable, String wifiSsId, String wifiIntensity) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            // All three wifi columns are overwritten, null values included.
            builder.updateColumnValue("wifiLinkEnable", wifiLinkEnable);
            builder.updateColumnValue("wifiSsId", wifiSsId);
            builder.updateColumnValue("wifiIntensity", wifiIntensity);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateNetworkSignal(String deviceId, DHNetworkSignal networkSignal) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            // The DHNetworkSignal object itself is passed as the column value, so its stored form
            // depends on how DHDevice maps that field.
            builder.updateColumnValue("networkSignal", networkSignal);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateLockState(String deviceId, String lockState) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            builder.updateColumnValue("lockState", lockState);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public DHDevice queryByDeviceId(String deviceId){
        // queryWhere returns an empty list on failure, so null here means no matching row or a
        // failed query; with several rows, only the first is returned.
        List<DHDevice> result = queryWhere("deviceId", deviceId);
        if (result != null && result.size()>0){
            return result.get(0);
        }
        return null;
    }

    public List<DHDevice> queryByModelName(String modelName) {
        // Exact match on deviceModelName; an empty list when none match or the query fails.
        return queryWhere("deviceModelName", modelName);
    }

    public void updateName(String deviceId, String name){
        try {
            UpdateBuilder<DHDevice, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId);
            updateBuilder.updateColumnValue("name", name);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateEncryptMode(String deviceId, String encryptMode){
        try {
            UpdateBuilder<DHDevice, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId);
            updateBuilder.updateColumnValue("encryptMode", encryptMode);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateUpgradeInfo(String deviceId,boolean canBeUpgrade,String version){
        try {
            UpdateBuilder<DHDevice, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = updateBuilder.where();
            where.eq("deviceId",deviceId);
            // Flag and version change in one statement.
            updateBuilder.updateColumnValue("canBeUpgrade", canBeUpgrade);
            updateBuilder.updateColumnValue("version", version);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void markOnline(String deviceId) {
        try {
            UpdateBuilder<DHDevice, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId);
            // Marking a device online also clears its upgrade flag, both in one UPDATE.
            updateBuilder.updateColumnValue("canBeUpgrade", false);
            updateBuilder.updateColumnValue("status", "online");
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateSceneMode(String deviceId, String sceneMode) {
        try {
            UpdateBuilder<DHDevice, Integer> builder = getDao().updateBuilder();
            Where<DHDevice, Integer> where = builder.where();
            where.eq("deviceId", deviceId);
            // The column is named by the lowercase string "scenemode", which must match the column
            // ORMLite maps on DHDevice.
            builder.updateColumnValue("scenemode", sceneMode);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
