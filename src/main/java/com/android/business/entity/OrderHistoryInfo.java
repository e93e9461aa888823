/*
 * Holds one bought share strategy as an order history entry. Every field is set by its setter.
 * strategyId, description and defaultNum have no getter, so only the window, name, share count,
 * picture and status can be read back.
 */
package com.android.business.entity;

/**
 * A share strategy bought for a device: its validity window in ms, share count and state.
 */
public class OrderHistoryInfo extends DataInfo {
    private long strategyId;
    /**
     * Times are in ms and kept as long. For example, a 30-day window is 30 × 86,400,000 =
     * 2,592,000,000 ms, which is more than Integer.MAX_VALUE (2,147,483,647), so an int would
     * overflow.
     */
    private long beginTime;
    private long endTime;
    private String name;
    private String description;
    /**
     * shareNum can be read back, while defaultNum below is write-only in this class.
     */
    private int shareNum;
    private String backgroundPicUrl;
    private int defaultNum;
    /**
     * The state uses the ShareStrategyState enum nested in ChannelInfo.
     */
    private ChannelInfo.ShareStrategyState status;

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public void setDefaultNum(int defaultNum) {
        this.defaultNum = defaultNum;
    }

    public ChannelInfo.ShareStrategyState getStatus() {
        return status;
    }

    public void setStatus(ChannelInfo.ShareStrategyState status) {
        this.status = status;
    }
}
