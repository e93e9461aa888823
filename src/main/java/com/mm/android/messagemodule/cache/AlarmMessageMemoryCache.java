/*
 * In-memory cache of alarm messages that lets callers change the query flag and the read state of
 * cached entries in place, matching them by message id. onAdd is the base cache's duplicate hook.
 * When an item with the same id is found, it reports the new item as already present and, when
 * replacing, drops the old entry first.
 */
package com.mm.android.messagemodule.cache;

import com.mm.android.mobilecommon.cache.MemoryCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

public class AlarmMessageMemoryCache extends MemoryCache<UniAlarmMessageInfo, UniAlarmMessageInfo> {


    /**
     * Sets the flag on the first cached message whose id matches. Ids that are not in the cache
     * are ignored.
     */
    public void setQueryFlagById(long id, int qeuryFlag) {
        if (items.size() == 0) {
            return;
        }

        for (UniAlarmMessageInfo info : items) {
            if (info.getId() == id) {
                info.setQueryFlag(qeuryFlag);
                break;
            }
        }
    }

    /**
     * Marks each listed id as read. Ids that are not cached are skipped, and each id updates only
     * its first match.
     */
    public void markReadByIds(List<Long> ids) {
        if (items.size() == 0) {
            return;
        }

        for (Long id : ids) {
            for (UniAlarmMessageInfo info : items) {
                if (info.getId() == id.longValue()) {
                    info.setReadType(UniMessageInfo.ReadType.Readed);
                    break;
                }
            }

        }
    }

    /**
     * Returns right after the removal, so the loop never continues over a list it has just
     * changed.
     */
    @Override
    public boolean onAdd(UniAlarmMessageInfo addItem, boolean isReplace) {

        for (UniAlarmMessageInfo item: getItems()) {
            if (item.getId() == addItem.getId()) {
                if (isReplace) {
                    items.remove(item);
                }
                return true;
            }
        }

        return false;
    }
}
