/*
 * Loads live and history activity lists, and activity comments, from BusinessService page by page,
 * caching each kind in its own factory guarded by its own lock. A first-page call clears the
 * matching cache and refills it. A "more" call works out the next page from the cache, requests it
 * outside the lock, then appends the result. Comments page by send time, using the last cached
 * comment's send time as the cursor, and the other methods pass straight through to the service.
 */
package com.android.business.live;

import android.content.Context;

import com.android.business.entity.ActivityInfo;
import com.android.business.entity.RecommendInfo;
import com.android.business.entity.ReplyInfo;
import com.android.business.entity.ReplyItemInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

import java.util.List;

public class LiveManager {
    private final Object liveLock = new Object();
    private final Object historyLock = new Object();
    /**
     * Number of activities requested per page, for both the first and the follow-up activity
     * loads.
     */
    private int pageSize = 10;
    private final Object commentLock = new Object();
    /**
     * Number of comments requested per page, for both the first and the follow-up comment loads.
     */
    private int commentPageSize = 15;
    private LiveFactory liveCache = new LiveFactory();
    private LiveHistoryFactory historyCache = new LiveHistoryFactory();
    private CommentFactory commentCache = new CommentFactory();
    private BusinessService service;

    public LiveManager() {
        service = BusinessServiceHolder.getInstance();
    }

    /**
     * Takes each cache's lock in turn, so a clear never interleaves with a load that holds that
     * lock. Returns false in every case.
     */
    public boolean clearCaches() {
        synchronized (liveLock) {
            liveCache.clear();
        }
        synchronized (historyLock) {
            historyCache.clear();
        }
        synchronized (commentLock) {
            commentCache.clear();
        }
        return false;
    }

    public List<ActivityInfo> getLiveListWithContext(ActivityInfo.LiveType type, Context context) throws BusinessException {
        // Being loads live activities, and any other type, including null, loads history.
        if (type == ActivityInfo.LiveType.Being) {
            return fetchLive(context);
        } else {
            return fetchHistory(context);

        }
    }

    /**
     * Always restarts at page 1 with the caller's Context, discarding the live activities cached
     * before.
     */
    private List<ActivityInfo> fetchLive(Context context) throws BusinessException {
        long page = 1;
        List<ActivityInfo> liveList = requestActivitiesWithContext(ActivityInfo.LiveType.Being, page,context);
        synchronized (liveLock) {
            // The cache is cleared before the empty check, so a null or empty first page leaves it
            // empty and throws 10003.
            liveCache.clear();
            if (liveList == null || liveList.isEmpty()) {
                throw new BusinessException(10003);
            }
            liveCache.add(liveList);
            return liveCache.getActivityList();
        }
    }

    private List<ActivityInfo> fetchHistory(Context context) throws BusinessException {
        long page = 1;
        List<ActivityInfo> historyList = requestActivitiesWithContext(ActivityInfo.LiveType.History, page,context);
        synchronized (historyLock) {
            // Same order as fetchLive: the old history is dropped even when the new page is empty.
            historyCache.clear();
            if (historyList == null || historyList.isEmpty()) {
                throw new BusinessException(10003);
            }
            historyCache.add(historyList);
            return historyCache.getActivityList();
        }
    }

    /**
     * Unlike getLiveListWithContext, this appends the next page to the existing cache instead of
     * restarting, and uses no Context.
     */
    public List<ActivityInfo> getLiveList(ActivityInfo.LiveType type) throws BusinessException {
        if (type == ActivityInfo.LiveType.Being) {
            return fetchLiveMore();
        } else {
            return fetchHistoryMore();

        }
    }

    private List<ActivityInfo> fetchLiveMore() throws BusinessException {
        // 1.fetch
        List<ActivityInfo> infos = nextLivePage();
        // 2.handle
        if (infos == null || infos.isEmpty()) {
            // An empty page throws 10003 and leaves the cached live list untouched.
            throw new BusinessException(10003);
        } else {
            synchronized (liveLock) {
                liveCache.add(infos);
                return liveCache.getActivityList();
            }
        }
    }

    private List<ActivityInfo> fetchHistoryMore() throws BusinessException {
        // 1.fetch
        List<ActivityInfo> infos = nextHistoryPage();
        // 2.handle
        if (infos == null || infos.isEmpty()) {
            // If no new items arrive this throws 10003 without touching the history cache.
            throw new BusinessException(10003);
        } else {
            synchronized (historyLock) {
                historyCache.add(infos);
                return historyCache.getActivityList();
            }
        }
    }

