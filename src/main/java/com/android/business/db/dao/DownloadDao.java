/*
 * Persists download records keyed by _id. Adds table clearing, delete by id, single-row update,
 * and batch save or update that write all rows inside one ORMLite transaction.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.db.entity.DownloadInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadDao extends BaseDao<DownloadInfo> {

	public DownloadDao(Context context) {
		super(context);
	}

	@Override
	public Dao<DownloadInfo, Integer> getDao() throws SQLException {
		return databaseHelper.getDao(DownloadInfo.class);
	}

	public void clearAll() {
		this.clearTable(DownloadInfo.class);
	}
	public int deleteById(String id) {
		return deleteWhere("_id", id);
	}

	public boolean saveAll(final List<DownloadInfo> list) {
		boolean flag = true;
		try {
			ConnectionSource cs = getDao().getConnectionSource();
			TransactionManager manager = new TransactionManager(cs);
			// callInTransaction commits when call returns and rolls back when it throws. That is
			// why saveAllInternal wraps SQLException in RuntimeException, which then reaches the
			// catch below as SQLException. saveAll's result depends only on whether that exception
			// occurs.
			manager.callInTransaction(new Callable() {

				@Override
				public Object call() throws Exception {
					return runSave();
				}

				public Boolean runSave() throws Exception {
					return saveAllInternal(list);
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	private boolean saveAllInternal(List<DownloadInfo> list) {
		int row = 0;
		try {
			for (DownloadInfo info : list) {
				// Lines changed per row are summed. For example, three rows each inserted or
				// updated give 3, which matches list.size().
				Dao.CreateOrUpdateStatus status =  getDao().createOrUpdate(info);
				int t = status.getNumLinesChanged();
				row += t;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return row == list.size();
	}

	public boolean updateAll(final List<DownloadInfo> list) {
		boolean flag = true;
		try {
			ConnectionSource cs = getDao().getConnectionSource();
			TransactionManager manager = new TransactionManager(cs);
			// Here the Boolean from updateAllInternal is returned. A row whose _id is not stored
			// changes 0 lines and yields false, while the rows that did update are still
			// committed.
			flag = manager.callInTransaction(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					return runUpdate();
				}

				public Boolean runUpdate() throws Exception {
					return updateAllInternal(list);
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public boolean updateOne(DownloadInfo info){
		return  update(info) == 1 ? true : false;
	}
	
	private boolean updateAllInternal(List<DownloadInfo> list) {
		int row = 0;
		try {
			for (DownloadInfo info : list) {
				row += getDao().update(info);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return row == list.size();
	}
}
