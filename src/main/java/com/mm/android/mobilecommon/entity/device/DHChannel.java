/*
 * Stores one channel of a device as an ORMLite row in the DHChannel table. Each row is keyed by a
 * generated id and is unique per deviceId plus channelId pair. Almost every state value is held as
 * a raw string, so callers compare it against enum names such as ChannelState or
 * ShareToOthersState themselves. Abilities live twice: as the persisted comma-separated ability
 * string and as an unpersisted list derived from it, which setAbility and setAbilityArray keep in
 * step. Query helpers read these fields to answer ability, sharing and battery questions, falling
 * back to the linked DHDevice for abilities, and deviceInfoString renders the columns as a
 * labelled text dump.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = DHChannel.TABLE_NAME)
public class DHChannel extends DataInfo {

    public static final String TABLE_NAME = "DHChannel";
    public static final String COL_ID = "id";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_CHANNEL_ID = "channelId";
    public static final String COL_CHANNEL_NAME = "channelName";
    public static final String COL_CHANNEL_CODE = "channelCode";
    public static final String COL_ABILITY = "ability";
    public static final String COL_STATUS = "status";
    public static final String COL_PIC_TYPE = "picType";
    public static final String COL_SHARE_FUNCTIONS = "shareFunctions";
    public static final String COL_CAN_BE_UPGRADE = "canBeUpgrade";
    public static final String COL_CAMERA_STATUS = "cameraStatus";
    public static final String COL_OVERTURN_STATUS = "overturnStatus";
    public static final String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";
    public static final String COL_WIFI_SSID = "wifiSsId";
    public static final String COL_WIFI_INTENSITY = "wifiIntensity";
    public static final String COL_WIFI_SIG_STRENGTH = "wifiSigStrength";
    public static final String COL_ALK_ELEC = "alkElec";
    public static final String COL_LIT_ELEC = "litElec";
    public static final String COL_ELECTRIC_TYPE = "electricType";
    public static final String COL_ELECTRIC = "electric";
    public static final String COL_SHARE_STATUS = "shareStatus";
    public static final String COL_STORAGE_STRATEGY_EXPIRE_TIME = "storageStrategyExpireTime";
    public static final String COL_STORAGE_STRATEGY_STATUS = "storageStrategyStatus";
    public static final String COL_LAST_OFFLINE_TIME = "lastOfflineTime";
    public static final String COL_PIC_URL = "picUrl";
    public static final String COL_LIVE_TOKEN = "liveToken";
    public static final String COL_LIVE_PUBLIC_EXPIRE = "livePublicExpire";
    public static final String COL_REMIND_STATUS = "remindStatus";
    public static final String COL_SHARE_TO_OTHERS = "shareToOthers";

    /**
     * Primary key filled in by the database on insert; a new, unsaved object still holds 0.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    /**
     * uniqueCombo on both deviceId and channelId makes the pair unique, not each column alone, so
     * one device can hold many channels but never two rows with the same channelId.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;
    @DatabaseField(columnName = COL_CHANNEL_ID, uniqueCombo = true)
    private String channelId;
    @DatabaseField(columnName = COL_CHANNEL_NAME)
    private String channelName;
    @DatabaseField(columnName = COL_CHANNEL_CODE)
    private String channelCode;
    /**
     * A primitive column, so an unset value reads as false rather than null.
     */
    @DatabaseField(columnName = COL_CAN_BE_UPGRADE)
    private boolean canBeUpgrade;
    /**
     * Comma-separated ability names, such as "AlarmMD,AudioTalk"; set it through setAbility or
     * setAbilityArray so that abilityArray stays in step with it.
     */
    @DatabaseField(columnName = COL_ABILITY)
    private String ability;
    @DatabaseField(columnName = COL_STATUS)
    private String status;
    @DatabaseField(columnName = COL_PIC_URL)
    private String picUrl;
    @DatabaseField(columnName = COL_PIC_TYPE)
    private String picType;
    @DatabaseField(columnName = COL_SHARE_FUNCTIONS)
    private String shareFunctions;
    @DatabaseField(columnName = COL_CAMERA_STATUS)
    private String cameraStatus;
    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private String wifiLinkEnable;
    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSsId;
    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private String wifiIntensity;
    @DatabaseField(columnName = COL_WIFI_SIG_STRENGTH)
    private String wifiSigStrength;

    @DatabaseField(columnName = COL_ALK_ELEC)
    private String alkElec;
    @DatabaseField(columnName = COL_LIT_ELEC)
    private String litElec;
    @DatabaseField(columnName = COL_ELECTRIC_TYPE)
    private String electricType;
    @DatabaseField(columnName = COL_ELECTRIC)
    private String electric;

    @DatabaseField(columnName = COL_SHARE_STATUS)
    private String shareStatus;
    @DatabaseField(columnName = COL_STORAGE_STRATEGY_EXPIRE_TIME)
    private String storageStrategyExpireTime;
    @DatabaseField(columnName = COL_STORAGE_STRATEGY_STATUS)
    private String storageStrategyStatus;
    @DatabaseField(columnName = COL_LAST_OFFLINE_TIME)
    private String lastOfflineTime;
    @DatabaseField(columnName = COL_REMIND_STATUS)
    private String remindStatus;
    @DatabaseField(columnName = COL_SHARE_TO_OTHERS)
    private String shareToOthers;

    /**
     * Not annotated, so it is never stored; it is the split form of ability and is rebuilt on
     * demand by getAbilityArray whenever it is null.
     */
    private List<String> abilityArray;

    /**
     * Foreign link to the owning device. foreignColumnName makes the stored value refer to
     * DHDevice's deviceId column instead of its own id, and foreignAutoRefresh has ORMLite load
     * that device whenever a channel row is read.
     */
    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "deviceId")
    private DHDevice dhDevice;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getAbility() {
        return this.ability;
    }

    /**
     * Null or empty input returns early and leaves both ability and abilityArray untouched, so
     * this setter cannot clear the abilities; setAbilityArray with an empty list does that
     * instead.
     */
    public void setAbility(String ability) {
        if (ability == null || ability.length() == 0) {
            return;
        }
        this.ability = ability;
        // Re-split at once so that getAbilityArray never returns a list cached from an older
        // ability value.
        this.abilityArray = transferAbilityArrayByStr(this.ability);
    }

    /**
     * Splits on commas into a new mutable list: "AlarmMD,AudioTalk" gives [AlarmMD, AudioTalk],
     * while null or "" gives an empty list. String.split drops trailing empty parts, so "A,B,"
     * yields two items, but "A,,B" keeps an empty middle item.
     */
    private List<String> transferAbilityArrayByStr(String ability) {
        List<String> abilityArray = new ArrayList<String>();
        if (!TextUtils.isEmpty(ability)) {
            Collections.addAll(abilityArray,ability.split(","));
        }
        return abilityArray;
    }

    /**
     * Builds the list on first use, which covers objects whose ability was filled without going
     * through the setter. Later calls return the same list instance, so changes a caller makes to
     * it are seen here but are not written back to ability.
     */
    public List<String> getAbilityArray() {
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(this.ability);
        }
        return abilityArray;
    }

    /**
     * Keeps the caller's list itself as the cache and rebuilds ability by joining its items with
     * commas; a null list throws at the loop.
     */
    public void setAbilityArray(List<String> abilityArray) {
        this.abilityArray = abilityArray;

        StringBuilder stringBuilder = new StringBuilder("");

        for (String item:
             abilityArray) {
            stringBuilder.append(item).append(",");
        }

        // Drops the single trailing comma the loop leaves: [AlarmMD, AudioTalk] gives
        // "AlarmMD,AudioTalk", and an empty list skips this step and gives "".
        if(stringBuilder.length() != 0){
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }

        this.ability = stringBuilder.toString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShareFunctions() {
        return shareFunctions;
    }

    public void setShareFunctions(String shareFunctions) {
        this.shareFunctions = shareFunctions;
    }

    public String getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(String cameraStatus) {
        this.cameraStatus = cameraStatus;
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

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getStorageStrategyExpireTime() {
        return storageStrategyExpireTime;
    }

    public void setStorageStrategyExpireTime(String storageStrategyExpireTime) {
        this.storageStrategyExpireTime = storageStrategyExpireTime;
    }

    public String getStorageStrategyStatus() {
        return storageStrategyStatus;
    }

    public void setStorageStrategyStatus(String storageStrategyStatus) {
        this.storageStrategyStatus = storageStrategyStatus;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    public String getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(String remindStatus) {
        this.remindStatus = remindStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShareToOthers() {
        return shareToOthers;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public DHDevice getDhDevice() {
        return dhDevice;
    }

    public void setDhDevice(DHDevice dhDevice) {
        this.dhDevice = dhDevice;
    }

    /**
     * Builds a battery snapshot only when at least one of alkElec, electric or litElec is
     * non-empty; electricType alone does not count. With all three empty the result is null, so
     * callers must check for null.
     */
    public DeviceEletricInfo getElectricInfo() {
        DeviceEletricInfo deviceEletricInfo = null;
        if (!TextUtils.isEmpty(alkElec) || !TextUtils.isEmpty(electric) || !TextUtils.isEmpty(litElec)) {
            deviceEletricInfo = new DeviceEletricInfo();
            deviceEletricInfo.setAlkElec(alkElec);
            deviceEletricInfo.setElectric(electric);
            deviceEletricInfo.setLitElec(litElec);
            deviceEletricInfo.setType(electricType);
        }
     return deviceEletricInfo;
    }

    /**
     * Case-insensitive substring match of the function's enum name within shareFunctions, so a
     * name that appears inside a longer listed name also matches. Null or empty shareFunctions
     * gives false.
     */
    public boolean hasShareFuncion(DHDevice.Function function) {
        return !TextUtils.isEmpty(shareFunctions)
                && shareFunctions.toLowerCase().contains(function.name().toLowerCase());

    }

    /**
     * Any non-empty shareStatus counts as shared, whatever its value.
     */
    public boolean isShared() {
        return !TextUtils.isEmpty(shareStatus);
    }

    /**
     * The comparison is called on the enum constant's name, so a null shareToOthers gives false
     * instead of throwing; letter case is ignored.
     */
    public boolean hasSharedToOthers(){
        return ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    /**
     * Exact, case-sensitive match against the split list; null or empty input returns false before
     * the list is built.
     */
    public boolean hasAbility(String ability) {
        return !TextUtils.isEmpty(ability)
                && getAbilityArray().contains(ability);
    }

    /**
     * Checks this channel first, then the linked device; returns false if neither has the ability
     * or dhDevice is null.
     */
    public boolean hasAbilityInDevice(String ability) {
        return hasAbility(ability) || (dhDevice != null && dhDevice.hasAbility(ability));
    }

    /**
     * For each column, writes a label line ending in "::" followed by a "name = value" line; null
     * fields print as "null".
     */
    public String deviceInfoString(){
        StringBuilder builder = new StringBuilder();
        builder.append("================通道信息数据=================").append("::").append("\n");
        builder.append("ID,自增长，数据库主键").append("::").append("\n");
        builder.append("id = ").append(id).append("\n");
        builder.append("设备序列号").append("::").append("\n");
        builder.append("deviceId = ").append(deviceId).append("\n");
        builder.append("通道号").append("::").append("\n");
        builder.append("channelId = ").append(channelId).append("\n");
        builder.append("通道名称").append("::").append("\n");
        builder.append("channelName = ").append(channelName).append("\n");
        builder.append("通道能力集 如AlarmMD,AudioTalk 逗号隔开").append("::").append("\n");
        builder.append("ability = ").append(ability).append("\n");
        builder.append("远程通道状态 online-在线 offline-在线 close-未配置 sleep-休眠").append("::").append("\n");
        builder.append("status = ").append(status).append("\n");
        builder.append("封面缩略图URL").append("::").append("\n");
        builder.append("picUrl = ").append(picUrl).append("\n");
        builder.append("封面缩略图类型").append("::").append("\n");
        builder.append("picType = ").append(picType).append("\n");
        builder.append("被分享状态 share-别人分享 auth-别人授权 shareAndAuth-别人分享和授权").append("::").append("\n");
        builder.append("shareStatus = ").append(shareStatus).append("\n");
        builder.append("当storageStrategyStatus=using时，storageStrategyExpireTime为空表示是永久免费，\n有值表示套餐最后的过期时间，套餐过期时间yyyyMMddTHHmmssZ格式（saas）").append("::").append("\n");
        builder.append("storageStrategyExpireTime = ").append(storageStrategyExpireTime).append("\n");

        builder.append("存储状态 notExist:未开通套餐，using:开通云存储且没有过期， expired：套餐过期（saas）").append("::").append("\n");
        builder.append("storageStrategyStatus = ").append(storageStrategyStatus).append("\n");
        builder.append("分享和授权的权限功能列表（逗号隔开）").append("::").append("\n");
        builder.append("shareFunctions = ").append(shareFunctions).append("\n");
        builder.append("遮罩状态，on-打开 off-关闭").append("::").append("\n");
        builder.append("cameraStatus = ").append(cameraStatus).append("\n");
        builder.append("当前有无连接热点,exist-有,notExist-无").append("::").append("\n");
        builder.append("wifiLinkEnable = ").append(wifiLinkEnable).append("\n");
        builder.append("WIFI名称,如TP-link").append("::").append("\n");
        builder.append("wifiSsId = ").append(wifiSsId).append("\n");
        builder.append("强度,0最弱,5最强").append("::").append("\n");
        builder.append("wifiIntensity = ").append(wifiIntensity).append("\n");
        builder.append("强度,单位为dbm").append("::").append("\n");
        builder.append("wifiSigStrength = ").append(wifiSigStrength).append("\n");
        builder.append("供电类型,当type为空时,默认为battery类型").append("::").append("\n");
        builder.append("electricType = ").append(electricType).append("\n");
        builder.append("电量百分比,取值范围0-100,-1设备无该电池").append("::").append("\n");
        builder.append("electric = ").append(electric).append("\n");
        builder.append("碱性电池电量百分比,取值范围0-100,-1设备无该电池").append("::").append("\n");
        builder.append("alkElec = ").append(alkElec).append("\n");
        builder.append("锂电池电量百分比,取值范围0-100,-1设备无该电池").append("::").append("\n");
        builder.append("litElec = ").append(litElec).append("\n");
        builder.append("通道最后一次离线的时间，时间格式yyyyMMddTHHmmssZ时间格式").append("::").append("\n");
        builder.append("lastOfflineTime = ").append(lastOfflineTime).append("\n");
        builder.append("提醒状态，off-不提醒，on-提醒").append("::").append("\n");
        builder.append("remindStatus = ").append(remindStatus).append("\n");
        builder.append("分享给他人的标志，shareToOthers-已经分享给他人，none-没有分享给他人").append("::").append("\n");
        builder.append("shareToOthers = ").append(shareToOthers).append("\n");

        builder.append("================客户端本地缓存字段=================");
        builder.append("公开到期时间，UNIX时间戳，单位秒。为0表示设置为非公共视频").append("::").append("\n");
        return builder.toString();
    }

    /**
     * Names match the raw on/off strings kept in the string fields, so compare them with name()
     * rather than storing the enum.
     */
    public enum RemindStatus {
        on, off
    }

    public enum CameraStatus {
        on, off
    }

    /**
     * Same three constants as DHChannelExtra.OverturnStatus, whose overturnStatus column holds
     * this value.
     */
    public enum OverturnStatus {
        None, Reverse, Normal
    }

    public enum SensitiveRange {
        Rang1,
        Rang2,
        Rang3,
        Rang4,
        Rang5
    }

    public enum StreamType {
        P2P_IN_CACHE , P2P , RTSP
    }

    public enum CoverMode {
        auto, custom
    }

    /**
     * Possible shareStatus values; isShared does not check the field against them.
     */
    public enum ShareStatus {
        share, auth, shareAndAuth
    }

    /**
     * Values kept as strings in storageStrategyStatus.
     */
    public enum StorageStatus {
        notExist,
        /**
         * 套餐有效
         */
        using,
        /**
         * 套餐过期
         */
        expired
    }

    /**
     * Values kept as strings in status.
     */
    public enum ChannelState {
        /**
         * 远程通道在线
         */
        online,
        /**
         * 远程通道离线
         */
        offline,
        /**
         * 远程通道未配置
         */
        close,
        /**
         * 远程通道睡眠
         */
        sleep;
    }

    /**
     * 是否有分享给他人的标志
     */
    public enum ShareToOthersState {
        /**
         * 没有分享给他人
         */
        none,
        /**
         * 有分享给他人
         */
        shareToOthers
    }

}
