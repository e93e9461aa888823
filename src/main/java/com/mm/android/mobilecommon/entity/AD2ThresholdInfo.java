/*
 * Holds a device id and a type string, plus a nested description with its own code, name and type,
 * all through plain getters and setters. No method reads or checks another, so any field stays
 * null until its setter runs, and getDescInfo returns null until setDescInfo attaches a
 * description.
 */
package com.mm.android.mobilecommon.entity;

public class AD2ThresholdInfo extends DataInfo {

    /**
     * Nested description record; its fields are separate from the outer object's, so setting a
     * code or name here changes nothing on the outer instance.
     */
    public static class DescInfo{
        private String code;
        private String name;
        private String type;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The inner type field is reached only through this getType and setType. The outer getType
         * reads the outer class's own type field, not this one.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    private String deviceId;
    private String type;
    private DescInfo descInfo;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DescInfo getDescInfo() {
        return descInfo;
    }

    public void setDescInfo(DescInfo descInfo) {
        this.descInfo = descInfo;
    }
}
