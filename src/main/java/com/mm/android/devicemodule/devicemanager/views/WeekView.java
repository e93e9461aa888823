/*
 * Builds seven equal-width day labels in a row at construction and colours them from two pieces of
 * state: the selected index and a marked flag per day. Each setter changes that state and calls
 * refresh, which repaints all seven labels. A tap only calls the listener and leaves the selection
 * as it is, so the caller must call setSelectedPeriod to move it.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;

import java.util.List;

/**
 * A strip of the seven days, Monday first. A tap on a day is reported to the listener; the
 * selected day is drawn on blue, a day that has periods in light blue, the others in white.
 */
public class WeekView extends LinearLayout {

    public interface WeekViewListener {
        void onPeriodClick(InterfaceConstant.Period period);
    }

    private static final int[] NAMES = {R.string.device_manager_monday, R.string.device_manager_tuesday,
            R.string.device_manager_wednesday, R.string.device_manager_thursday, R.string.device_manager_friday,
            R.string.device_manager_saturday, R.string.device_manager_sunday};

    /**
     * Indexed by Period ordinal, so only the first seven Period constants fit; a later one would
     * be out of range.
     */
    private final TextView[] days = new TextView[7];
    private final boolean[] marked = new boolean[7];
    /**
     * Starts at 0, so the first label, Monday by NAMES, is selected until setSelectedPeriod says
     * otherwise.
     */
    private int selected = 0;
    private WeekViewListener listener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            // The i-th Period constant is paired with the i-th name, so their orders must agree
            // for a tap to report the day that is shown.
            final InterfaceConstant.Period period = InterfaceConstant.Period.values()[i];
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 16, 0, 16);
            day.setText(NAMES[i]);
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPeriodClick(period);
                    }
                }
            });
            days[i] = day;
            // Width 0 with weight 1 splits the row into seven equal columns.
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void setOnItemClickListener(WeekViewListener listener) {
        this.listener = listener;
    }

    public void setSelectedPeriod(InterfaceConstant.Period period) {
        selected = period.ordinal();
        refresh();
    }

    public void markPeriod(InterfaceConstant.Period period) {
        marked[period.ordinal()] = true;
        refresh();
    }

    public void unmarkPeriod(InterfaceConstant.Period period) {
        marked[period.ordinal()] = false;
        refresh();
    }

    /** Marks exactly the given days. */
    public void setSelectedDays(List<InterfaceConstant.Period> periods) {
        for (int i = 0; i < 7; i++) {
            // A null list clears every mark.
            marked[i] = periods != null && periods.contains(InterfaceConstant.Period.values()[i]);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 7; i++) {
            // The selected day takes the dark blue whether or not it is marked.
            if (i == selected) {
                days[i].setBackgroundColor(0xff2196f3);
                days[i].setTextColor(Color.WHITE);
            } else {
                days[i].setBackgroundColor(marked[i] ? 0xffbbdefb : Color.WHITE);
                days[i].setTextColor(Color.BLACK);
            }
        }
    }
}
