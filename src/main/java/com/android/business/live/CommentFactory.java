/*
 * Caches comments keyed by send time, in first-insertion order, and exposes them as a list, by
 * key, or as the last entry. Writes and list rebuilds hold a private lock, while lookups read the
 * map directly. LiveManager pages comments using the last entry's send time.
 */
package com.android.business.live;

import com.android.business.entity.ReplyItemInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CommentFactory extends LinkedHashMap<Long, CommentEntry> {

    private static final long serialVersionUID = 1L;
    private final Object lock = new Object();
    /**
     * getCommentList and clear empty and refill this one instance, so any list a caller already
     * holds changes too.
     */
    private volatile ArrayList<ReplyItemInfo> mList = new ArrayList<>();

    public ArrayList<ReplyItemInfo> getCommentList() {
        synchronized (lock) {
            mList.clear();
            for (CommentEntry entry : values()) {
                mList.add(entry.commentInfo);
            }
        }
        return mList;
    }

    public ReplyItemInfo getCommentInfo(long id) throws BusinessException {
        if (!containsKey(id)) {
            throw new BusinessException(10004);
        }
        return get(id).commentInfo;
    }

    public ReplyItemInfo getLastCommentInfo() throws BusinessException {
        Set<Long> keys = super.keySet();
        // This is the last key in insertion order. On an empty map the index is -1 and the access
        // throws, so fetchMoreComments checks isEmpty first.
        return getCommentInfo((Long) keys.toArray()[keys.size() - 1]);
    }

    public boolean add(ReplyItemInfo commentInfo) {
        CommentEntry commentEntry = new CommentEntry();
        commentEntry.commentInfo = commentInfo;
        synchronized (lock) {
            // A comment with the same send time as a stored one replaces it but keeps the original
            // position.
            put(commentInfo.getSendTime(), commentEntry);
        }
        return true;
    }

    public boolean add(List<ReplyItemInfo> infos) {
        for (ReplyItemInfo info : infos) {
            add(info);
        }
        return true;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            mList.clear();
        }
    }
}
