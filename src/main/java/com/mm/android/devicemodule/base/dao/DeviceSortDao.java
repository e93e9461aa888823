/*
 * Exposes the ORMLite Dao for DHDeviceSort rows and relies on BaseDao for all queries.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;

import java.sql.SQLException;

public class DeviceSortDao extends BaseDao<DHDeviceSort> {

    public DeviceSortDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DHDeviceSort, Integer> getDao() throws SQLException {
        return dbHelper.getDao(DHDeviceSort.class);
    }
}
