/*
 * Maps one row per device in the ORMLite table DHDeviceExtra, keyed by deviceId, holding extras
 * kept beside a device: whether its accessory list is expanded, a panorama image URL, a speech
 * state, temperature and day and night weather text, a region string and two encryption passwords.
 * The COL_ constants feed the @DatabaseField annotations, so changing a constant renames the
 * column. The field initializers give placeholders only to objects built in code, since a loaded
 * row takes each value from its column. deviceInfoString renders every field into one labelled
 * multi-line text.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Desc 设备关联额外信息
 */
@DatabaseTable(tableName = DHDeviceExtra.TABLE_NAME)
public class DHDeviceExtra extends DataInfo {
    public static final String TABLE_NAME = "DHDeviceExtra";
    public static final String COL_DEVICE_ID = "deviceId";

    public static final String COL_AP_EXPAND_STATE = "ap_expand_state";    //设备遮沿配件列表是否展开标志位
    public static final String COL_PANO_URL = "pano_url";                  //全景图地址
    public static final String COL_SPEECH_STATE = "speechState";          //设备语音交互功能使能
    public static final String COL_TEMPERATURE = "temperature";            //温度
    public static final String COL_DAY_WEATHER = "dayWeather";           //白天天气
    public static final String COL_NIGHT_WEATHER = "nightWeather";         //夜间天气
    public static final String COL_REGION = "region";                    //位置(地区，省市区)
    public static final String COL_PREVIEW_ENCRYPT_PASSWORD = "PREVIEW_ENCRYPTION";       //Preview加密密码
    public static final String COL_CLOUD_ENCRYPT_PASSWORD = "CLOUD_ENCRYPTION";          //Cloud加密密码

    /**
     * id = true makes deviceId the primary key, so ORMLite's id-based lookups, updates and deletes
     * go by this value, and no two rows can share one deviceId.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, id = true)
    private String deviceId;
    /**
     * defaultValue sets the column default used when the table is created, and the initializer
     * gives the same value to objects built in Java, so both start as expanded.
     */
    @DatabaseField(columnName = COL_AP_EXPAND_STATE, defaultValue = "true")
    private boolean apExpandState = true;
    @DatabaseField(columnName = COL_PANO_URL)
    private String panoUrl;
    @DatabaseField(columnName = COL_SPEECH_STATE)
    private String speechState;
    /**
     * "N/A" and the "--" values below are what a new object shows until real temperature and
     * weather text is set.
     */
    @DatabaseField(columnName = COL_TEMPERATURE)
    private String temperature = "N/A";
    @DatabaseField(columnName = COL_DAY_WEATHER)
    private String dayWeather = "--";
    @DatabaseField(columnName = COL_NIGHT_WEATHER)
    private String nightWeather = "--";
    /**
     * Starts empty rather than null; per the label in deviceInfoString, a filled value joins
     * province, city and district with "/", as in "省/市/区".
     */
    @DatabaseField(columnName = COL_REGION)
    private String region = "";
    @DatabaseField(columnName = COL_PREVIEW_ENCRYPT_PASSWORD)
    private String previewEncryptPassword;
    @DatabaseField(columnName = COL_CLOUD_ENCRYPT_PASSWORD)
    private String cloudEncryptPassword;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isApExpandState() {
        return apExpandState;
    }

    public void setApExpandState(boolean apExpandState) {
        this.apExpandState = apExpandState;
    }

    public String getPanoUrl() {
        return panoUrl;
    }

    public void setPanoUrl(String panoUrl) {
        this.panoUrl = panoUrl;
    }

    public String getSpeechState() {
        return speechState;
    }

    public void setSpeechState(String speechState) {
        this.speechState = speechState;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPreviewEncryptPassword() {
        return previewEncryptPassword;
    }

    public void setPreviewEncryptPassword(String previewEncryptPassword) {
        this.previewEncryptPassword = previewEncryptPassword;
    }

    public String getCloudEncryptPassword() {
        return cloudEncryptPassword;
    }

    public void setCloudEncryptPassword(String cloudEncryptPassword) {
        this.cloudEncryptPassword = cloudEncryptPassword;
    }

    /**
     * Each field is written as a label line ending in "::" and then a "name = value" line.
     * StringBuilder.append writes a null String as "null", so a missing panoUrl appears as
     * "panoUrl = null". Both password fields are included in the output.
     */
    public String deviceInfoString() {
        return new StringBuilder()
                .append("设备序列号").append("::").append("\n")
                .append("deviceId = ").append(deviceId).append("\n")
                .append("================客户端本地缓存字段=================")
                .append("设备排序序号").append("::").append("\n")
                .append("配件列表是否展开标志位").append("::").append("\n")
                .append("apExpandState = ").append(apExpandState).append("\n")
                .append("全景图地址").append("::").append("\n")
                .append("panoUrl = ").append(panoUrl).append("\n")
                .append("语音交互使能").append("::").append("\n")
                .append("speechState = ").append(speechState).append("\n")
                .append("温度").append("::").append("\n")
                .append("temperature = ").append(temperature).append("\n")
                .append("白天天气. 3:00-18:00查询白天天气，其余时段为夜间天气").append("::").append("\n")
                .append("dayWeather = ").append(dayWeather).append("\n")
                .append("晚上天气").append("::").append("\n")
                .append("nightWeather = ").append(nightWeather).append("\n")
                .append("位置(格式为：省/市/区，由设置设备区域的省市区字段通过\"/\"分割组合而成)").append("::").append("\n")
                .append("region = ").append(region).append("\n")
                .append("previewEncryptPassword = ").append(previewEncryptPassword).append("\n")
                .append("cloudEncryptPassword = ").append(cloudEncryptPassword).append("\n")
                .toString();
    }
}
