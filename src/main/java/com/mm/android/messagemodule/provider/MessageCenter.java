/*
 * Serves linkage, system, push-center, user-push, video and channel-latest messages from the SaaS
 * provider through one lazily created instance. System and user-push messages are paged. Refresh
 * fetches the first page with target id -1 and replaces the cached list. loadMore asks for the
 * page after the cached last message's id and appends it, so it relies on an earlier refresh or
 * load having filled the cache. Each cached kind has its own lock, and network calls run outside
 * it so only cache updates are serialised. Channel-latest queries are sent in batches of ten
 * devices.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.ChannelLatestMessageRequest;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCenter {

    /**
     * Passed as the timeout argument to every SaaS call here; because it is public, static and
     * mutable, a change applies to all later calls.
     */
    public static int timeout = 15 * 1000;

    /**
     * Guards alarmMessages, while systemLock, userPushLock and videoLock guard their own caches,
     * so work on one kind does not wait on another kind's lock.
     */
    private final Object alarmLock = new Object();
    private final Object systemLock = new Object();
    private final Object userPushLock = new Object();
    private final Object videoLock = new Object();

    /**
     * Page size requested for system, user-push and video messages; getChannelLatestMessages uses
     * its own local batch size of 10.
     */
    private int pageSize = 20;

    private AlarmMessageFactory alarmMessages = new AlarmMessageFactory();

    private SystemMessageFactory systemMessages = new SystemMessageFactory();

    private UserPushMessageFactory userPushMessages = new UserPushMessageFactory();

    private volatile VideoMessageFactory videoMessages = new VideoMessageFactory();

    private volatile static MessageCenter instance;

    private MessageCenter() {
    }

    /**
     * Double-checked locking: the volatile instance field makes the fully built object visible to
     * threads that skip the synchronized block.
     */
    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    //==============================================================================================
    // linkages Message
    //==============================================================================================

    /**
     * 取联动信息
     */
    public List<UniLinkageMessageInfo> getLinkageMessages(String uuid, String channel, long targetId)
            throws BusinessException {

        // Plain pass-through; nothing is cached.
        return ProviderFactory.getSaasProvider().getLinkageMessages(uuid, channel, targetId, timeout);
    }

    //==============================================================================================
    // system Message
    //==============================================================================================

    /**
     * 获取系统信息（第二页后）
     */
    private List<UniSystemMessageInfo> fetchNewSystemMessages() throws BusinessException {
        // -1 means no cursor, the same value refresh uses for the first page; otherwise the id of
        // the message getLastMessage returns is the cursor for the next page.
        long targetId = -1;
        synchronized (systemLock) {
            if (!systemMessages.isEmpty()) {
                targetId = systemMessages.getLastMessage().getId();
            }
        }
        // The request runs after the lock is released, so a slow network call does not hold
        // systemLock.
        return fetchSystemMessages(targetId);
    }

    private List<UniSystemMessageInfo> fetchSystemMessages(long targetId) throws BusinessException {
        return ProviderFactory.getSaasProvider().getSystemMessages(targetId, pageSize, timeout);
    }

    public List<UniSystemMessageInfo> refreshSystemMessages() throws BusinessException {
        List<UniSystemMessageInfo> messages = fetchSystemMessages(-1L);
        synchronized (systemLock) {
            // The cache is cleared before the emptiness check, so an empty first page leaves it
            // empty and then throws 4003.
            systemMessages.clear();
            if (messages != null && messages.isEmpty()) {
                throw new BusinessException(4003);
            }
            systemMessages.addAll(messages);
            // Returns the shared cache object itself, which later refreshes and loads keep
            // changing.
            return systemMessages;
        }
    }

    public List<UniSystemMessageInfo> loadMoreSystemMessages() throws BusinessException {
        List<UniSystemMessageInfo> messages = fetchNewSystemMessages();
        // Null or empty pages throw 4003 before the cache is touched, so a failed load keeps what
        // is already cached.
        if (messages == null || (messages != null && messages.isEmpty())) {
            throw new BusinessException(4003);
        }
        synchronized (systemLock) {
            systemMessages.addAll(messages);
            return systemMessages;
        }
    }

    public UniSystemMessageInfo getSystemMessage(long systemMessageId) throws BusinessException {
        return ProviderFactory.getSaasProvider().getSystemMessage(systemMessageId, timeout);
    }

    //==============================================================================================
    // Push Center Message
    //==============================================================================================

    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages() throws BusinessException {
        HashMap<String, UniPushCenterMessageInfo> hashMap = fetchPushCenterMessages();
        // With the timeline enabled, its entry is stored under its message type's name, replacing
        // any server entry with the same key.
        if (ProviderFactory.getAPPProvider().isTimeLineEnabled()) {
            UniPushCenterMessageInfo info = ProviderFactory.getTimeLineProvider().getPushCenterMessage();
            hashMap.put(info.mMsgType.name(), info);
        }
        return hashMap;
    }

    public HashMap<String, UniPushCenterMessageInfo> fetchPushCenterMessages() throws BusinessException {
        List<String> list = new ArrayList<String>();
        // Logged-in users ask for system, user-push and video summaries; everyone else asks only
        // for system ones.
        if (ProviderFactory.getAccountProvider().isLoggedIn()) {
            list.add(UniMessageInfo.MsgType.SystemMessage.name());
            list.add(UniMessageInfo.MsgType.UserPushMessage.name());
            list.add(UniMessageInfo.MsgType.VideoMessage.name());
        } else {
            list.add(UniMessageInfo.MsgType.SystemMessage.name());
        }
        return ProviderFactory.getSaasProvider().getPushCenterMessages(list, timeout);
    }

    //==============================================================================================
    // UserPush Message
    //==============================================================================================

    private List<UniUserPushMessageInfo> fetchNewUserPushMessages() throws BusinessException {
        // Same cursor scheme as fetchNewSystemMessages, applied to the user-push cache.
        long targetId = -1;
        synchronized (userPushLock) {
            if (!userPushMessages.isEmpty()) {
                targetId = userPushMessages.getLastMessage().getId();
            }
        }
        return fetchUserPushMessages(targetId);
    }

    private List<UniUserPushMessageInfo> fetchUserPushMessages(long targetId) throws BusinessException {
        return ProviderFactory.getSaasProvider().getUserPushMessages(targetId, pageSize, timeout);
    }

    public UniUserPushMessageInfo getUserPushMessage(long userPushMessageId)
            throws BusinessException {
        return ProviderFactory.getSaasProvider().getUserPushMessage(userPushMessageId, timeout);
    }

    public List<UniUserPushMessageInfo> refreshUserPushMessages() throws BusinessException {
        List<UniUserPushMessageInfo> messages = fetchUserPushMessages(-1L);
        synchronized (userPushLock) {
            // Same clear-then-check order as refreshSystemMessages: an empty first page empties
            // the cache and throws 4003.
            userPushMessages.clear();
            if (messages != null && messages.isEmpty()) {
                throw new BusinessException(4003);
            }
            userPushMessages.addAll(messages);
            return userPushMessages;
        }
    }

    public List<UniUserPushMessageInfo> loadMoreUserPushMessages() throws BusinessException {
        List<UniUserPushMessageInfo> messages = fetchNewUserPushMessages();
        // Null or empty pages throw before the cache changes.
        if (messages == null || (messages != null && messages.isEmpty())) {
            throw new BusinessException(4003);
        }
        synchronized (userPushLock) {
            userPushMessages.addAll(messages);
            return userPushMessages;
        }
    }

    //==============================================================================================
    // Video Message
    //==============================================================================================

    private List<VideoMessageInfo> fetchVideoMessages(long targetId, String uuid, String channel)
            throws BusinessException {
        return ProviderFactory.getSaasProvider().getVideoMessages(targetId, uuid, channel, pageSize, timeout);
    }

    /**
     * 取第一页视频信息
     */
    public List<VideoMessageInfo> refreshVideoMessages(String uuid, String channel) throws BusinessException {
        List<VideoMessageInfo> messages = fetchVideoMessages(-1L, uuid, channel);
        synchronized (videoLock) {
            // Cleared before the check, so an empty first page empties the video cache and throws
            // 4003; the caller gets what getList() returns, not the factory.
            videoMessages.clear();
            if (messages != null && messages.isEmpty()) {
                throw new BusinessException(4003);
            }
            videoMessages.add(messages);
            return videoMessages.getList();
        }

    }

    /**
     * 删除信息接口
     */
    public boolean deleteMessages(List<Long> messageIds) throws BusinessException {
        // The server's result is returned unchanged, and the local video cache is only looked at
        // when it is true.
        boolean isSuccess = ProviderFactory.getSaasProvider().deleteMessages(messageIds, timeout);
        if (isSuccess) {
            if (videoMessages.containsKey(messageIds))
                videoMessages.remove(messageIds);
        }
        return isSuccess;
    }

    //==============================================================================================
    // Alarm Message
    //==============================================================================================


    public void markAlarmMessageRead(UniAlarmMessageInfo info) {
        synchronized (alarmLock) {
            // Marks the cached copy read; an id not in alarmMessages leaves everything unchanged.
            alarmMessages.mark(info.getId());
        }
    }

    public void onMessageUpdated(long id) {

    }

    //==============================================================================================
    // Channel Message
    //==============================================================================================

    /**
     * 通道信息
     */
    public List<UniChannelLatestMessageInfo> getChannelLatestMessages() {
        // Devices come from the old device cache; a null or empty result gives an empty list
        // without any request.
        List<UniDeviceInfo> deviceInfos = ProviderFactory.getOldDeviceCacheProvider().listDevices(true, true);
        List<UniChannelLatestMessageInfo> latestMessageInfos = new ArrayList<>();
        if (deviceInfos == null || deviceInfos.isEmpty())
            return latestMessageInfos;
        int size = deviceInfos.size();

        int pageSize = 10;
        // Ceiling division: 23 devices give 23/10 = 2 plus 1 for the remainder of 3, so 3 batches
        // covering indices 0-10, 10-20 and 20-23.
        int page = (size / pageSize) + (size % pageSize == 0 ? 0 : 1);
        for (int i = 0; i < page; i++) {
            int fromIndex = i * pageSize;
            int toIndex = (i + 1) * pageSize;
            // Clamps the last batch's end to size so subList never runs past the list.
            if (toIndex >= size)
                toIndex = size;
            List<UniDeviceInfo> subDeviceInfos = deviceInfos.subList(fromIndex, toIndex);

            List<ChannelLatestMessageRequest> requests = new ArrayList<>();
            for (int j = 0; j < subDeviceInfos.size(); j++) {
                UniDeviceInfo deviceInfo = subDeviceInfos.get(j);
                // The online flag is whether containsDevice finds the device in the old device
                // cache; the channel cache then builds one request per device from its serial
                // code.
                boolean online = ProviderFactory.getOldDeviceCacheProvider().containsDevice(deviceInfo);
                ChannelLatestMessageRequest request = ProviderFactory.getOldChannelCacheProvider().createRequest(deviceInfo.getSnCode(), online);
                requests.add(request);
            }
            try {
                List<UniChannelLatestMessageInfo> subInfos = ProviderFactory.getSaasProvider().getChannelLatestMessages(requests,
                        ProviderFactory.getAPPProvider().getAppType() == 1, timeout);
                latestMessageInfos.addAll(subInfos);
            } catch (BusinessException e) {
                // A failed batch stops the loop: results from earlier batches are still returned
                // and later batches are never requested.
                e.printStackTrace();
                return latestMessageInfos;
            }
        }
        return latestMessageInfos;
    }

    public static UniChannelLatestMessageInfo.ChildType getChildType(String type) {
        // An empty or null type gives Channel, "BoxChild" in any letter case gives BoxChild, and
        // any other text gives Ap, so this initial Ap value is always overwritten.
        UniChannelLatestMessageInfo.ChildType childType = UniChannelLatestMessageInfo.ChildType.Ap;
        if (!TextUtils.isEmpty(type)) {
            if (!type.equalsIgnoreCase(UniChannelLatestMessageInfo.ChildType.BoxChild.name())) {
                childType = UniChannelLatestMessageInfo.ChildType.Ap;
            } else {
                childType = UniChannelLatestMessageInfo.ChildType.BoxChild;
            }
        } else {
            childType = UniChannelLatestMessageInfo.ChildType.Channel;
        }
        return childType;
    }
}
