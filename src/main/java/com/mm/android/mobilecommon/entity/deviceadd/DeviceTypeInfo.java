/*
 * One instance holds a whole list for one language. setModelMap replaces the map, and getModelMap
 * returns that same map object, so edits made through it change this instance. A LinkedHashMap
 * keeps device types in the order they were put, and anything that iterates it sees that order.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device models the cloud knows, by device type, in one language, with the time the list was
 * updated.
 */
public class DeviceTypeInfo extends DataInfo {
    /**
     * One model filed under a device type. Its deviceType may repeat the map key it sits under,
     * but nothing here makes the two match.
     */
    public static class DeviceModelInfo extends DataInfo {
        private String deviceType;
        private String deviceModelName;
        private String deviceImageURI;

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceModelName() {
            return deviceModelName;
        }

        public void setDeviceModelName(String deviceModelName) {
            this.deviceModelName = deviceModelName;
        }

        public String getDeviceImageURI() {
            return deviceImageURI;
        }

        public void setDeviceImageURI(String deviceImageURI) {
            this.deviceImageURI = deviceImageURI;
        }
    }

    private String language;
    /**
     * The update time is text; nothing here parses or compares it.
     */
    private String updateTime;
    private LinkedHashMap<String, List<DeviceModelInfo>> modelMap;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public LinkedHashMap<String, List<DeviceModelInfo>> getModelMap() {
        return modelMap;
    }

    public void setModelMap(LinkedHashMap<String, List<DeviceModelInfo>> modelMap) {
        this.modelMap = modelMap;
    }
}
