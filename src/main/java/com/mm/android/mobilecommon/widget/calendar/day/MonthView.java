/*
 * Draws one month grid and turns taps into day or week picks. The owner supplies the month through
 * setMonthParams, along with the selection maps, the mode and the selectable range. onDraw and
 * getDayFromLocation both place day d in cell firstColumn() + d - 1 of a seven-column grid under
 * the title and weekday rows, so drawing and hit testing agree. In day mode a cell's disc comes
 * from selectedDays, and in week mode from the selected week containing it. A tap builds a fresh
 * CalendarDay or SelectedDays and hands it to the listener without changing the maps.
 */
package com.mm.android.mobilecommon.widget.calendar.day;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.widget.calendar.CalendarUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One month of a DayPickerView: the month's title, the weekday names and a grid of its days. A
 * selected day (day mode) or a day of a selected week (week mode) sits on a disc of its
 * selection's colour; days outside minCalendar..currentCalendar are grey and cannot be tapped. A
 * tap on a day reports the day, or in week mode its Monday-to-Sunday week.
 */
public class MonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(MonthView monthView, CalendarDay calendarDay);

        void onWeekClick(MonthView monthView, SelectedDays days);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel heights from dp sizes, fixed at construction: the title row, the weekday-name row and
     * each row of days.
     */
    private final int titleHeight;
    private final int weekHeight;
    private final int rowHeight;

    private int year;
    private int month;
    /**
     * A Calendar.DAY_OF_WEEK value (SUNDAY is 1); it shifts both the weekday names and the column
     * of day 1.
     */
    private int weekStart = Calendar.SUNDAY;
    /**
     * Stored as given, so entries the owner adds later show at the next draw; null means nothing
     * is selected.
     */
    private Map<String, CalendarDay> selectedDays;
    private Map<String, SelectedDays> selectedWeeks;
    private boolean modeOfDay = true;
    private Calendar currentCalendar;
    private Calendar minCalendar;
    private OnDayClickListener onDayClickListener;

    public MonthView(Context context, TypedArray attributes) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        titleHeight = (int) (40 * density);
        weekHeight = (int) (24 * density);
        rowHeight = (int) (44 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        reuse();
    }

    /**
     * Points the view back at the current month but keeps weekStart, mode, range and selection
     * maps; requestLayout because the row count, and so the height, can change.
     */
    public void reuse() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        requestLayout();
    }

    /**
     * Only keys that are present are applied, and the rest keep their previous values;
     * requestLayout because a new month or week start can change the row count.
     */
    public void setMonthParams(HashMap<String, Integer> params) {
        if (params.containsKey("year")) {
            year = params.get("year");
        }
        if (params.containsKey("month")) {
            month = params.get("month");
        }
        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        }
        requestLayout();
    }

    public void setSelectedDayList(Map<String, CalendarDay> selectedDays) {
        this.selectedDays = selectedDays;
    }

    public void setSelectedWeekList(Map<String, SelectedDays> selectedWeeks) {
        this.selectedWeeks = selectedWeeks;
    }

    /** The colours are the adapter's; they are given out to preselected days, not read here. */
    public void setSelectedColors(Set<Integer> colors) {
    }

    public void setModeOfDay(boolean modeOfDay) {
        this.modeOfDay = modeOfDay;
    }

    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }

    public void setMinCalendar(Calendar minCalendar) {
        this.minCalendar = minCalendar;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        // Column of day 1 is its weekday counted from weekStart, and the +7 keeps the value
        // non-negative; a month starting on Wednesday (4) with weekStart MONDAY (2) gives column
        // 2.
        return (c.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    private int rows() {
        // Cells used up to the last day, rounded up to whole weeks: column 3 plus 31 days is 34
        // cells, and (34 + 6) / 7 gives 5 rows.
        int cells = firstColumn() + CalendarUtils.getDaysInMonth(month, year);
        return (cells + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width whatever the measure mode; the height always fits the title, the
        // weekday row and every week row.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), titleHeight + weekHeight + rows() * rowHeight);
    }

    /**
     * Inclusive at both ends: compares midnight of the day with midnight of minCalendar and of
     * currentCalendar, so their time of day does not matter; a null bound is open.
     */
    private boolean isSelectable(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        if (minCalendar != null && c.before(startOfDay(minCalendar))) {
            return false;
        }
        return currentCalendar == null || !c.after(startOfDay(currentCalendar));
    }

    private static Calendar startOfDay(Calendar source) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    /**
     * The disc colour of a day, or null when it is unselected. In week mode the whole week shares
     * the colour of its SelectedDays' first day, found by the day's CalendarUtils.getWeekKey.
     */
    private Integer selectionColor(int day) {
        if (modeOfDay) {
            CalendarDay selected = selectedDays == null ? null : selectedDays.get(CalendarUtils.toKey(year, month, day));
            return selected == null ? null : selected.getColor();
        }
        SelectedDays week = selectedWeeks == null ? null : selectedWeeks.get(CalendarUtils.getWeekKey(year, month, day));
        return week == null ? null : week.getFirst().getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / 7;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setFakeBoldText(true);
        // Title as year-month, with the month made 1-based.
        canvas.drawText(String.format("%04d-%02d", year, month + 1), getWidth() / 2f, titleHeight * 0.65f, textPaint);
        textPaint.setFakeBoldText(false);
        String[] names = {"S", "M", "T", "W", "T", "F", "S"};
        for (int i = 0; i < 7; i++) {
            textPaint.setColor(Color.GRAY);
            // names is in Sunday-first order and weekStart is 1-based, so with weekStart MONDAY
            // (2) column 0 gets names[1] = "M" and column 6 wraps to names[0].
            canvas.drawText(names[(weekStart - 1 + i) % 7], cellWidth * i + cellWidth / 2f, titleHeight + weekHeight * 0.7f, textPaint);
        }
        int first = firstColumn();
        int days = CalendarUtils.getDaysInMonth(month, year);
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = (cell % 7) * cellWidth + cellWidth / 2f;
            // Rows start below the title and weekday rows; cell 9 is column 2 of row 1.
            float cy = titleHeight + weekHeight + (cell / 7) * rowHeight + rowHeight / 2f;
            Integer color = selectionColor(day);
            if (color != null) {
                discPaint.setColor(color);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.4f, discPaint);
            }
            // White text on a disc, black for a tappable day, light grey outside the range.
            textPaint.setColor(color != null ? Color.WHITE : isSelectable(day) ? Color.BLACK : Color.LTGRAY);
            // Adding a third of the text size to the centre y lowers the baseline so the digits
            // sit roughly centred in the cell.
            canvas.drawText(String.valueOf(day), cx, cy + textPaint.getTextSize() / 3, textPaint);
        }
    }

    /** The day of the month at the point, or -1. */
    public int getDayFromLocation(float x, float y) {
        int cellWidth = getWidth() / 7;
        // A zero width (not yet laid out) and points in the title or weekday rows give no day.
        if (cellWidth <= 0 || y < titleHeight + weekHeight) {
            return -1;
        }
        // Same layout as onDraw: the row comes from y and the column from x, then day = cell -
        // firstColumn() + 1; cells before day 1 or after the last day return -1.
        int cell = (int) ((y - titleHeight - weekHeight) / rowHeight) * 7 + (int) (x / cellWidth);
        int day = cell - firstColumn() + 1;
        return day >= 1 && day <= CalendarUtils.getDaysInMonth(month, year) ? day : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP picks a day, so a press that ends off the grid or on a grey day reports
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            if (day > 0 && isSelectable(day) && onDayClickListener != null) {
                if (modeOfDay) {
                    onDayClickListener.onDayClick(this, new CalendarDay(year, month, day));
                } else {
                    // Week mode reports the whole week containing the tapped day, bounded by
                    // CalendarUtils.getWeekStart and getWeekEnd.
                    onDayClickListener.onWeekClick(this, new SelectedDays(CalendarUtils.getWeekStart(year, month, day),
                            CalendarUtils.getWeekEnd(year, month, day)));
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the view receive the
        // later ACTION_UP.
        return true;
    }
}
