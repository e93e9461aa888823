/*
 * Shows a horizontal strip of recent days ending with today, plus a year-month label for the
 * selected day. At construction it reads the number of days from the mvInterval attribute (7 by
 * default) and builds the date list oldest first. It then attaches a RecyclerView whose adapter
 * shows each date's day of month and weekday name. Selection lives in selectedPosition; selectLast
 * or a tap on an item changes it and goes through refreshSelection, which updates the label, tells
 * the DayChangeListener and redraws every item. Set the listener before calling selectLast, or it
 * misses that first selection.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDateView extends RelativeLayout {

    /**
     * Dates in ascending order, index 0 being the oldest; the adapter and the listener both use
     * indexes into this list.
     */
    private List<Date> dates;
    private TextView monthText;
    private RecyclerView dayList;
    private DateAdapter adapter;
    /**
     * Scratch calendar reused by bindItem to find each date's weekday, so it carries no state
     * between binds.
     */
    private Calendar calendar;
    /**
     * Index into dates of the highlighted day; the label and listener only reflect it after
     * selectLast or a tap, because nothing calls refreshSelection during construction.
     */
    private int selectedPosition = 0;
    private DayChangeListener dayChangeListener;
    private Context context;
    /**
     * Horizontal margin on each side of every item, 5dp converted to pixels, also subtracted when
     * sizing items.
     */
    private int spacing;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs, defStyleAttr);
        initViews();
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        calendar = Calendar.getInstance();
        spacing = UiUtils.dp2px(context,5.0F);
        TypedArray ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.MessageDateView,
                defStyle,
                0
        );
        // An interval of zero or less leaves the date list empty, and selectLast then does
        // nothing.
        int count = ta.getInteger(R.styleable.MessageDateView_mvInterval, 7);
        ta.recycle();
        // one entry per day, ending with today
        dates = new ArrayList<>();
        // Offsets run from count-1 down to 0, so with count 7 the days are today-6 through today;
        // each keeps the current time of day.
        for (int i = count - 1; i > -1; i--) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -i);
            dates.add(calendar.getTime());
        }
    }

    private void initViews() {
        // Attaching to this view makes the returned view this layout itself, so the lookups below
        // search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.message_module_date_view_layout, this, true);
        monthText = (TextView) view.findViewById(R.id.date_view_month);
        dayList = (RecyclerView)view.findViewById(R.id.date_view_day_list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dayList.setLayoutManager(manager);
        adapter = new DateAdapter();
        dayList.setAdapter(adapter);
    }

    /**
     * Returns the field itself, so the list the adapter reads is shared with the caller.
     */
    public List<Date> getDateList() {
        return dates;
    }

    /**
     * Selects the newest day (today), scrolls to it and refreshes. It returns the new index, or
     * the unchanged index if the list is empty.
     */
    public int selectLast() {
        if(null != dayList && null != dates && !dates.isEmpty()) {
            selectedPosition = dates.size() - 1;
            dayList.scrollToPosition(selectedPosition);
            refreshSelection();
        }
        return selectedPosition;
    }

    public void setDayChangeListener(DayChangeListener listener) {
        dayChangeListener = listener;
    }

    /**
     * The bounds check skips everything for an out-of-range index. Otherwise the label shows the
     * selected date as yyyy-MM, for example 2-digit month after a 4-digit year.
     */
    private void refreshSelection() {
        if(null != monthText && null != adapter && selectedPosition >= 0 && selectedPosition < dates.size()) {
            monthText.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(dates.get(selectedPosition)));
            if(null != dayChangeListener) {
                dayChangeListener.onDayChanged(selectedPosition, dates.get(selectedPosition));
            }
            // Every item is rebound so the previously selected item loses its selected state.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up each child view on first use and caches it for later binds.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dayText;
        private TextView weekText;
        private LinearLayout layout;

        DateViewHolder(View itemView) {
            super(itemView);
        }

        private TextView getDayText() {
            if(null == dayText) {
                dayText = (TextView)itemView.findViewById(R.id.date_view_item_day);
            }
            return dayText;
        }

        private TextView getWeekText() {
            if(null == weekText) {
                weekText = (TextView)itemView.findViewById(R.id.date_view_item_week);
            }
            return weekText;
        }

        private LinearLayout getLayout() {
            if(null == layout) {
                layout = (LinearLayout) itemView.findViewById(R.id.date_view_item_layout);
            }
            return layout;
        }
    }

    private class DateAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DateViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        /**
         * Item width is computed once per holder from the list's current width; recycled holders
         * keep that width.
         */
        public DateViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.message_module_date_view_item, parent, false);
            DateViewHolder holder = new DateViewHolder(itemView);
            // seven items share the list width
            int width = dayList.getWidth();
            // Each item takes a seventh of the width left after 14 margins. For example, width
            // 1080 and spacing 15 give (1080 - 210) / 7 = 124 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - (spacing * 14)) / 7, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(spacing,0,spacing,0);
            holder.getLayout().setLayoutParams(params);
            holder.getLayout().setBackgroundResource(R.drawable.message_module_date_item_bg_selector);
            return holder;
        }

        /**
         * Sets the day number, the localized weekday name and the selected state, then sets the
         * click listener, replacing any earlier one on the recycled view.
         */
        public void bindItem(final DateViewHolder holder, int position) {
            holder.getDayText().setText(new SimpleDateFormat("dd", Locale.getDefault()).format(dates.get(position)));
            calendar.setTime(dates.get(position));
            String dayofweek;
            // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    dayofweek = context.getResources().getString(R.string.message_headdate_sunday);
                    break;
                case 2:
                    dayofweek = context.getResources().getString(R.string.message_headdate_monday);
                    break;
                case 3:
                    dayofweek = context.getResources().getString(R.string.message_headdate_tuesday);
                    break;
                case 4:
                    dayofweek = context.getResources().getString(R.string.message_headdate_wednesday);
                    break;
                case 5:
                    dayofweek = context.getResources().getString(R.string.message_headdate_thursday);
                    break;
                case 6:
                    dayofweek = context.getResources().getString(R.string.message_headdate_friday);
                    break;
                case 7:
                    dayofweek = context.getResources().getString(R.string.message_headdate_saturday);
                    break;
                default:
                    dayofweek = context.getResources().getString(R.string.message_headdate_monday);
                    break;
            }
            holder.getWeekText().setText(dayofweek);
            // Setting the selected state on the texts and the item lets the background selector
            // and text colors show the highlight.
            if(position == selectedPosition) {
                holder.getDayText().setSelected(true);
                holder.getWeekText().setSelected(true);
                holder.itemView.setSelected(true);
            } else {
                holder.getDayText().setSelected(false);
                holder.getWeekText().setSelected(false);
                holder.itemView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fast repeated taps and taps on the already-selected day are ignored. The
                    // position is read at click time rather than taken from bind time, because the
                    // holder may have been rebound since.
                    if(!UiUtils.isFastClick() && selectedPosition != holder.getAdapterPosition()) {
                        selectedPosition = holder.getAdapterPosition();
                        refreshSelection();
                    }
                }
            });
        }

    }

    /**
     * Receives the index into getDateList and the matching date whenever the selection is
     * refreshed.
     */
    public interface DayChangeListener {
        void onDayChanged(int selectedPosition, Date date);
    }

}
