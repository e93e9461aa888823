/*
 * Keeps the latest message for each channel in memory, keyed by uuid compared without regard to
 * case. Adding an item whose uuid is already cached counts as a duplicate. On replace, the newer
 * item inherits a higher unread count, and takes the old thumbnail when it has none. load first
 * drops entries whose device the device cache no longer holds, and the other methods edit or
 * remove a single entry by key.
 */
package com.mm.android.messagemodule.cache;

import android.text.TextUtils;

import com.mm.android.mobilecommon.cache.MemoryCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 通道最新消息缓存
 */
public class ChannelLatestMessageMemoryCache extends MemoryCache<UniChannelLatestMessageInfo, UniChannelLatestMessageInfo> {



    @Override
    public boolean onAdd(UniChannelLatestMessageInfo addItem, boolean isReplace) {

        for (UniChannelLatestMessageInfo item: getItems()) {
            if (item.getUuid().equalsIgnoreCase(addItem.getUuid())) {
                if (isReplace) {
                    // Keeps the larger count. Old 5 with new 2 leaves 5 on the new item, while old
                    // 0 or old 1 with new 2 leaves 2.
                    if (item.getUnReadCount() != 0 && (item.getUnReadCount() > addItem.getUnReadCount())) {
                        addItem.setUnReadCount(item.getUnReadCount());
                    }

                    // A new item with an empty or null thumbnail takes the old item's thumbnail.
                    if (TextUtils.isEmpty(addItem.getThumbUrl())) {
                        addItem.setThumbUrl(item.getThumbUrl());
                    }
                    items.remove(item);

                }
                return true;
            }
        }

        return false;
    }

    @Override
    public Observable load() {
        List<UniChannelLatestMessageInfo> infoList = new ArrayList<UniChannelLatestMessageInfo>();
        // Stale entries are gathered first and removed after the loop, so the list is not changed
        // while it is being iterated.
        for (UniChannelLatestMessageInfo info : items) {
            boolean bDeviceCacheExist = ProviderFactory.getOldDeviceCacheProvider().hasDevice(info.getUuid());
             if (bDeviceCacheExist == false) {
                 infoList.add(info);
             }
        }
        items.removeAll(infoList);
        return super.load();
    }

    public void removeByKey(String key) {
        for (UniChannelLatestMessageInfo item: getItems()) {
            if (item.getUuid().equalsIgnoreCase(key)) {
                items.remove(item);
                return;
            }
        }
    }

    public void clearUnreadByKey(String key) {
        for (UniChannelLatestMessageInfo item: getItems()) {
            if (item.getUuid().equalsIgnoreCase(key)) {
                item.setUnReadCount(0);
                return;
            }
        }
    }

    /**
     * A count of -1 means add one: a stored 4 becomes 5, and 5 is returned. Any other count is
     * stored as it is. Returns 0 when no entry has the key.
     */
    public int updateUnreadCount(String key, int count) {
        for (UniChannelLatestMessageInfo item: getItems()) {
            if (item.getUuid().equalsIgnoreCase(key)) {
                int returnValue = count;
                if (count == -1) {
                    returnValue = item.getUnReadCount();
                    returnValue += 1;

                }
                item.setUnReadCount(returnValue);
                return returnValue;
            }
        }

        return 0;
    }
}
