/*
 * Stores and reads alarm-message picture URLs through an ORMLite DAO, one row per URL tagged with
 * the message, device and channel ids. Rows are written from a UniAlarmMessageInfo, read back by
 * message id in ascending id order, and deleted by message or by device and channel. Database
 * errors are printed and become false or empty results instead of being thrown.
 */
package com.mm.android.messagemodule.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmPicUrlDao extends BaseDao<AlarmPicURL> {
    public AlarmPicUrlDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AlarmPicURL, Integer> getDao() throws SQLException {
        // helper comes from BaseDao; each call asks it for the AlarmPicURL DAO.
        return helper.getDao(AlarmPicURL.class);
    }

    /**
     * Returns an empty list when nothing matches or the query fails.
     */
    public List<String> getPicUrlsByMessageId(long messageId){
        List<String> results = new ArrayList<String>();
        try {
            QueryBuilder<AlarmPicURL, Integer> query = getDao().queryBuilder();
            query.where().eq("alarmMessageId",messageId);
            query.orderBy("id",true);
            List<AlarmPicURL> pics = query.query();
            for (AlarmPicURL pic : pics) {
                results.add(pic.getPicURL());
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Deletes the message's old rows before inserting the new ones, so one message's URLs are not
     * stored twice. Returns true even when either step failed.
     */
    public boolean replaceAlarmPicUrls(long alarmMessageId, UniAlarmMessageInfo uniAlarmMessageInfo) {
        deleteByAlarmMessageId(alarmMessageId);
        saveAlarmPicUrls(uniAlarmMessageInfo);
        return true;
    }

    public boolean savePicUrl(AlarmPicURL alarmPicURL){
        int result = -1;
        try {
            result = create(alarmPicURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A create that throws leaves result at -1, giving false.
        return result != -1;
    }

    public boolean saveAlarmPicUrls(UniAlarmMessageInfo uniAlarmMessageInfo){
        if (uniAlarmMessageInfo == null){
            return false;
        }
        // One row per URL; a failed row is not reported, so the method still returns true.
        for (String pic : uniAlarmMessageInfo.getPicurlArray()) {
            AlarmPicURL alarmPicURL = new AlarmPicURL();
            alarmPicURL.setAlarmMessageId(uniAlarmMessageInfo.getId());
            alarmPicURL.setAlarmDeviceId(uniAlarmMessageInfo.getDeviceId());
            alarmPicURL.setAlarmChannelId(uniAlarmMessageInfo.getChildId());
            alarmPicURL.setPicURL(pic);
            savePicUrl(alarmPicURL);
        }
        return true;
    }

    public boolean deleteByAlarmMessageId(long alarmMessageId){
        try {
            DeleteBuilder<AlarmPicURL, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("alarmMessageId", alarmMessageId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteByDeviceAndChannel(String deviceId,String channelId){
        try {
            DeleteBuilder<AlarmPicURL, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("alarmDeviceId",deviceId).and().eq("alarmChannelId",channelId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
