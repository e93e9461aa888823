package com.mm.android.messagemodule.provider;

import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.ChannelLatestMessageRequest;
import com.mm.android.mobilecommon.entity.message.MessageItem;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo.MsgType;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;

/**
 * The message module's provider (route /MessageModule/provider/MessageProvider): the cloud's
 * message lists through MessageCenter, the stored alarm and channel messages through
 * MessageProvider. Requests that take a Handler run off the calling thread and answer what 1 with
 * the result in obj (arg1 0), or what 2 with the error code in arg1.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider2 extends BaseProvider implements MessageControl {

    /** The events of pushes that came while announcing was off. */
    private final List<DataMessageEvent> pending = new ArrayList<>();
    private boolean notificationEnabled = true;

    private static int childType(UniAlarmMessageInfo info) {
        return MessageCenter.getChildType(info.getChildType()).ordinal();
    }

    private static void reply(Handler handler, Object result) {
        if (handler != null) {
            handler.obtainMessage(1, 0, 0, result).sendToTarget();
        }
    }

    private static void fail(Handler handler) {
        if (handler != null) {
            handler.obtainMessage(2, 1, 0).sendToTarget();
        }
    }

    // ---- a channel's alarm messages ------------------------------------------------------------

    /**
     * Deletes every alarm message of one channel (or AP) on the cloud, then the stored ones.
     */
    @Override
    public void deleteChannelAlarmMessages(final int childType, final String deviceId, final String childId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                String end = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                String begin = "1970-01-01 00:00:00";
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    ProviderFactory.getSaasProvider().clearApAlarms(deviceId, childId, begin, end, MessageCenter.timeout);
                } else {
                    ProviderFactory.getSaasProvider().clearAlarms(deviceId, childId, begin, end, MessageCenter.timeout);
                }
                MessageProvider.getInstance().deleteAlarmMessages(childType, deviceId, childId, begin, end);
                reply(getHandler(), true);
            }
        };
    }

    @Override
    public void subscribeMessages(int childType, String deviceId, String childId, String beginTime, String endTime, Subscriber subscriber) {
        MessageProvider.getInstance().observeAlarmMessages(childType, deviceId, childId, beginTime, endTime).subscribe(subscriber);
    }

    /** Marks the alarm messages read in the stores. */
    @Override
    public void deleteMessagesByType(int childType, List<Long> ids) {
        MessageProvider.getInstance().removeAlarmMessages(childType, ids);
    }

    @Override
    public List<UniAlarmMessageInfo> getAlarmMessages() {
        return MessageProvider.getInstance().getAlarmMessages(false);
    }

    @Override
    public void saveAlarmMessage(UniAlarmMessageInfo entity) {
        MessageProvider.getInstance().saveAlarmMessages(childType(entity), Collections.singletonList(entity));
    }

    /**
     * Fetches one alarm message again from the cloud, with its pictures.
     */
    @Override
    public void loadAlarmPictures(final UniAlarmMessageInfo entity, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), ProviderFactory.getSaasProvider().getAlarmMessage(entity.getDeviceId(), entity.getChildId(),
                        entity.getId(), entity.getAlarmMessageType(), MessageCenter.timeout));
            }
        };
    }

    /**
     * The stored alarm message of the id fetched again from the cloud; null when none is stored.
     */
    @Override
    public void requestAlarmDetail(final long id, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniAlarmMessageInfo stored = MessageProvider.getInstance().getAlarmMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), id);
                reply(getHandler(), stored == null ? null : ProviderFactory.getSaasProvider().getAlarmMessage(stored.getDeviceId(),
                        stored.getChildId(), id, stored.getAlarmMessageType(), MessageCenter.timeout));
            }
        };
    }

    /** The linkage messages (the cameras' records) of a peripheral's alarm, as a list. */
    @Override
    public void requestLinkageMessages(final String deviceId, final String apId, final long alarmId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), MessageCenter.getInstance().getLinkageMessages(deviceId, apId, alarmId));
            }
        };
    }

    /**
     * Whether the channel has an alarm next to the given one (ids nextId and previousId bound the
     * window) within the times.
     */
    @Override
    public void requestAdjacentMessages(final String deviceId, final String channelId, final String beginTime, final String endTime,
                                       final long nextId, final long previousId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<UniAlarmMessageInfo> alarms = ProviderFactory.getSaasProvider().getAlarmList(deviceId, channelId, beginTime, endTime,
                        nextId, previousId, 2, MessageCenter.timeout);
                reply(getHandler(), alarms != null && !alarms.isEmpty());
            }
        };
    }

    /** Brings the devices that the cache does not hold yet into it from the cloud. */
    @Override
    public void requestDevices(final List<String> deviceIds, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                for (String deviceId : deviceIds) {
                    if (ProviderFactory.getDeviceCacheManager().getDeviceLite(deviceId) == null) {
                        ProviderFactory.getDeviceCacheManager().saveDevice(ProviderFactory.getSaasProvider().fetchDevice(deviceId, MessageCenter.timeout));
                    }
                }
                reply(getHandler(), true);
            }
        };
    }

    @Override
    public void clearAlarms() {
        MessageProvider.getInstance().clearAlarmMessages();
    }

    // ---- the latest message of each channel ----------------------------------------------------

    /**
     * The latest messages of a batch of devices from the cloud, as a list.
     */
    @Override
    public void sendMessages(final List<? extends MessageItem> msgs, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<ChannelLatestMessageRequest> requests = new ArrayList<>();
                for (MessageItem item : msgs) {
                    ChannelLatestMessageRequest request = new ChannelLatestMessageRequest();
                    request.setDeviceId(item.getDeviceId());
                    request.setChannelIds(new ArrayList<>(item.getChannelIds()));
                    request.setApIds(new ArrayList<>(item.getApIds()));
                    requests.add(request);
                }
                reply(getHandler(), requests.isEmpty() ? new ArrayList<UniChannelLatestMessageInfo>()
                        : ProviderFactory.getSaasProvider().getChannelLatestMessages(requests,
                        ProviderFactory.getAPPProvider().getAppType() == 1, MessageCenter.timeout));
            }
        };
    }

    @Override
    public void subscribeToMessages(Subscriber subscriber) {
        MessageProvider.getInstance().observeChannelMessages().subscribe(subscriber);
    }

    @Override
    public List<UniChannelLatestMessageInfo> loadLatestChannelMessages(boolean reSort, boolean knownOnly) {
        return MessageProvider.getInstance().getChannelMessages(reSort, knownOnly);
    }

    @Override
    public void updateLatestChannelMessages(List<UniChannelLatestMessageInfo> latestMessages) {
        MessageProvider.getInstance().saveChannelMessages(latestMessages);
    }

    /** Drops the channel's entry from the stores. */
    @Override
    public void saveLatestChannelMessage(UniChannelLatestMessageInfo entity) {
        MessageProvider.getInstance().updateChannelMessage(entity);
    }

    /** Clears the channel's unread count. */
    @Override
    public void deleteMessagesByChannel(String uuid) {
        MessageProvider.getInstance().removeChannelMessage(uuid);
    }

    /** Sets the channel's unread count; -1 adds one. */
    @Override
    public void markMessageRead(String uuid, int unreadCount) {
        MessageProvider.getInstance().updateChannelCount(uuid, unreadCount);
    }

    /** Channels with no message any more lose their stored entry. */
    @Override
    public void setMessageSource(List<String> uuids) {
        for (String uuid : new ArrayList<>(uuids)) {
            MessageProvider.getInstance().markChannelRead(uuid);
        }
    }

    @Override
    public void clearMessageCache() {
        MessageProvider.getInstance().clearChannelMessages(true);
        MessageProvider.getInstance().clearAlarmMessages();
    }

    /**
     * Forgets the stored latest message of one channel or AP of a device (its key
     * deviceId$childId$childType), as when that child is removed.
     */
    @Override
    public void removeLatestMessage(int childType, String deviceId, String childId) {
        MessageProvider.getInstance().markChannelRead(deviceId + "$" + childId + "$" + childType);
    }

    /**
     * Forgets the stored latest messages of a device's channels or APs, as when it is removed.
     */
    @Override
    public void deleteMessages(int childType, String deviceId) {
        for (UniChannelLatestMessageInfo info : new ArrayList<>(MessageProvider.getInstance().getChannelMessages(false, false))) {
            if (info.getChildType() == childType && deviceId != null && deviceId.equals(info.getDeviceId())) {
                MessageProvider.getInstance().updateChannelMessage(info);
            }
        }
    }

    // ---- account messages: system, personal (user push), video and the push center ------------

    /** The first page of system messages. */
    @Override
    public void requestSystemMessages(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), new ArrayList<>(MessageCenter.getInstance().refreshSystemMessages()));
            }
        };
    }

    /** The newest message of each kind, from which the message center counts what is new. */
    @Override
    public void requestPushCenterMessages(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), MessageCenter.getInstance().getPushCenterMessages());
            }
        };
    }

    @Override
    public void requestMessageDetail(final long messageId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), MessageCenter.getInstance().getSystemMessage(messageId));
            }
        };
    }

    @Override
    public void getUserPushMessageDetail(final long messageId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), MessageCenter.getInstance().getUserPushMessage(messageId));
            }
        };
    }

    /** The first page of personal messages. */
    @Override
    public void requestPersonalMessages(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), new ArrayList<>(MessageCenter.getInstance().refreshUserPushMessages()));
            }
        };
    }

    /** The personal messages with the next page added. */
    @Override
    public void requestMorePersonalMessages(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), new ArrayList<>(MessageCenter.getInstance().loadMoreUserPushMessages()));
            }
        };
    }

    /** The system messages with the next page added. */
    @Override
    public void requestMoreSystemMessages(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), new ArrayList<>(MessageCenter.getInstance().loadMoreSystemMessages()));
            }
        };
    }

    /** The first page of a channel's video messages (all channels when both are empty). */
    @Override
    public void requestMessagesByChannel(final String deviceId, final String channelId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), new ArrayList<>(MessageCenter.getInstance().refreshVideoMessages(deviceId, channelId)));
            }
        };
    }

    /** Deletes video messages on the cloud. */
    @Override
    public void requestMessagesByIds(final List<Long> ids, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                reply(getHandler(), MessageCenter.getInstance().deleteMessages(ids));
            }
        };
    }

    @Override
    public void deleteMessage(final long messageId) {
        new HandlerRunnable(null) {
            @Override
            public void doWork() throws BusinessException {
                MessageCenter.getInstance().deleteMessages(Collections.singletonList(messageId));
            }
        };
    }

    /**
     * A pushed message: the screens that list its kind hear of it (an event named for its type,
     * carrying the push's fields as AlarmMessageParser reads them); the message center stores the
     * channel's latest message and raises its count, the main screen its kind's flag. While
     * announcing is off the event waits for setNotificationEnabled(true).
     */
    @Override
    public void saveMessage(UniMessageInfo entity, boolean enableBell) {
        String type = entity.mMsgType == MsgType.GeneralAlarmMessage ? ((UniAlarmMessageInfo) entity).getAlarmMessageType()
                : entity.mMsgType == MsgType.VideoMessage ? UniAlarmMessageType.message.name()
                : entity.mMsgType == MsgType.SystemMessage ? UniAlarmMessageType.systemMessage.name() : entity.mMsgType.name();
        DataMessageEvent event = new DataMessageEvent(AlarmMessageUtils.getNewMessageEventName(type), pushBody(entity, type));
        synchronized (pending) {
            if (!notificationEnabled) {
                pending.add(event);
                return;
            }
        }
        EventBus.getDefault().post(event);
    }

    private static String pushBody(UniMessageInfo entity, String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("msgType", type).put("msgId", entity.getId()).put("time", entity.getTime()).put("alertTitle", entity.getTitle());
            if (entity instanceof UniAlarmMessageInfo) {
                UniAlarmMessageInfo alarm = (UniAlarmMessageInfo) entity;
                body.put("deviceId", alarm.getDeviceId()).put("channelId", alarm.getChildId()).put("channelName", alarm.getName())
                        .put("name", alarm.getName()).put("apType", alarm.getChildType()).put("linkage", alarm.hasLinkage())
                        .put("remark", alarm.getRemark());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Off from a sign-out (the message center's clearing) until the main screen is through its
     * sign-in prompts; turning it on posts the events of the pushes that came meanwhile.
     */
    @Override
    public void setNotificationEnabled(boolean enabled) {
        List<DataMessageEvent> held;
        synchronized (pending) {
            notificationEnabled = enabled;
            held = new ArrayList<>(pending);
            pending.clear();
        }
        if (enabled) {
            for (DataMessageEvent event : held) {
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Answers once with the number of unread things: the stored alarm messages not yet read
     * (checkAlarm) and the channels' unread counts (checkChannel).
     */
    @Override
    public void subscribeUnreadCount(Subscriber<Integer> subscriber, boolean checkAlarm, boolean checkChannel) {
        int count = 0;
        if (checkAlarm) {
            for (UniAlarmMessageInfo info : MessageProvider.getInstance().getAlarmMessages(false)) {
                if (info.getReadType() == UniMessageInfo.ReadType.UnRead) {
                    count++;
                }
            }
        }
        if (checkChannel) {
            for (UniChannelLatestMessageInfo info : MessageProvider.getInstance().getChannelMessages(false, false)) {
                count += info.getUnReadCount();
            }
        }
        subscriber.onNext(count);
        subscriber.onCompleted();
    }

    // ---- members that nothing in the app calls -------------------------------------------------

    @Override
    public void requestMessagesPage(String token, String peopleid, long index, String messageId, Handler handler) {
        fail(handler);
    }


    @Override
    public void deleteMessagesByIds(List<String> ids) {
    }

    @Override
    public void requestChannelMessages(String channelId, String deviceSn, Handler handler) {
        fail(handler);
    }

    @Override
    public void lastLatestMessages() {
    }

    @Override
    public boolean isMessageBlocked(int messageType, String deviceSn) {
        return false;
    }

    @Override
    public boolean isChannelMuted(int messageType, String name, String deviceSn) {
        return false;
    }

    @Override
    public void requestAlarmList(Handler handler) {
        fail(handler);
    }


}
