package com.android.business.entity;

/**
 * A Wi-Fi network a device sees or uses: ssid, bssid (bbid), signal, encryption type, and the
 * device's link to it (0 not linked, 2 linked). passwrod is what the user types to join it.
 */
public class WifiInfo extends DataInfo {

    private String ssid;
    private String bbid;
    private int signal;
    private String encryptionType;
    private int linkStatus;
    private String passwrod;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBbid() {
        return bbid;
    }

    public void setBbid(String bbid) {
        this.bbid = bbid;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(String encryptionType) {
        this.encryptionType = encryptionType;
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(int linkStatus) {
        this.linkStatus = linkStatus;
    }

    /**
     * The device reports the link as text: a number, or "Connected" (2) / "Connecting" (1); any
     * other text is no link (0).
     */
    public void setLinkStatus(String linkStatus) {
        if (linkStatus == null) {
            this.linkStatus = 0;
        } else if (linkStatus.matches("\\d+")) {
            this.linkStatus = Integer.parseInt(linkStatus);
        } else if ("Connected".equalsIgnoreCase(linkStatus)) {
            this.linkStatus = 2;
        } else if ("Connecting".equalsIgnoreCase(linkStatus)) {
            this.linkStatus = 1;
        } else {
            this.linkStatus = 0;
        }
    }

    public String getPasswrod() {
        return passwrod;
    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }
}
