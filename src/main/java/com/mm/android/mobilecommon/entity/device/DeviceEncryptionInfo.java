package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备加密与云加密信息
 */
@DatabaseTable(tableName = "tb_encryption")
public class DeviceEncryptionInfo {
    /**
     * The class has no setters, so these fields are filled only by ORMLite when rows are read from
     * tb_encryption. The table is made from this class, so it declares the DEVICE_ID key that
     * DeviceEncryption writes by and queryDevice reads by.
     */
    @DatabaseField(columnName = "DEVICE_ID", id = true)
    private String deviceId;
    @DatabaseField(columnName = "DEVICE_ENCRYPTION")
    private String deviceEncryption;
    @DatabaseField(columnName = "CLOUD_ENCRYPTION")
    private String cloudEncryption;

    public String getDeviceEncryption() {
        return deviceEncryption;
    }

    public String getCloudEncryption() {
        return cloudEncryption;
    }
}
