package com.mm.android.lc.helper;

import java.util.Comparator;

/**
 * Orders weekday labels by their order, lowest first; equal orders keep their input order.
 */
public class WeekdayComparator implements Comparator<WeekdayItem> {
    @Override
    public int compare(WeekdayItem lhs, WeekdayItem rhs) {
        return lhs.getOrder() - rhs.getOrder();
    }
}
