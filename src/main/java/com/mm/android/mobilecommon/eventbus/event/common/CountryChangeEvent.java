/*
 * Carries both picked values as public fields; the constructor sets them, but they stay writable
 * afterwards.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

/**
 * The country picked for registration.
 */
public class CountryChangeEvent {

    public String countryName;
    public String countryCode;

    public CountryChangeEvent(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }
}
