/*
 * Holds the ORMLite helper shared by the subclasses, along with generic insert, upsert, update,
 * delete and query helpers. These helpers are built on the Dao that each subclass returns from
 * getDao. SQL failures are printed, not thrown, and turned into sentinel results: null, -1 or an
 * empty list.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

    protected OrmLiteSqliteOpenHelper dbHelper;

    protected Context appContext;

    public BaseDao(Context context) {
        // A null context is rejected at once with IllegalArgumentException; only the application
        // context is stored and used to look up the helper.
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }
        appContext = context.getApplicationContext();
        dbHelper = ProviderFactory.getAPPProvider().getDbHelper(appContext);
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;

    public T insertIfAbsent(T item) {
        try {
            // Returns the stored row if one with the same id exists, otherwise the newly created
            // item; null only on SQLException.
            return getDao().createIfNotExists(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void save(T item) {
        try {
            // Creates the row, or updates it when a row with the same id exists; failures are
            // silent to the caller.
            getDao().createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int update(T item) {
        try {
            // Returns the number of updated rows, or -1 on SQLException, so 0 means no row
            // matched.
            return getDao().update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int deleteWhere(String fieldName, Object value) {
        // -1 reports a failure, distinct from 0 deleted rows.
        int row = -1;
        try {
            DeleteBuilder<T, Integer> patterns = getDao().deleteBuilder();
            Where<T, Integer> where = patterns.where();
            where.eq(fieldName, value);
            row = patterns.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    public List<T> queryWhere(String fieldName,Object value){
        List<T> results = new ArrayList<>();
        try {
            QueryBuilder<T, Integer> query = getDao().queryBuilder();
            Where<T, Integer> where = query.where();
            where.eq(fieldName,value);
            // On success the query result is returned; the empty list made above is returned only
            // when the query fails.
            return query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    public List<T> queryAll() {
        List<T> results = new ArrayList<>();
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    public void clearTable(Class<T> entityTypeClass) {
        try {
            // Removes all rows but keeps the table itself.
            TableUtils.clearTable(dbHelper.getConnectionSource(), entityTypeClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
