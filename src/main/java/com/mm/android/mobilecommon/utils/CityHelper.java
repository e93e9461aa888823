/*
 * Parses the city and zone string-array resources into lists held by one shared instance and
 * answers lookups on them. getCityList and getZoneList fill their list on the first call that
 * finds it empty and reuse it afterwards. The id-based lookups go through getCityList, so they
 * trigger that load themselves. Each entry is an inner-class object tied to the helper.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.mm.android.mobilecommon.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityHelper implements java.io.Serializable {
    private static final CityHelper helper = new CityHelper();

    private CityHelper() {
    }

    public static final CityHelper getHelper() {
        return helper;
    }

    private List<City> cityList = new ArrayList<>();

    private List<Zone> zoneList = new ArrayList<>();

    public List<City> getCityList(Context context) {
        // An empty resource array leaves the list empty, so the resource is read again on every
        // call.
        if (cityList.size() == 0) {
            String[] city = context.getResources().getStringArray(R.array.city_list);
            for (int i = 0; i < city.length; i++) {
                // entry format: timeZone::name::id
                String[] c = city[i].split("::");
                // A malformed entry with fewer than three parts or a non-numeric id throws out of
                // this method, leaving the cities already added in the cached list.
                City cit = new City(Integer.parseInt(c[2]), c[1], c[0]);
                cityList.add(cit);
            }
        }
        return cityList;
    }

    public City getCityByIndex(Context context, int index) {
        List<City> list = getCityList(context);
        int listSize = list.size();
        // The index is matched against city ids, not positions, yet bounded by the list size; a
        // miss yields a placeholder city with that id and empty name and time zone. With three
        // cities, index 3 returns the placeholder without scanning.
        if (index < 0 || index >= listSize) return new City(index, "", "");
        for (int i = 0; i < listSize; i++) {
            if (index == list.get(i).getId()) {
                return list.get(i);
            }
        }
        return new City(index, "", "");
    }

    public int getListIndex(Context context, int index) {
        int res = index;
        List<City> list = getCityList(context);
        int listSize = list.size();
        // Returns the list position of the city whose id equals index, 0 for a negative or too
        // large index, and index itself when no id matches; with ids 5, 0, 1, index 1 gives
        // position 2.
        if (index < 0 || index > listSize) return 0;
        for (int i = 0; i < listSize; i++) {
            if (index == list.get(i).getId()) {
                res = i;
                break;
            }
        }
        return res;
    }

    public List<Zone> getZoneList(Context context) {
        if (zoneList.size() == 0) {
            String[] zone = context.getResources().getStringArray(R.array.zone_list);
            for (int i = 0; i < zone.length; i++) {
                // A zone's id is its position in the resource array.
                Zone z = new Zone(i, zone[i]);
                zoneList.add(z);
            }
        }
        return zoneList;
    }

    /**
     * City and Zone are inner classes, so each instance refers to its CityHelper, and serializing
     * one also serializes the helper, which its Serializable declaration allows.
     */
    public class City implements Serializable {
        public int id;
        public String name;
        public String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    '}';
        }
    }

    public class Zone implements Serializable {
        public int id;
        public String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
