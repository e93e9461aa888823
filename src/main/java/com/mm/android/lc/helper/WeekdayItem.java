package com.mm.android.lc.helper;

/**
 * One display label of a repeat plan with its place in the week: 1 to 7 for Monday to Sunday,
 * then 8 weekend, 9 workday, 10 everyday, 11 once. A label given no order keeps 0.
 */
public class WeekdayItem {
    private String label;
    private int order;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
