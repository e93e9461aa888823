package com.mm.android.messagemodule.cache;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table of the app's database (the ORMLite helper the app provider gives), for one message
 * entity. SQLExceptions are printed and answered with an empty or failed result.
 */
public abstract class BaseDao<T> {

    protected OrmLiteSqliteOpenHelper helper;

    public BaseDao(Context context) {
        helper = ProviderFactory.getAPPProvider().getDbHelper(context.getApplicationContext());
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;

    /**
     * Returns the number of rows created.
     */
    public int create(T item) throws SQLException {
        return getDao().create(item);
    }

    public void save(T item) {
        try {
            getDao().createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<T> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void clearTable(Class<T> entityClass) {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), entityClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
