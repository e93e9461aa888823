/*
 * Device entity built on DataInfo. It holds identity (serial code, name, brand), two
 * classifications (the detailed DeviceType and the broad DeviceCatalog), a state string, a
 * capability string, the channel count, sharing and encryption settings, RTSP credentials and a
 * TLS flag. Logic is limited to three derived reads: isOnline, hasAbility and getEncryptState. The
 * nested enums list device types, catalogs, share fields, switchable abilities and speech states.
 * Only DeviceType carries data, a string code per constant.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

/**
 * des: 描述设备基本属性和能力的集合
 */
public class UniDeviceInfo extends DataInfo {

    private String snCode;
    private DeviceCatalog catalog;
    private String name;
    private DeviceType type;
    private String brand;
    private String state;
    private boolean canUpgrade;
    private int channelNum;
    private String mAbility;
    private int devPlatform;
    private boolean isMultiDevice; //be false 表示没有子设备 云视通设备 都为false

    private int encryptMode;
    private String rtspAuthUserName;
    private String rtspAuthPassword;
    private int shareState;
    private boolean beShareFrom;
    private String mode; // "vag": 尾部简单告警; "capture": 抓图摘要;
    private boolean tlsEnable;

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String code) {
        this.snCode = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getState() {
        return state;
    }

    public boolean isOnline() {
        // As in the channel entity, a null state counts as online and only a case-insensitive
        // "offline" counts as offline.
        return !"offline".equalsIgnoreCase(state);
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isCanUpgrade() {
        return canUpgrade;
    }

    public void setCanUpgrade(boolean canUpgrade) {
        this.canUpgrade = canUpgrade;
    }

    public boolean isShareFrom() {
        return beShareFrom;
    }

    public void setShareFrom(boolean beShareFrom) {
        this.beShareFrom = beShareFrom;
    }

    public void setAbility(String ability) {
        mAbility = ability;
    }

    public boolean hasAbility(String ability) {
        // Substring match: with mAbility "AB,CD", hasAbility("D") is true. A null or empty
        // mAbility returns false without searching.
        return TextUtils.isEmpty(mAbility) ? false : mAbility.contains(ability);
    }

    public String getAbility() {
        return mAbility;
    }

    public int getShareState() {
        return shareState;
    }

    /**
     * 1-alone,2-shareFrom,3-shareTo
     */
    public void setShareState(int shareState) {
        // shareState is stored apart from beShareFrom, and neither setter updates the other, so
        // the two can disagree.
        this.shareState = shareState;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * 0-无加密，1-开启加密
     */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public boolean isMultiDevice() {
        return isMultiDevice;
    }

    public void setMultiDevice(boolean multiDevice) {
        isMultiDevice = multiDevice;
    }

    public DeviceCatalog getCatalog() {
        return catalog;
    }

    public void setCatalog(DeviceCatalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Same constants as UniChannelInfo.ShareToState but a distinct type, so values cannot be
     * passed between the two enums.
     */
    public enum ShareToState {
        Both, //"shared"适配两种
        Shared, //"shared"
        Authoritied, //"authoritied"
        Owner,
    }

    public enum Share {
        ShareUserName, //分享对象名字
        ShareUserNcikName, //分享对象昵称
        ShareFunctions, //分享权限（与设备共享权限对应）
        ShareUserIcon, //头像信息（需要额外的字段返回）
        ShareTime,//分享（到期）时间
    }


    /**
     * 按照ipc或设备产品类型分类
     */
    public enum DeviceType {
        /**
         * The annotation applies only to CameraAlarm; UNKNOWN on the same line is not deprecated.
         */
        @Deprecated
        CameraAlarm(""), UNKNOWN(""),
        IPC(""), // OEM IP Camera
        IPC_KW12W(""), // OEM IPC KW12W
        IPC_HFW(""), // OEM IPC HFW
        IPC_HDW(""), // OEM IPC HDW
        IPC_TC1(""), // OEM IPC TC1
        IPC_TK1(""), // OEM IPC TK1
        IPC_TC3(""), // OEM IPC TC3
        IPC_TK3(""), // OEM IPC TK3
        CE_TC5S("")  // OEM IPC TC5S
                /* NVR/DVR/HCVR */
        , IPDOME(""), // 录像机视频质检
        NVR(""), // OEM NVR Hybrid
        DVR(""), // OEM DVR
        HDVR(""), // OEM HDVR
        /* BOX */
        BOX(""),
        /* Wireless Device */
        SWITCH(""), // 智能插座
        JACK(""), // 红外探测器
        INFRARED_SENSOR(""), //红外对射
        MOVE_SENSOR(""), //移动侦测
        HCVR(""),// highCapacity
        /*手表*/
        G1(""),

        WP2("WP2"),
        WP3("WP3"),
        WM1("WM1"),//智能门磁
        WD1("WD1"),//无线电子门铃
        WR1("WR1"),//智能遥控器
        WE1("WE1"),//门锁
        /**
         * This code holds three values joined by commas, so an exact equality test against a
         * single value such as "K1" will not match it.
         */
        LOCK("K4S,K1,K6"),// 门锁
        WL1("WL1"),//手动触发
        WS1("WS1"),//无线声光报警器
        WT1("WT1"),//温湿度计
        K5("K5"),
        K8("K8"),
        TP7("TP7"),

        /*防区*/
        SAK923("HY-SA-K923-E1"),//火灾报警器
        GASK9A("DH-HY-GAS-K9A-E1"),//可燃气体报警器
        SAM1000("HY-SAM-1000-E1"),//中心

        DEFENCE("defence"),
        CURTAINSENSOR("curtainsensor"),//幕帘
        ALARMBELL("alarmbell"),//声光报警
        MAGNETOMER("magnetomer"),//门磁
        MOBILESENSOR("mobilesensor"),//红外传感器
        URGENCYBUTTON("urgencybutton"),//紧急按钮
        SMARTLOCK("smartlock"),//智能锁
        GASSENSOR("gasSensor"),//燃气传感器
        WATERDETECTOR("waterdetector"),//水浸传感器
        SMOKEDETECTOR("smokedetector"),//烟雾传感器
        SmokeAlarmDetector("fPSmokingSensor"),
        CombustibleGasDetector("fPCH4Sensor"),
        DB10("DB10"),//门铃
        WM2("WM2"),//智能门磁
        AD2("LC-AD2"),//智能门锁
        REMOTECONTROL("remotecontrol");//遥控器

        /**
         * Every constant passes a non-null string, so getDeviceTypeStr never returns null. Many
         * constants share "", so for them the string does not identify the constant.
         */
        private String mDeviceTypeStr = "";

        private DeviceType(String deviceTypeStr) {
            this.mDeviceTypeStr = deviceTypeStr;
        }

        public String getDeviceTypeStr() {
            return mDeviceTypeStr;
        }

    }

    /**
     * 按照产品大类型分类
     */
    public enum DeviceCatalog {
        /**
         * Several names (UNKNOWN, NVR, DVR, HCVR, IPC) also appear in DeviceType, but the enums
         * are separate types, so DeviceCatalog.NVR is not equal to DeviceType.NVR.
         */
        UNKNOWN,
        NVR,
        DVR,
        HCVR,
        IPC,
        SD,
        IHG,
        ARC,
        SAM,
        SmartLock,
        ED
    }

    /**
     * Constant names are lower camel case, and name() returns them exactly as written.
     */
    public enum AbilitysSwitch {
        smartLocate,
        smartTrack,
        localRecord,
        regularCruise,
        motionDetect,
        headerDetect,
        whiteLight,
        searchLight,
        closeCamera,
    }

    /**
     * unknow 未知，off 关闭中状态，on 开启中状态
     */
    public enum SpeechState {
        Unknown,
        Open, //表示开启
        Close; //表示关闭
    }

    public String getRTSPAuthUserName() {
        return rtspAuthUserName;
    }

    public void setRTSPAuthUserName(String rtspAuthUserName) {
        this.rtspAuthUserName = rtspAuthUserName;
    }

    public String getRTSPAuthPassword() {
        return rtspAuthPassword;
    }

    public void setRTSPAuthPassword(String rtspAuthPassword) {
        this.rtspAuthPassword = rtspAuthPassword;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * True only when encryptMode is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean getEncryptState() {
        return encryptMode == 1;
    }

    /**
     * Writes the uuid field inherited from DataInfo.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }
}
