package com.mm.android.messagemodule.cache;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

/**
 * The device module's table of the app's database, under the names the message module's DAOs
 * use: the helper as helper, and create answering the rows created.
 */
public abstract class BaseDao<T> extends com.mm.android.devicemodule.base.dao.BaseDao<T> {

    protected OrmLiteSqliteOpenHelper helper;

    public BaseDao(Context context) {
        super(context);
        helper = dbHelper;
    }

    public int create(T item) throws SQLException {
        return getDao().create(item);
    }
}
