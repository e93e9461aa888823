/*
 * Holds the cloud storage state of several channels as a list of per-channel entries; the outer
 * class only carries that list, and each entry holds its own device and channel ids with the state
 * strings next to them.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The cloud storage state of some channels, read straight from the cloud's reply (so the field
 * names are the reply's).
 */
public class CloudStateInfo extends DataInfo {
    /**
     * One entry per device and channel pair, so a device with several channels has several
     * entries.
     */
    public static class DeviceStoragesBean extends DataInfo {
        private String deviceId;
        private String channelId;
        /**
         * Kept as text, unlike the int status of CloudStorageInfo, so a caller that needs a number
         * must convert it and deal with text that does not parse.
         */
        private String storageStrategyStatus;
        /**
         * Also text, where CloudStorageInfo keeps its expiry as a long.
         */
        private String storageStrategyExpireTime;
        private String recordSwitchStatus;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getStorageStrategyStatus() {
            return storageStrategyStatus;
        }

        public void setStorageStrategyStatus(String storageStrategyStatus) {
            this.storageStrategyStatus = storageStrategyStatus;
        }

        public String getStorageStrategyExpireTime() {
            return storageStrategyExpireTime;
        }

        public void setStorageStrategyExpireTime(String storageStrategyExpireTime) {
            this.storageStrategyExpireTime = storageStrategyExpireTime;
        }

        public String getRecordSwitchStatus() {
            return recordSwitchStatus;
        }

        public void setRecordSwitchStatus(String recordSwitchStatus) {
            this.recordSwitchStatus = recordSwitchStatus;
        }
    }

    /**
     * Null until set; an empty list means no channels were reported.
     */
    private List<DeviceStoragesBean> deviceStorages;

    public List<DeviceStoragesBean> getDeviceStorages() {
        return deviceStorages;
    }

    /**
     * The given list is stored as is, so later changes to it by the caller show through
     * getDeviceStorages.
     */
    public void setDeviceStorages(List<DeviceStoragesBean> deviceStorages) {
        this.deviceStorages = deviceStorages;
    }
}
