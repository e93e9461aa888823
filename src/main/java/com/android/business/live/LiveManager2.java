/*
 * Provides one process-wide entry point for live-activity queries. Each public method wraps one
 * LiveService call in an anonymous HandlerTask tied to the caller's Cancelable. The task's execute
 * gets the service through getLiveService, which caches it behind a WeakReference loaded from
 * FileUtils under the key "live" and reloads it once it has been collected. A result is delivered
 * only as a message with what 1 and the result in obj on the task's handler. When getHandler
 * returns null, the result is dropped. All methods share the singleton and the cached reference,
 * and no call order is required between them.
 */
package com.android.business.live;

import android.os.Handler;

import com.android.business.task.HandlerTask;
import com.android.business.entity.ActivityInfo;
import com.android.business.entity.RecommendInfo;
import com.android.business.entity.ReplyInfo;
import com.android.business.entity.ReplyItemInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.base.Cancelable;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 直播中心
 */
public class LiveManager2 {


    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private LiveManager2() {
    }

    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed object once the
     * reference is non-null.
     */
    private static volatile LiveManager2 instance = null;

    /**
     * Double-checked locking on the class object. The unlocked first test keeps later calls free
     * of the lock. The second test inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static LiveManager2 getInstance() {
        if (instance == null) {
            synchronized (LiveManager2.class) {
                if (instance == null) {
                    instance = new LiveManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Held weakly, so this manager does not keep the LiveService stored in FileUtils alive. It
     * stays null until the first getLiveService call.
     */
    private volatile WeakReference<LiveService> serviceRef = null;

    /**
     * Returns the cached service or reloads it. The first call creates the reference under the
     * class lock. If the referent has since been collected and get returns null, the service is
     * fetched again and a new reference replaces the old one. The value returned is held in a
     * strong local, so it cannot be collected between get and use. It is null only if FileUtils
     * yields null.
     */
    private LiveService getLiveService() {
        if (null == serviceRef) {
            synchronized (LiveManager2.class) {
                if (null == serviceRef) {
                    serviceRef = new WeakReference<LiveService>((LiveService) FileUtils.getDataByKey("live"));
                }
            }
        }

        LiveService result = serviceRef.get();
        if (null == result) {
            synchronized (LiveManager2.class) {
                result = (LiveService) FileUtils.getDataByKey("live");
                serviceRef = new WeakReference<LiveService>(result);
            }
        }
        return result;
    }

    /**
     * 获取直播列表
     */
    public void queryActivities(final ActivityInfo.LiveType liveType,
                                final Cancelable cancelable) {
        // Nothing is called on the new task after construction, so running execute and honouring
        // the Cancelable are left to HandlerTask itself.
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // If the service throws a BusinessException, execute exits before any message is
                // built, so no what 1 message is sent in that case.
                final List<ActivityInfo> result = getLiveService().getLiveList(liveType);
                Handler handler = getHandler();
                // When getHandler returns null, the fetched result is discarded rather than sent.
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }


    /**
     * 获取历史直播列表
     */
    public void queryActivitiesByType(final ActivityInfo.LiveType liveType,
                                      final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Same shape as queryActivities, but the list comes from getHistoryList for the
                // given type.
                final List<ActivityInfo> result = getLiveService().getHistoryList(liveType);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * 直播信息（非权限）
     */
    public void queryActivity(final long activityId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // The result is a single ActivityInfo rather than a list, so receivers must cast
                // msg.obj to ActivityInfo.
                final ActivityInfo result = getLiveService().getLiveInfo(activityId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * 直播信息（带key)
     */
    public void queryActivityWithKey(final long activityId, final String code, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // The code string is passed unchanged, together with the id, to getLiveInfoByCode.
                final ActivityInfo result = getLiveService().getLiveInfoByCode(activityId, code);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }


    /**
     * 现场活动评论
     */
    public void publishComment(final long activityId, final String parentId, final ReplyInfo content,
                            final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // The primitive boolean is boxed to Boolean when it is placed in msg.obj.
                final boolean result = getLiveService().addReply(activityId, parentId, content);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取直播在线人数
     */
    public void queryCount(final long activityId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // The long count is boxed to Long in msg.obj, so a receiver must cast it to Long,
                // not Integer.
                final long res = getLiveService().getLiveViewCount(activityId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, res).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取历史活动信息接口
     */
    public void queryActivityDetail(final long activityId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                final ActivityInfo result = getLiveService().getHistoryInfo(activityId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取最新的评论列表
     */
    public void getCommentList(final long activityId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Fetches the latest comments keyed by activityId. getMoreCommentList pages by
                // moveId instead.
                List<ReplyItemInfo> itemInfos = getLiveService().getComments(activityId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, itemInfos).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取更多的评论
     */
    public void getMoreCommentList(final long moveId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // moveId is handed to getMoreComments as it is. This method takes no activity id.
                List<ReplyItemInfo> itemInfos = getLiveService().getMoreComments(moveId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, itemInfos).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取推荐的活动
     */
    public void queryRecommendations(final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Unlike the other queries, this one takes no argument besides the Cancelable. The
                // list elements are the nested RecommendInfo.ResultBean.BodyBean type.
                List<RecommendInfo.ResultBean.BodyBean> result = getLiveService().getRecommendList();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
