/*
 * Holds one accessory row persisted by ORMLite and linked to a parent device through its deviceId.
 * Each string getter returns "" instead of null, but the fields themselves keep whatever the
 * setters store. The nested enums list text values that the string fields may hold; the predicate
 * methods compare those fields against enum constant names. deviceInfoString reads the raw fields
 * directly to build a labelled text dump.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = DHAp.TABLE_NAME)
public class DHAp extends DataInfo {
    /** 表名 */
    public static final String TABLE_NAME = "DHAp";

    public static final String COL_ID = "id";

    public static final String COL_DEVICE_ID = "deviceId";
    /**
     * With uniqueCombo on both deviceId and apId, ORMLite makes the pair unique. The same apId may
     * appear under different devices but only once under one device.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;
    public String getDeviceId(){
        // Returning "" keeps callers from null checks. Like every string getter here, it hides
        // whether the field was never set or was set to an empty string.
        return deviceId == null ? "" : deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static final String COL_AP_ID= "apId";
    /**
     * Second half of the unique (deviceId, apId) pair declared above.
     */
    @DatabaseField(columnName = COL_AP_ID, uniqueCombo = true)
    private String apId;
    public String getApId() {
        return apId == null ? "" : apId;
    }
    public void setApId(String apId) {
        this.apId = apId;
    }

    public static final String COL_AP_NAME = "apName";
    @DatabaseField(columnName = COL_AP_NAME)
    private String apName;
    public String getApName() {
        return apName == null ? "" : apName;
    }
    public void setApName(String apName) {
        this.apName = apName;
    }

    public static final String COL_AP_TYPE = "apType";
    @DatabaseField(columnName = COL_AP_TYPE)
    private String apType;
    public String getApType() {
        return apType == null ? "" : apType;
    }
    public void setApType(String apType) {
        this.apType = apType;
    }

    public static final String COL_AP_MODEL = "apModel";
    @DatabaseField(columnName = COL_AP_MODEL)
    private String apModel;
    public String getApModel() {
        return apModel == null ? "" : apModel;
    }
    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    public static final String COL_IO_TYPE = "ioType";
    @DatabaseField(columnName = COL_IO_TYPE)
    private String ioType;
    public String getIoType() {
        return ioType == null ? "" : ioType;
    }
    public void setIoType(String ioType) {
        this.ioType = ioType;
    }

    public static final String COL_AP_VERSION = "apVersion";
    @DatabaseField(columnName = COL_AP_VERSION)
    private String apVersion;
    public String getApVersion() {
        return apVersion == null ? "" : apVersion;
    }
    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public static final String COL_AP_STATUS = "apStatus";
    @DatabaseField(columnName = COL_AP_STATUS)
    private String apStatus;
    public String getApStatus() {
        return apStatus == null ? "" : apStatus;
    }
    public void setApStatus(String apStatus) {
        this.apStatus = apStatus;
    }

    public static final String COL_AP_ENABLE = "apEnable";
    @DatabaseField(columnName = COL_AP_ENABLE)
    private String apEnable;
    public String getApEnable() {
        return apEnable == null ? "" : apEnable;
    }
    public void setApEnable(String apEnable) {
        this.apEnable = apEnable;
    }

    public static final String COL_CAN_BE_UPGRADE = "canBeUpgrade";
    /**
     * A primitive, so a row with no value reads back as false rather than null.
     */
    @DatabaseField(columnName = COL_CAN_BE_UPGRADE)
    private boolean canBeUpgrade;
    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }
    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public static final String COL_AP_CAPACITY = "apCapacity";
    @DatabaseField(columnName = COL_AP_CAPACITY)
    private String apCapacity;

    /**
     * 配件能力，使用 , 隔开
     */
    public String getApCapacity() {
        return apCapacity == null ? "" : apCapacity;
    }
    public void setApCapacity(String apCapacity) {
        this.apCapacity = apCapacity;
    }

    /**
     * foreignColumnName makes this reference DHDevice by its deviceId column rather than by its
     * generated id. foreignAutoRefresh loads the parent device whenever this row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = COL_DEVICE_ID)
    private DHDevice dhDevice;
    public DHDevice getDhDevice() {
        return dhDevice;
    }
    public void setDhDevice(DHDevice dhDevice) {
        this.dhDevice = dhDevice;
    }

    /**
     * Assigned by the database on insert. It takes no part in the unique pair, so a second row
     * with an existing (deviceId, apId) is rejected whatever its id.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public static final String COL_SHARE_STATUS= "shareStatus";
    /**
     * Read by isShared: null or empty means not shared by someone else.
     */
    @DatabaseField(columnName = COL_SHARE_STATUS)
    private String shareStatus;
    public String getShareStatus() {
        return shareStatus == null ? "" : shareStatus;
    }
    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public static final String COL_SHARE_FUNCTIONS = "shareFunctions";
    @DatabaseField(columnName = COL_SHARE_FUNCTIONS)
    private String shareFunctions;
    public String getShareFunctions() {
        return shareFunctions == null ? "" : shareFunctions;
    }
    public void setShareFunctions(String shareFunctions) {
        this.shareFunctions = shareFunctions;
    }

    public static final String COL_SHARE_TO_OTHERS= "shareToOthers";
    /**
     * Compared by hasSharedToOthers against the ShareToOthersState constant names.
     */
    @DatabaseField(columnName = COL_SHARE_TO_OTHERS)
    private String shareToOthers;
    public String getShareToOthers() {
        return shareToOthers == null ? "" : shareToOthers;
    }
    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public static final String COL_AP_STATE = "apState";
    /**
     * SERIALIZABLE stores the object as Java-serialized bytes, so DHApState must be Serializable.
     * Changing its fields affects reading rows already stored.
     */
    @DatabaseField(columnName = COL_AP_STATE, dataType = DataType.SERIALIZABLE)
    private DHApState apState;

    public DHApState getApState() {
        return apState;
    }

    public void setApState(DHApState apState) {
        this.apState = apState;
    }

    /**
     * A null state counts as closed. The doorlock text is compared ignoring case, so "OPEN" gives
     * true, while "close" or a null doorlock gives false.
     */
    public boolean isDoorOpen() {
        if (apState == null)
            return false;
        return DoorStatus.open.name().equalsIgnoreCase(apState.getDoorlock());
    }


    /**
     * Reads the field rather than the getter. Any non-empty text counts as shared, including
     * values that are not ShareStatus names.
     */
    public boolean isShared(){
        return !TextUtils.isEmpty(shareStatus);
    }

    /**
     * Only "shareToOthers", in any letter case, gives true; null, "none" or anything else gives
     * false.
     */
    public boolean hasSharedToOthers() {
        return ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    /**
     * 当前配件是否有此能力
     */
    public boolean hasAbility(String capacity){
        // A null or empty capacity list means no abilities, which also avoids splitting null.
        if(TextUtils.isEmpty(apCapacity)){
            return false;
        }
        // Exact match against each entry of the comma-separated list. A null capacity matches
        // nothing.
        for (String entry : apCapacity.split(",")) {
            // For "AudioTalk, PT" the split yields " PT", and trim lets "PT" match. The comparison
            // is case-sensitive, so "pt" does not match.
            if (entry.trim().equals(capacity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each field gets a label line ending in "::" followed by a "name = value" line. Raw fields
     * are used, so unset strings print as "null" rather than "". apState and dhDevice are not
     * included.
     */
    public String deviceInfoString() {
        StringBuilder apInfo = new StringBuilder();
        apInfo.append("================").append("配件信息数据").append("=================").append("::").append("\n")
                .append("ID,自增长，数据库主键").append("::").append("\n")
                .append("id = ").append(id).append("\n")
                .append("设备序列号").append("::").append("\n")
                .append("deviceId = ").append(deviceId).append("\n")
                .append("报警网关配件id").append("::").append("\n")
                .append("apId = ").append(apId).append("\n")
                .append("配件名称").append("::").append("\n")
                .append("apName = ").append(apName).append("\n")
                .append("配件的类型").append("::").append("\n")
                .append("apType = ").append(apType).append("\n")
                .append("配件的型号").append("::").append("\n")
                .append("apModel = ").append(apModel).append("\n")
                .append("配件的io类型 in-输入 out-输出").append("::").append("\n")
                .append("ioType = ").append(ioType).append("\n")
                .append("配件的版本号").append("::").append("\n")
                .append("apVersion = ").append(apVersion).append("\n")
                .append("配件的在线状态 online-在线 offline-离线").append("::").append("\n")
                .append("apStatus = ").append(apStatus).append("\n")
                .append("配件的使能 on-使能开启 off-使能关闭").append("::").append("\n")
                .append("apEnable = ").append(apEnable).append("\n")
                .append("是否有新版本可以升级").append("::").append("\n")
                .append("canBeUpgrade = ").append(canBeUpgrade).append("\n")
                .append("配件能力项，逗号隔开，如AudioTalk,PT，详见远山科技设备配件协议").append("::").append("\n")
                .append("apCapacity = ").append(apCapacity).append("\n")
                .append("被分享状态 share-别人分享 auth-别人授权 shareAndAuth-别人分享和授权").append("::").append("\n")
                .append("shareStatus = ").append(shareStatus).append("\n")
                .append("分享和授权的权限功能列表（逗号隔开）").append("::").append("\n")
                .append("shareFunctions = ").append(shareFunctions).append("\n")
                .append("分享给他人的标志，shareToOthers-已经分享给他人，none-没有分享给他人").append("::").append("\n")
                .append("shareToOthers = ").append(shareToOthers).append("\n");
        return apInfo.toString();
    }

    /**
     * These enum names are the text values for the same-named string fields. Only DoorStatus.open
     * and ShareToOthersState.shareToOthers are referenced in this class.
     */
    public enum IoType {
        in,
        out
    }

    public enum ApStatus {
        online,
        offline
    }

    public enum ApType {
        Unkown,
        Magnetomer,
        Defence,
        AlarmBell,
        CurtainSensor,
        MobileSensor,
        GasSensor,
        UrgencyButton,
        Keyboard,
        RemoteControl,
        SmartLock,
        WaterDetector,
        SmokeDetector,
        SoundLight,
        WirelessRepeater,
    }

    public enum ApModel {
        Unkown,
        IS,
        PIR,
        MV,
        WM1,
        WM2,
        WP2,
        WP3,
        WD1,
        WR1,
        WT1,
        WE1,
        WL1,
        WS1,
        SmartLock,
        SAK923,
        GASK9A,
        ED,
    }

    /**
     * Possible shareStatus values; isShared does not check the field against this list.
     */
    public enum ShareStatus {
        share,         //别人分享
        auth,          //别人授权
        shareAndAuth,  //别人分享和授权
    }

    public enum ShareToOthersState {
        none,               //没有分享给他人
        shareToOthers,         //分享给别人
    }

    public enum ApEnable {
        on,
        off
    }

    public enum DoorStatus {
        open,
        close
    }

}
