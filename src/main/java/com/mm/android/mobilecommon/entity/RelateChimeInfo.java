/*
 * Holds a doorbell id together with a bell serial and a bell name. With Gson, bellSN is read from
 * and written to the JSON key bellId, and bellName keeps its own name as key. Both bell getters
 * return an empty string in place of null, while getDoorbellId may return null.
 */
package com.mm.android.mobilecommon.entity;

import com.google.gson.annotations.SerializedName;

public class RelateChimeInfo extends DataInfo{

    private String doorbellId;
    @SerializedName(value = "bellId")
    private String bellSN;
    @SerializedName(value = "bellName")
    private String bellName;

    public String getDoorbellId() {
        return doorbellId;
    }

    public void setDoorbellId(String doorbellId) {
        this.doorbellId = doorbellId;
    }

    public String getBellSN() {
        return bellSN == null ? "" : bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getBellName() {
        return bellName == null ? "" : bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }
}
