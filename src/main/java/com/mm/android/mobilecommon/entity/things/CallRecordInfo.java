/*
 * Holds one door bell call as plain fields on top of DataInfo; the getters and setters pass values
 * through with no checks.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A call from a door bell: its id, whether it was answered, its local time (yyyyMMdd'T'HHmmss)
 * and title.
 */
public class CallRecordInfo extends DataInfo {
    public static enum CallStatus {
        call, answer
    }

    private long callRecordId;
    /**
     * Null until set, which is neither call nor answer, so readers must handle that case.
     */
    private CallStatus status;
    /**
     * The local time stays text and is never parsed here; converting it is left to callers.
     */
    private String localTime;
    private String title;

    public long getCallRecordId() {
        return callRecordId;
    }

    public void setCallRecordId(long callRecordId) {
        this.callRecordId = callRecordId;
    }

    public CallStatus getStatus() {
        return status;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
