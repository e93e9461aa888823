/*
 * Builds a month grid for an Android grid view: the first seven cells show weekday names, and the
 * cells after them show the days of the weeks the month spans. initCalendar or setDate fills a
 * list of 42 day records that starts at the weekday column of the anchor date, and getView reads
 * that list with the seven header cells subtracted. setSelectedDays changes each record's stored
 * view type so marked days draw a result icon, and dayStates keeps the same flags for
 * isEmptySelection. Clicks on enabled day cells report their raw grid position, header row
 * included.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.entity.CollectionPointRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * getView reads this array with grid positions 0 to 6, so it needs at least seven entries;
     * column 0 is the day for which Calendar.DAY_OF_WEEK is 1, because firstDayOffset is
     * DAY_OF_WEEK - 1.
     */
    private final String[] weekNames;

    /**
     * getView and isInDisplayedMonth compare its MONTH field to decide whether a cell belongs to
     * the shown month; its day field keeps whatever day the caller passed.
     */
    private Calendar displayedMonth;
    private Calendar today;
    /**
     * Six rows of seven, the most any month can span, so dayModels and dayStates always hold 42
     * entries while getCount exposes only weekRows of them.
     */
    private final int gridDayCount = 7 * 6;
    private OnDayClickListener dayListener;
    private final LayoutInflater inflater;
    private int weekRows;
    private final int daysPerWeek = 7;
    /**
     * Grid column of the anchor date in the first day row, counted from 0; a month starting on
     * Calendar.WEDNESDAY (4) gets 3.
     */
    private int firstDayOffset;
    /**
     * Index i is grid position i + 7; each record holds its date and, in its position field, the
     * view type that getItemViewType returns.
     */
    private final List<CollectionPointRecord> dayModels = new ArrayList<>();
    /**
     * Holds 1 where setSelectedDays marked a cell and 0 elsewhere, with the same indexing as
     * dayModels.
     */
    private final int[] dayStates = new int[gridDayCount];

    private final int TYPE_HEADER = 0;

    private final int TYPE_DAY = 1;

    /**
     * getViewTypeCount returns 3, so every value a record's position field can take must stay
     * within 0 to 2.
     */
    private final int TYPE_DAY_WITH_RECORD = 2;

    private final Context context;

    public CalendarAdapter(Context context, Calendar curMonth) {
        this.weekNames = context.getResources().getStringArray(R.array.play_module_week_short);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initCalendar(curMonth);
    }

    @Override
    public void onClick(View view) {
        // Only day cells get this listener, and unselectable dates are disabled in getView, so
        // they never report. The position includes the header row, so the first day cell sends 7;
        // that matches what getItem expects.
        if (dayListener != null && view.isEnabled()) {
            int position = (int) view.getTag(R.id.play_module_calendar_item_position);
            if (position - daysPerWeek >= 0) {
                dayListener.onDayClick(position);
            }
        }
    }

    public void setSelectedDays(boolean[] daysSelection) {
        if (daysSelection == null) {
            return;
        }
        int updateCount = 0;
        int maxDayCount = displayedMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayStates.length; i++) {
            int curState = 0;
            // Only cells inside the month read the array: with offset 3, cell 3 reads
            // daysSelection[0] (day 1). Cells whose day lies past the end of the array get 0, and
            // extra entries are ignored.
            if (i >= firstDayOffset && i < firstDayOffset + maxDayCount) {
                if (daysSelection.length - 1 < i - firstDayOffset || i - firstDayOffset < 0) {
                    curState = 0;
                } else {
                    curState = daysSelection[i - firstDayOffset] ? 1 : 0;
                }
            }

            // Records only change on a real flip, which keeps them in step with dayStates: state 1
            // gives view type 1 (marked) and state 0 gives type 2. This holds because both start
            // at 0 and 2.
            if (dayStates[i] != curState) {//记录数据
                updateCount++;
                dayStates[i] = curState;
                if (dayModels != null && (i >= 0 && i <= dayModels.size() - 1)) {
                    dayModels.get(i).setPosition(dayStates[i] == 0 ? 2 : 1);
                }
            }
        }
        // The grid is only redrawn when at least one cell changed, so repeating the same selection
        // costs nothing.
        if (updateCount > 0) {
            notifyDataSetChanged();
        }
    }

    public void setDate(int year, int month, int day) {
        // All selection flags are dropped, and every record is rebuilt with view type 2, so
        // earlier marks disappear.
        dayModels.clear();
        Arrays.fill(dayStates, 0);
        displayedMonth.set(year, month, day);
        // The offset comes from the given day rather than from day 1, so cell firstDayOffset holds
        // that exact date; passing day 1 gives the same layout as initCalendar.
        firstDayOffset = displayedMonth.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < gridDayCount; i++) {
            CollectionPointRecord cpr = new CollectionPointRecord();
            cpr.setPosition(TYPE_DAY_WITH_RECORD);
            Calendar c = (Calendar) displayedMonth.clone();
            // The offset is negative for the leading cells, so these cells roll back into the
            // previous month; cells after the month's last day roll forward.
            c.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);
            cpr.setTime(c);
            dayModels.add(cpr);
        }
        weekRows = countWeekRows(displayedMonth);
        notifyDataSetChanged();
    }

    public Calendar getDisplayedMonth() {
        return displayedMonth;
    }

    private void initCalendar(Calendar curMonth) {
        Calendar calendar;
        if (curMonth == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) curMonth.clone();
        }
        // today is taken once at construction, so the highlight in getView does not move if the
        // adapter outlives midnight.
        today = (Calendar) Calendar.getInstance().clone();
        displayedMonth = (Calendar) calendar.clone();
        weekRows = countWeekRows(displayedMonth);//获得当前月得行数，并div7
        // Only the working copy is moved to day 1; displayedMonth keeps the caller's day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;//当前月第一天在week中得索引

        for (int i = 0; i < gridDayCount; i++) {
            CollectionPointRecord cpr = new CollectionPointRecord();
            cpr.setPosition(TYPE_DAY_WITH_RECORD);
            Calendar c = (Calendar) calendar.clone();//读取当前日历的月，日，年
            c.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);//在当前日历的日上加（i - firstDayOffset），此值可能为负值。
            cpr.setTime(c);//设置列表表的事件
            dayModels.add(cpr);//将日历添加到列表中
        }
    }

    /**
     * Rounds (offset + days in month) / 7 up: a 31-day month starting in column 6 needs 37 cells,
     * so 6 rows; a 28-day month starting in column 0 needs exactly 4.
     */
    private int countWeekRows(Calendar curMonth) {
        Calendar calendar;
        if (curMonth == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) curMonth.clone();
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int floor = (firstDayOffset + dayOfMonth) % daysPerWeek == 0 ? (firstDayOffset + dayOfMonth) / daysPerWeek : (firstDayOffset + dayOfMonth) / daysPerWeek + 1;//当前月有几行
        return floor;
    }

    @Override
    public int getCount() {
        // Five day rows give 42 positions: seven headers plus 35 day cells.
        return (weekRows + 1) * daysPerWeek;//head+dayItem  一行7个
    }

    @Override
    public Object getItem(int position) {
        // Maps grid position to record index by subtracting 7; header positions and positions past
        // the list return null.
        if (dayModels != null && dayModels.size() > 0 && position - daysPerWeek >= 0 && position - daysPerWeek <= dayModels.size() - 1) {
            return dayModels.get(position - daysPerWeek);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position - daysPerWeek < 0 && position >= 0) {
            return 0;
        } else if (dayModels != null && dayModels.size() > 0 && position - daysPerWeek >= 0 && position - daysPerWeek <= dayModels.size() - 1) {
            // A record's position field doubles as its view type, which setSelectedDays sets to 1
            // or 2.
            return dayModels.get(position - daysPerWeek).getPosition();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        CalendarItemHolder holder;
        // The grid reuses only views of the same type, so a recycled day view always has
        // rootLayout and markImage set, while a header holder has only dayText.
        if (view == null) {
            if (type == TYPE_HEADER) {
                holder = new CalendarItemHolder();
                view = inflater.inflate(R.layout.play_module_calendar_item_type_1, null);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 55f)));
                holder.dayText = (TextView) view.findViewById(R.id.txt_weekName);
            } else {
                holder = new CalendarItemHolder();
                view = inflater.inflate(R.layout.play_module_calendar_item_type_with_record, null);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 55f)));
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
                holder.dayText = (TextView) view.findViewById(R.id.txt_dateName);
                holder.markImage = (ImageView) view.findViewById(R.id.img_pic);
            }
            view.setTag(holder);
        } else {
            holder = (CalendarItemHolder) view.getTag();
        }

        if (type == TYPE_HEADER) {
            // Header positions are 0 to 6, which index weekNames directly.
            holder.dayText.setText(weekNames[position]);
        } else if (type == TYPE_DAY || type == TYPE_DAY_WITH_RECORD) {
            holder.rootLayout.setTag(R.id.play_module_calendar_item_position, position);
            holder.rootLayout.setOnClickListener(this);
            Calendar day = dayModels.get(position - daysPerWeek).getTime();//日历
            int dayNum = day.get(Calendar.DAY_OF_MONTH);//根据日历读到的日
            // Disabling rootLayout here is what stops onClick from reporting the day; the colour
            // set at the end of this branch greys its text.
            boolean isAvailable = DateUtils.isSelectableDate(day);
            //设置当前是否可以选择
            if (isAvailable) {
                holder.rootLayout.setEnabled(true);
            } else {
                holder.rootLayout.setEnabled(false);
            }

            if (day.get(Calendar.MONTH) != displayedMonth.get(Calendar.MONTH)) {//如果不是当前显示的月份，则隐藏文本
                holder.dayText.setVisibility(View.INVISIBLE);
                // Positions 7 to 13 form the first day row, which always gets the top-edge
                // background.
                if (position < daysPerWeek * 2) {
                    view.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                } else {
                    view.setBackgroundResource(R.color.c43);
                }
            } else {
                holder.dayText.setVisibility(View.VISIBLE);

                // A shown day keeps the top-edge background when it is in the first row or the
                // cell one row up (position - 14 in dayModels) is also in the month; a day below a
                // hidden cell gets the plain colour.
                if (position < daysPerWeek * 2 || dayModels.get(position - daysPerWeek * 2).getTime().get(Calendar.MONTH) == displayedMonth.get(Calendar.MONTH)) {
                    view.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                } else {
                    view.setBackgroundResource(R.color.c43);
                }
                holder.dayText.setBackgroundResource(0);
                // Type 1 (set by setSelectedDays) shows the result mark, and type 2 clears it so a
                // recycled view drops an old mark.
                if (type == TYPE_DAY) {
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.c40));
                    holder.markImage.setImageResource(R.drawable.play_module_videoinquiry_calendar_resultmark);
                } else {
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.c40));
                    holder.markImage.setImageResource(0);
                }
                // Today's date gets a different text colour; all three fields are compared so the
                // same day of another month or year does not match.
                if (dayNum == today.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH) && day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    if (type != TYPE_DAY) {
                        holder.markImage.setImageResource(0);
                    }
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.c10));
                }
            }

            // This runs after the colours above, so a disabled date is greyed even when it is
            // today.
            if (!isAvailable) {
                holder.dayText.setTextColor(context.getResources().getColor(R.color.c42));
            }

            holder.dayText.setText(dayNum + "");
        }
        return view;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.dayListener = listener;
    }

    public boolean isInDisplayedMonth(Calendar day) {
        // Only the MONTH field is compared; the year of either calendar is not consulted.
        return day.get(Calendar.MONTH) == displayedMonth.get(Calendar.MONTH);
    }

    public boolean isEmptySelection() {
        if (dayStates != null) {
            // Returns false as soon as one cell holds 1; an adapter with no marks, or one just
            // reset by setDate, reports true.
            for (int state : dayStates) {
                if (state == 1) {
                    return false;
                }
            }
        }

        return true;
    }

    public interface OnDayClickListener {
        void onDayClick(int position);
    }

    private static class CalendarItemHolder {
        private ImageView markImage;
        private TextView dayText;
        private RelativeLayout rootLayout;
    }

}
