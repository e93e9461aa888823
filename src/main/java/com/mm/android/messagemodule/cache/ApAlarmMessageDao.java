/*
 * Stores accessory-gateway alarm messages with ORMLite and selects them by a per-row query flag.
 * saveMessages inserts a batch and then re-flags the newest stored message on the first message's
 * day. queryLatestDisplayed finds the newest row flagged 2 or 3. queryMessages uses that row,
 * together with the newest row flagged 1, to pick the time window it returns. Time bounds compare
 * alarmTimeStr as text, which orders correctly because "yyyy-MM-dd HH:mm:ss" is fixed-width.
 * Database errors are printed and give null, empty or default results.
 */
package com.mm.android.messagemodule.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApAlarmMessageDao extends BaseDao<ApAlarmMessage> {


    public ApAlarmMessageDao(Context mContext) {
        super(mContext);
    }

    @Override
    public Dao<ApAlarmMessage, Integer> getDao() throws SQLException {
        return helper.getDao(ApAlarmMessage.class);
    }

    public boolean saveMessages(List<ApAlarmMessage> messages) {

        // A null or empty batch stores nothing and skips the re-flagging below.
        if (messages == null || messages.isEmpty()) {
            return true;
        }

        for (ApAlarmMessage message : messages) {
            saveMessage(message);
        }

        /*
        saveMessages：必须最后更新保存数据中首条记录的状态

        queryLatestDisplayed
        获取用户设备相应日期最新已展示警报消息
         */

        ApAlarmMessage apAlarmMessage = messages.get(0);
        // Spans the whole day of the first message's alarm time in the default time zone:
        // "2020-01-02 15:30:00" gives "2020-01-02 00:00:00" to "2020-01-02 23:59:59".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate(apAlarmMessage.getAlarmTimeStr(), "yyyy-MM-dd HH:mm:ss"));
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date date0 = calendar.getTime();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date date1 = calendar.getTime();

        List<ApAlarmMessage> result = queryByTimeRange(apAlarmMessage.getAccessoryGatewayId(), apAlarmMessage.getAlarmDeviceId(), DateUtils.formatDate(date0, "yyyy-MM-dd HH:mm:ss"), DateUtils.formatDate(date1, "yyyy-MM-dd HH:mm:ss"));
        // result is newest first, so get(0) is that gateway and device's latest message of the
        // day. It gets flag 3 when it is the day's only message and 2 otherwise. The flag is
        // written through updateQueryFlag, since setQueryFlag alone changes only the loaded
        // object.
        if (result != null && !result.isEmpty()) {
            if (result.size() == 1) {
                result.get(0).setQueryFlag(3);
            } else {
                result.get(0).setQueryFlag(2);
            }

            updateQueryFlag(result.get(0).getAlarmMessageId(), result.get(0).getQueryFlag());
        }

        return true;
    }

    private boolean saveMessage(ApAlarmMessage message) {
        // create's return value, or -1 when it throws; saveMessages ignores the outcome.
        int result = -1;
        try {
            result = create(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result != -1;
    }

    public void markReadedByAlarmMessageId(long messageId) {
        try {
            UpdateBuilder<ApAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("alarmMessageId", messageId);
            // Stores the ordinal of ReadType.Readed, so reordering that enum changes what existing
            // rows mean.
            updateBuilder.updateColumnValue("checked", UniMessageInfo.ReadType.Readed.ordinal());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApAlarmMessage getByAlarmMessageId(long messageId) {
        try {
            QueryBuilder<ApAlarmMessage, Integer> message = getDao().queryBuilder();
            message.where().eq("alarmMessageId", messageId);
            List<ApAlarmMessage> results = message.query();

            if (results != null && results.size() > 0) {
                return results.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ApAlarmMessage> queryMessages(String gatewayId, String deviceID, String startTime, String endTime) {
        // Gives an empty list when no row flagged 2 or 3 lies in the range, and a flag-3 row
        // alone. Otherwise the window runs from the newest flag-1 row's time up to the displayed
        // row's time, or over the whole range when there is no flag-1 row. Both ends are
        // inclusive, newest first: a displayed row at 10:00 and a flag-1 row at 08:00 give the
        // rows from 08:00 to 10:00.
        List<ApAlarmMessage> results = new ArrayList<>();
        try {
            ApAlarmMessage displayedAlarmMessage = queryLatestDisplayed(gatewayId, deviceID, startTime, endTime);
            if (displayedAlarmMessage != null) {
                if(displayedAlarmMessage.getQueryFlag() == 3){
                    results.add(displayedAlarmMessage);
                    return results;
                }

                ApAlarmMessage latestUnqueried = queryLatestByFlag(gatewayId, deviceID, startTime, endTime, 1);
                QueryBuilder<ApAlarmMessage, Integer> message = getDao().queryBuilder();
                if (latestUnqueried != null) {
                    message.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceID).and().le("alarmTimeStr", displayedAlarmMessage.getAlarmTimeStr()).and().ge("alarmTimeStr", latestUnqueried.getAlarmTimeStr());
                } else {
                    message.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceID).and().le("alarmTimeStr", endTime).and().ge("alarmTimeStr", startTime);
                }

                message.orderBy("alarmTimeStr", false);
                results = message.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Newest row in the range with the given alarmQueryFlag, or null.
     */
    private ApAlarmMessage queryLatestByFlag(String gatewayId, String deviceID, String startTime, String endTime, int flag) {
        try {
            QueryBuilder<ApAlarmMessage, Integer> message = getDao().queryBuilder();
            message.where().eq("alarmDeviceId", deviceID).and().eq("accessoryGatewayId", gatewayId).and().eq("alarmQueryFlag", flag).and().ge("alarmTimeStr", startTime).and().le("alarmTimeStr", endTime);
            message.orderBy("alarmTimeStr", false);
            message.limit(1l);

            List<ApAlarmMessage> results = message.query();
            if (results != null && results.size() > 0) {
                return results.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ApAlarmMessage queryLatestDisplayed(String gatewayId, String deviceID, String startTime, String endTime) {
        try {
            QueryBuilder<ApAlarmMessage, Integer> message = getDao().queryBuilder();
            Where<ApAlarmMessage, Integer> where = message.where();

            where.or(
                    where.and(where.eq("alarmQueryFlag", 2),
                            where.eq("accessoryGatewayId", gatewayId),
                            where.eq("alarmDeviceId", deviceID),
                            where.ge("alarmTimeStr", startTime),
                            where.le("alarmTimeStr", endTime)),

                    where.and(where.eq("alarmQueryFlag", 3),
                            where.eq("accessoryGatewayId", gatewayId),
                            where.eq("alarmDeviceId", deviceID),
                            where.ge("alarmTimeStr", startTime),
                            where.le("alarmTimeStr", endTime))
            );
            message.orderBy("alarmTimeStr", false);
            message.limit(1l);

            List<ApAlarmMessage> results = message.query();
            if (results != null && results.size() > 0) {
                return results.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets alarmQueryFlag on every row with that alarmMessageId, and returns true even when the
     * update throws.
     */
    public boolean updateQueryFlag(long messageId, int i) {
        try {
            UpdateBuilder<ApAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("alarmMessageId", messageId);
            updateBuilder.updateColumnValue("alarmQueryFlag", i);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Both ends are inclusive, newest first; returns null when the query fails.
     */
    private List<ApAlarmMessage> queryByTimeRange(String gatewayId, String deviceID, String startTime, String endTime) {
        List<ApAlarmMessage> results = null;
        try {
            QueryBuilder<ApAlarmMessage, Integer> message = getDao().queryBuilder();
            message.where().eq("alarmDeviceId", deviceID).and().eq("accessoryGatewayId", gatewayId).and().ge("alarmTimeStr", startTime).and().le("alarmTimeStr", endTime);
            message.orderBy("alarmTimeStr", false);
            results = message.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public boolean deleteByGatewayAndDevice(String gatewayId, String deviceId) {
        try {
            DeleteBuilder<ApAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteByGateway(String gatewayId) {
        try {
            DeleteBuilder<ApAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("accessoryGatewayId", gatewayId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteByGatewayDeviceAndId(String gatewayId, String deviceId, long messageId) {
        try {
            DeleteBuilder<ApAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceId).and().eq("alarmMessageId", messageId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both time bounds are inclusive, matching queryByTimeRange.
     */
    public void deleteByTimeRange(String gatewayId, String deviceID, String startTime, String endTime) {
        try {
            DeleteBuilder<ApAlarmMessage, Integer> message = getDao().deleteBuilder();
            message.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceID).and().ge("alarmTimeStr", startTime).and().le("alarmTimeStr", endTime);
            message.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
