/*
 * Holds one record together with an active flag that the caller can set either way and a done flag
 * that can only be switched on.
 */
package com.velvara.timeline.model;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class TimelineState {

    private RecordInfo record;
    private boolean done = false;
    private long anchorTime = -1L;
    private boolean active = false;

    public RecordInfo getRecord() {
        return record;
    }

    public void setRecord(RecordInfo record) {
        this.record = record;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * No method resets done, so once it is marked it stays true for this object.
     */
    public void markDone() {
        this.done = true;
    }


    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
