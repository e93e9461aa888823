package com.mm.android.mobilecommon.entity;

/**
 * The APs a web page names; each ApBean is one AP of a device, as the page sends it in JSON.
 */
public class ApRequest extends DataInfo {
    public static class ApBean extends DataInfo {
        private String deviceId;
        private String apId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getApId() {
            return apId;
        }

        public void setApId(String apId) {
            this.apId = apId;
        }
    }
}
