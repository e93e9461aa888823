/*
 * Holds client-side extras for one channel in a separate ORMLite table, keyed by a caller-supplied
 * uuid. Like DHChannel, it is unique per deviceId plus channelId. It stores the live token, its
 * public-expiry value and the overturn status, and deviceInfoString renders them as a labelled
 * dump.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = DHChannelExtra.TABLE_NAME)
public class DHChannelExtra extends DataInfo {

    /**
     * deviceId and channelId use the same column names as in DHChannel, so both tables identify a
     * channel the same way.
     */
    public static final String TABLE_NAME = "DHChannelExtra";
    public static final String COL_UUID = "uuid";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_CHANNEL_ID = "channelId";
    public static final String COL_LIVE_TOKEN = "liveToken";
    public static final String COL_LIVE_PUBLIC_EXPIRE = "livePublicExpire";
    public static final String COL_OVERTURN_STATUS = "overturnStatus";

    /**
     * id = true makes uuid the primary key with no generation, so it must be set before the row is
     * created; getUuid overrides DataInfo's version to return this stored value.
     */
    @DatabaseField(columnName = COL_UUID , id = true)
    private String uuid;

    /**
     * deviceId and channelId are unique together, which allows at most one extras row per channel.
     */
    @DatabaseField(columnName = COL_DEVICE_ID,uniqueCombo = true)
    private String deviceId;
    @DatabaseField(columnName = COL_CHANNEL_ID,uniqueCombo = true)
    private String channelId;
    /**
     * A primitive long, so an unset value is 0 rather than null.
     */
    @DatabaseField(columnName = COL_LIVE_PUBLIC_EXPIRE)
    private long livePublicExpire;
    @DatabaseField(columnName = COL_LIVE_TOKEN)
    private String liveToken;
    /**
     * Holds the raw string; the OverturnStatus enum below lists the names it is compared with.
     */
    @DatabaseField(columnName = COL_OVERTURN_STATUS)
    private String overturnStatus;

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

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getLivePublicExpire() {
        return livePublicExpire;
    }

    public void setLivePublicExpire(long livePublicExpire) {
        this.livePublicExpire = livePublicExpire;
    }

    public String getLiveToken() {
        return liveToken;
    }

    public void setLiveToken(String liveToken) {
        this.liveToken = liveToken;
    }

    public String getOverturnStatus() {
        return overturnStatus;
    }

    public void setOverturnStatus(String overturnStatus) {
        this.overturnStatus = overturnStatus;
    }

    /**
     * Unlike DHChannel's dump, prints no uuid; each value line follows a label line ending in
     * "::".
     */
    public String deviceInfoString(){
        StringBuilder builder = new StringBuilder();
        builder.append("================通道信息数据=================").append("::").append("\n");
        builder.append("ID,自增长，数据库主键").append("::").append("\n");
        builder.append("设备序列号").append("::").append("\n");
        builder.append("deviceId = ").append(deviceId).append("\n");
        builder.append("通道号").append("::").append("\n");
        builder.append("channelId = ").append(channelId).append("\n");
        builder.append("通道名称").append("::").append("\n");
        builder.append("================客户端本地缓存字段=================");
        builder.append("公开到期时间，UNIX时间戳，单位秒。为0表示设置为非公共视频").append("::").append("\n");
        builder.append("livePublicExpire = ").append(livePublicExpire).append("\n");
        builder.append("公开视频的token").append("::").append("\n");
        builder.append("liveToken = ").append(liveToken).append("\n");

        builder.append("画面翻转状态").append("::").append("\n");
        builder.append("overturnStatus = ").append(overturnStatus).append("\n");
        return builder.toString();
    }

    public enum OverturnStatus {
        None, Reverse, Normal
    }
}
