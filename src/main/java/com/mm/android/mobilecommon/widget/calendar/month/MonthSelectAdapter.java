/*
 * Supplies one MonthView per calendar year, from the year 36 months back up to the current year,
 * and keeps the months the user has picked. Each bind hands a view its year, the first weekday of
 * the calendar, the adapter's own selection map and color set, and both bounding calendars.
 * MonthView reports taps back through onDayClick, which toggles a month in or out of the map under
 * a key from CalendarUtils.toMonthKey, up to five entries. selectMonths preloads months and gives
 * each one a color taken out of the pool.
 */
package com.mm.android.mobilecommon.widget.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.calendar.CalendarUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonthSelectAdapter extends RecyclerView.Adapter<MonthSelectAdapter.ViewHolder> implements MonthView.OnDayClickListener {

    private final TypedArray styleAttrs;

	private final Context context;

	private final Calendar minCalendar;

    private final Calendar currentCalendar;

    private final Map<String, SelectedMonth> selectedMonths;

    private final Set<Integer> selectedColors;

	public MonthSelectAdapter(Context context, TypedArray styleAttrs) {
        this.styleAttrs = styleAttrs;
		this.context = context;

        minCalendar = Calendar.getInstance();
        // This is exactly three years back, so the first row is always the year three before the
        // current one.
        minCalendar.add(Calendar.MONTH, -36);

        currentCalendar = Calendar.getInstance();

        selectedMonths = new HashMap<String, SelectedMonth>(5);
        // Holds up to three distinct background colors; equal attribute values collapse into one
        // entry.
        selectedColors = new HashSet<Integer>(3);

        initColors();
	}

    /**
     * 初始化颜色
     */
    private void initColors() {
        int color1 = styleAttrs.getColor(R.styleable.DayPickerView_colorSelectedBg1, Color.parseColor("#f76163"));
        int color2 = styleAttrs.getColor(R.styleable.DayPickerView_colorSelectedBg2, Color.parseColor("#2e9b95"));
        int color3 = styleAttrs.getColor(R.styleable.DayPickerView_colorSelectedBg3, Color.parseColor("#4ea7f2"));

        selectedColors.add(color1);
        selectedColors.add(color2);
        selectedColors.add(color3);
    }

    @Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MonthView monthView = new MonthView(context, styleAttrs);

		ViewHolder viewHolder = new ViewHolder(monthView, this);
		return viewHolder;
	}

    @Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		MonthView monthView = holder.monthView;
		HashMap<String, Integer> drawingParams = new HashMap<String, Integer>();

		// Rows map to years by offset from the earliest year: with a current year Y, position 0 is
		// Y-3 and position 3 is Y.
		int year = minCalendar.get(Calendar.YEAR) + position;

		monthView.prepare();
		drawingParams.put("year", year);
		drawingParams.put("week_start", minCalendar.getFirstDayOfWeek());
		monthView.setMonthParams(drawingParams);
		monthView.setSelectedMonthList(selectedMonths);
		monthView.setSelectedColors(selectedColors);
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
		// This is always four here, because minCalendar is exactly 36 months earlier: for year Y
		// the count is Y - (Y-3) + 1 = 4.
		return currentCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR) + 1;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		final MonthView monthView;

		public ViewHolder(View itemView, MonthView.OnDayClickListener onDayClickListener) {
			super(itemView);
			monthView = (MonthView) itemView;
			monthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			monthView.setClickable(true);
			monthView.setOnDayClickListener(onDayClickListener);
		}
	}

    @Override
    public void onDayClick(MonthView view, SelectedMonth selectedMonth) {
        if (selectedMonth != null) {
            toggleMonth(selectedMonth);
        }
    }

    private void toggleMonth(SelectedMonth selectedMonth) {
        // The current and previous month can't be toggled; a tap on them changes nothing and
        // triggers no redraw.
        if (selectedMonth.isThisMonth() || selectedMonth.isLastMonth()) {
            return;
        }

        if (selectedMonths.containsKey(CalendarUtils.toMonthKey(selectedMonth))) {
            selectedMonths.remove(CalendarUtils.toMonthKey(selectedMonth));
        } else if (selectedMonths.size() < 5) {
            selectedMonths.put(CalendarUtils.toMonthKey(selectedMonth), selectedMonth);
        }

        // Redraws every year row, since all bound views are given the same selection map.
        notifyDataSetChanged();
    }

    public Map<String, SelectedMonth> getSelectedMonths() {
        return selectedMonths;
    }

    public void selectMonths(List<SelectedMonth> selectedMonths) {
        for (SelectedMonth selectedMonth : selectedMonths) {
            // Null entries and months already selected are skipped without using up a color or
            // counting toward the cap.
            if (selectedMonth == null || this.selectedMonths.containsKey(CalendarUtils.toMonthKey(selectedMonth))) {
                continue;
            }

            if (this.selectedMonths.size() >= 5) {
                break;
            }

            // The current and previous month are still stored below but take no color.
            if (!selectedMonth.isThisMonth() && !selectedMonth.isLastMonth()) {
                // 遍历
                Iterator<Integer> iterator = selectedColors.iterator();
                while (iterator.hasNext()) {
                    selectedMonth.setColor(iterator.next());
                    iterator.remove();
                    break;
                }
            }
            this.selectedMonths.put(CalendarUtils.toMonthKey(selectedMonth), selectedMonth);
        }
    }
}
