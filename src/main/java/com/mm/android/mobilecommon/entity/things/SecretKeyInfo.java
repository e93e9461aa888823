/*
 * Describes one key held for a device: name, KeyType, id, bManager and bHijackAlarm flags,
 * effectTime, location, phone and a list of EffectPeriod entries. getLocation and getPhone turn
 * null or empty into "", clone copies the period list element by element, and parseKeyType maps a
 * type string onto KeyType with card as the fallback.
 */
package com.mm.android.mobilecommon.entity.things;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.ArrayList;
import java.util.List;

public class SecretKeyInfo extends DataInfo {

    private String name;

    private boolean bManager;

    private KeyType type;

    private List<EffectPeriod> periods;

    private String keyId;

    private int effectTime;

    private boolean bHijackAlarm;

    private String location;

    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isbManager() {
        return bManager;
    }

    public void setbManager(boolean bManager) {
        this.bManager = bManager;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public boolean isbHijackAlarm() {
        return bHijackAlarm;
    }

    public void setbHijackAlarm(boolean bHijackAlarm) {
        this.bHijackAlarm = bHijackAlarm;
    }

    /**
     * Never returns null, so callers can display or concatenate it without a check; the setter
     * still stores null as given.
     */
    public String getLocation() {
        return TextUtils.isEmpty(location)? "": location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone() {
        return TextUtils.isEmpty(phone) ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public KeyType getType() {
        return type;
    }

    public void setType(KeyType type) {
        this.type = type;
    }

    public List<EffectPeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<EffectPeriod> periods) {
        this.periods = periods;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public enum KeyType {
        password,
        card,
        fingerPrint,
        snapkey,
        face
    }

    /**
     * Shallow-copies through super.clone, then gives the copy a new list holding a clone of each
     * EffectPeriod, so editing periods on one object leaves the other alone. periods must be
     * non-null; on CloneNotSupportedException the trace is printed and null is returned.
     */
    @Override
    public SecretKeyInfo clone() {
        SecretKeyInfo info = null;
        try {
            info = (SecretKeyInfo) super.clone();
            List<EffectPeriod> periods = new ArrayList<>();
            for (EffectPeriod period : getPeriods()) {
                periods.add(period.clone());
            }
            info.setPeriods(periods);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Matches the exact, case-sensitive names password, card, fingerPrint and snapkey; any other
     * string, including "face", yields card. type must be non-null, since switching on a null
     * String throws NullPointerException.
     */
    public static KeyType parseKeyType(String type) {
        switch (type) {
            case "password":
                return KeyType.password;
            case "card":
                return KeyType.card;
            case "fingerPrint":
                return KeyType.fingerPrint;
            case "snapkey":
                return KeyType.snapkey;
        }
        return KeyType.card;
    }

}
