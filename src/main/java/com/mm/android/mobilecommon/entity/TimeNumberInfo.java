/*
 * Pairs one time label, kept as a String, with a list of Long counts. Both stay null until set, so
 * getNumbers can return null.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The counts of a report at one time point.
 */
public class TimeNumberInfo extends DataInfo {
    private String time;
    private List<Long> numbers;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Long> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<Long> numbers) {
        this.numbers = numbers;
    }
}
