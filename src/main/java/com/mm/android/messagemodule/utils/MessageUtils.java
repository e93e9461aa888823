package com.mm.android.messagemodule.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo.MsgType;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * The message module's shared state and rules: which message kinds carry a "new" flag (the red
 * dots), the newest message id the user has seen of each kind, the paging flags of stored alarm
 * messages, and which alarm types open a detail.
 */
public class MessageUtils {

    /** Paging flags kept with stored alarm messages: the oldest and the newest of a fetched page. */
    public static final int PRIMARY_QUERY_FLAG = 1;
    public static final int SECONDARY_QUERY_FLAG = 2;

    private static final Set<MsgType> newFlags = EnumSet.noneOf(MsgType.class);
    private static final Set<Integer> canceledNotificationIds = new HashSet<>();

    private static String seenKey(String type) {
        return "message_seen_id_" + type;
    }

    /** Remembers the newest message id of a kind that the user has opened. */
    public static void saveTime(String type, long id, Context context) {
        PreferenceHelper.getInstance(context).putLong(seenKey(type), id);
    }

    /** Whether id is newer than the newest one of the kind the user has opened. */
    public static boolean isNewMessage(String type, long id, Context context) {
        return id > PreferenceHelper.getInstance(context).getLong(seenKey(type));
    }

    public static synchronized void addNewFlag(MsgType type) {
        newFlags.add(type);
    }

    public static synchronized void removeNewFlag(MsgType type) {
        newFlags.remove(type);
    }

    public static void addUnread(MsgType type) {
        addNewFlag(type);
    }

    public static void markRead(MsgType type) {
        removeNewFlag(type);
    }

    /** The number of message kinds with something unread. */
    public static synchronized int getUnreadCount() {
        return newFlags.size();
    }

    public static synchronized void clearCache() {
        newFlags.clear();
        canceledNotificationIds.clear();
    }

    /**
     * The kind of a push's type: the account's own push kinds by their names, "message" a video
     * message, and every alarm type a general alarm; null for anything else.
     */
    public static MsgType getMsgType(String type) {
        if (type == null) {
            return null;
        }
        for (MsgType msgType : MsgType.values()) {
            if (msgType.name().equalsIgnoreCase(type)) {
                return msgType;
            }
        }
        if (UniAlarmMessageType.message.name().equalsIgnoreCase(type)) {
            return MsgType.VideoMessage;
        }
        if (UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(type)) {
            return MsgType.SystemMessage;
        }
        for (UniAlarmMessageType alarmType : UniAlarmMessageType.values()) {
            if (alarmType.name().equalsIgnoreCase(type)) {
                return alarmType.ordinal() < UniAlarmMessageType.UpgradeSuccess.ordinal()
                        ? MsgType.GeneralAlarmMessage : null;
            }
        }
        return null;
    }

    /** A notification the user dismissed. */
    public static synchronized void addNotificationId(int id) {
        canceledNotificationIds.add(id);
    }

    /** Removes the app's message notifications from the status bar. */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        synchronized (MessageUtils.class) {
            canceledNotificationIds.clear();
        }
    }

    /** An SOS alarm: a peripheral's emergency alarm, or the message that ends one. */
    public static boolean isSosAlarm(UniAlarmMessageInfo info) {
        return info != null && (info.isStopSosAlarm()
                || UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(info.getAlarmMessageType())
                || UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(info.getAlarmMessageType()));
    }

    /** The battery notices that open the general detail page instead of a recording. */
    public static boolean isElectricAlarm(String alarmType) {
        return UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmType);
    }

    /** Alarm types that open anything when tapped: the alarms, not the device and account notices. */
    public static boolean shouldNotify(String alarmType) {
        return getMsgType(alarmType) == MsgType.GeneralAlarmMessage;
    }

    public static void setPrimaryQueryFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(PRIMARY_QUERY_FLAG);
    }

    public static void setSecondaryQueryFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(SECONDARY_QUERY_FLAG);
    }

    /** A stored page boundary becomes the primary one; a plain message stays unflagged. */
    public static void keepPrimaryQueryFlag(UniAlarmMessageInfo info) {
        if (info.getQueryFlag() != 0) {
            info.setQueryFlag(PRIMARY_QUERY_FLAG);
        }
    }

    /** A stored page boundary becomes the secondary one; a plain message stays unflagged. */
    public static void keepSecondaryQueryFlag(UniAlarmMessageInfo info) {
        if (info.getQueryFlag() != 0) {
            info.setQueryFlag(SECONDARY_QUERY_FLAG);
        }
    }
}
