/*
 * Gives each entity DAO shared create, update, query, delete and clear helpers on top of the
 * ORMLite Dao that the subclass returns from getDao. Every helper catches SQLException and prints
 * it. Helpers that return a value then give a fallback: null, -1 or an empty list.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {
    protected Context context;
    protected DatabaseHelper databaseHelper;

    public BaseDao(Context context) {
        if(context==null){
            throw new IllegalArgumentException("Context can't be null!");
        }
        // Storing the application context rather than the caller's keeps a short-lived context
        // such as an Activity from being held by the DAO.
        this.context = context.getApplicationContext();
        databaseHelper = DatabaseHelper.getInstance(this.context);
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;

    public T create(T data) {
        T createData = null;
        try {
            // When the id already exists, createIfNotExists returns the stored row, so callers get
            // a persisted object either way. Null means the call threw.
            createData = getDao().createIfNotExists(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createData;
    }

    public int update(T data) {
        // -1 marks a thrown SQLException. 0 means no stored row had the object's id.
        int row = -1;
        try {
            row = getDao().update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Deletes the rows whose column equals the value.
     * @return number of deleted rows, or -1 on error
     */
    public int deleteWhere(String fieldName, Object value) {
        int result = -1;
        try {
            DeleteBuilder<T, Integer> builder = getDao().deleteBuilder();
            builder.where().eq(fieldName, value);
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the rows whose column equals the value, or an empty list on error.
     */
    public List<T> queryWhere(String fieldName, Object value) {
        // The empty list is kept only if the query throws, so callers never receive null.
        List<T> list = new ArrayList<T>();
        try {
            QueryBuilder<T, Integer> builder = getDao().queryBuilder();
            builder.where().eq(fieldName, value);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<T> queryAll() {
        List<T> list = new ArrayList<T>();
        try {
            list = getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void clearTable(Class<T> clz){
        try {
            // Removes every row of the table mapped by clz through the helper's connection source,
            // without going through getDao.
            TableUtils.clearTable(databaseHelper.getConnectionSource(), clz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
