/*
 * Keeps a gateway's peripheral alarm messages on disk through ApAlarmMessageDao. Saving turns each
 * UniAlarmMessageInfo into an ApAlarmMessage row: the device id becomes the gateway id, the child
 * id becomes the alarm device id, the read state is stored as a ReadType ordinal and the time as a
 * formatted string. Queries run that mapping back the other way. Every call goes through the dao
 * that init sets; getInstance runs init once, when it creates the shared instance.
 */
package com.mm.android.messagemodule.cache;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Disk cache of the alarm messages of peripherals (APs): a message's device id is the gateway, its
 * child id the peripheral. The rows keep the query flags that ApAlarmMessageDao pages by.
 */
public class ApAlarmMessageCache {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ApAlarmMessageCache instance;

    private ApAlarmMessageDao dao;

    public static ApAlarmMessageCache getInstance() {
        if (instance == null) {
            synchronized (ApAlarmMessageCache.class) {
                if (instance == null) {
                    instance = new ApAlarmMessageCache();
                    // Every other method reads dao, so init has to run before any of them.
                    instance.init();
                }
            }
        }
        return instance;
    }

    public void init() {
        dao = new ApAlarmMessageDao(ProviderFactory.getAPPProvider().getAppContext());
    }

    public void saveMessages(List<UniAlarmMessageInfo> messages) {
        List<ApAlarmMessage> rows = new ArrayList<>();
        for (UniAlarmMessageInfo info : messages) {
            ApAlarmMessage row = new ApAlarmMessage();
            row.setAlarmMessageId(info.getId());
            row.setAccessoryGatewayId(info.getDeviceId());
            row.setAlarmDeviceId(info.getChildId());
            row.setAlarmTimeStr(timeStr(info));
            // A missing read state is stored as 0, which convert reads back as the first ReadType
            // constant.
            row.setChecked(info.getReadType() == null ? 0 : info.getReadType().ordinal());
            row.setQueryFlag(info.getQueryFlag());
            row.setTitle(info.getTitle());
            rows.add(row);
        }
        // The whole batch goes to the dao in a single call.
        dao.saveMessages(rows);
    }

    public List<UniAlarmMessageInfo> queryMessages(String gatewayId, String apId, String beginTime, String endTime) {
        return convert(dao.queryMessages(gatewayId, apId, beginTime, endTime));
    }

    public UniAlarmMessageInfo queryMessage(String gatewayId, String apId, String beginTime, String endTime) {
        ApAlarmMessage row = dao.queryLatestDisplayed(gatewayId, apId, beginTime, endTime);
        // When no row matches, the result is null rather than an empty message.
        return row == null ? null : convert(row);
    }

    public void updateState(long id, int state) {
        dao.updateQueryFlag(id, state);
    }

    public void markReadByIds(List<Long> ids) {
        for (Long id : ids) {
            // One dao call per id; an empty list changes nothing.
            dao.markReadedByAlarmMessageId(id);
        }
    }

    public UniAlarmMessageInfo getMessage(long id) {
        ApAlarmMessage row = dao.getByAlarmMessageId(id);
        return row == null ? null : convert(row);
    }

    public void removeMessages(List<UniAlarmMessageInfo> messages) {
        for (UniAlarmMessageInfo info : messages) {
            // For each message, the dao gets the gateway and the peripheral as well as the id.
            dao.deleteByGatewayDeviceAndId(info.getDeviceId(), info.getChildId(), info.getId());
        }
    }

    public boolean hasMessages(String gatewayId, String apId) {
        try {
            // Counts through the ORM dao directly. A SQLException is printed and the method then
            // reports no messages.
            return dao.getDao().queryBuilder().where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", apId).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasMessages(String gatewayId) {
        try {
            // The same count, taken over all peripherals of the gateway.
            return dao.getDao().queryBuilder().where().eq("accessoryGatewayId", gatewayId).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteMessages(String gatewayId, String apId, String beginTime, String endTime) {
        dao.deleteByTimeRange(gatewayId, apId, beginTime, endTime);
    }

    /**
     * Uses the message's own time string when it has one, and otherwise formats its millisecond
     * time. The pattern must match the one convert parses. Because it is fixed-width and
     * year-first, sorting it as text also sorts by time. ChannelAlarmMessageCache uses this too.
     */
    static String timeStr(UniAlarmMessageInfo info) {
        return info.getTimeStr() != null ? info.getTimeStr() : DateUtils.formatTime(info.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    private static List<UniAlarmMessageInfo> convert(List<ApAlarmMessage> rows) {
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        for (ApAlarmMessage row : rows) {
            result.add(convert(row));
        }
        return result;
    }

    private static UniAlarmMessageInfo convert(ApAlarmMessage row) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(row.getAlarmMessageId());
        info.setDeviceId(row.getAccessoryGatewayId());
        info.setChildId(row.getAlarmDeviceId());
        info.setTimeStr(row.getAlarmTimeStr());
        info.setTime(DateUtils.parseDate(row.getAlarmTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime());
        // checked must hold a valid ReadType ordinal, or indexing values() throws.
        info.setReadType(UniMessageInfo.ReadType.values()[row.getChecked()]);
        info.setQueryFlag(row.getQueryFlag());
        info.setTitle(row.getTitle());
        return info;
    }
}
