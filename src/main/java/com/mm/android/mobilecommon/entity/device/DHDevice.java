/*
 * Holds one device as an ORMLite row in the DHDevice table keyed by deviceId, along with fields
 * that live only in memory. The comma-joined ability string and its list form are kept in step by
 * setAbility, setAbilityArray and the lazy getAbilityArray. Channels and accessories come from two
 * sources: eager ORMLite foreign collections read from the database, and the netChannels/netAps
 * lists that callers can set. getChannels and getAps return the net lists, filling them from the
 * stored collections when they are empty. Query helpers such as isOffline, isShare and hasAbility
 * compare string fields with nested enum names, ignoring case, while copyFrom and clone make
 * shallow copies that share lists with the source.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 设备对象
 */
@DatabaseTable(tableName = "DHDevice")
public class DHDevice extends DataInfo implements Cloneable {
    public static final String TABLE_NAME = "DHDevice";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_BRAND = "brand";
    public static final String COL_PORT = "port";
    public static final String COL_PRIVATE_MEDIA_PORT = "privateMediaPort";// 媒体端口号
    public static final String COL_HTTP_PORT = "httpPort";// Http端口号
    public static final String COL_RTSP_PORT = "rtsp_port";// Rtsp端口号
    public static final String COL_TLS_PRIVATE_PORT = "tlsPrivatePort";// 加密端口号
    public static final String COL_TLS_ENABLE = "tlsEnable";// true:支持加密,false:不支持加密

    public static final String COL_DEVICE_ID = "deviceId";// 设备Id
    public static final String COL_DEVICE_MODEL = "deviceModel";// 设备型号
    public static final String COL_DEVICE_MODEL_NAME = "deviceModelName";// 外部型号,海外使用
    public static final String COL_STATUS = "status";// 设备当前信息状态
    public static final String COL_CATALOG = "catalog";// 设备大类
    public static final String COL_ABILITY = "ability";// 设备能力项
    public static final String COL_DEVICE_USER_NAME = "deviceUsername";// 设备用户名
    public static final String COL_DEVICE_PASSWORD = "devicePassword";// 设备密码
    public static final String COL_CAN_BE_UPGRADE = "canBeUpgrade";// 是否有新版本可以升级
    public static final String COL_VERSION = "version";// 设备软件版本号
    public static final String COL_ENCRYPT_MODE = "encryptMode";// 加密模式
    public static final String COL_ACCESS_TYPE = "accessType";// 设备接入类型
    public static final String COL_DAY_WEATHER = "dayWeather";
    public static final String COL_NIGHT_WEATHER = "nightWeather";
    public static final String COL_TEMPERATURE = "temperature";
    public static final String COL_SDCARD_STATUS = "sdcardStatus";// SD 卡状态
    public static final String COL_CHANNEL_NUM = "channelNum";// 视频通道总数
    public static final String COL_ALARM_IN_CHANNELS = "alarmInChannels";// 报警输入通道总数
    public static final String COL_ALARM_OUT_CHANNELS = "alarmOutChannels";// 报警输出通道总数
    public static final String COL_LAST_OFFLINE_TIME = "lastOfflineTime";// 设备最后一次离线时间
    public static final String COL_SHARE_STATUS = "shareStatus";// 被分享状态 share-别人分享
                                                                // auth-别人授权
                                                                // shareAndAuth-别人分享和授权
                                                                // owner-自己绑定设备
    public static final String COL_SHARE_FUNCTIONS = "shareFunctions";// 被分享和授权的权限功能列表（逗号隔开）
    public static final String COL_SHARE_TO_OTHERS = "shareToOthers"; // 分享状态
    public static final String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";// 当前有无连接热点
    public static final String COL_WIFI_SSID = "wifiSsId";// WIFI名称
    public static final String COL_WIFI_INTENSITY = "wifiIntensity";// 强度
    public static final String COL_WIFI_SIG_STRENGTH = "wifiSigStrength";// 强度
    public static final String COL_ELECTRIC_TYPE = "electricType";// 供电类型
    public static final String COL_ELECTRIC = "electric";// 电量百分比 0-100
    public static final String COL_ALK_ELEC = "alkElec";// 碱性电池电量 0-100
    public static final String COL_LIT_ELEC = "litElec";// 锂电池电量 0-100
    /**
     * The stored column is "scenemode", all lowercase, while the field is sceneMode, so
     * hand-written queries must use this constant rather than the field name.
     */
    public static final String COL_SCENE_MODE = "scenemode"; //情景模式
    public static final String COL_NETWORK_ACCESS_TYPE = "networkAccessType"; //设备通信链路
    public static final String COL_NETWORK_SIGNAL = "networkSignal"; //信号等级
    public static final String COL_LOCK_STATE = "lockState";//离线门锁门状态
    public static final String COL_PANO_URL = "pano_url";//全景相机
    public static final String COL_SPEECH_STATE="speechState"; //语音状态
    public static final String COL_AP_EXPAND_STATE="ap_expand_state";

