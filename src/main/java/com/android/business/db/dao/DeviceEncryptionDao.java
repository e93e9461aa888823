/*
 * Stores one encryption string per device id in tb_encryption. Provides an upsert, a delete by id,
 * and a bulk copy from another database file.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.db.entity.DeviceEncryption;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DeviceEncryptionDao extends BaseDao<DeviceEncryption> {
    
    public DeviceEncryptionDao(Context context) {
        super(context);
    }
    
    @Override
    public Dao<DeviceEncryption, Integer> getDao() throws SQLException {
        return databaseHelper.getDao(DeviceEncryption.class);
    }
    
    public int deleteByDeviceId(String deviceId) {
        return deleteWhere("DEVICE_ID", deviceId);
    }
    
    /**
     * Upserts in two steps. createIfNotExists inserts a row holding only the id, or returns the
     * stored one. Then the encryption is set and written by update. Returns true only when exactly
     * one row changed, and false if either step failed.
     */
    public boolean updateEncryption(String deviceId, String encryption) {
        
        boolean flage = false;
        
        DeviceEncryption deviceEncryption = new DeviceEncryption();
        deviceEncryption.setDeviceId(deviceId);
        deviceEncryption = create(deviceEncryption);
        if(deviceEncryption != null) {
            deviceEncryption.setEncryption(encryption);
            flage = update(deviceEncryption) == 1;
        }
        return flage;
    }
    
    // Attaches another database file and copies its encryption table into this one.
    public void importFromBackup(String databasePath) {
        // Single quotes in the path are doubled so it stays one SQL string literal. A null path
        // becomes the text null.
        String sql = "attach database '"+String.valueOf(databasePath).replace("'", "''")+"' as 'backup'";
        try {
            Dao<DeviceEncryption, Integer> dao = getDao();
            dao.executeRaw(sql);
            // select * copies columns by position. A DEVICE_ID already present here makes the
            // insert throw; the backup is still detached afterwards.
            String insertInto = "insert into tb_encryption select * from backup.tb_encryption";
            try {
                dao.executeRaw(insertInto);
            } finally {
                sql = "detach database backup";
                dao.executeRaw(sql);
            }
        } catch (SQLException e) {
            // A failure in attach, copy or detach is only printed, and the caller gets no result
            // back.
            e.printStackTrace();
        }
        
    }
    
}
