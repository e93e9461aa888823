/*
 * Runnable that turns one report call into an EventBean and adds it to the manager's list on a
 * pool thread. eventType is fixed at construction, so both checks in run always pass and every run
 * adds a bean.
 */
package com.mm.android.saasmodule.event;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.EventBean;

public class EventReportTask implements Runnable {

    private long endTime = 0;
    private long startTime = 0;
    private String eventName = null;
    private String eventType = "lpm-sslcost";
    private String eventDesc = null;
    private int sslCode;
    private int sslStatus;

    public EventReportTask(String eventName, int sslCode, int sslStatus, long startTime) {
        this.eventName = eventName;
        this.sslCode = sslCode;
        this.sslStatus = sslStatus;
        this.startTime = startTime;
        // endTime equals startTime, so every bean records zero duration.
        endTime = startTime;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        if (!eventType.contains("log.event.UserEventLogReport")) {
            EventBean bean = new EventBean(eventType, eventName, eventDesc, sslCode,sslStatus,startTime,endTime);
            EventLogReportManager.getInstance().addEvent(bean);
        }
    }
}
