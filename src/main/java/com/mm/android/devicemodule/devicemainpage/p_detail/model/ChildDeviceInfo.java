/*
 * Carries the fields for one child entry as plain getter and setter pairs, with no checks and no
 * derived values. ChildGroup holds lists of these entries next to a child type.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * Plain holder for one child entry. Until a setter runs, the strings and ap are null, enabled,
 * shared and flag are false, and childCount and electric are 0.
 */
public class ChildDeviceInfo {
    /**
     * Set only through setChildType. ChildGroup carries its own type, and nothing here keeps the
     * two in line.
     */
    private DeviceMainPageHelper.ChildType childType;
    /**
     * Both ids are kept exactly as given, with no check that either one is non-null or non-empty.
     */
    private String deviceId;
    private String childId;
    private boolean enabled;
    /**
     * Starts true and has no setter in this class, so isVisible returns true for every instance
     * built here.
     */
    private boolean visible = true;
    /**
     * A plain stored count that is not derived from any list, so it can differ from
     * ChildGroup.getChildCount, which counts its own list.
     */
    private int childCount;
    private String childName;
    private String status;
    /**
     * Wi-Fi strength and the link flag are kept as strings and never parsed, so callers compare or
     * convert them.
     */
    private String wifiIntensity;
    private String wifiLinkEnable;
    /**
     * Stored as given with no range check, so any int is kept, negative values included.
     */
    private int electric;
    private String electricType;
    private String remindStatus;
    private String modelName;
    private String catalog;
    private boolean shared;
    private boolean flag;
    /**
     * The DHAp this entry refers to. It stays null if setAp is never called.
     */
    private DHAp ap;
    /**
     * Kept apart from ap, so apType can be set while ap is still null.
     */
    private String apType;

    public DeviceMainPageHelper.ChildType getChildType() {
        return childType;
    }

    public void setChildType(DeviceMainPageHelper.ChildType type) {
        this.childType = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(String wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public String getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public void setWifiLinkEnable(String wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public String getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(String remindStatus) {
        this.remindStatus = remindStatus;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public DHAp getAp() {
        return ap;
    }

    public void setAp(DHAp ap) {
        // Keeps the caller's DHAp reference rather than a copy, so later changes to that object
        // show through getAp.
        this.ap = ap;
    }
}
