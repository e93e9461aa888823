/*
 * Business module that implements LiveService by delegating to one LiveManager. start creates the
 * manager once, and later starts reuse it. stop only clears the manager's caches, so the manager
 * itself survives a stop. Every service method throws 10001 until start has run, then forwards its
 * arguments to a LiveManager method.
 */
package com.android.business.live;

import android.content.Context;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.entity.ActivityInfo;
import com.android.business.entity.RecommendInfo;
import com.android.business.entity.ReplyInfo;
import com.android.business.entity.ReplyItemInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public class LiveServiceImpl extends BusinessModule implements LiveService {
    /**
     * Null until start runs, and still non-null after stop, so calls made after a stop keep
     * working against emptied caches.
     */
    private LiveManager manager;

    public LiveServiceImpl(BusinessComponent component) {
        super(component);
    }

    @Override
    public boolean start() {
        if (manager == null) {
            manager = new LiveManager();
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (manager != null) {
            manager.clearCaches();
        }
        // Returns false even when caches were cleared, whereas start returns true.
        return false;
    }

    @Override
    public List<ActivityInfo> getLiveList(ActivityInfo.LiveType type) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // The Context is read from the owning component's config on each call, and neither this
        // module nor the manager stores it.
        Context context = getBusiness().getConfig().getContext();
        // Restarts the list from page 1 for the given type.
        return manager.getLiveListWithContext(type,context);
    }

    @Override
    public List<ActivityInfo> getHistoryList(ActivityInfo.LiveType type) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // Takes the append path, which fetches the page after the cached ones for the given type.
        return manager.getLiveList(type);
    }

    @Override
    public ActivityInfo getLiveInfo(long activityId) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getActivityById(activityId);
    }

    @Override
    public ActivityInfo getLiveInfoByCode(long id, String code) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.updatePlayTimes(id, code);
    }

    @Override
    public boolean addReply(long messageId, String userData, ReplyInfo info) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.replyMessage(messageId, userData, info);
    }

    @Override
    public long getLiveViewCount(long activityId) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // Delegates to clickLike and returns that call's long result.
        return manager.clickLike(activityId);
    }

    @Override
    public ActivityInfo getHistoryInfo(long playBackId) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // The playback id is passed to getActivityByTime unchanged.
        return manager.getActivityByTime(playBackId);
    }

    @Override
    public List<ReplyItemInfo> getComments(long activityId) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getComments(activityId);
    }

    @Override
    public List<ReplyItemInfo> getMoreComments(long activityId) throws BusinessException {
        if (manager == null) {
            throw new BusinessException(10001);
        }
        // Pages on from the last cached comment, so getComments must fill the cache first; with an
        // empty cache the first page is requested again.
        return manager.getMoreComments(activityId);
    }

    @Override
    public List<RecommendInfo.ResultBean.BodyBean> getRecommendList() throws BusinessException {

        if (manager == null) {
            throw new BusinessException(10001);
        }
        return manager.getRecommendations();
    }
}
