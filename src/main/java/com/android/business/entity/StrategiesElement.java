/*
 * Holds the terms of a storage plan: fee and name as text, time limits for alarm and record
 * storage, snapshot and stream intervals, a strategy id and a has-time-limit flag. All of these
 * are plain properties with no checks.
 */
package com.android.business.entity;

public class StrategiesElement extends DataInfo {
    /**
     * Kept as a String, so this class does no arithmetic on it.
     */
    private String fee;
    private String name;

    /**
     * There are three separate limits here. This class sets no link between them, and none of them
     * is tied to hasTimeLimit.
     */
    private int timeLimit;
    private int alarmStorageTimeLimit;
    private int recordStorageTimeLimit;

    /**
     * snapInterval is an int while streamInterval is a String, so each needs different handling.
     */
    private int snapInterval;
    private long strategyId;
    private String streamInterval;
    /**
     * Set on its own and not derived from timeLimit. A value of false does not clear the limits.
     */
    private boolean hasTimeLimit;

    public boolean isHasTimeLimit() {
        return hasTimeLimit;
    }

    public void setHasTimeLimit(boolean hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    public int getAlarmStorageTimeLimit() {
        return alarmStorageTimeLimit;
    }

    public void setAlarmStorageTimeLimit(int alarmStorageTimeLimit) {
        this.alarmStorageTimeLimit = alarmStorageTimeLimit;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRecordStorageTimeLimit() {
        return recordStorageTimeLimit;
    }

    public void setRecordStorageTimeLimit(int recordStorageTimeLimit) {
        this.recordStorageTimeLimit = recordStorageTimeLimit;
    }

    public int getSnapInterval() {
        return snapInterval;
    }

    public void setSnapInterval(int snapInterval) {
        this.snapInterval = snapInterval;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public String getStreamInterval() {
        return streamInterval;
    }

    public void setStreamInterval(String streamInterval) {
        this.streamInterval = streamInterval;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

}
