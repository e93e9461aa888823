/*
 * One mutable instance is filled step by step: setters store each value as given, hasAbility reads
 * the comma separated ability string, and clearCache puts every field back to its default so the
 * same instance can serve the next add. Most cloud answers (existence, bind state, status, config
 * mode) are kept as raw strings, so callers compare text rather than enums. The nested WifiInfo
 * and GatewayInfo are replaced whole, not merged, when set.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * What the add-device flow knows about the device being added: what the cloud says about it
 * (whether it exists and is bound, its brand, model, kind, channels, abilities and the ways it
 * can join Wi-Fi), and what the flow gathers on the way (the serial number, the introduction
 * texts and pictures, the Wi-Fi and gateway chosen, the way it is being added).
 */
public class DeviceAddInfo extends DataInfo {
    /**
     * The ways a device can join Wi-Fi.
     */
    public static enum ConfigMode {
        /**
         * These constants are the modes a config mode can name, but the configMode field is a
         * String and nothing here converts between the two.
         */
        SmartConfig, LAN, SoundWave
    }

    /**
     * The way the device is being added.
     */
    public static enum DeviceAddType {
        /**
         * HUB is the only constant, so curDeviceAddType is either HUB or null.
         */
        HUB
    }

    /**
     * The Wi-Fi the device is to join.
     */
    public static class WifiInfo extends DataInfo {
        /**
         * The SSID and password are stored as given and read back unchanged; nothing here checks
         * them.
         */
        private String ssid;
        private String password;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * The gateway an AP is added to: its device id and address.
     */
    public static class GatewayInfo extends DataInfo {
        /**
         * Both values are strings as given; the address is not parsed or checked.
         */
        private String deviceId;
        private String address;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    private String deviceSn;
    /**
     * Existence and bind state are strings from the cloud, not booleans; this class does not
     * interpret them.
     */
    private String deviceExist;
    private String bindStatus;
    private String bindAcount;
    private String accessType;
    private String status;
    /**
     * Holds the raw text the cloud gives; it is not checked against ConfigMode.
     */
    private String configMode;
    private String brand;
    private String family;
    private String deviceModel;
    private String modelName;
    private String deviceCodeModel;
    private String deviceDefaultName;
    private String catalog;
    /**
     * Comma separated ability names, read by hasAbility; null means no ability matches.
     */
    private String ability;
    private String type;
    private String wifiTransferMode;
    /**
     * Zero until set, and zero again after clearCache.
     */
    private int channelNum;
    private String recordSaveDays;
    /**
     * The three flags start false and clearCache sets them false again, so false cannot be told
     * apart from never set.
     */
    private boolean p2PDev;
    private boolean deviceDetail;
    private boolean wifiOfflineMode;
    /**
     * Null until the flow picks a way to add, and null again after clearCache.
     */
    private DeviceAddType curDeviceAddType;
    /**
     * The four object fields are held by reference and the getters return the same objects, so
     * changes made through a returned object show here.
     */
    private DeviceAddDetail devIntroductionInfo;
    private WifiInfo wifiInfo;
    private GatewayInfo gatewayInfo;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceExist() {
        return deviceExist;
    }

    public void setDeviceExist(String deviceExist) {
        this.deviceExist = deviceExist;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindAcount() {
        return bindAcount;
    }

    public void setBindAcount(String bindAcount) {
        this.bindAcount = bindAcount;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDeviceCodeModel() {
        return deviceCodeModel;
    }

    public void setDeviceCodeModel(String deviceCodeModel) {
        this.deviceCodeModel = deviceCodeModel;
    }

    public String getDeviceDefaultName() {
        return deviceDefaultName;
    }

    public void setDeviceDefaultName(String deviceDefaultName) {
        this.deviceDefaultName = deviceDefaultName;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWifiTransferMode() {
        return wifiTransferMode;
    }

    public void setWifiTransferMode(String wifiTransferMode) {
        this.wifiTransferMode = wifiTransferMode;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getRecordSaveDays() {
        return recordSaveDays;
    }

    public void setRecordSaveDays(String recordSaveDays) {
        this.recordSaveDays = recordSaveDays;
    }

    public boolean isP2PDev() {
        return p2PDev;
    }

    public void setP2PDev(boolean p2pDev) {
        this.p2PDev = p2pDev;
    }

    public boolean isDeviceDetail() {
        return deviceDetail;
    }

    public void setDeviceDetail(boolean deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public boolean isWifiOfflineMode() {
        return wifiOfflineMode;
    }

    public void setWifiOfflineMode(boolean wifiOfflineMode) {
        this.wifiOfflineMode = wifiOfflineMode;
    }

    public DeviceAddType getCurDeviceAddType() {
        return curDeviceAddType;
    }

    public void setCurDeviceAddType(DeviceAddType curDeviceAddType) {
        this.curDeviceAddType = curDeviceAddType;
    }

    public DeviceAddDetail getDevIntroductionInfo() {
        return devIntroductionInfo;
    }

    public void setDevIntroductionInfo(DeviceAddDetail devIntroductionInfo) {
        this.devIntroductionInfo = devIntroductionInfo;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    /** Whether the comma separated ability list names this ability (case does not matter). */
    public boolean hasAbility(String name) {
        // A null ability list or a null name gives false before any split is done.
        if (ability == null || name == null) {
            return false;
        }
        // Each item is trimmed before comparing, so "PTZ, WLAN" matches "wlan": split gives "PTZ"
        // and " WLAN", the second trims to "WLAN", and equalsIgnoreCase holds.
        for (String item : ability.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        // Reached when no item matches, including a list with no commas whose single item differs
        // from the name.
        return false;
    }

    /** Forgets everything about the device, for the next add. */
    public void clearCache() {
        // Every field declared in this class is reset, object fields to null, channelNum to 0 and
        // flags to false, while anything inherited from DataInfo is left as it is. A field added
        // to the class must be reset here too, or its value carries into the next add.
        deviceSn = null;
        deviceExist = null;
        bindStatus = null;
        bindAcount = null;
        accessType = null;
        status = null;
        configMode = null;
        brand = null;
        family = null;
        deviceModel = null;
        modelName = null;
        deviceCodeModel = null;
        deviceDefaultName = null;
        catalog = null;
        ability = null;
        type = null;
        wifiTransferMode = null;
        channelNum = 0;
        recordSaveDays = null;
        p2PDev = false;
        deviceDetail = false;
        wifiOfflineMode = false;
        curDeviceAddType = null;
        // The nested introduction, Wi-Fi and gateway objects are dropped rather than cleared, so a
        // caller still holding one keeps its old values.
        devIntroductionInfo = null;
        wifiInfo = null;
        gatewayInfo = null;
    }
}
