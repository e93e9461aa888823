package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * Plain holder for one child entry. Until a setter runs, the strings and device are null, enabled,
 * selected and flag are false, and count and index are 0.
 */
public class ChildDeviceInfo {
    private DeviceMainPageHelper.ChildType childType;
    private String name;
    private String title;
    private boolean enabled;
    /**
     * Defaults to true and has no setter, so isVisible() always returns true.
     */
    private boolean visible = true;
    private int count;
    private String subtitle;
    private String detail;
    private String tag;
    private String url;
    private int index;
    private String code;
    private String label;
    private String desc;
    private String note;
    private boolean selected;
    private boolean flag;
    /**
     * The DHAp this entry refers to. It stays null if setDevice is never called.
     */
    private DHAp device;
    private String deviceName;

    /**
     * Uses the same ChildType enum that ChildGroup is built with.
     */
    public DeviceMainPageHelper.ChildType getChildType() {
        return childType;
    }

    public void setChildType(DeviceMainPageHelper.ChildType type) {
        this.childType = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DHAp getDevice() {
        return device;
    }

    public void setDevice(DHAp device) {
        this.device = device;
    }
}
