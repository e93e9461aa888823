/*
 * Keeps access-point records in a local database through a single ApDao, and each interface call
 * is passed straight to that DAO. A shared instance comes from getInstance. Each read, write and
 * update first runs ensureInitialized, so a DAO dropped by clear is rebuilt from the application
 * context before use. saveAll runs the per-item save calls under one savepoint on a thread
 * connection, so the batch is committed once at the end. The interface's generic update names map
 * onto specific ApDao column updates.
 */
package com.mm.android.devicemodule.base.cache;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.devicemodule.base.dao.ApDao;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class ApStoreImpl implements LocalApStore {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile ApStoreImpl instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two racing threads from each building an instance.
     */
    public static ApStoreImpl getInstance() {
        if (instance == null) {
            synchronized (ApStoreImpl.class) {
                if (instance == null) {
                    instance = new ApStoreImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Set by initDao and set to null by clear. Every data method reaches it only after
     * ensureInitialized.
     */
    private ApDao database;

    private ApStoreImpl() {
        initDao();
    }

    @Override
    public void clear() {
        // Only drops the DAO reference and deletes no rows; deleteAll empties the table. The next
        // data call rebuilds the DAO.
        database = null;
    }

    private void ensureInitialized() {
        if (database == null) {
            initDao();
        }
    }

    @Override
    public void save(DHAp dHAp) {
        ensureInitialized();
        database.save(dHAp);
    }

    @Override
    public void saveAll(List<DHAp> dhChannels) {
        // A null list is ignored. An empty list still opens a connection and commits an empty
        // savepoint.
        if (dhChannels == null) {
            return;
        }
        ensureInitialized();
        DatabaseConnection connection = null;
        Savepoint savepoint = null;
        try {
            // save all entries inside one transaction
            connection = database.getDao().startThreadConnection();
            // setSavePoint(null) creates an unnamed savepoint, which the commit below finishes.
            savepoint = connection.setSavePoint(null);
            for (DHAp ap : dhChannels) {
                // Each element goes through save, so the initialization check runs again for every
                // item.
                save(ap);
            }
            connection.commit(savepoint);
            // Clearing the savepoint after a successful commit marks success, so the finally block
            // rolls back only when the commit was not reached.
            savepoint = null;
        } catch (SQLException throwables) {
            // The error is logged and not rethrown, so the caller gets no failure signal.
            throwables.printStackTrace();
        } finally {
            if (connection != null) {
                if (savepoint != null) {
                    try {
                        // Runs only when an exception left the savepoint set, and undoes the part
                        // of the batch already written.
                        connection.rollback(savepoint);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The thread connection is released on both success and failure.
                    database.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void deleteByDeviceId(String devId) {
        ensureInitialized();
        database.deleteWhere("deviceId", devId);
    }

    @Override
    public void deleteByKey(String devId, String chnId) {
        ensureInitialized();
        database.deleteByDeviceAndApId(devId, chnId);
    }

    @Override
    public DHAp findByKey(String devId, String chnId) {
        ensureInitialized();
        return database.queryByDeviceAndApId(devId, chnId);
    }

    @Override
    public List<DHAp> findByDeviceId(String devId) {
        ensureInitialized();
        return database.queryWhere("deviceId", devId);
    }

    @Override
    public List<DHAp> findAll() {
        ensureInitialized();
        return database.queryAll();
    }

    @Override
    public void deleteAll() {
        ensureInitialized();
        database.clearTable(DHAp.class);
    }

    @Override
    public void updateField(String devId, String chnId, String valueKey) {
        ensureInitialized();
        // updateField maps to the AP name column, with valueKey stored as the new name. updateText
        // maps to the enable column.
        database.updateApName(devId, chnId, valueKey);
    }

    @Override
    public void updateText(String devId, String chnId, String value) {
        ensureInitialized();
        database.updateApEnable(devId, chnId, value);
    }

    @Override
    public void updateFlag(String devId, String chnId, boolean flag) {
        ensureInitialized();
        // updateFlag sets the can-be-upgraded flag. updateFlagWithValue sets that flag together
        // with a value through updateUpgradeInfo.
        database.updateCanBeUpgrade(devId, chnId, flag);
    }

    @Override
    public void updateFlagWithValue(String devId, String chnId, boolean flag, String value) {
        ensureInitialized();
        database.updateUpgradeInfo(devId, chnId, flag, value);
    }

    @Override
    public void setShareToOthers(String devId, String chnId, boolean shareToOthers) {
        ensureInitialized();
        // The stored value is the enum constant's name(). false stores the none name and true
        // stores the shareToOthers name.
        String strShareToOthers = DHAp.ShareToOthersState.none.name();
        if (shareToOthers) {
            strShareToOthers = DHAp.ShareToOthersState.shareToOthers.name();
        }
        database.updateShareToOthers(devId, chnId, strShareToOthers);
    }

    @Override
    public void updateColumn(String devId, String chnId, String value) {
        ensureInitialized();
        // updateColumn writes the door-lock column. updateFieldB and updateFieldC write signal
        // intensity and electric data.
        database.updateDoorlock(devId,chnId,value);
    }

    @Override
    public void updateFieldB(String devId, String chnId, String valueBKey) {
        ensureInitialized();
        database.updateSigIntensity(devId, chnId, valueBKey);
    }

    @Override
    public void updateFieldC(String devId, String chnId, String valueCKey) {
        ensureInitialized();
        database.updateElectric(devId, chnId, valueCKey);
    }

    /**
     * synchronized, so concurrent rebuilds construct the DAO one at a time. Unlike
     * ChannelStoreImpl.initDao, it replaces the DAO on every call even when one exists, and
     * DeviceStoreImpl.initDao calls it each time it runs.
     */
    public synchronized void initDao() {
        database = new ApDao(ProviderFactory.getAPPProvider().getAppContext());
    }
}
