package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A city of the weather location picker, with its district names.
 */
public class CityEntity implements Serializable {
    private String name;
    private List<String> districts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDistricts() {
        return districts;
    }

    public void setDistricts(List<String> districts) {
        this.districts = districts;
    }
}