    /**
     * id = true makes deviceId the table's primary key, so each row stands for one device and DAO
     * lookups by id use this string. copyFrom overwrites it as well, so the target takes on the
     * source's identity.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, id = true)
    private String deviceId;// 设备Id
    @DatabaseField(columnName = COL_PORT)
    private String port;// 私有协议端口号
    @DatabaseField(columnName = COL_PRIVATE_MEDIA_PORT)
    private String privateMediaPort;// 媒体端口号
    @DatabaseField(columnName = COL_HTTP_PORT)
    private String httpPort;// Http端口号
    @DatabaseField(columnName = COL_RTSP_PORT)
    private String rtsp_port;// Rtsp端口号
    @DatabaseField(columnName = COL_TLS_PRIVATE_PORT)
    private String tlsPrivatePort;// TLS加密端口号
    @DatabaseField(columnName = COL_TLS_ENABLE)
    private boolean tlsEnable;// true:支持加密,false:不支持加密

    @DatabaseField(columnName = COL_BRAND)
    private String brand;// 乐橙设备品牌信息：lorreno-"乐橙设备", general-"通用设备"，海外不使用该字段
    @DatabaseField(columnName = COL_NAME)
    private String name;// 设备名称
    @DatabaseField(columnName = COL_DEVICE_MODEL)
    private String deviceModel;// 设备型号
    @DatabaseField(columnName = COL_DEVICE_MODEL_NAME)
    private String deviceModelName;// 外部型号,海外使用
    /**
     * Starts as "offline", so a new object reports isOffline() true until a status is set. If the
     * status is set to null, isOffline() returns false, because equalsIgnoreCase(null) is false.
     */
    @DatabaseField(columnName = COL_STATUS)
    private String status = "offline";// 设备当前信息状态
    @DatabaseField(columnName = COL_CATALOG)
    private String catalog;// 设备大类

    /**
     * This comma-joined string is the persisted form of the abilities; abilityArray below is only
     * a cache derived from it.
     */
    @DatabaseField(columnName = COL_ABILITY)
    private String ability;// 设备能力项,英文逗号隔开的字符串形式
    private List<String> abilityArray;// 设备能力项,数组形式

    @DatabaseField(columnName = COL_DEVICE_USER_NAME)
    private String deviceUsername;// 设备用户名
    @DatabaseField(columnName = COL_DEVICE_PASSWORD)
    private String devicePassword;// 设备密码
    @DatabaseField(columnName = COL_CAN_BE_UPGRADE)
    private boolean canBeUpgrade;// 是否有新版本可以升级
    @DatabaseField(columnName = COL_VERSION)
    private String version;// 设备软件版本号
    @DatabaseField(columnName = COL_ENCRYPT_MODE)
    private String encryptMode;// 加密模式
    @DatabaseField(columnName = COL_ACCESS_TYPE)
    private String accessType;// 设备接入类型

    @DatabaseField(columnName = COL_SDCARD_STATUS)
    private String sdcardStatus;// SD 卡状态
    /**
     * Kept as its own stored number; nothing in this class derives it from the size of the channel
     * collections.
     */
    @DatabaseField(columnName = COL_CHANNEL_NUM)
    private int channelNum;// 视频通道总数
    @DatabaseField(columnName = COL_ALARM_IN_CHANNELS)
    private int alarmInChannels;// 报警输入通道总数
    @DatabaseField(columnName = COL_ALARM_OUT_CHANNELS)
    private int alarmOutChannels;// 报警输出通道总数
    @DatabaseField(columnName = COL_LAST_OFFLINE_TIME)
    private String lastOfflineTime;// 设备最后一次离线时间

