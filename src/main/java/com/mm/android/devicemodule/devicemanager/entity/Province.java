/*
 * A serializable node of the picker, filled through setters; name and cities stay null until set.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the weather location picker, with its cities.
 */
public class Province implements Serializable {
    private String name;
    /**
     * Stored as given, without a copy.
     */
    private List<CityEntity> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityEntity> getCities() {
        return cities;
    }

    public void setCities(List<CityEntity> cities) {
        this.cities = cities;
    }
}
