/*
 * Carries eight int counts as four current/previous pairs (day and yesterday, week and lastweek,
 * month and lastmonth, year and lastyear), with plain getters and setters and no computation.
 */
package com.mm.android.mobilecommon.entity;

/**
 * The people counts of a passenger-flow report for the current and the previous day, week, month
 * and year.
 */
public class NumberStatListInfo extends DataInfo {
    /**
     * Each count starts at 0, so an unset period reads the same as one with no people. Any
     * comparison, such as day 120 against yesterday 100, is done outside this class.
     */
    private int day;
    private int yesterday;
    private int week;
    private int lastweek;
    private int month;
    private int lastmonth;
    private int year;
    private int lastyear;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getLastweek() {
        return lastweek;
    }

    public void setLastweek(int lastweek) {
        this.lastweek = lastweek;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getLastmonth() {
        return lastmonth;
    }

    public void setLastmonth(int lastmonth) {
        this.lastmonth = lastmonth;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getLastyear() {
        return lastyear;
    }

    public void setLastyear(int lastyear) {
        this.lastyear = lastyear;
    }
}
