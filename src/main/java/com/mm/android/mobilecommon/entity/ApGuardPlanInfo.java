package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The guard plan of an AP: the time slices in which it guards, the delay on arming and the kind
 * of defence area.
 */
public class ApGuardPlanInfo extends DataInfo {
    private List<TimeSlice> rules;
    private String enableDelay;
    private String defenceAreaType;

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }

    public String getEnableDelay() {
        return enableDelay;
    }

    public void setEnableDelay(String enableDelay) {
        this.enableDelay = enableDelay;
    }

    public String getDefenceAreaType() {
        return defenceAreaType;
    }

    public void setDefenceAreaType(String defenceAreaType) {
        this.defenceAreaType = defenceAreaType;
    }
}
