/*
 * Looks up lightweight device rows through the ORMLite Dao for DHDeviceLite.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.sql.SQLException;
import java.util.List;

public class DeviceLiteDao extends BaseDao<DHDeviceLite> {

    public DeviceLiteDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DHDeviceLite, Integer> getDao() throws SQLException {
        return dbHelper.getDao(DHDeviceLite.class);
    }

    public DHDeviceLite findByDeviceId(String id) {
        // Unlike DeviceExtraDao, the raw id is queried without hashing; the first match wins, and
        // null means none was found.
        List<DHDeviceLite> list = this.queryWhere("deviceId", id);
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }
}
