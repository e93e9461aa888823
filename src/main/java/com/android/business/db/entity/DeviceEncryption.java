/*
 * ORMLite entity for tb_encryption with DEVICE_ID as primary key, so DeviceEncryptionDao's
 * createIfNotExists and update match rows by device id.
 */
package com.android.business.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_encryption")
public class DeviceEncryption {
    @DatabaseField(columnName = "DEVICE_ID", id = true)
    private String deviceId;
    
    @DatabaseField(columnName = "DEVICE_ENCRYPTION")
    private String encryption;
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }
}
