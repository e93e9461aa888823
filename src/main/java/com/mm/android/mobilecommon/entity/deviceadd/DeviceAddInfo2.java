/*
 * Holds six optional text values, named by ordinal from primary to senary, with plain getters and
 * setters, no validation, and null until set.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

public class DeviceAddInfo2 {
    /**
     * The fields are package-private, so code in com.mm.android.mobilecommon.entity.deviceadd can
     * read or write them directly and bypass the setters.
     */
    String primaryText;
    String secondaryText;
    String tertiaryText;
    String quaternaryText;
    String quinaryText;
    String senaryText;

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public void setTertiaryText(String tertiaryText) {
        this.tertiaryText = tertiaryText;
    }

    public String getQuaternaryText() {
        return quaternaryText;
    }

    public void setQuaternaryText(String quaternaryText) {
        this.quaternaryText = quaternaryText;
    }

    public String getQuinaryText() {
        return quinaryText;
    }

    public void setQuinaryText(String quinaryText) {
        this.quinaryText = quinaryText;
    }

    public String getSenaryText() {
        return senaryText;
    }

    public void setSenaryText(String senaryText) {
        this.senaryText = senaryText;
    }
}