    /**
     * The page number is the cached item count plus one. For example, 10 cached activities request
     * page 11, and an empty cache requests page 2.
     */
    private List<ActivityInfo> nextLivePage() throws BusinessException {
        long page = 1;
        synchronized (liveLock) {
            if (!liveCache.isEmpty()) {
                List<ActivityInfo> activities = liveCache.getActivityList();
                if (activities != null) {
                    // The count is read under liveLock, but the request runs after the lock is
                    // released, so the network call does not hold up other users of the live
                    // cache.
                    page = activities.size();
                }
            }
        }
        return requestActivities(ActivityInfo.LiveType.Being, ++page);
    }

    private List<ActivityInfo> nextHistoryPage() throws BusinessException {
        long page = 1;
        synchronized (historyLock) {
            if (!historyCache.isEmpty()) {
                List<ActivityInfo> activities = historyCache.getActivityList();
                if (activities != null) {
                    page = activities.size();
                }
            }
        }
        // Same derivation as nextLivePage, using the number of cached history activities.
        return requestActivities(ActivityInfo.LiveType.History, ++page);
    }

    private List<ActivityInfo> requestActivities(ActivityInfo.LiveType type, long page) throws BusinessException {
        return requestActivities(type, page, pageSize);
    }

    private List<ActivityInfo> requestActivitiesWithContext(ActivityInfo.LiveType type, long page,Context context) throws BusinessException {
        return requestActivitiesWithContext(type, page,pageSize, context);
    }

    private List<ActivityInfo> requestActivities(ActivityInfo.LiveType type, long page, long size) throws BusinessException {
        return service.getActivityList(type, page, size);
    }

    private List<ActivityInfo> requestActivitiesWithContext(ActivityInfo.LiveType type, long page, long size ,Context context) throws BusinessException {
        return service.getActivityListWithContext(type, page, size,context);
    }

    /**
     * This method and the ones after it call the service directly, without reading or updating any
     * cache.
     */
    public ActivityInfo getActivityById(long activityId) throws BusinessException {
        return service.getActivityById(activityId);
    }

    public ActivityInfo updatePlayTimes(long id, String code) throws BusinessException {
        return service.updatePlayTimes(id, code);
    }

    public boolean replyMessage(long id, String userData, ReplyInfo info) throws BusinessException {
        return service.replyMessage(id, userData, info);
    }

    public long clickLike(long id) throws BusinessException {
        return service.clickLike(id);
    }

    public ActivityInfo getActivityByTime(long id) throws BusinessException {
        return service.getActivityByTime(id);
    }

    /**
     * Starts over with -1 as the send-time argument and replaces whatever comments were cached,
     * from any activity.
     */
    public List<ReplyItemInfo> getComments(long activityId) throws BusinessException {
        // 1.fetch
        List<ReplyItemInfo> infos = fetchComments(activityId, -1);
        synchronized (commentLock) {
            // 2.handle
            commentCache.clear();
            // The cache is cleared before the check, so an empty first page leaves no comments
            // cached and throws 10005.
            if (infos == null || infos.isEmpty()) {
                throw new BusinessException(10005);
            } else {
                commentCache.add(infos);
                return commentCache.getCommentList();
            }
        }
    }

    /**
     * Appends the page after the last cached comment. An empty result throws 10005 and leaves the
     * cache as it was.
     */
    public List<ReplyItemInfo> getMoreComments(long activityId) throws BusinessException {
        // 1.fetch
        List<ReplyItemInfo> infos = fetchMoreComments(activityId);
        // 2.handle
        if (infos == null || infos.isEmpty()) {
            throw new BusinessException(10005);
        } else {
            synchronized (commentLock) {
                commentCache.add(infos);
                return commentCache.getCommentList();
            }
        }
    }

    private List<ReplyItemInfo> fetchMoreComments(long activityId) throws BusinessException {
        // With no cached comments the cursor stays -1, the same value getComments sends for the
        // first page. Otherwise the cursor is the last comment's send time: if the last inserted
        // comment was sent at 1000, the next query passes 1000.
        long page = -1;
        synchronized (commentLock) {
            if (!commentCache.isEmpty()) {
                page = commentCache.getLastCommentInfo().getSendTime();
            }
        }
        return fetchComments(activityId, page);
    }

    private List<ReplyItemInfo> fetchComments(long activityId, long page) throws BusinessException {
        return fetchComments(activityId, page, commentPageSize);
    }

    /**
     * The third argument is the page size, which the two-argument overload sets to
     * commentPageSize.
     */
    private List<ReplyItemInfo> fetchComments(long activityId, long sendTime, int comment) throws BusinessException {
        return service.queryComments(activityId, sendTime, comment);
    }

    public List<RecommendInfo.ResultBean.BodyBean> getRecommendations() throws BusinessException {
        return service.getRecommendations();
    }
}
