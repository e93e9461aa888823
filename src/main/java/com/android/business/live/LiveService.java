/*
 * Declares the live-activity operations the business layer exposes. LiveServiceImpl implements
 * each one by checking that its LiveManager exists and delegating to it.
 */
package com.android.business.live;

import com.android.business.entity.ActivityInfo;
import com.android.business.entity.RecommendInfo;
import com.android.business.entity.ReplyInfo;
import com.android.business.entity.ReplyItemInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public interface LiveService {

    /**
     * In LiveServiceImpl this reloads the first page for the given type, live or history, using
     * the configured Context.
     */
    public List<ActivityInfo> getLiveList(ActivityInfo.LiveType type) throws BusinessException;

    /**
     * In LiveServiceImpl this appends the next page for whichever type is passed, live included.
     */
    public List<ActivityInfo> getHistoryList(ActivityInfo.LiveType type) throws BusinessException;

    public ActivityInfo getLiveInfo(long activityId) throws BusinessException;

    public ActivityInfo getLiveInfoByCode(long id, String code) throws BusinessException;

    public boolean addReply(long messageId, String userData, ReplyInfo info) throws BusinessException;

    public long getLiveViewCount(long activityId) throws BusinessException;

    public ActivityInfo getHistoryInfo(long playBackId) throws BusinessException;

    public List<ReplyItemInfo> getComments(long activityId) throws BusinessException;

    public List<ReplyItemInfo> getMoreComments(long activityId) throws BusinessException;

    public List<RecommendInfo.ResultBean.BodyBean> getRecommendList() throws BusinessException;
}
