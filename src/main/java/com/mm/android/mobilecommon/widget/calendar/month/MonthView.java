/*
 * Draws one year as a four-row, three-column grid of months and turns taps into SelectedMonth
 * picks. The owner sets the year through setMonthParams, along with the selection map and the
 * selectable range. onDraw and getMonthFromLocation both put month m at row m / 3, column m % 3,
 * so drawing and hit testing agree. A tap creates a new SelectedMonth for the listener and leaves
 * the map unchanged.
 */
package com.mm.android.mobilecommon.widget.calendar.month;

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
 * One year of a MonthPickerView: the year's title and its twelve months in rows of three. A
 * selected month sits on a disc of its selection's colour; months outside
 * minCalendar..currentCalendar are grey and cannot be tapped. A tap on a month reports it.
 */
public class MonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(MonthView view, SelectedMonth selectedMonth);
    }

    /**
     * Months per row; 12 / COLUMNS rows are measured and hit tested.
     */
    private static final int COLUMNS = 3;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int rowHeight;

    private int year;
    private Map<String, SelectedMonth> selectedMonths;
    private Calendar currentCalendar;
    private Calendar minCalendar;
    private OnDayClickListener onDayClickListener;

    public MonthView(Context context, TypedArray attributes) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        titleHeight = (int) (40 * density);
        rowHeight = (int) (48 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        prepare();
    }

    public void prepare() {
        // Only the year is reset; the height does not depend on it, so no relayout is requested
        // here or in setMonthParams.
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        if (params.containsKey("year")) {
            year = params.get("year");
        }
    }

    public void setSelectedMonthList(Map<String, SelectedMonth> selectedMonths) {
        this.selectedMonths = selectedMonths;
    }

    /** The colours are the adapter's; they are given out to preselected months, not read here. */
    public void setSelectedColors(Set<Integer> colors) {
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four rows of months under the title, whatever the year.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), titleHeight + (12 / COLUMNS) * rowHeight);
    }

    private boolean isSelectable(int month) {
        // Months become one running count, year * 12 + month, so comparisons cross year ends: year
        // 10 month 11 is 131 and year 11 month 0 is 132. Both bounds are inclusive, only their
        // year and month are read, and a null bound is open.
        int value = year * 12 + month;
        if (minCalendar != null && value < minCalendar.get(Calendar.YEAR) * 12 + minCalendar.get(Calendar.MONTH)) {
            return false;
        }
        return currentCalendar == null
                || value <= currentCalendar.get(Calendar.YEAR) * 12 + currentCalendar.get(Calendar.MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / COLUMNS;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setFakeBoldText(true);
        canvas.drawText(String.valueOf(year), getWidth() / 2f, titleHeight * 0.65f, textPaint);
        textPaint.setFakeBoldText(false);
        for (int month = 0; month < 12; month++) {
            float cx = (month % COLUMNS) * cellWidth + cellWidth / 2f;
            float cy = titleHeight + (month / COLUMNS) * rowHeight + rowHeight / 2f;
            // Looked up by CalendarUtils.toMonthKey of this year and month; a null map means no
            // selection.
            SelectedMonth selected = selectedMonths == null ? null
                    : selectedMonths.get(CalendarUtils.toMonthKey(year, month));
            if (selected != null) {
                discPaint.setColor(selected.getColor());
                canvas.drawCircle(cx, cy, rowHeight * 0.4f, discPaint);
            }
            textPaint.setColor(selected != null ? Color.WHITE : isSelectable(month) ? Color.BLACK : Color.LTGRAY);
            // month + 1 shows the months as 1-12.
            canvas.drawText(String.valueOf(month + 1), cx, cy + textPaint.getTextSize() / 3, textPaint);
        }
    }

    /** The month (0-11) at the point, or -1. */
    public int getMonthFromLocation(float x, float y) {
        int cellWidth = getWidth() / COLUMNS;
        if (cellWidth <= 0 || y < titleHeight) {
            return -1;
        }
        // The row from y times three plus the column from x; a point below the fourth row yields
        // 12 or more and maps to -1.
        int month = (int) ((y - titleHeight) / rowHeight) * COLUMNS + (int) (x / cellWidth);
        return month >= 0 && month < 12 ? month : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int month = getMonthFromLocation(event.getX(), event.getY());
            // Only a lift on a tappable month with a listener set is reported; returning true for
            // every event is what lets the view receive that ACTION_UP.
            if (month >= 0 && isSelectable(month) && onDayClickListener != null) {
                onDayClickListener.onDayClick(this, new SelectedMonth(year, month));
            }
        }
        return true;
    }
}
