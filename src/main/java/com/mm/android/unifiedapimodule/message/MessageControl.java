package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.message.MessageItem;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

import rx.Subscriber;

/**
 * Message, alarm and channel operations. Methods that return a value answer synchronously; the
 * requests that take a Handler return void.
 */
public interface MessageControl extends ModuleProvider {

    /** Told the time of a sign-in (the login screen); nothing in the message module keeps it. */
    default void setLoginTime(long time) {
    }

    void deleteChannelAlarmMessages(int childType, String deviceId, String childId, Handler mHandler);

    /**
     * Takes a raw Subscriber, unlike subscribeUnreadCount, whose Subscriber is typed to Integer.
     */
    void subscribeMessages(int bellBlocked, String account, String peopleid, String firstRequestTime, String lastRequestTime, Subscriber mSubMessageListener);

    /**
     * Ids here are Long values; deleteMessagesByIds and requestDevices take String ids
     * instead, so the two id forms cannot be passed to each other's methods.
     */
    void deleteMessagesByType(int messageType, List<Long> ids);

    void deleteMessage(long messageId);

    void requestMessageDetail(long messageId, Handler mHandler);

    List<UniAlarmMessageInfo> getAlarmMessages();

    void requestSystemMessages(Handler mHandler);

    void saveAlarmMessage(UniAlarmMessageInfo entity);

    void loadAlarmPictures(UniAlarmMessageInfo entity, Handler mHandler);

    void clearAlarms();

    void saveLatestChannelMessage(UniChannelLatestMessageInfo entity);

    void saveMessage(UniMessageInfo entity, boolean enableBell);

    void deleteMessagesByChannel(String uuid);

    void markMessageRead(String uuid, int messageType);

    /**
     * The channels (keys deviceId$childId$childType) that a finished query of newest messages
     * found none for.
     */
    void setMessageSource(List<String> uuids);

    void requestLinkageMessages(String token, String account, long maxCount, Handler mHandler);

    void requestMessagesPage(String token, String peopleid, long index, String mMessageId, Handler mHandler);

    void requestPersonalMessages(Handler mHandler);

    void requestMessagesByChannel(String token, String peopleid, Handler mHandler);

    /**
     * Passes both a time window and an id window: afterTime and beforeTime are strings, while
     * startId and endId are longs.
     */
    void requestAdjacentMessages(String channelId, String uniqueId, String afterTime, String beforeTime, long startId, long endId, Handler mHandler);

    void deleteMessagesByIds(List<String> mDelList);

    void sendMessages(List<? extends MessageItem> msgs, Handler mHandler);

    void requestChannelMessages(String channelId, String deviceSn, Handler mHandler);

    void subscribeToMessages(Subscriber subscriber);

    /**
     * The two flags are passed through separately, so all and onHomepage can be combined freely by
     * the caller.
     */
    List<UniChannelLatestMessageInfo> loadLatestChannelMessages(boolean all, boolean onHomepage);

    void updateLatestChannelMessages(List<UniChannelLatestMessageInfo> latestMessages);

    void lastLatestMessages();

    void requestMessagesByIds(List<Long> ids, Handler mHandler);

    void clearMessageCache();

    void subscribeUnreadCount(Subscriber<Integer> subscriber, boolean checkAlarm, boolean checkChannel);

    void setNotificationEnabled(boolean enabled);

    boolean isMessageBlocked(int messageType, String deviceSn);

    boolean isChannelMuted(int messageType, String name, String deviceSn);

    void requestAlarmDetail(long id, Handler mHandler);

    void requestAlarmList(Handler mHandler);

    void requestDevices(List<String> ids, Handler mHandler);

    void requestMoreSystemMessages(Handler mHandler);

    void requestMorePersonalMessages(Handler mHandler);

    void requestPushCenterMessages(Handler mHandler);

    /**
     * Deletes the stored messages of a device's children of one kind (the ordinal of
     * UniChannelLatestMessageInfo.ChildType), as when the device is removed.
     */
    void deleteMessages(int childType, String deviceId);

    /**
     * Fetches one personal (user push) message from the cloud; what 1 carries it in obj.
     */
    void getUserPushMessageDetail(long messageId, Handler mHandler);

    // The names the message screens use for the members above.

    default void getPersonalMessageDetail(long messageId, Handler mHandler) {
        getUserPushMessageDetail(messageId, mHandler);
    }

    default void getSystemMessageDetail(long messageId, Handler mHandler) {
        requestMessageDetail(messageId, mHandler);
    }

    /**
     * Forgets the stored latest message of one channel or AP of a device, as when it is removed.
     */
    void removeLatestMessage(int childType, String deviceId, String childId);

    // The names the device, device manager and app shell parts use for the members above.

    default void deleteLatestMessage(int childType, String deviceId) {
        deleteMessages(childType, deviceId);
    }

    default void deleteLatestMessage(int childType, String deviceId, String childId) {
        removeLatestMessage(childType, deviceId, childId);
    }

    /** Brings the devices that the cache does not hold yet into it (the linked cameras of an alarm). */
    default void queryDevices(List<String> deviceIds, Handler mHandler) {
        requestDevices(deviceIds, mHandler);
    }

    // The names the main screen (lc.main.MainActivity) uses.

    /** Lets the messages held back while a sign-in prompt was open be notified. */
    default void processPendingMessages() {
        setNotificationEnabled(true);
    }

    default void handleMessage(UniMessageInfo message, boolean enableBell) {
        saveMessage(message, enableBell);
    }

    default void queryUnreadCount(Subscriber<Integer> subscriber, boolean checkAlarm, boolean checkChannel) {
        subscribeUnreadCount(subscriber, checkAlarm, checkChannel);
    }

    /**
     * The advert for this account (the drawer's); what 1 with the AdvertisingInfo.
     */
    default void getAdvertisingInfo(Handler handler) {
        ProviderFactory.getAPPProvider().getAdvertisingInfo(handler);
    }
}
