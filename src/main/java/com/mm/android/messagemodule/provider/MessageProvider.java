/*
 * Keeps channel-latest and alarm messages in two tiers: an in-memory store per kind, each behind
 * its own lock, in front of the singletons ChannelLatestMessageCache, ApAlarmMessageCache and
 * ChannelAlarmMessageCache. Most writes change both tiers, the memory store under its lock and the
 * singleton outside it, while the Observable reads try memory first and fall back to the
 * singleton. Alarm methods take an int type that selects ApAlarmMessageCache when it equals
 * ChildType.Ap's ordinal and ChannelAlarmMessageCache otherwise. Many methods cast the stores to
 * their concrete memory-cache classes, so the field types must stay compatible.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.cache.AlarmMessageMemoryCache;
import com.mm.android.messagemodule.cache.ApAlarmMessageCache;
import com.mm.android.messagemodule.cache.ChannelAlarmMessageCache;
import com.mm.android.messagemodule.cache.ChannelLatestMessageCache;
import com.mm.android.messagemodule.cache.ChannelLatestMessageMemoryCache;
import com.mm.android.mobilecommon.cache.Cache;
import com.mm.android.mobilecommon.cache.MemoryCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MessageProvider {

    private final Object channelLock = new Object();

    private final Object alarmLock = new Object();

    private Cache channelStore = new ChannelLatestMessageMemoryCache();

    private Cache alarmStore = new AlarmMessageMemoryCache();

    private volatile static MessageProvider instance;

    private MessageProvider() {
    }

    /**
     * Double-checked locking on the volatile instance, as in MessageCenter.
     */
    public static MessageProvider getInstance() {
        if (instance == null) {
            synchronized (MessageProvider.class) {
                if (instance == null) {
                    instance = new MessageProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Initialises only the three singleton caches; neither memory store is touched here.
     */
    public void initCaches() {
        ChannelLatestMessageCache.getInstance().init();
        ApAlarmMessageCache.getInstance().init();
        ChannelAlarmMessageCache.getInstance().init();
    }

    /**
     * channel messages
     */
    public Observable<List<UniChannelLatestMessageInfo>> observeChannelMessages() {
        synchronized (channelLock) {
            // first() takes the first list emitted, so the singleton cache is subscribed only if
            // channelStore's load completes without emitting; if neither emits, first() signals an
            // error.
            return Observable.concat(channelStore.load(),
                    ChannelLatestMessageCache.getInstance().load()).first();
        }
    }

    public void saveChannelMessages(List<UniChannelLatestMessageInfo> result) {
        synchronized (channelLock) {
            channelStore.save(result);
        }
        // Written outside channelLock, so readers of the memory store are not held up by this
        // second write.
        ChannelLatestMessageCache.getInstance().save(result);
    }

    public List<UniChannelLatestMessageInfo> getChannelMessages(
            boolean reSort, boolean b) {
        synchronized (channelLock) {
            List<UniChannelLatestMessageInfo> list = ((MemoryCache) channelStore)
                    .getItems();
            // When b is true, entries whose uuid the old device cache does not have are dropped
            // from the list.
            if (b) {
                List<UniChannelLatestMessageInfo> remove = new ArrayList<UniChannelLatestMessageInfo>();
                for (UniChannelLatestMessageInfo channelLatestMessageInfo : list) {
                    if (!ProviderFactory.getOldDeviceCacheProvider()
                            .hasDevice(channelLatestMessageInfo.getUuid()))
                        remove.add(channelLatestMessageInfo);
                }
                // Entries are collected first and removed afterwards, because removing inside the
                // for-each loop would throw ConcurrentModificationException.
                list.removeAll(remove);
            }
            if (reSort)
                Collections.sort(list, new Comparator<UniChannelLatestMessageInfo>() {
                    @Override
                    public int compare(UniChannelLatestMessageInfo message0, UniChannelLatestMessageInfo message1) {
                        Long t0 = message0.getTime();
                        Long t1 = message1.getTime();
                        // Arguments are swapped for newest first: times 5 and 9 compare as 9
                        // against 5, so the message at 9 sorts ahead.
                        return t1.compareTo(t0);
                    }
                });
            return list;
        }
    }

    /**
     * alarm messages
     */
    public List<UniAlarmMessageInfo> getAlarmMessages(boolean needSort) {
        synchronized (alarmLock) {
            List<UniAlarmMessageInfo> list = ((MemoryCache) alarmStore)
                    .getItems();
            // Same newest-first order as getChannelMessages.
            if (needSort)
                Collections.sort(list, new Comparator<UniAlarmMessageInfo>() {
                    @Override
                    public int compare(UniAlarmMessageInfo message0, UniAlarmMessageInfo message1) {
                        Long t0 = message0.getTime();
                        Long t1 = message1.getTime();
                        return t1.compareTo(t0);
                    }
                });
            return list;
        }
    }

    public void clearAlarmMessages() {
        synchronized (alarmLock) {
            // Empties only the memory store; the singleton alarm caches keep their data.
            alarmStore.clear();
        }
    }

    /**
     * channel messages
     */
    public void clearChannelMessages(boolean necessary) {
        if (necessary)
            ChannelLatestMessageCache.getInstance().clear();
        synchronized (channelLock) {
            channelStore.clear();
        }
    }

    public void updateChannelMessage(UniChannelLatestMessageInfo item) {
        // Removes the item from both tiers.
        ChannelLatestMessageCache.getInstance().deleteMessage(item);
        synchronized (channelLock) {
            ((ChannelLatestMessageMemoryCache) channelStore).remove(item);
        }
    }

    public void markChannelRead(String uuid) {
        // Drops the uuid's entry from both tiers.
        ChannelLatestMessageCache.getInstance().deleteByKey(uuid);
        synchronized (channelLock) {
            ((ChannelLatestMessageMemoryCache) channelStore).removeByKey(uuid);
        }
    }

    public void removeChannelMessage(String uuid) {
        // Resets the uuid's unread state in both tiers, through clearUnread and clearUnreadByKey.
        ChannelLatestMessageCache.getInstance().clearUnread(uuid);
        synchronized (channelLock) {
            ((ChannelLatestMessageMemoryCache) channelStore).clearUnreadByKey(uuid);
        }
    }

    public void updateChannelCount(String uuid, int unreadCount) {
        int count = 0;
        synchronized (channelLock) {
            // The singleton cache receives the value returned by the memory cache's
            // updateUnreadCount, not unreadCount itself.
            count = ((ChannelLatestMessageMemoryCache) channelStore).updateUnreadCount(uuid, unreadCount);
        }
        ChannelLatestMessageCache.getInstance().setUnreadCount(uuid, count);
    }

    /**
     * alarm messages
     */
    public void saveAlarmMessages(int type, List<UniAlarmMessageInfo> logs) {
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmStore).save(logs);
        }
        // ChildType.Ap's ordinal selects the AP cache; any other type value, valid or not, goes to
        // the channel cache.
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type)
            ApAlarmMessageCache.getInstance().saveMessages(logs);
        else
            ChannelAlarmMessageCache.getInstance().saveMessages(logs);
    }

    public Observable<List<UniAlarmMessageInfo>> observeAlarmMessages(final int type, final String id, final String channel, final String beginTime, final String endTime) {

        // Queries the singleton cache with the filters and emits one list without calling
        // onCompleted; first() downstream unsubscribes after that item.
        Observable<List<UniAlarmMessageInfo>> source = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type)
                    subscriber.onNext(ApAlarmMessageCache.getInstance().queryMessages(id, channel, beginTime, endTime));
                else
                    subscriber.onNext(ChannelAlarmMessageCache.getInstance().queryMessages(id, channel, beginTime, endTime));
            }
        });


        return Observable.concat(Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                // The memory list is emitted as it is, sorted newest first; the filter arguments
                // only reach the fallback source.
                List<UniAlarmMessageInfo> list = getAlarmMessages(true);
                if (list.size() != 0) {
                    subscriber.onNext(list);
                } else {
                    // An empty memory store completes without emitting, which makes concat move on
                    // to the singleton query.
                    subscriber.onCompleted();
                }
            }
        }), source).first();
    }

    public List<UniAlarmMessageInfo> queryAlarmMessages(int type,
                                                        String uuid,
                                                        String channel,
                                                        String beginTime,
                                                        String endTime) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().queryMessages(uuid, channel, beginTime, endTime);
        }
        return ChannelAlarmMessageCache.getInstance().queryMessages(uuid, channel, beginTime, endTime);
    }

    public UniAlarmMessageInfo queryAlarmMessage(int type,
                                                 String uuid,
                                                 String channel,
                                                 String beginTime,
                                                 String endTime) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().queryMessage(uuid, channel, beginTime, endTime);
        }
        return ChannelAlarmMessageCache.getInstance().queryMessage(uuid, channel, beginTime, endTime);
    }

    public void updateAlarmState(int type, final long id, int state) {
        // The memory flag and the singleton state are set to the same value.
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmStore).setQueryFlagById(id, state);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type)
            ApAlarmMessageCache.getInstance().updateState(id, state);
        else
            ChannelAlarmMessageCache.getInstance().updateState(id, state);
    }

    public void removeAlarmMessages(int type, List<Long> list) {
        // Calls markReadByIds on the memory store and then on the cache chosen by type.
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmStore).markReadByIds(list);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type)
            ApAlarmMessageCache.getInstance().markReadByIds(list);
        else
            ChannelAlarmMessageCache.getInstance().markReadByIds(list);
    }

    public UniAlarmMessageInfo getAlarmMessage(int type, long id) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            // Reads only the singleton cache for the type; the memory store is not consulted.
            return ApAlarmMessageCache.getInstance().getMessage(id);
        }
        return ChannelAlarmMessageCache.getInstance().getMessage(id);
    }

    public void markAlarmMessagesRead(int type, List<UniAlarmMessageInfo> list) {
        // Both tiers get the same list: removeItems on the memory store and removeMessages on the
        // typed cache.
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmStore).removeItems(list);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().removeMessages(list);
        } else {
            ChannelAlarmMessageCache.getInstance().removeMessages(list);
        }
    }

    public boolean hasAlarmMessagesFor(int type, String uuid, String channel) {
        // Answered from the singleton cache chosen by type, never from the memory store.
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type)
            return ApAlarmMessageCache.getInstance().hasMessages(uuid, channel);
        return ChannelAlarmMessageCache.getInstance().hasMessages(uuid, channel);
    }

    public boolean hasAlarmMessage(int type, String uuid) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type)
            return ApAlarmMessageCache.getInstance().hasMessages(uuid);
        return ChannelAlarmMessageCache.getInstance().hasMessages(uuid);
    }

    public void deleteAlarmMessages(int type, String uuid, String channel, String beginTime, String endTime) {
        synchronized (alarmLock) {
            // The whole memory store is cleared whatever the filters; only the singleton cache is
            // filtered by uuid, channel and time range.
            alarmStore.clear();
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().deleteMessages(uuid, channel, beginTime, endTime);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteMessages(uuid, channel, beginTime, endTime);
        }
    }

    public void replaceAlarmMessages(List<UniAlarmMessageInfo> list) {
        // Clears and then saves, so afterwards the memory store holds only the given list; each
        // step takes alarmLock separately.
        clearAlarmMessages();
        synchronized (alarmLock) {
            ((AlarmMessageMemoryCache) alarmStore).save(list);
        }
    }

    public List<UniAlarmMessageInfo> fetchAlarmMessages(int type, String uuid, String channel, String beginTime, String endTime) {
        // Reads from the singleton cache and makes that result the memory store's content; the
        // same list is returned.
        List<UniAlarmMessageInfo> messageInfos = queryAlarmMessages(type, uuid, channel, beginTime, endTime);
        getInstance().replaceAlarmMessages(messageInfos);
        return messageInfos;
    }


    public void updateAlarmMessage(long id, UniAlarmMessageInfo info) {
        synchronized (alarmLock) {
            // Only ChannelAlarmMessageCache is updated, whatever the message's type, and
            // alarmStore is left as it is.
            ChannelAlarmMessageCache.getInstance().updateMessage(id, info);
        }
    }
}
