/*
 * Carries the cloud's answer about an AP as plain fields with one getter and one setter each;
 * nothing is checked, converted or derived on the way in or out.
 */
package com.mm.android.mobilecommon.entity;

/**
 * What the cloud tells about an AP (a gateway accessory) being added: whether it exists, its
 * name, model, type, version, status and IO type.
 */
public class AddApResult extends DataInfo {
    /**
     * A boolean, so it reads false until set; an unset value and a reported absence look the same.
     */
    private boolean exist;
    private String apName;
    private String apModel;
    private String apType;
    private String apVersion;
    /**
     * The status is kept as the text it arrived as; any meaning of its values is left to the
     * callers.
     */
    private String apStatus;
    /**
     * Like exist, false until set.
     */
    private boolean apEnable;
    private String ioType;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApModel() {
        return apModel;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getApVersion() {
        return apVersion;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public String getApStatus() {
        return apStatus;
    }

    public void setApStatus(String apStatus) {
        this.apStatus = apStatus;
    }

    public boolean isApEnable() {
        return apEnable;
    }

    public void setApEnable(boolean apEnable) {
        this.apEnable = apEnable;
    }

    /**
     * Null when no IO type was given.
     */
    public String getIoType() {
        return ioType;
    }

    public void setIoType(String ioType) {
        this.ioType = ioType;
    }
}
