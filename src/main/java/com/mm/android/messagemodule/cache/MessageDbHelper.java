/*
 * Gives BaseDao the ORMLite Dao for ChannelLatestMessage rows, so the base class's operations run
 * against that table.
 */
package com.mm.android.messagemodule.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;

/**
 * The table of each channel's latest message.
 */
public class MessageDbHelper extends BaseDao<ChannelLatestMessage> {

    public MessageDbHelper(Context context) {
        super(context);
    }

    @Override
    public Dao<ChannelLatestMessage, Integer> getDao() throws SQLException {
        // Looked up by entity class from the inherited helper; failures surface as SQLException.
        return helper.getDao(ChannelLatestMessage.class);
    }
}
