/*
 * Collects EventBean records in a shared in-memory list and uploads them as one batch. reportEvent
 * runs on the caller's thread and only queues an EventReportTask on EventThreadPool. The pool
 * thread then calls addEvent on the singleton, which appends, trims and calls uploadEvents once
 * the list holds uploadThreshold entries. addEvent and uploadEvents are synchronized on the same
 * instance, so two pool threads never change the list at once, and the upload runs while that lock
 * is held.
 */
package com.mm.android.saasmodule.event;

import com.mm.android.mobilecommon.entity.EventBean;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * 
 * 此文件描述的是：管理对事件的操作
 */

public class EventLogReportManager {
    /**
     * Double-checked locking in getInstance relies on volatile, so another thread never sees a
     * half-built manager.
     */
    private static volatile EventLogReportManager instance;
    // 积攒到多少条上报一次
    static int uploadThreshold = 16;

    /**
     * Guarded by this instance's lock; only addEvent and uploadEvents touch it.
     */
    private List<EventBean> events = new ArrayList<EventBean>();

    private EventLogReportManager() {
    }

    public static EventLogReportManager getInstance() {
        if (instance == null) {
            synchronized (EventLogReportManager.class) {
                if (instance == null) {
                    instance = new EventLogReportManager();
                }
            }
        }

        return instance;
    }

    public void reportEvent(String eventName, int sslCode, int sslStatus) {
        try {
            EventReportTask task = new EventReportTask(eventName, sslCode, sslStatus, System.currentTimeMillis());
            // The FutureTask is given a null result and nothing keeps it, so the caller never
            // waits. An exception thrown inside run is captured by the FutureTask and does not
            // reach this catch.
            EventThreadPool.getInstance().execute(new FutureTask<Object>(task, null));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("EventLogReportMananger", "event error " + e.getMessage());
        }
    }

    public synchronized void addEvent(final EventBean bean) {
        // Example with the threshold at 16: a full list of 16 drops index 0, the new bean brings
        // it back to 16, and the check below uploads again.
        if (events.size() >= uploadThreshold) {
            events.remove(0);
        }
        events.add(bean);
        Logger2.info("EventLogReportMananger", "插入一条事件数据：" + bean.getId());
        Logger2.info("EventLogReportMananger", "当前事件数目：" + events.size());
        if (events.size() >= uploadThreshold) {
            Logger2.info("EventLogReportMananger", "当满足连续操作大于" + uploadThreshold + "条,就进行上传服务");
            uploadEvents();
        }
    }

    protected synchronized void uploadEvents() {
        // Runs under addEvent's lock, so other addEvent callers block until reportEvents returns.
        if (!NetworkUtils.isNetworkAvailable(ProviderFactory.getAPPProvider().getContext())) {
            Logger2.info("EventLogReportMananger", " timer schedule 判断网络状况是否良好,网络未连接,返回");
            return;
        }
        if (events == null || events.size() == 0) {
            Logger2.info("EventLogReportMananger", "list.size() == 0  cancel push");
            return;
        }
        try {
            boolean uploaResult = ProviderFactory.getSaasProvider().reportEvents(events, 10000);
            // Events are cleared only on a true result. After a failure or with no network they
            // stay, and every later add retries with the list, which addEvent keeps at
            // uploadThreshold events by dropping the oldest one.
            if (uploaResult) {
                Logger2.info("EventLogReportMananger", "upload succuss " + events.size() + "," + events.toString());
                events.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
