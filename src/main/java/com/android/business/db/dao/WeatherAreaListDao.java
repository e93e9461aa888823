/*
 * Keeps a single weather area record under ID 0 in tb_weather_area_list. getFirst reads it,
 * updateWeatherArea creates or overwrites it, and importFromBackup copies the table from another
 * database file attached as backup2.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.db.entity.WeatherAreaList;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class WeatherAreaListDao extends BaseDao<WeatherAreaList>{

    public WeatherAreaListDao(Context context) {
        super(context);
    }

    @Override
    public Dao<WeatherAreaList, Integer> getDao() throws SQLException {
        return databaseHelper.getDao(WeatherAreaList.class);
    }

    public WeatherAreaList getFirst() {
        WeatherAreaList info = null;
        // Looks up the fixed key 0 that updateWeatherArea writes. Returns null when that row is
        // absent or the query failed.
        List<WeatherAreaList> list = queryWhere("ID",0);
        if(list.size() != 0) {
            info = list.get(0);
        }
        return info;
    }
    
    public boolean updateWeatherArea(String url,String updateTime,String weatherAreaList) {
        boolean flage = false;
        
        WeatherAreaList info = new WeatherAreaList();
        info.weatherAreaId = 0;
        // Creates the ID 0 row if it is missing, or gets back the stored one. The three values are
        // then written by update, and the method returns true only when exactly one row changed.
        info = create(info);
        if(info!=null) {
            info.url = url;
            info.updateTime = updateTime;
            info.weatherAreaList = weatherAreaList;
            flage = update(info) == 1;
        }
        return flage;
    }
    
    public void clearAll() {
        this.clearTable(WeatherAreaList.class);
    }
    
    // Attaches another database file and copies its weather area table into this one.
    public void importFromBackup(String databasePath) {
        // The path is quoted as an SQL literal with single quotes doubled, and a null path becomes
        // the text null.
        String sql = "attach database '"+String.valueOf(databasePath).replace("'", "''")+"' as 'backup2'";
        try {
            Dao<WeatherAreaList, Integer> dao = getDao();
            dao.executeRaw(sql);
            try {
                // Columns are copied by position. If ID 0 already exists here the insert throws and
                // the detach below still runs.
                String insertInto = "insert into tb_weather_area_list select * from backup2.tb_weather_area_list";
                dao.executeRaw(insertInto);
            } finally {
                sql = "detach database backup2";
                dao.executeRaw(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
}
