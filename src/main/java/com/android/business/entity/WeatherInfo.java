/*
 * Holds one day's weather as text: a date, separate day and night descriptions, day and night air
 * temperatures, and one further temperature. Every value is a String stored as set, so no parsing,
 * unit conversion or checking happens here, and unset fields read back as null.
 */
package com.android.business.entity;

public class WeatherInfo extends DataInfo {

    private static final long serialVersionUID = 1L;

    private String mDate;

    private String mDayWeather;

    private String mNightWeather;

    private String mNightAirTemperature;

    private String mDayAirTemperature;

    /**
     * Kept apart from the day and night pair; nothing here derives it from them or keeps them
     * consistent.
     */
    private String mTemperature;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getDayWeather() {
        return mDayWeather;
    }

    public void setDayWeather(String weather) {
        this.mDayWeather = weather;
    }

    public String getNightWeather() {
        return mNightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.mNightWeather = nightWeather;
    }

    public String getNightAirTemperature() {
        return mNightAirTemperature;
    }

    public void setNightAirTemperature(String airTemperature) {
        this.mNightAirTemperature = airTemperature;
    }

    public String getDayAirTemperature() {
        return mDayAirTemperature;
    }

    public void setDayAirTemperature(String dayAirTemperature) {
        this.mDayAirTemperature = dayAirTemperature;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }
}
