package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * A passenger-flow report: its id and name, whether it is a vip report (strategyType "vip"), when
 * it was last updated (yyyyMMdd'T'HHmmss), the counts per period and the counts per time point.
 */
public class ReportStatisticDataInfo extends DataInfo {
    private long reportId;
    private String reportName;
    private String strategyType;
    private String updateTime;
    private NumberStatListInfo numberStatListInfo;
    private List<TimeNumberInfo> timeNumberInfoList;

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public NumberStatListInfo getNumberStatListInfo() {
        return numberStatListInfo;
    }

    public void setNumberStatListInfo(NumberStatListInfo numberStatListInfo) {
        this.numberStatListInfo = numberStatListInfo;
    }

    public List<TimeNumberInfo> getTimeNumberInfoList() {
        return timeNumberInfoList;
    }

    public void setTimeNumberInfoList(List<TimeNumberInfo> timeNumberInfoList) {
        this.timeNumberInfoList = timeNumberInfoList;
    }
}
