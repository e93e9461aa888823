package com.mm.android.devicemodule.devicemanager.entity;

/**
 * The SIM card settings of a cellular device: access point, its authentication and the card's
 * number, as the carrier setting page shows and saves them.
 */
public class SIMInfo {

    private String apn;
    private String authMode;
    private String userName;
    private String userPW;
    private String number;

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPW() {
        return userPW;
    }

    public void setUserPW(String userPW) {
        this.userPW = userPW;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
