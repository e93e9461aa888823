/*
 * Stores channel alarm messages in the ChannelAlarmMessage table and builds its own ORMLite
 * queries on it; getInstance hands out one shared instance. Rows are found by alarmMessageId, and
 * a message's device id and child id become alarmDeviceId and alarmChannelId. Range queries
 * compare alarmTimeStr as text between two bounds that both count as inside, and the query flag
 * and checked columns are rewritten by message id. Each method other than getDao prints and
 * swallows a SQLException, so callers get an empty list, null, false or no change instead of an
 * error.
 */
package com.mm.android.messagemodule.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Disk cache of the alarm messages of device channels, newest first. The rows keep their read
 * state and the query flags that the alarm list pages by, as ApAlarmMessageCache's do.
 */
public class ChannelAlarmMessageCache extends BaseDao<ChannelAlarmMessage> {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ChannelAlarmMessageCache instance;

    public static ChannelAlarmMessageCache getInstance() {
        if (instance == null) {
            synchronized (ChannelAlarmMessageCache.class) {
                if (instance == null) {
                    // getInstance does not call init; until init runs, helper is the one the
                    // BaseDao constructor copied from dbHelper.
                    instance = new ChannelAlarmMessageCache(ProviderFactory.getAPPProvider().getAppContext());
                }
            }
        }
        return instance;
    }

    private ChannelAlarmMessageCache(Context context) {
        super(context);
    }

    public void init() {
        // Sets both fields, so queries here (through helper) and in the parent (through dbHelper)
        // use the app provider's helper.
        helper = dbHelper = ProviderFactory.getAPPProvider().getDbHelper(ProviderFactory.getAPPProvider().getAppContext());
    }

    @Override
    public Dao<ChannelAlarmMessage, Integer> getDao() throws SQLException {
        // Every query in this class goes through helper, so it uses whichever helper init set
        // last.
        return helper.getDao(ChannelAlarmMessage.class);
    }

    /**
     * Synchronized so that two saveMessages calls running at once cannot both miss the same id in
     * getMessage and insert it twice.
     */
    public synchronized void saveMessages(List<UniAlarmMessageInfo> messages) {
        for (UniAlarmMessageInfo info : messages) {
            // One lookup per message. If an id appears twice in one batch, the first copy is
            // inserted and the second is skipped, because the first insert is already stored.
            if (getMessage(info.getId()) != null) {
                continue; // a stored message keeps its row and read state
            }
            ChannelAlarmMessage row = new ChannelAlarmMessage();
            row.setAlarmMessageId(info.getId());
            row.setAlarmDeviceId(info.getDeviceId());
            row.setAlarmChannelId(info.getChildId());
            // Uses the same time string as ApAlarmMessageCache, so comparing alarmTimeStr as text
            // follows time order.
            row.setAlarmTimeStr(ApAlarmMessageCache.timeStr(info));
            row.setChecked(info.getReadType() == null ? 0 : info.getReadType().ordinal());
            row.setQueryFlag(info.getQueryFlag());
            row.setRemark(info.getRemark());
            row.setTitle(info.getTitle());
            try {
                // A failed insert is printed and the loop moves on, so part of a batch can be
                // saved while the rest is not.
                create(row);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public List<UniAlarmMessageInfo> queryMessages(String deviceId, String channelId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> query = getDao().queryBuilder();
            // Both bounds count as inside the range and are compared as strings, so they must use
            // the stored yyyy-MM-dd HH:mm:ss form.
            query.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId)
                    .and().ge("alarmTimeStr", beginTime).and().le("alarmTimeStr", endTime);
            // false means descending order: newest first.
            query.orderBy("alarmTimeStr", false);
            for (ChannelAlarmMessage row : query.query()) {
                result.add(convert(row));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The newest message in the range that a query has already shown (query flag 2 or 3), or null.
     */
    public UniAlarmMessageInfo queryMessage(String deviceId, String channelId, String beginTime, String endTime) {
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> query = getDao().queryBuilder();
            query.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId)
                    .and().ge("alarmTimeStr", beginTime).and().le("alarmTimeStr", endTime)
                    .and().in("alarmQueryFlag", 2, 3);
            query.orderBy("alarmTimeStr", false);
            // Because of the descending order, the first row is the newest matching one.
            ChannelAlarmMessage row = query.queryForFirst();
            return row == null ? null : convert(row);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateState(long id, int state) {
        // state becomes the row's query flag, the value queryMessage filters on.
        updateColumn(id, "alarmQueryFlag", state);
    }

    public void markReadByIds(List<Long> ids) {
        for (Long id : ids) {
            // Writes the Readed ordinal, the same encoding saveMessages uses for read state.
            updateColumn(id, "checked", UniMessageInfo.ReadType.Readed.ordinal());
        }
    }

    /**
     * Every row with this message id gets the new value; an id with no row changes nothing.
     */
    private void updateColumn(long id, String column, int value) {
        try {
            UpdateBuilder<ChannelAlarmMessage, Integer> update = getDao().updateBuilder();
            update.where().eq("alarmMessageId", id);
            update.updateColumnValue(column, value);
            update.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public UniAlarmMessageInfo getMessage(long id) {
        try {
            List<ChannelAlarmMessage> rows = getDao().queryForEq("alarmMessageId", id);
            if (!rows.isEmpty()) {
                // Only the first row stored for the id is converted.
                return convert(rows.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeMessages(List<UniAlarmMessageInfo> messages) {
        for (UniAlarmMessageInfo info : messages) {
            try {
                // One delete per message, matched on the id alone, whereas ApAlarmMessageCache
                // also passes the gateway and the peripheral.
                DeleteBuilder<ChannelAlarmMessage, Integer> delete = getDao().deleteBuilder();
                delete.where().eq("alarmMessageId", info.getId());
                delete.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasMessages(String deviceId, String channelId) {
        try {
            // Count for one channel; an error reads as no messages.
            return getDao().queryBuilder().where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasMessages(String deviceId) {
        try {
            // Count over all channels of the device.
            return getDao().queryBuilder().where().eq("alarmDeviceId", deviceId).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteMessages(String deviceId, String channelId, String beginTime, String endTime) {
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> delete = getDao().deleteBuilder();
            delete.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId)
                    .and().ge("alarmTimeStr", beginTime).and().le("alarmTimeStr", endTime);
            // Removes the channel's whole time range, both ends included.
            delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateMessage(long id, UniAlarmMessageInfo info) {
        try {
            UpdateBuilder<ChannelAlarmMessage, Integer> update = getDao().updateBuilder();
            update.where().eq("alarmMessageId", id);
            // Only remark and title change; the read state and the query flag stay as they were.
            update.updateColumnValue("remark", info.getRemark());
            update.updateColumnValue("title", info.getTitle());
            update.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static UniAlarmMessageInfo convert(ChannelAlarmMessage row) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(row.getAlarmMessageId());
        info.setDeviceId(row.getAlarmDeviceId());
        info.setChildId(row.getAlarmChannelId());
        info.setTimeStr(row.getAlarmTimeStr());
        // Parses with the pattern that timeStr writes, so the stored string must be in that form.
        info.setTime(DateUtils.parseDate(row.getAlarmTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime());
        // checked must be a valid ReadType ordinal, or indexing values() throws.
        info.setReadType(UniMessageInfo.ReadType.values()[row.getChecked()]);
        info.setQueryFlag(row.getQueryFlag());
        info.setRemark(row.getRemark());
        info.setTitle(row.getTitle());
        return info;
    }
}
