package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import java.util.ArrayList;

/**
 * What is sent to make a snap key for a door lock: the device, the key's name, how many times and
 * for how long it works, on which days, and the account and code that confirm the user.
 */
public class GenerateSnapKeyParam extends DataInfo {
    private String deviceId;
    private String name;
    private String type;
    private String account;
    private String validCode;
    private int number;
    private int effectTime;
    private ArrayList<SnapKeyEffectPeriod> effectPeriod;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public ArrayList<SnapKeyEffectPeriod> getEffectPeriod() {
        return effectPeriod;
    }

    public void setEffectPeriod(ArrayList<SnapKeyEffectPeriod> effectPeriod) {
        this.effectPeriod = effectPeriod;
    }
}
