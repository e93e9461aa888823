package com.android.business.entity;

/**
 * One timed action of a plug: at time, on the days of period, switch to action; operation is the
 * state the plan was made from.
 */
public class FittingPlanInfo extends DataInfo {

    private FittingInfo.State action;
    private FittingInfo.State operation;
    private String time;
    private String period;

    public FittingInfo.State getAction() {
        return action;
    }

    public void setAction(FittingInfo.State action) {
        this.action = action;
    }

    public FittingInfo.State getOperation() {
        return operation;
    }

    public void setOperation(FittingInfo.State operation) {
        this.operation = operation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
