package com.mm.android.mobilecommon.entity;

/**
 * The report strategy a device has: its type and the time it started and ends.
 */
public class ReportStrategyDetailInfo extends DataInfo {
    private String strategyType;
    private String startTime;
    private String endTime;

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
