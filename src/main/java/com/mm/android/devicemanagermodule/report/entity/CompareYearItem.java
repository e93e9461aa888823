/*
 * Pairs a year with a count and a checked flag. At construction it classifies the year against the
 * device's current year, which picks both a label type and a fixed tint. The classification
 * happens once and is not recomputed later.
 */
package com.mm.android.devicemanagermodule.report.entity;

import android.graphics.Color;

import java.util.Calendar;

public class CompareYearItem {
    
    private int year;
    
    /**
     * Zero until setCount is called.
     */
    private long count;
    
    private int color;
    
    private boolean checked;
    
    /**
     * The constructor always overwrites this default through computeYearType.
     */
    private YearType yearType = YearType.THIS_YEAR;

    public enum YearType {
        THIS_YEAR,
        LAST_YEAR,
        BEFORE_LAST_YEAR
    }

    public CompareYearItem(int year) {
        this.year = year;
        computeYearType();
    }
    
    public CompareYearItem(int year, boolean checked) {
        this(year);
        this.checked = checked;
    }

    private void computeYearType() {
        final Calendar calendar = Calendar.getInstance();
        // If Y is the current year, then Y gives THIS_YEAR and Y-1 gives LAST_YEAR. Any other
        // year, including a future one or one two or more years back, gives BEFORE_LAST_YEAR.
        if (year == calendar.get(Calendar.YEAR)) {
            this.yearType = YearType.THIS_YEAR;
            this.color = Color.parseColor("#f18d00");
        } else if (year == (calendar.get(Calendar.YEAR) - 1)) {
            this.yearType = YearType.LAST_YEAR;
            this.color = Color.parseColor("#7396f7");
        } else {
            this.yearType = YearType.BEFORE_LAST_YEAR;
            this.color = Color.parseColor("#f76163");
        }
    }

    public int getYear() {
        return year;
    }

    public int getColor() {
        return color;
    }

    public YearType getYearType() {
        return yearType;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
