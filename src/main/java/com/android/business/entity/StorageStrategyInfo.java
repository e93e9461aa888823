/*
 * Describes a cloud storage plan for a channel: its strategy id, begin and end times, a default
 * flag, a ChannelInfo.CloudStorageState status, the time left, and the StrategiesElement that
 * holds the plan's terms. All values are plain properties.
 */
package com.android.business.entity;

public class StorageStrategyInfo extends DataInfo {

    private long strategyId;
    private long beginTime;
    private long endTime;
    private boolean hasDefault;
    /**
     * Uses the channel's CloudStorageState enum, and it stays null until setStatus is called.
     */
    private ChannelInfo.CloudStorageState status;
    /**
     * Stored as given. Nothing here derives it from beginTime or endTime.
     */
    private long timeLeft;

    /**
     * Null until set. Its own strategyId is a separate field from this class's strategyId, and
     * nothing here keeps the two equal.
     */
    private StrategiesElement mStrategiesElement;

    public boolean isHasDefault() {
        return hasDefault;
    }

    public void setHasDefault(boolean hasDefault) {
        this.hasDefault = hasDefault;
    }

    public ChannelInfo.CloudStorageState getStatus() {
        return status;
    }

    public void setStatus(ChannelInfo.CloudStorageState status) {
        this.status = status;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public StrategiesElement getStrategiesElement() {
        return mStrategiesElement;
    }

    public void setStrategiesElement(StrategiesElement strategiesElement) {
        this.mStrategiesElement = strategiesElement;
    }
}
