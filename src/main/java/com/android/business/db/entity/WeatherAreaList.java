/*
 * ORMLite entity for tb_weather_area_list keyed by ID. WeatherAreaListDao reads and writes only
 * the row with ID 0, setting these public fields directly.
 */
package com.android.business.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_weather_area_list")
public class WeatherAreaList {
	@DatabaseField(columnName = "ID",id=true)
	public int weatherAreaId;
	@DatabaseField(columnName = "URL")
	public String url;
	@DatabaseField(columnName = "UPDATE_TIME")
	public String updateTime;
	@DatabaseField(columnName = "WEATHER_AREA_LIST")
	public String weatherAreaList;
}
