package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = DHDeviceSort.TABLE_NAME)
public class DHDeviceSort extends DataInfo {
    public static final String TABLE_NAME = "DHDeviceSort";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_ID = "id";

    /**
     * generatedId lets the database assign the id on insert, and the int field holds 0 until then.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /**
     * A uniqueCombo on this single field makes deviceId unique on its own, so inserting a second
     * row for the same device fails.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
