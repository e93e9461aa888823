/*
 * Maps the ALARMMESSAGELIST table name to a class that declares no columns.
 */
package com.android.business.db.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ALARMMESSAGELIST")
public class AlarmMessageList {
}
