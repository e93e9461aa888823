/*
 * Stand-in for Baidu location (com.baidu.location; a location service that is not rebuilt): the
 * address of a fix. No geocoding is done here, so every part is null.
 */
package com.baidu.location;

public final class Address {
    public final String country;
    public final String province;
    public final String city;
    public final String district;

    Address() {
        country = null;
        province = null;
        city = null;
        district = null;
    }
}
