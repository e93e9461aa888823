/*
 * Stores each channel's latest alarm message in a database table through MessageDbHelper, and
 * converts rows to and from UniChannelLatestMessageInfo. One shared instance is used: init swaps
 * in a fresh helper, and clearInstance lets the next getInstance build a new instance. Rows are
 * found by a key string split on '$' into device serial, child id and child type, and every
 * key-based method parses it the same way. readAll removes rows whose device is no longer in the
 * device cache before it returns the table.
 */
package com.mm.android.messagemodule.cache;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.cache.DiskCache2;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChannelLatestMessageCache extends DiskCache2<ChannelLatestMessage, UniChannelLatestMessageInfo> {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ChannelLatestMessageCache instance;

    /**
     * Replaced by init, so later calls on this same instance go to the new helper.
     */
    MessageDbHelper dbHelper;

    public static ChannelLatestMessageCache getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads from both creating one.
        if (instance == null) {
            synchronized (ChannelLatestMessageCache.class) {
                if (instance == null) {
                    instance = new ChannelLatestMessageCache(ProviderFactory.getAPPProvider().getAppContext());
                }
            }
        }
        return instance;
    }

    private ChannelLatestMessageCache(Context context) {
        dbHelper = new MessageDbHelper(context);
    }

    /**
     * Opens the table again on the app's current database, as after a sign-in.
     */
    public void init() {
        dbHelper = new MessageDbHelper(ProviderFactory.getAPPProvider().getAppContext());
    }

    /**
     * Only drops the static reference. An instance already handed out keeps working, and the next
     * getInstance builds a new one with a new helper.
     */
    public void clearInstance() {
        instance = null;
    }

    @Override
    public List<ChannelLatestMessage> readAll() {
        List<ChannelLatestMessage> allChannelMessages = dbHelper.queryAll();
        // Each row whose device the device cache no longer has is deleted through deleteByKey,
        // which splits its UUID on '$'.
        for (ChannelLatestMessage channelLatestMessage : allChannelMessages) {
            //判断设备缓存中是否还存在此通道,如果不存在，删除此数据
            boolean bDeviceCacheExist = ProviderFactory.getOldDeviceCacheProvider().hasDevice(channelLatestMessage.getUUID());
            if (!bDeviceCacheExist) {
                deleteByKey(channelLatestMessage.getUUID());
            }
        }
        // Queries again because the first list still holds the rows deleted above.
        return dbHelper.queryAll();
    }

    @Override
    public void writeAll(List<ChannelLatestMessage> data) {

        // Saves rows one at a time. How each save treats a row that already has an id is up to
        // MessageDbHelper.
        for (ChannelLatestMessage channelLatestMessage : data) {
            dbHelper.save(channelLatestMessage);
        }
    }

    @Override
    public void deleteAll() {
        dbHelper.clearTable(ChannelLatestMessage.class);
    }

    /**
     * Matches on the message's device id, child type and child id. Every matching row is removed,
     * and SQL errors are only printed.
     */
    public void deleteMessage(UniChannelLatestMessageInfo message) {
        try {
            DeleteBuilder<ChannelLatestMessage, Integer> db = dbHelper.getDao().deleteBuilder();
            db.where().eq("deviceSn", message.getDeviceId()).and().eq("childType", message.getChildType()).and().eq("childId", message.getChildId());
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByKey(String key) {
        // The key layout is serial$childId$childType: "SN1$2$3" gives deviceSn SN1, childId "2"
        // and childType 3. A key with fewer than three parts deletes nothing.
        String[] arr = key.split("\\$");
        if (arr.length < 3) {
            return;
        }
        try {

            DeleteBuilder<ChannelLatestMessage, Integer> db = dbHelper.getDao().deleteBuilder();
            db.where().eq("deviceSn", arr[0]).and().eq("childType", Integer.parseInt(arr[2])).and().eq("childId", arr[1]);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets unReadCount to 0 on the rows matching the parsed key. A short key changes nothing.
     */
    public void clearUnread(String key) {
        String[] arr = key.split("\\$");
        if (arr.length < 3) {
            return;
        }
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> ub = dbHelper.getDao().updateBuilder();
            ub.where().eq("deviceSn", arr[0]).and().eq("childType", Integer.parseInt(arr[2])).and().eq("childId", arr[1]);
            ub.updateColumnValue("unReadCount", 0);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the key the same way as clearUnread but writes the given count; it does not add to
     * the stored value.
     */
    public void setUnreadCount(String key, int count) {
        String[] arr = key.split("\\$");
        if (arr.length < 3) {
            return;
        }
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> ub = dbHelper.getDao().updateBuilder();
            ub.where().eq("deviceSn", arr[0]).and().eq("childType", Integer.parseInt(arr[2])).and().eq("childId", arr[1]);
            ub.updateColumnValue("unReadCount", count);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the primary key of the first row that matches the key. Returns -1 for a short key,
     * for no match, or after an SQL error.
     */
    public int getIdByKey(String key) {
        String[] arr = key.split("\\$");
        if (arr.length < 3) {
            return -1;
        }
        try {
            QueryBuilder<ChannelLatestMessage, Integer> qb = dbHelper.getDao().queryBuilder();
            qb.where().eq("deviceSn", arr[0]).and().eq("childType", Integer.parseInt(arr[2])).and().eq("childId", arr[1]);
            List<ChannelLatestMessage> list = qb.query();
            if (list != null && list.size() > 0) {
                return list.get(0).getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Copies the fields one by one into the UI model. The row's id is not carried over, so
     * convertBack recovers it by key.
     */
    @Override
    public List<UniChannelLatestMessageInfo> convert(List<ChannelLatestMessage> msgList) {
        List<UniChannelLatestMessageInfo> result = new ArrayList<UniChannelLatestMessageInfo>();
        for (ChannelLatestMessage msg : msgList) {
            UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
            info.setDeviceId(msg.getDeviceId());
            info.setChildType(msg.getChildType());
            info.setChildId(msg.getChildId());
            info.setUnReadCount(msg.getUnReadCount());
            info.setAlarmMessageType(msg.getAlarmTypeStr());
            info.setName(msg.getChildName());
            info.setApType(msg.getApType());
            info.setThumbUrl(msg.getThumbUrl());
            info.setTime(msg.getTime());
            info.setTimeStr(msg.getTimeStr());
            info.setRemark(msg.getRemark());
            info.setTitle(msg.getTitle());
            result.add(info);
        }
        return result;
    }


    @Override
    public List<ChannelLatestMessage> convertBack(List<UniChannelLatestMessageInfo> msgList) {
        List<ChannelLatestMessage> result = new ArrayList<ChannelLatestMessage>();
        for (UniChannelLatestMessageInfo msg : msgList) {
            ChannelLatestMessage info = new ChannelLatestMessage();
            // Reuses an existing row's id when the uuid matches a stored row, so the entity refers
            // to that row. Each getIdByKey call runs its own query, so a found item costs two
            // queries.
            if (getIdByKey(msg.getUuid()) != -1) {
                info.setId(getIdByKey(msg.getUuid()));
            }

            info.setDeviceId(msg.getDeviceId());
            info.setChildType(msg.getChildType());
            info.setChildId(msg.getChildId());
            info.setUnReadCount(msg.getUnReadCount());
            info.setAlarmTypeStr(msg.getAlarmMessageType());
            info.setChildName(msg.getName());
            info.setApType(msg.getApType());
            info.setThumbUrl(msg.getThumbUrl());
            info.setTime(msg.getTime());
            info.setTimeStr(msg.getTimeStr());
            info.setRemark(msg.getRemark());
            info.setTitle(msg.getTitle());
            result.add(info);
        }
        return result;
    }
}