    /**
     * When this is non-empty it alone decides isShare(). Only when it is null or empty does
     * isShare() fall back to the first accessory or channel.
     */
    @DatabaseField(columnName = COL_SHARE_STATUS)
    private String shareStatus;// 被分享状态 share-别人分享 auth-别人授权 shareAndAuth-别人分享和授权
                               // owner-自己绑定设备
    @DatabaseField(columnName = COL_SHARE_FUNCTIONS)
    private String shareFunctions;// 分享和授权的权限功能列表（逗号隔开）
    /**
     * Read by hasSharedToOthers, which only accepts the ShareToOthersState.shareToOthers name,
     * ignoring case.
     */
    @DatabaseField(columnName = COL_SHARE_TO_OTHERS)
    private String shareToOthers; // 分享状态 none-未分享 shareToOthers-已分享

    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private String wifiLinkEnable;
    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSsId;
    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private String wifiIntensity;
    @DatabaseField(columnName = COL_WIFI_SIG_STRENGTH)
    private String wifiSigStrength;

    @DatabaseField(columnName = COL_ELECTRIC_TYPE)
    private String electricType;
    @DatabaseField(columnName = COL_ELECTRIC)
    private String electric;
    @DatabaseField(columnName = COL_ALK_ELEC)
    private String alkElec;// 碱性电池
    @DatabaseField(columnName = COL_LIT_ELEC)
    private String litElec;// 锂电池

    @DatabaseField(columnName = COL_SCENE_MODE)
    private String sceneMode; // 住家模式--Home-在家模式 Away-外出模式 Disarm-撤防模式
    @DatabaseField(columnName = COL_NETWORK_ACCESS_TYPE)
    private String networkAccessType;// 设备通信链路--LAN-局域网,Wifi,SIMCard-SIM卡
    /**
     * DataType.SERIALIZABLE makes ORMLite write the whole DHNetworkSignal object as
     * Java-serialized bytes in one column. That class must therefore be Serializable, and
     * incompatible changes to it can stop existing rows from being read back.
     */
    @DatabaseField(columnName = COL_NETWORK_SIGNAL,dataType = DataType.SERIALIZABLE)
    private DHNetworkSignal networkSignal;// 信号等级
    @DatabaseField(columnName = COL_LOCK_STATE)
    private String lockState;

