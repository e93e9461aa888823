/*
 * Records a router's wireless details (SSID, key, MAC, channel, encryption, work mode, data rate,
 * RSSI, model) as strings that start as "Unknown". toString joins them into one
 * semicolon-separated line, and it still prints "Unknown" for any field later set to null.
 */
package com.android.business.entity;

public class RouterInfo extends DataInfo {
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as "Unknown", so values that were never set print that way in toString.
     */
    private String ssid= "Unknown";
    private String key= "Unknown";
    private String mac= "Unknown";
    private String chn= "Unknown";
    private String encryption= "Unknown";
    private String workMode= "Unknown";
    private String dataRate= "Unknown";
    private String rssi= "Unknown";
    private String routeModel= "Unknown";

    public String getRouteModel() {
        return routeModel;
    }

    public void setRouteModel(String routeModel) {
        this.routeModel = routeModel;
    }

    public String getRssi() {
        return rssi;
    }

    /**
     * Kept as text, and nothing here parses it as a number.
     */
    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getDataRate() {
        return dataRate;
    }

    public void setDataRate(String dataRate) {
        this.dataRate = dataRate;
    }

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getChn() {
        return chn;
    }

    public void setChn(String chn) {
        this.chn = chn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        // Writes key=value pairs joined by ";" and swaps null for "Unknown", because the setters
        // accept null. A fresh object gives "SSID=Unknown;key=Unknown;Mac=Unknown;..." through to
        // RouteModel. The key value is included in the output.
        return "" +
                "SSID=" + (ssid==null?"Unknown":ssid)+
                ";key=" + (key==null?"Unknown":key) +
                ";Mac=" + (mac==null?"Unknown":mac)+
                ";Chn=" + (chn==null?"Unknown":chn) +
                ";Encryption=" + (encryption==null?"Unknown":encryption)+
                ";WorkMode=" +(workMode==null?"Unknown":workMode)+
                ";DataRate=" + (dataRate==null?"Unknown":dataRate)+
                ";RSSI=" + (rssi==null?"Unknown":rssi)+
                ";RouteModel=" + (routeModel==null?"Unknown":routeModel);
    }
}
