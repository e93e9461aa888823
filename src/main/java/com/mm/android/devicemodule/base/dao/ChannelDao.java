/*
 * Reads and writes DHChannel rows through ORMLite, picking rows by the pair of deviceId and
 * channelId columns. Each update builds one UPDATE statement that sets only the named columns. The
 * list variants loop over per-channel info objects and call the single-channel update for each.
 * Some methods catch any Exception, while others catch only SQLException, so a runtime error
 * escapes from the latter.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.sql.SQLException;
import java.util.List;

public class ChannelDao extends BaseDao<DHChannel> {

    public ChannelDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DHChannel, Integer> getDao() throws SQLException {
        return dbHelper.getDao(DHChannel.class);
    }

    /**
     * Returns the number of deleted rows; 0 both for no match and for a failed delete.
     */
    public int deleteByDeviceAndChannelId(String deviceId,String channelId){
        int row= 0;
        try {
            DeleteBuilder<DHChannel, Integer> builder = getDao().deleteBuilder();
            Where<DHChannel, Integer> where = builder.where();
            where.eq("deviceId",deviceId).and().eq("channelId",channelId);
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return row;
    }

    public DHChannel queryByDeviceAndChannelId(String deviceId,String channelId){
        try {
            QueryBuilder<DHChannel, Integer> builder = getDao().queryBuilder();
            Where<DHChannel, Integer> where = builder.where();
            where.eq("deviceId",deviceId).and().eq("channelId",channelId);
            List<DHChannel> result = builder.query();
            // First matching row, or null when none matched or the query failed.
            if (result!=null&&result.size()>0){
                return result.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updatePicInfo(String deviceId, String channelId, String picType, String picUrl){
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("channelId", channelId);
            // Type and URL are written in one statement, so they stay paired.
            updateBuilder.updateColumnValue("picType",picType);
            updateBuilder.updateColumnValue("picUrl",picUrl);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCameraStatus(String deviceId, String channelId, String cameraStatus){
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId",deviceId).and().eq("channelId",channelId);
            updateBuilder.updateColumnValue("cameraStatus", cameraStatus);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChannelName(String deviceId, String channelId, String channelName){
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId",deviceId).and().eq("channelId",channelId);
            updateBuilder.updateColumnValue("channelName", channelName);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateElectricInfo(String deviceId, String channelId, String electricType, String electric,
                                   String alkElec, String litElec){
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("channelId", channelId);
            // electricType is always written, even when null or empty.
            updateBuilder.updateColumnValue("electricType", electricType);
            // The three level values are written only when non-empty, so a missing value keeps
            // what the row already holds; with electric "80" and alkElec "", only electric
            // changes.
            if (!TextUtils.isEmpty(electric)) {
                updateBuilder.updateColumnValue("electric", electric);
            }
            if (!TextUtils.isEmpty(alkElec)) {
                updateBuilder.updateColumnValue("alkElec", alkElec);
            }
            if (!TextUtils.isEmpty(litElec)) {
                updateBuilder.updateColumnValue("litElec", litElec);
            }
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateElectricInfoList(String deviceId, List<DeviceEletricInfo> list) {
        // A null list is a no-op and null entries are skipped; each other entry runs its own
        // UPDATE.
        if (list != null) {
            for (DeviceEletricInfo electricInfo : list) {
                if (electricInfo != null) {
                    // The channel id is turned into text with String.valueOf, so channel id 2
                    // matches rows whose channelId is "2".
                    updateElectricInfo(deviceId, String.valueOf(electricInfo.getChannelId()), electricInfo.getType(), electricInfo.getElectric(),
                            electricInfo.getAlkElec(), electricInfo.getLitElec());
                }
            }
        }
    }

    public void updateWifiState(String deviceId, String channelId, String wifiLinkEnable, String wifiSsId,
                                String wifiIntensity){
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("channelId", channelId);
            // Unlike the electric update, all three wifi columns are overwritten, null or empty
            // values included.
            updateBuilder.updateColumnValue("wifiLinkEnable", wifiLinkEnable);
            updateBuilder.updateColumnValue("wifiSsId",wifiSsId);
            updateBuilder.updateColumnValue("wifiIntensity",wifiIntensity);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateWifiStateList(String deviceId, List<WifiStateInfo> list) {
        if (list != null) {
            for (WifiStateInfo wifiInfo : list) {
                if (wifiInfo != null) {
                    // The boolean link flag is stored as the text "exist" or "noExist" and the
                    // intensity as text: link true with intensity 3 on channel 1 writes "exist"
                    // and "3" to the row for channel "1".
                    updateWifiState(deviceId, String.valueOf(wifiInfo.getChannelId()),
                            wifiInfo.isLinkEnable() ? "exist" : "noExist",
                            wifiInfo.getSSID(), String.valueOf(wifiInfo.getIntensity()));
                }
            }
        }
    }

    public void updateShareToOthers(String deviceId, String channelId, String shareToOthers){
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("channelId", channelId);
            updateBuilder.updateColumnValue("shareToOthers", shareToOthers);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRemindStatus(String deviceId, String channelId, String remindStatus) {
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("channelId", channelId);
            updateBuilder.updateColumnValue("remindStatus", remindStatus);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStorageStrategy(String deviceId, String channelId, String strategyStatus, String strategyEndValue) {
        try {
            UpdateBuilder<DHChannel, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHChannel, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("channelId", channelId);
            // The status and its end value go into storageStrategyStatus and
            // storageStrategyExpireTime in one statement.
            updateBuilder.updateColumnValue("storageStrategyStatus", strategyStatus);
            updateBuilder.updateColumnValue("storageStrategyExpireTime", strategyEndValue);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