    /**
     * ORMLite fills this eager collection with the DHChannel rows that point at this device as
     * soon as the device is loaded. It stays null on objects that were built in code rather than
     * read from a DAO.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHChannel> channels;
    /**
     * Loaded the same way as channels, but from DHAp rows that point at this device.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHAp> aps;

    /**
     * Plain in-memory list with no ORMLite annotation. It holds channels set by callers, or a copy
     * of the stored channels made by getChannels, and it is the list that getChannels actually
     * hands out.
     */
    private List<DHChannel> netChannels = new ArrayList<>();
    /**
     * Plays the same role for accessories as netChannels does for channels, and is read through
     * getAps.
     */
    private List<DHAp> netAps = new ArrayList<>();


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public static String getTableName() {
        return TABLE_NAME;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public String getNetworkAccessType() {
        return networkAccessType;
    }

    public void setNetworkAccessType(String networkAccessType) {
        this.networkAccessType = networkAccessType;
    }

    public DHNetworkSignal getNetworkSignal() {
        return networkSignal;
    }

    public void setNetworkSignal(DHNetworkSignal networkSignal) {
        this.networkSignal = networkSignal;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getRtsp_port() {
        return rtsp_port;
    }

    public void setRtsp_port(String rtsp_port) {
        this.rtsp_port = rtsp_port;
    }

    public String getTlsPrivatePort() {
        return tlsPrivatePort;
    }

    public void setTlsPrivatePort(String tlsPrivatePort) {
        this.tlsPrivatePort = tlsPrivatePort;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    public String getPrivateMediaPort() {
        return privateMediaPort;
    }

    public void setPrivateMediaPort(String privateMediaPort) {
        this.privateMediaPort = privateMediaPort;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
        // A null or empty argument is ignored, so both the old string and the old array are kept.
        // To clear all abilities, call setAbilityArray with an empty list instead.
        if (null == ability || ability.length() == 0) {
            return;
        }
        this.ability = ability;
        // 生成abilityArray
        abilityArray = transferAbilityArrayByStr(ability);
    }

    /**
     * 能力项字符串转换成集合
     */
    private List<String> transferAbilityArrayByStr(String ability) {
        // Always returns a new list and never null; a null or empty input gives an empty list.
        List<String> abilityList = new ArrayList<>();
        if (!TextUtils.isEmpty(ability)) {
            // String.split drops trailing empty parts but keeps inner ones and does not trim. For
            // example, "PTZ,WLAN," gives [PTZ, WLAN], "PTZ,,WLAN" gives [PTZ, "", WLAN], and "PTZ,
            // WLAN" gives [PTZ, " WLAN"].
            Collections.addAll(abilityList, ability.split(","));
        }
        return abilityList;
    }

    /**
     * 获取能力集数组
     */
    public List<String> getAbilityArray() {
        // ability can be filled without going through setAbility, for example by copyFrom or by a
        // field-level load, so the cache is built here on first use. When ability is null, an
        // empty list is cached and later returned until setAbility or setAbilityArray replaces it.
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(ability);
        }
        return abilityArray;
    }

    /**
     * 设置能力项，同步更新能力项数组和能力项字符串
     */
    public void setAbilityArray(List<String> abilityArray) {
        // Keeps the caller's list by reference and does not copy it. Later edits to that list
        // change abilityArray but not the ability string, and a null list throws
        // NullPointerException in the loop below.
        this.abilityArray = abilityArray;
        StringBuilder sb = new StringBuilder("");
        // Each entry gets a trailing comma; for example, [PTZ, WLAN] first builds "PTZ,WLAN,".
        for (String s : abilityArray) {
            sb.append(s).append(",");
        }
        // Removes the final comma, turning "PTZ,WLAN," into "PTZ,WLAN". The length check stops
        // deleteCharAt(-1) from throwing for an empty list, which yields "".
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        this.ability = sb.toString();
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public void setSdcardStatus(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public void setWifiLinkEnable(String wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public String getWifiSsId() {
        return wifiSsId;
    }

    public void setWifiSsId(String wifiSsId) {
        this.wifiSsId = wifiSsId;
    }

    public String getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(String wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public String getWifiSigStrength() {
        return wifiSigStrength;
    }

    public void setWifiSigStrength(String wifiSigStrength) {
        this.wifiSigStrength = wifiSigStrength;
    }

    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getAlkElec() {
        return alkElec;
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public String getLitElec() {
        return litElec;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }

    public String getLockState() {
        return lockState;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public String  getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public int getAlarmInChannels() {
        return alarmInChannels;
    }

    public void setAlarmInChannels(int alarmInChannels) {
        this.alarmInChannels = alarmInChannels;
    }

    public int getAlarmOutChannels() {
        return alarmOutChannels;
    }

    public void setAlarmOutChannels(int alarmOutChannels) {
        this.alarmOutChannels = alarmOutChannels;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getShareFunctions() {
        return shareFunctions;
    }

    public void setShareFunctions(String shareFunctions) {
        this.shareFunctions = shareFunctions;
    }

    public String getShareToOthers() {
        return shareToOthers;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public List<DHChannel> getChannels() {
        // netChannels can be nulled through setNetChannels(null), so it is recreated before use.
        if (netChannels == null) {
            netChannels = new ArrayList<DHChannel>();
        }
        // A non-empty net list wins, so once channels are set by callers or copied once, the
        // stored collection is no longer consulted.
        if (netChannels.size() > 0) {
            return netChannels;
        }
        // Copies the stored channels into netChannels only while the net list is empty. If both
        // are empty, the same empty live list is returned and the copy is tried again on the next
        // call. Callers that change the returned list are changing netChannels itself.
        if (channels != null && !channels.isEmpty()) {
            netChannels.addAll(channels);
        }
        return netChannels;
    }

    public List<DHAp> getAps() {
        // Follows the same rules as getChannels, using netAps first and copying from the stored
        // aps collection only when netAps is empty.
        if (netAps == null) {
            netAps = new ArrayList<DHAp>();
        }
        if (netAps.size() > 0) {
            return netAps;
        }
        if (aps != null && !aps.isEmpty()) {
            netAps.addAll(aps);
        }
        return netAps;
    }

    public List<DHChannel> getNetChannels() {
        // Unlike getChannels, returns the raw field, so it may be empty or null and never falls
        // back to the stored collection.
        return netChannels;
    }

    public void setNetChannels(List<DHChannel> ls) {
        // Replaces the list by reference. Once it holds a non-empty list, getChannels returns it
        // and ignores the stored channels.
        netChannels = ls;
    }

    public List<DHAp> getNetAps() {
        return netAps;
    }

    public void setNetAps(List<DHAp> ls) {
        // Replaces the accessory list by reference, with the same effect on getAps as
        // setNetChannels has on getChannels.
        netAps = ls;
    }


    /**
     * 判断当前设备是否离线
     *
     * @return 不在线(offline状态)返回true，否则返回false
     */
    public boolean isOffline() {
        // Case-insensitive, so "OFFLINE" counts as offline. Any other value, including null,
        // counts as not offline.
        return "offline".equalsIgnoreCase(status);
    }

    /**
     * 是否非Paas设备
     */
    public boolean isNonPaasDevice() {
        // True for Easy4IP, P2P and Lorreno; PaaS, null or any unknown access type gives false.
        // The match is on the enum constant names, ignoring case.
        return AccessType.Easy4IP.name().equalsIgnoreCase(accessType) || AccessType.P2P.name().equalsIgnoreCase(accessType) || AccessType.Lorreno.name().equalsIgnoreCase(accessType);
    }

    /**
     * P2P设备
     */
    public boolean isP2PDevice() {
        // True only when accessType matches the P2P constant name, ignoring case; null gives
        // false.
        return AccessType.P2P.name().equalsIgnoreCase(accessType);
    }

    /**
     * 判断当前设备是否为共享设备（非自己绑定，及分享，授权等）
     */
    public boolean isShare() {
        // Stays false when shareStatus is empty and the device has neither accessories nor
        // channels.
        boolean isShare = false;
        if (!TextUtils.isEmpty(shareStatus)) {
            // Any non-empty value other than "owner" counts as shared, so "share", "auth",
            // "shareAndAuth" and also unknown strings all give true.
            isShare = !ShareStatus.owner.name().equalsIgnoreCase(shareStatus);
        } else if (getAps() != null && getAps().size() > 0) {
            isShare = getAps().get(0).isShared();
        } else if (getChannels() != null && getChannels().size() > 0) {
            isShare = getChannels().get(0).isShared();
        }
        return isShare;
    }

    public DeviceEletricInfo getElectricInfo() {
        // Builds a new DeviceEletricInfo from the four electric fields on every call. Changing the
        // returned object does not change this device.
        DeviceEletricInfo info = new DeviceEletricInfo();
        info.setAlkElec(alkElec);
        info.setElectric(electric);
        info.setLitElec(litElec);
        info.setType(electricType);
        return info;
    }

    public boolean hasSharedToOthers() {
        // True only for the shareToOthers name, ignoring case; "none", null and any other value
        // give false.
        return ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    public boolean hasAbility(String ability) {
        // A null or empty argument gives false without building the cache. The match uses
        // List.contains, which is exact and case-sensitive: with ability "PTZ, WLAN",
        // hasAbility("WLAN") is false because the stored entry is " WLAN".
        return !TextUtils.isEmpty(ability) && getAbilityArray().contains(ability);
    }

    public String deviceInfoString() {
        // Builds a multi-line dump for debugging. Each field gets a descriptive label, then "::",
        // a newline and "name = value"; null fields print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("设备序列号").append("::").append("\n").append("deviceId = ").append(this.deviceId).append("\n");
        sb.append("设备私有协议端口（不存在时返回-1）,海外使用").append("::").append("\n").append("port = ").append(this.port).append("\n");
        sb.append("设备Http端口（不存在时返回-1）,海外使用").append("::").append("\n").append("httpPort = ").append(this.httpPort).append("\n");
        sb.append("设备Rtsp端口（不存在时返回-1）,海外使用").append("::").append("\n").append("rtsp_port = ").append(this.rtsp_port).append("\n");
        sb.append("设备加密端口（不存在时返回-1）,海外使用").append("::").append("\n").append("tlsPrivatePort = ").append(this.tlsPrivatePort).append("\n");
        sb.append("乐橙设备品牌信息：lorreno-乐橙设备，general-通用设备，海外不使用").append("::").append("\n").append("brand = ").append(this.brand).append("\n");
        sb.append("设备名称").append("::").append("\n").append("name = ").append(this.name).append("\n");
        sb.append("设备型号").append("::").append("\n").append("deviceModel = ").append(this.deviceModel).append("\n");
        sb.append("设备外部型号，海外使用，外部型号给app展示使用（saas）").append("::").append("\n").append("deviceModelName = ").append(this.deviceModelName).append("\n");
        sb.append("online-在线 offline-在线 upgrading-升级中 sleep-休眠").append("::").append("\n").append("status = ").append(this.status).append("\n");
        sb.append("设备大类【NVR/DVR/HCVR/IPC/SD/IHG/ARC】").append("::").append("\n").append("catalog = ").append(this.catalog).append("\n");
        sb.append("设备能力项，逗号隔开，如AlarmMD,AudioTalk,AlarmPIR,WLAN,VVP2P").append("::").append("\n").append("ability = ").append(this.ability).append("\n");
        sb.append("设备用户名（Base64(AES256加密)）").append("::").append("\n").append("deviceUsername = ").append(this.deviceUsername).append("\n");
        sb.append("设备密码（Base64(AES256加密)）").append("::").append("\n").append("devicePassword = ").append(this.devicePassword).append("\n");
        sb.append("是否有新版本可以升级").append("::").append("\n").append("canBeUpgrade = ").append(this.canBeUpgrade).append("\n");
        sb.append("设备软件版本号").append("::").append("\n").append("version = ").append(this.version).append("\n");
        sb.append("加密模式，default表示默认加密模式, custom表示用户加密模式，用于设备上传云端录像、报警图片以及全景图等").append("::").append("\n").append("encryptMode = ").append(this.encryptMode).append("\n");
        sb.append("设备接入类型，PaaS-表示Paas程序接入、Lorreno-表示乐橙非PaaS设备、Easy4IP表示Easy4IP程序设备、P2P表示P2P程序设备").append("::").append("\n").append("accessType = ").append(this.accessType).append("\n");
        sb.append("SD卡状态，empty-无SK卡，abnormal-异常，normal-正常，recovering-格式化中，").append("::").append("\n").append("sdcardStatus = ").append(this.sdcardStatus).append("\n");
        sb.append("视频通道的总数量（包含未接入的通道）").append("::").append("\n").append("channelNum = ").append(this.channelNum).append("\n");
        sb.append("报警输入通道的总数量").append("::").append("\n").append("alarmInChannels = ").append(this.alarmInChannels).append("\n");
        sb.append("报警输出通道的总数量").append("::").append("\n").append("alarmOutChannels = ").append(this.alarmOutChannels).append("\n");
        sb.append("设备最后一次离线的时间，时间格式yyyyMMddTHHmmssZ时间格式").append("::").append("\n").append("lastOfflineTime = ").append(this.lastOfflineTime).append("\n");
        sb.append("海外设备级别分享使用，国内不使用该字段：被分享状态 share-别人分享 auth-别人授权 shareAndAuth-别人分享和授权（saas）,owner-自己绑定的设备").append("::").append("\n").append("shareStatus = ").append(this.shareStatus).append("\n");
        sb.append("被分享和授权的权限功能列表（逗号隔开）（saas）,shareStatus字段为share，auth，shareAndAuth时关注该字段的值").append("::").append("\n").append("shareFunctions = ").append(this.shareFunctions).append("\n");
        sb.append("当前有无连接热点,exist-有,notExist-无").append("::").append("\n").append("wifiLinkEnable = ").append(this.wifiLinkEnable).append("\n");
        sb.append("WIFI名称,如TP-link").append("::").append("\n").append("wifiSsId = ").append(this.wifiSsId).append("\n");
        sb.append("强度,0最弱,5最强").append("::").append("\n").append("wifiIntensity = ").append(this.wifiIntensity).append("\n");
        sb.append("强度,单位为dbm").append("::").append("\n").append("wifiSigStrength = ").append(this.wifiSigStrength).append("\n");
        sb.append("供电类型,当type为空时,默认为battery类型").append("::").append("\n").append("electricType = ").append(this.electricType).append("\n");
        sb.append("电量百分比,取值范围0-100,-1设备无该电池").append("::").append("\n").append("electric = ").append(this.electric).append("\n");
        sb.append("碱性电池电量百分比,取值范围0-100,-1设备无该电池").append("::").append("\n").append("alkElec = ").append(this.alkElec).append("\n");
        sb.append("锂电池电量百分比,取值范围0-100,-1设备无该电池").append("::").append("\n").append("litElec = ").append(this.litElec).append("\n");
        // Dumps both channel sources, first the ORMLite collection and then netChannels, so the
        // stored and in-memory sets can be compared.
        sb.append("================客户端本地通道集合=================").append("::").append("\n").append(getChannelsDetailInfoString(this.channels)).append("\n");
        sb.append("================服务获取到的通道集合=================").append("::").append("\n").append(getChannelsDetailInfoString(this.netChannels)).append("\n");
        // The accessory sections are built the same way as the channel sections, from aps and then
        // netAps.
        sb.append("================客户端本地配件集合=================").append(getApsDetailInfoString(this.aps)).append("\n");
        sb.append("================服务获取到的配件集合=================").append(getApsDetailInfoString(this.netAps)).append("\n");
        return sb.toString();
    }

    private String getChannelsDetailInfoString(Collection<DHChannel> channels) {
        // A null or empty collection gives "", so that section prints only its heading.
        if (channels == null || channels.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (DHChannel channel : channels) {
            // Each element supplies its own text through its deviceInfoString, which is appended
            // with no separator added here.
            sb.append(channel.deviceInfoString());
        }
        return sb.toString();
    }

    private String getApsDetailInfoString(Collection<DHAp> aps) {
        if (aps == null || aps.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (DHAp ap : aps) {
            sb.append(ap.deviceInfoString());
        }
        return sb.toString();
    }

    /**
     * Makes a shallow copy of every field declared in this class. Strings and primitives are
     * copied by value, while networkSignal and all four lists end up shared with the source. A
     * null device throws NullPointerException on the first line.
     */
    public void copyFrom(DHDevice device) {
        deviceId = device.deviceId;
        port = device.port;
        httpPort = device.httpPort;
        rtsp_port = device.rtsp_port;
        tlsPrivatePort = device.tlsPrivatePort;
        tlsEnable = device.tlsEnable;
        privateMediaPort = device.privateMediaPort;
        brand = device.brand;
        name = device.name;
        deviceModel = device.deviceModel;
        deviceModelName = device.deviceModelName;
        status = device.status;
        catalog = device.catalog;
        ability = device.ability;
        // Cleared rather than copied, so getAbilityArray rebuilds it from the ability string just
        // copied. This avoids sharing the source's list or keeping a stale one.
        abilityArray = null;
        deviceUsername = device.deviceUsername;
        devicePassword = device.devicePassword;
        canBeUpgrade = device.canBeUpgrade;
        version = device.version;
        encryptMode = device.encryptMode;
        accessType = device.accessType;
        sdcardStatus = device.sdcardStatus;
        channelNum = device.channelNum;
        alarmInChannels = device.alarmInChannels;
        alarmOutChannels = device.alarmOutChannels;
        lastOfflineTime = device.lastOfflineTime;
        shareStatus = device.shareStatus;
        shareFunctions = device.shareFunctions;
        shareToOthers = device.shareToOthers;
        wifiLinkEnable = device.wifiLinkEnable;
        wifiSsId = device.wifiSsId;
        wifiIntensity = device.wifiIntensity;
        wifiSigStrength = device.wifiSigStrength;
        electricType = device.electricType;
        electric = device.electric;
        alkElec = device.alkElec;
        litElec = device.litElec;
        sceneMode = device.sceneMode;
        networkAccessType = device.networkAccessType;
        networkSignal = device.networkSignal;
        lockState = device.lockState;

        // After this point both objects share the same collection and list instances, so a change
        // to one device's netChannels or netAps shows up in the other.
        channels = device.channels;
        aps = device.aps;

        netChannels = device.netChannels;
        netAps = device.netAps;
    }

    @Override
    public Object clone() {
        DHDevice deviceInfo = null;
        try {
            deviceInfo = (DHDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /***
     * 接入设备类型
     */
    public enum AccessType {
        PaaS,// Paas程序接入设备
        Lorreno,// 乐橙非PaaS设备
        Easy4IP,// Easy4IP程序设备
        P2P// P2P程序设备
    }

    /**
     * 加密模式
     */
    public enum EncryptMode {
        DEFAULT, // 默认加密模式
        custom // 用户加密模式
    }

    /**
     * 设备大类
     */
    public enum DeviceCatalog {
        UNKNOWN, // 未知
        NVR, // Network Video Recorder网络硬盘录像机
        DVR, // Digital Video Recorder数字硬盘录像机
        HCVR, // HD Compatible Video Recorder（全兼容）硬盘录像机 -- 即支持模拟+网络通道
        IPC, // ip camera 网络摄像机
        SD, // 智能球机
        IHG, // 智能主机
        ARC,
        SAM, //智能家居
        SmartLock,//智能门锁 -- 门锁
        ED, //门禁媒体网关
        TS, // 智能设备
        Doorbell, // 门铃
        Chime, // 铃铛
    }

    /**
     * 设备品牌信息
     */
    public enum Brand {
        lorreno, // 乐橙设备
        general // 通用设备
    }

    /**
     * isShare only compares against owner; the other three names matter only in that they are not
     * owner.
     */
    public enum ShareStatus {
        share, // 被别人分享
        auth, // 被别人授权
        shareAndAuth, // 被别人分享和授权
        owner, // 自己绑定的设备
    }

    /**
     * hasSharedToOthers compares the shareToOthers field with the name of the shareToOthers
     * constant.
     */
    public enum ShareToOthersState {
        none, shareToOthers
    }

    /**
     * 关注设备的功能列表类型
     */
    public enum Function {
        videoMonitor, // 视频实况（预览）
        configure, // 设备配置
        alarmMsg, // 告警消息
        videoRecord, // 录像列表
        realtime, // 首页实况
        localVideoRecord, // 录像文件
        cloudRecordManage, // 云录制管理
        seniorConfigure // 设备高级配置
    }

    public enum SdcardStatus {
        empty, // 无SK卡
        abnormal, // 异常
        normal, // 正常
        recovering// 格式化中
    }

    public enum LinkEnable {
        exist, notExist
    }

    //语音状态
    public enum SpeechState {
        Unknown,
        Open,
        Close
    }

    //联网类型
    public enum NetworkAccessType {
        LAN, //局域网
        Wifi, //无线
        SIMCard //SIM卡
    }

    //开门方式
    public enum KeyType {
        password,
        card,
        fingerPrint
    }

    //被分享的设备信息
    public enum Share {
        ShareUserName,//分享端用户名
        ShareUserNcikName,//分享端昵称
        ShareFunctions,//权限功能列表
        ShareUserIcon,//头像
        ShareTime,//分享时间
    }

    //住家模式
    public enum SceneMode {
        Home,//在家模式
        Away,//外出模式
        Disarm//撤防模式
    }

    //离线门锁门状态
    public enum LockState {
        falseLock,//假锁
        beClosed,//被锁定
        notClosed,//未锁闭
        antiLock//防撬锁
    }

    public enum ChannelAbility { PTZ, HSEncrypt }

    /**
     * 能力开关项
     */
    public enum AbilitysSwitch {
        smartLocate, // 智能锁定
        smartTrack, // 智能跟踪
        autoZoomFocus, // 自动变焦聚焦
        localRecord, // 本地录像
        regularCruise, // 常规巡航
        motionDetect, // 移动侦测
        headerDetect,
        hoveringAlarm,
        beOpenedDoor,
        closeCamera,
        humanDetect,
        mobileDetect,
        alarmPIR,
        linkageWhiteLight,
        localStorageEnable,
        breathingLight,
        linkageSiren,
        aiHuman, // 人形识别
        openDoorByFace,// 开门-人脸开门
        openDoorByTouch,
        wideDynamic, //强光抑制
        linkDevAlarm, //本地报警
        linkAccDevAlarm,  //本地报警
        abAlarmSound, //设备本地报警声音
        playSound,
        audioEncodeControl, //声音输出
        infraredLight,
        instantDisAlarm, //即时撤防
        aiCar //车型识别
    }

    public enum SoundVolumeType {
        decible, //音量大小
        playsound //是否播放声音
    }

    /**
     * 门禁网关状态-在线、离线、缓存
     */
    public enum AlarmGateState {
        On_Net,
        On_Cache,
        Off_Net,
        Off_Cache,
        Unknown
    }

    /**
     * 关联类型
     */
    public enum RelateType {
        device, //被关联的设备本身
        accessory //被关联设备的配件
    }

    /**
     * 信号类型
     */
    public enum SignalType {
        /**
         * The display text differs from the constant name, for example G2 gives "2G", so code that
         * needs the text should call getSignalTypeStr instead of name().
         */
        G2("2G"),
        G4("4G"),
        NOSIM("NOSIM");
        /**
         * Set once in the constructor and only read afterwards, through getSignalTypeStr.
         */
        private String description;

        SignalType(String description) {
            this.description = description;
        }

        public String getSignalTypeStr() {
            return description;
        }
    }
}
