/*
 * Holds a device's state keyed by a device id: a countdown as an int, two separate on or off light
 * flags, and a client-side local time as a long. The boolean fields keep the is prefix, and their
 * accessors are isWhiteLightOn with setWhiteLightOn and isSearchLightOn with setSearchLightOn,
 * whose parameters drop the prefix and are assigned to the fields directly. toString prints all
 * five values.
 */
package com.mm.android.mobilecommon.entity;

public class SoundCameraStatusInfo extends DataInfo {

    private String deviceId;
    private int countDownTime;
    private boolean isWhiteLightOn;
    private boolean isSearchLightOn;
    private long clientLocalTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public boolean isWhiteLightOn() {
        return isWhiteLightOn;
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        isWhiteLightOn = whiteLightOn;
    }

    public boolean isSearchLightOn() {
        return isSearchLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        isSearchLightOn = searchLightOn;
    }

    public long getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    @Override
    public String toString() {
        return "SoundCameraStatusInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", countDownTime=" + countDownTime +
                ", isWhiteLightOn=" + isWhiteLightOn +
                ", isSearchLightOn=" + isSearchLightOn +
                ", clientLocalTime=" + clientLocalTime +
                '}';
    }
}
