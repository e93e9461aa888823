/*
 * Maps one row of the AlarmPicURL table through ORMLite annotations. The annotated fields become
 * columns, and the getters and setters move values in and out of them. Since each row holds one
 * picture, a message with several pictures takes several rows that share alarmMessageId.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One picture of an alarm message, kept in the message database (table AlarmPicURL) under the
 * message id and the device and channel it came from.
 */
@DatabaseTable(tableName = "AlarmPicURL")
public class AlarmPicURL {

    /**
     * ORMLite fills id when the row is created; there is no setter, so a new object keeps 0 until
     * it is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Links the picture to its alarm message by id; the class does not check that such a message
     * exists.
     */
    @DatabaseField(columnName = "alarmMessageId")
    private long alarmMessageId;
    @DatabaseField(columnName = "alarmDeviceId")
    private String alarmDeviceId;
    @DatabaseField(columnName = "alarmChannelId")
    private String alarmChannelId;
    @DatabaseField(columnName = "picURL")
    private String picURL;

    public int getId() {
        return id;
    }

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public String getAlarmChannelId() {
        return alarmChannelId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
}
