/*
 * Reads and writes per-device extra info rows whose deviceId column holds the device id passed
 * through Md5Utils.md5HexLower, never the raw id. Each updateX method builds a probe row with the
 * hashed id, takes the row that insertIfAbsent returns, sets only its own fields on that row and
 * writes it back with update. Callers therefore pass the raw device id to every method, and
 * lookups and updates agree on the key.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.utils.Md5Utils;

import java.sql.SQLException;
import java.util.List;

/**
 * 设备额外信息的数据库增删改查接口
 */
public class DeviceExtraDao extends BaseDao<DHDeviceExtra> {

    @Override
    public Dao<DHDeviceExtra, Integer> getDao() throws SQLException {
        // The ORMLite Dao uses an Integer id, while lookups go through the hashed deviceId column.
        return dbHelper.getDao(DHDeviceExtra.class) ;
    }

    public DeviceExtraDao(Context context) {
        super(context);
    }



    public DHDeviceExtra findByDeviceId(String id) {
        // Hashing here must match the updaters; when several rows share a hash, the first one
        // returned wins.
        List<DHDeviceExtra> list = queryWhere("deviceId", Md5Utils.md5HexLower(id));
        if (list!=null && list.size()>0){
            return list.get(0) ;
        }
        return null ;
    }

    public void updateApExpandState(String id , boolean isExpand) {

        String deviceId = Md5Utils.md5HexLower(id) ;
        DHDeviceExtra extra = new DHDeviceExtra() ;
        extra.setDeviceId(deviceId);
        // A null result leaves the state unsaved without any error.
        DHDeviceExtra temp = insertIfAbsent(extra) ;
        if (temp!=null){
            temp.setApExpandState(isExpand); ;
            update(temp);
        }
    }

    public void updatePanoUrl(String id , String url) {

        String deviceId = Md5Utils.md5HexLower(id) ;
        DHDeviceExtra extra = new DHDeviceExtra() ;
        extra.setDeviceId(deviceId);
        DHDeviceExtra temp = insertIfAbsent(extra) ;
        if (temp!=null){
            temp.setPanoUrl(url); ;
            update(temp);
        }
    }

    public void updateSpeechState(String id , String state) {

        String deviceId = Md5Utils.md5HexLower(id) ;
        DHDeviceExtra extra = new DHDeviceExtra() ;
        extra.setDeviceId(deviceId);
        DHDeviceExtra temp = insertIfAbsent(extra) ;
        if (temp!=null){
            temp.setSpeechState(state);
            update(temp);
        }
    }

    /**
     * The three weather fields are written together in one update.
     */
    public void updateWeather(String id , String temperature, String day, String night) {

        String deviceId = Md5Utils.md5HexLower(id) ;
        DHDeviceExtra extra = new DHDeviceExtra() ;
        extra.setDeviceId(deviceId);
        DHDeviceExtra temp = insertIfAbsent(extra) ;
        if (temp!=null){
            temp.setTemperature(temperature);
            temp.setDayWeather(day);
            temp.setNightWeather(night);
            update(temp);
        }
    }

    public void updateRegion(String id,String region){

        String deviceId = Md5Utils.md5HexLower(id) ;
        DHDeviceExtra extra = new DHDeviceExtra() ;
        extra.setDeviceId(deviceId);
        DHDeviceExtra temp = insertIfAbsent(extra) ;
        if (temp!=null){
            temp.setRegion(region);
            update(temp);
        }
    }

    public void updateCloudEncryptPassword(String id, String password) {
        String deviceId = Md5Utils.md5HexLower(id) ;
        DHDeviceExtra extra = new DHDeviceExtra() ;
        extra.setDeviceId(deviceId);
        DHDeviceExtra temp = insertIfAbsent(extra) ;
        if (temp!=null){
            temp.setCloudEncryptPassword(password);
            update(temp);
        }
    }

    public void updatePreviewEncryptPassword(String id, String password) {
        String deviceId = Md5Utils.md5HexLower(id) ;
        DHDeviceExtra extra = new DHDeviceExtra() ;
        extra.setDeviceId(deviceId);
        DHDeviceExtra temp = insertIfAbsent(extra) ;
        if (temp!=null){
            temp.setPreviewEncryptPassword(password);
            update(temp);
        }
    }

    /**
     * The update builder has no where clause, so both encryption columns are blanked on every row
     * in the table; an SQLException is only printed.
     */
    public void clearEncryptionPasswords() {
        try {
            UpdateBuilder<DHDeviceExtra, Integer> builder = getDao().updateBuilder();
            builder.updateColumnValue("CLOUD_ENCRYPTION", "");
            builder.updateColumnValue("PREVIEW_ENCRYPTION", "");
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
