/*
 * Adapter for a RecyclerView of month grids, one MonthView per month, from the month 90 days
 * before construction through the current month. Every MonthView gets the same selection maps,
 * colour set and mode, so a change shows in all months after notifyDataSetChanged. Clicks toggle a
 * day or a week in these maps, and setSelectedDayList and setSelectedWeekList load a starting
 * selection and assign colours. Days are keyed by CalendarUtils.toKey, weeks by the key of their
 * first day, and each map holds at most five entries.
 */
package com.mm.android.mobilecommon.widget.calendar.day;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mm.android.mobilecommon.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.mm.android.mobilecommon.widget.calendar.CalendarUtils.toKey;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder> implements
        MonthView.OnDayClickListener {
    private final Context context;
    /**
     * Fixed at construction to 90 days earlier. It sets the first month shown and is passed to
     * every MonthView.
     */
    private final Calendar minCalendar;
    private final Calendar currentCalendar; // 当前的天
    private final Integer startMonth;
    private final Integer currentMonth;
    /**
     * Keyed by toKey of the day. This one map instance is given to every MonthView and returned by
     * getSelectedDays.
     */
    private final Map<String, CalendarDay> selectedDays;
    private final Map<String, SelectedDays> selectedWeeks;
    /**
     * Pool of colours for preselected entries. Each colour is removed once used, so at most three
     * day and week entries together get one, and fewer if two attributes resolve to the same
     * colour.
     */
    private final Set<Integer> selectedColors;
    private boolean modeOfDay;
    private final TypedArray attributes;

    public SimpleMonthAdapter(Context context, TypedArray attributes) {
        this.attributes = attributes;
        this.context = context;
        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.DATE, -90);
        currentCalendar = Calendar.getInstance();
        startMonth = minCalendar.get(Calendar.MONTH);
        currentMonth = currentCalendar.get(Calendar.MONTH) % 12;
        selectedDays = new HashMap<>(5);
        selectedWeeks = new HashMap<>(5);
        selectedColors = new HashSet<>(3);
        initAttributes();
    }

    /**
     * A HashSet iterates in hash order, so the first colour handed out is not necessarily
     * colorBg1.
     */
    private void initAttributes() {
        modeOfDay = attributes.getBoolean(R.styleable.DayPickerView_modeOfDay, true);
        int colorBg1 = attributes.getColor(R.styleable.DayPickerView_colorSelectedBg1, Color.parseColor("#f76163"));
        int colorBg2 = attributes.getColor(R.styleable.DayPickerView_colorSelectedBg2, Color.parseColor("#2e9b95"));
        int colorBg3 = attributes.getColor(R.styleable.DayPickerView_colorSelectedBg3, Color.parseColor("#4ea7f2"));
        selectedColors.add(colorBg1);
        selectedColors.add(colorBg2);
        selectedColors.add(colorBg3);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final MonthView monthView;

        public ViewHolder(View itemView, MonthView.OnDayClickListener onDayClickListener) {
            super(itemView);
            monthView = (MonthView) itemView;
            monthView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT));
            monthView.setClickable(true);
            monthView.setOnDayClickListener(onDayClickListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonthView monthView = new MonthView(context, attributes);
        return new ViewHolder(monthView, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MonthView monthView = viewHolder.monthView;
        // Position 0 is the month of minCalendar, and each later position is one month on. With
        // startMonth 10 (November), position 3 gives month (10 + 3) % 12 = 1, February, in year
        // minYear + 13 / 12, the following year.
        HashMap<String, Integer> map = new HashMap<>();

        // 这个则是当前查找出来的一个位于一年里面的月份
        int month = (startMonth + position % 12) % 12;
        // 这个则是当前查找出来的一个年份
        int year = position / 12 + minCalendar.get(Calendar.YEAR) + (startMonth + (position % 12)) / 12;

        // Holders are recycled, so reuse runs first and then every parameter and the shared state
        // are set again on each bind.
        monthView.reuse();
        map.put("year", year);
        map.put("month", month);
        map.put("week_start", minCalendar.getFirstDayOfWeek());
        monthView.setMonthParams(map);

        monthView.setSelectedDayList(selectedDays);
        monthView.setSelectedWeekList(selectedWeeks);
        monthView.setSelectedColors(selectedColors);
        monthView.setModeOfDay(modeOfDay);
        monthView.setCurrentCalendar(currentCalendar);
        monthView.setMinCalendar(minCalendar);

        monthView.invalidate();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts months inclusively from startMonth in minCalendar's year to currentMonth in this
        // year. With November (10) last year and January (0) now, this gives 24 - 10 - 11 = 3.
        return (currentCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR) + 1) * 12 - startMonth - (12
                - currentMonth - 1);
    }

    @Override
    public void onDayClick(MonthView monthView, CalendarDay calendarDay) {
        if (calendarDay != null) {
            toggleDay(calendarDay);
        }
    }

    @Override
    public void onWeekClick(MonthView monthView, SelectedDays days) {
        if (days != null) {
            toggleWeek(days);
        }
    }

    private void toggleDay(CalendarDay calendarDay) {
        // Today and yesterday are ignored. A selected day is removed; a new day is added only
        // while fewer than five are selected, and it gets no colour here. notifyDataSetChanged
        // redraws every month because they all share the map.
        if (calendarDay.isYesterday() || calendarDay.isToday()) {
            return;
        }
        if (selectedDays.containsKey(toKey(calendarDay))) {
            selectedDays.remove(toKey(calendarDay));
        } else if (selectedDays.size() < 5) {
            selectedDays.put(toKey(calendarDay), calendarDay);
        }

        notifyDataSetChanged();
    }

    private void toggleWeek(SelectedDays days) {
        // Same toggle as toggleDay, but this week and last week are ignored, and the key is toKey
        // of the week's first day.
        if (days.isThisWeek() || days.isLastWeek()) {
            return;
        }
        if (selectedWeeks.containsKey(toKey(days.getFirst()))) {
            selectedWeeks.remove(toKey(days.getFirst()));
        } else if (selectedWeeks.size() < 5) {
            selectedWeeks.put(toKey(days.getFirst()), days);
        }

        notifyDataSetChanged();
    }

    public void setModeOfDay(boolean mode) {
        modeOfDay = mode;
    }

    /**
     * Returns the live map, so changes made by a caller reach every MonthView.
     */
    public Map<String, CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDayList(List<CalendarDay> daysList) {
        // Entries are added to any existing selection. Null entries, duplicates and entries past
        // the fifth are skipped, and a null list throws NullPointerException.
        for (CalendarDay selectedDay : daysList) {
            if (selectedDay == null) {
                continue;
            }

            // 不能重复添加
            if (selectedDays.containsKey(toKey(selectedDay))) {
                continue;
            }

            // 只允许添加5个
            if (selectedDays.size() >= 5) {
                continue;
            }

            // 昨天、今天不允许上色
            if (!selectedDay.isToday() && !selectedDay.isYesterday()) {
                // 选择一个颜色，如果自己包含的颜色，则删除
                Iterator<Integer> iter2 = selectedColors.iterator();
                // Today and yesterday are still added below, without a colour, and they count
                // toward the limit of five. Once the pool is empty, later entries are also added
                // without a colour.
                if (iter2.hasNext()) {
                    selectedDay.setColor(iter2.next());
                    iter2.remove();
                }
            }
            // 可添加
            selectedDays.put(toKey(selectedDay), selectedDay);
        }
    }

    public Map<String, SelectedDays> getSelectedWeeks() {
        return selectedWeeks;
    }

    public void setSelectedWeekList(List<SelectedDays> weeks) {
        // Same rules as setSelectedDayList, keyed by the first day of each week.
        for (SelectedDays selectedDay : weeks) {
            if (selectedDay == null) {
                continue;
            }

            // 不能重复添加
            if (selectedWeeks.containsKey(toKey(selectedDay.getFirst()))) {
                continue;
            }

            // 只允许添加5周
            if (selectedWeeks.size() >= 5) {
                continue;
            }

            // 要去除今天所在的周
            if (!selectedDay.isThisWeek() && !selectedDay.isLastWeek()) {
                // 选择一个颜色，如果自己包含的颜色，则删除
                Iterator<Integer> iter2 = selectedColors.iterator();
                if (iter2.hasNext()) {
                    // The first and last days of the week share one colour. This week and last
                    // week are added without a colour.
                    selectedDay.getFirst().setColor(iter2.next());
                    selectedDay.getLast().setColor(selectedDay.getFirst().getColor());
                    iter2.remove();
                }
            }
            // 可添加
            selectedWeeks.put(toKey(selectedDay.getFirst()), selectedDay);
        }
    }
}
