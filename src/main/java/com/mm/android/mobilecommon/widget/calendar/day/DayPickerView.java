package com.mm.android.mobilecommon.widget.calendar.day;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.mm.android.mobilecommon.R;

import java.util.List;
import java.util.Map;

/**
 * A vertical list of the months from 90 days ago to now (see SimpleMonthAdapter) for choosing up
 * to five days, or five weeks when not in day mode. init() makes the list and shows the current
 * month; the selection is read and set through the adapter.
 */
public class DayPickerView extends RecyclerView {

    private TypedArray styleAttrs;
    private SimpleMonthAdapter adapter;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
        setLayoutManager(new LinearLayoutManager(context));
        setVerticalScrollBarEnabled(false);
    }

    public void init() {
        if (adapter == null) {
            adapter = new SimpleMonthAdapter(getContext(), styleAttrs);
            setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        scrollToPosition(adapter.getItemCount() - 1);
    }

    private void ensureAdapter() {
        if (adapter == null) {
            init();
        }
    }

    public void setModeOfDay(boolean modeOfDay) {
        ensureAdapter();
        adapter.setModeOfDay(modeOfDay);
        adapter.notifyDataSetChanged();
    }

    public Map<String, CalendarDay> getSelectedDayList() {
        ensureAdapter();
        return adapter.getSelectedDays();
    }

    public void setSelectedDayList(List<CalendarDay> days) {
        ensureAdapter();
        if (days != null) {
            adapter.setSelectedDayList(days);
            adapter.notifyDataSetChanged();
        }
    }

    public Map<String, SelectedDays> getSelectedWeekList() {
        ensureAdapter();
        return adapter.getSelectedWeeks();
    }

    public void setSelectedWeekList(List<SelectedDays> weeks) {
        ensureAdapter();
        if (weeks != null) {
            adapter.setSelectedWeekList(weeks);
            adapter.notifyDataSetChanged();
        }
    }
}
