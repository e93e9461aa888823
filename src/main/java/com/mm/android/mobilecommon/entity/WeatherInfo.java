/*
 * Holds six values, each kept as a String exactly as set, with no parsing, unit conversion or
 * checking. Each getter returns its field unchanged, or null until its setter has been called.
 */
package com.mm.android.mobilecommon.entity;

/**
 * The weather of a day where a device is: day and night weather and temperatures, and the current
 * temperature.
 */
public class WeatherInfo extends DataInfo {
    /**
     * The date is stored and returned as text; nothing here parses it or ties the weather values
     * to it.
     */
    private String date;
    private String dayWeather;
    private String nightWeather;
    /**
     * Temperatures are text, not numbers, so any sum or comparison must parse them first, and this
     * class fixes no unit or format.
     */
    private String dayAirTemperature;
    private String nightAirTemperature;
    private String temperature;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getDayAirTemperature() {
        return dayAirTemperature;
    }

    public void setDayAirTemperature(String dayAirTemperature) {
        this.dayAirTemperature = dayAirTemperature;
    }

    public String getNightAirTemperature() {
        return nightAirTemperature;
    }

    public void setNightAirTemperature(String nightAirTemperature) {
        this.nightAirTemperature = nightAirTemperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
