/*
 * Holds two result flags, exists and bound, for a phone check; both start false and are set
 * through plain setters.
 */
package com.android.business.entity;

public class CheckBindPhoneInfo extends DataInfo {
    private boolean isExists;
    private boolean isBind;

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isExists() {
        return isExists;
    }

    public void setExists(boolean isExists) {
        this.isExists = isExists;
    }
}
