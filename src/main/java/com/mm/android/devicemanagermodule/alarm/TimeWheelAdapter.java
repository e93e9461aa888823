/*
 * Supplies the hour labels of a spinner wheel, mapping each index to startHour plus that index and
 * formatting it with the optional format string.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Context;

public class TimeWheelAdapter extends com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.a.AbstractWheelTextAdapter {

    private int startHour;
    private int endHour;
    private String format;

    public int getStartHour() {
        return startHour;
    }

    public TimeWheelAdapter(Context context, int startHour, int endHour, String format) {
        super(context);
        this.startHour = startHour;
        this.endHour = endHour;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the item range return null.
        if (index >= 0 && index < getItemsCount()) {
            // Example: startHour 20 and format "%02d" turn index 5 into 25, shown as the prefix
            // followed by "01".
            int value = startHour + index;
            // hours past 23 wrap around and are marked as the next day
            if (value >= 24) {
                value -= 24;
                return "次日 " + (format != null ? String.format(format, value) : Integer.toString(value));
            }
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // endHour is exclusive, so 20 to 30 gives ten items, 20 through 29; equal values give an
        // empty wheel.
        return endHour - startHour;
    }
}
