/*
 * Holds one fitting as a device listing fills it, and the nested FittingStatus holds a plug's
 * power use. All fields go through plain accessors with no checks or conversion, so a value reads
 * back exactly as it was set, null included.
 */
package com.android.business.entity;

/**
 * A fitting (zigbee accessory: plug, sensor ...) attached to a device channel. lineState is
 * "online" or "offline"; state is the plug's switch.
 */
public class FittingInfo extends DataInfo {

    /**
     * The constant names are lower case, so name() gives exactly "on" or "off".
     */
    public enum State {
        on, off
    }

    /**
     * A plug's power use: consumption, and the total that getPower gives.
     */
    public static class FittingStatus extends DataInfo {
        private double consumption;
        private double total;

        public double getConsumption() {
            return consumption;
        }

        public void setConsumption(double consumption) {
            this.consumption = consumption;
        }

        /**
         * Returns total, not consumption, and there is no getTotal, so callers read the total
         * value only through this method.
         */
        public double getPower() {
            return total;
        }

        /**
         * The only writer of the value that getPower returns.
         */
        public void setTotal(double total) {
            this.total = total;
        }
    }

    private String id;
    private String name;
    private String deviceId;
    private String channelId;
    /**
     * The online state is kept as text, not as an enum, so any check against it is a string
     * comparison.
     */
    private String lineState;
    private State state;
    /**
     * The fitting's kind reuses DeviceInfo's DeviceType enum instead of a type of its own.
     */
    private DeviceInfo.DeviceType type;
    private String model;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getLineState() {
        return lineState;
    }

    public void setLineState(String lineState) {
        this.lineState = lineState;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public DeviceInfo.DeviceType getType() {
        return type;
    }

    public void setType(DeviceInfo.DeviceType type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
