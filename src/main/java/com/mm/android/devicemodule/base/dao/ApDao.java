/*
 * Reads and writes DHAp rows through ORMLite, always picking rows by the pair of deviceId and apId
 * columns. Plain column updates build a single UPDATE filtered on both ids. Updates to the nested
 * apState first load the row with queryByDeviceAndApId, change one field of its state object, and
 * write the whole state back. The query and update methods catch and print the exception instead
 * of passing it on, so callers see a default result or no effect.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;

import java.sql.SQLException;
import java.util.List;

public class ApDao extends BaseDao<DHAp> {

    public ApDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DHAp, Integer> getDao() throws SQLException {
        return dbHelper.getDao(DHAp.class);
    }

    /**
     * Returns the number of deleted rows; 0 both when nothing matched and when the delete failed,
     * unlike BaseDao.deleteWhere, which reports a failure as -1.
     */
    public int deleteByDeviceAndApId(String deviceId, String apId) {
        int row = 0;
        try {
            // The two conditions are joined with AND, so a row matches only when both deviceId and
            // apId are equal; every filtered method here uses this same pair.
            DeleteBuilder<DHAp, Integer> builder = getDao().deleteBuilder();
            Where<DHAp, Integer> where = builder.where();
            where.eq("deviceId", deviceId).and().eq("apId", apId);
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    public DHAp queryByDeviceAndApId(String deviceId, String apId) {
        try {
            QueryBuilder<DHAp, Integer> builder = getDao().queryBuilder();
            Where<DHAp, Integer> where = builder.where();
            where.eq("deviceId", deviceId).and().eq("apId", apId);
            List<DHAp> result = builder.query();
            // If several rows share the pair, only the first returned is used; null means no match
            // or a failed query.
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateApName(String deviceId, String apId, String apName) {
        try {
            UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHAp, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("apId", apId);
            // Only this column changes, and the count of updated rows from update() is discarded.
            updateBuilder.updateColumnValue("apName", apName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateApEnable(String deviceId, String apId, String apEnable) {
        try {
            UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHAp, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("apId", apId);
            updateBuilder.updateColumnValue("apEnable", apEnable);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateCanBeUpgrade(String deviceId, String apId, boolean canBeUpgrade) {
        try {
            UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHAp, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("apId", apId);
            updateBuilder.updateColumnValue("canBeUpgrade", canBeUpgrade);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateUpgradeInfo(String deviceId, String apId, boolean canBeUpgrade, String apVersion) {
        try {
            UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHAp, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("apId", apId);
            // Both columns are set in one UPDATE statement, so the upgrade flag and version change
            // together.
            updateBuilder.updateColumnValue("canBeUpgrade", canBeUpgrade);
            updateBuilder.updateColumnValue("apVersion", apVersion);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateShareToOthers(String deviceId, String apId, String shareToOthers) {
        try {
            UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
            Where<DHAp, Integer> where = updateBuilder.where();
            where.eq("deviceId", deviceId).and().eq("apId", apId);
            updateBuilder.updateColumnValue("shareToOthers", shareToOthers);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateDoorlock(String deviceId, String apId, String doorlock) {
        try {
            // Reads the row first because the state is stored as one apState value; writing back
            // the loaded object keeps its other state fields as they were.
            DHAp DHAp = queryByDeviceAndApId(deviceId, apId);
            if (DHAp != null) {
                DHApState DHApState = DHAp.getApState();
                // If the row has no state object, the NullPointerException here is caught by the
                // Exception handler below and nothing is written.
                DHApState.setDoorlock(doorlock);
                UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
                Where<DHAp, Integer> where = updateBuilder.where();
                where.eq("deviceId", deviceId).and().eq("apId", apId);
                updateBuilder.updateColumnValue("apState", DHApState);
                updateBuilder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSigIntensity(String deviceId, String apId, String sigIntensity) {
        try {
            DHAp DHAp = queryByDeviceAndApId(deviceId, apId);
            if (DHAp != null) {
                DHApState DHApState = DHAp.getApState();
                // Same read, change one field, write back sequence as updateDoorlock, here for the
                // signal intensity.
                DHApState.setSigIntensity(sigIntensity);
                UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
                Where<DHAp, Integer> where = updateBuilder.where();
                where.eq("deviceId", deviceId).and().eq("apId", apId);
                updateBuilder.updateColumnValue("apState", DHApState);
                updateBuilder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateElectric(String deviceId, String apId, String electric) {
        try {
            DHAp DHAp = queryByDeviceAndApId(deviceId, apId);
            if (DHAp != null) {
                DHApState DHApState = DHAp.getApState();
                // Same sequence for the electric value; a missing row leaves the table untouched.
                DHApState.setElectric(electric);
                UpdateBuilder<DHAp, Integer> updateBuilder = getDao().updateBuilder();
                Where<DHAp, Integer> where = updateBuilder.where();
                where.eq("deviceId", deviceId).and().eq("apId", apId);
                updateBuilder.updateColumnValue("apState", DHApState);
                updateBuilder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
