/*
 * Stores extra per-channel data in DHChannelExtra rows, one per device and channel pair. Each
 * update builds a key entity and gets the stored row, or creates it, through insertIfAbsent. It
 * then sets the changed fields on the returned object and writes it back with BaseDao.update.
 */
package com.mm.android.devicemodule.base.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;

import java.sql.SQLException;
import java.util.List;

public class ChannelExtraDao extends BaseDao<DHChannelExtra> {

    public ChannelExtraDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DHChannelExtra, Integer> getDao() throws SQLException {
        return dbHelper.getDao(DHChannelExtra.class);
    }

    public DHChannelExtra queryByDeviceAndChannelId(String deviceId,String channelId){
        try {
            QueryBuilder<DHChannelExtra, Integer> builder = getDao().queryBuilder();
            Where<DHChannelExtra, Integer> where = builder.where();
            where.eq("deviceId",deviceId).and().eq("channelId",channelId);
            List<DHChannelExtra> result = builder.query();
            // First match, or null when nothing matched or the query failed.
            if (result!=null&&result.size()>0){
                return result.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // The update methods below create the row (keyed by "deviceId$channelId") if absent, then update it.
    public void updateLivePublicExpire(String deviceId, String channelId, long livePublicExpire){
        DHChannelExtra entity = new DHChannelExtra();
        // For device "D1" and channel "0", the key is "D1$0".
        entity.setUuid(deviceId + "$" + channelId);
        entity.setDeviceId(deviceId);
        entity.setChannelId(channelId);
        // Returns the row already stored under this key, whose other fields keep their stored
        // values, or the newly created one; null means the insert failed and the update is
        // skipped.
        DHChannelExtra canUpdate = insertIfAbsent(entity);
        if (canUpdate!=null){
            canUpdate.setLivePublicExpire(livePublicExpire);
            // A failure here is printed inside BaseDao.update and shows only as its -1 result,
            // which is ignored.
            update(canUpdate);
        }
    }

    public void updateLiveToken(String deviceId, String channelId, long livePublicExpire, String liveToken){
        DHChannelExtra entity = new DHChannelExtra();
        entity.setUuid(deviceId + "$" + channelId);
        entity.setDeviceId(deviceId);
        entity.setChannelId(channelId);
        DHChannelExtra canUpdate = insertIfAbsent(entity);
        if (canUpdate!=null){
            canUpdate.setLivePublicExpire(livePublicExpire);
            // Expiry and token are set together and written in one update.
            canUpdate.setLiveToken(liveToken);
            update(canUpdate);
        }
    }

    public void updateOverturnStatus(String deviceId, String channelId, String  overturnStatus){
        DHChannelExtra entity = new DHChannelExtra();
        entity.setUuid(deviceId + "$" + channelId);
        entity.setDeviceId(deviceId);
        entity.setChannelId(channelId);
        DHChannelExtra canUpdate = insertIfAbsent(entity);
        if (canUpdate!=null){
            canUpdate.setOverturnStatus(overturnStatus);
            update(canUpdate);
        }
    }
}
