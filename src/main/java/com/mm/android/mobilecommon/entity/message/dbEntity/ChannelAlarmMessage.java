/*
 * Maps one row of the GeneralAlarmMessage table through ORMLite. Each annotated field is stored
 * under the column given by columnName, so renaming a Java field leaves the table alone, but
 * changing a columnName changes which column is read and written. The getters and setters copy
 * values in and out with no checks.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An alarm message of a channel, kept in the message database (table GeneralAlarmMessage): the
 * device and channel it came from, its time, whether it was read (checked: UniMessageInfo.ReadType
 * ordinal), how far the query around it went (alarmQueryFlag), its remark and title.
 */
@DatabaseTable(tableName = "GeneralAlarmMessage")
public class ChannelAlarmMessage {

    /**
     * Generated by ORMLite on insert; this class has no getter or setter for it, so the key is not
     * reachable through its methods.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "alarmMessageId")
    private long alarmMessageId;
    @DatabaseField(columnName = "alarmDeviceId")
    private String alarmDeviceId;
    @DatabaseField(columnName = "alarmChannelId")
    private String alarmChannelId;
    /**
     * Stored as text, so ordering or comparing on this column compares strings rather than
     * instants.
     */
    @DatabaseField(columnName = "alarmTimeStr")
    private String alarmTimeStr;
    /**
     * Kept as an int rather than the enum, so a reader must map the number back to a read state
     * itself.
     */
    @DatabaseField(columnName = "checked")
    private int checked;
    /**
     * The Java name queryFlag differs from the column name alarmQueryFlag; ORMLite queries must
     * name the column alarmQueryFlag.
     */
    @DatabaseField(columnName = "alarmQueryFlag")
    private int queryFlag;
    @DatabaseField(columnName = "remark")
    private String remark;
    @DatabaseField(columnName = "title")
    private String title;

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

    public String getAlarmTimeStr() {
        return alarmTimeStr;
    }

    public void setAlarmTimeStr(String alarmTimeStr) {
        this.alarmTimeStr = alarmTimeStr;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
