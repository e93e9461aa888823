/*
 * locationType is null until set. Each place field is a String kept as given, with no check that
 * it agrees with the type.
 */
package com.mm.android.mobilecommon.entity.location;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Where the phone is (country, province, city, district) and how that was found, or why it was
 * not.
 */
public class LocationInfo extends DataInfo {
    /**
     * The first three constants name a way the place was found; the last three name a failure,
     * after which the place fields may never have been set.
     */
    public static enum LocationType {
        TypeGpsLocation, TypeNetWorkLocation, TypeOffLineLocation, TypeServerError, TypeNetWorkException, TypeCriteriaException
    }

    private LocationType locationType;
    private String country;
    private String province;
    private String city;
    private String district;

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
