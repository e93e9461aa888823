/*
 * Shows one row per Period value in enum order, each with a localized day label and a TimeBlockBar
 * filled from that day's time slices. The row list is fixed at construction; only the slice map
 * changes, through updateSlices. On each bind, the day's TimeSlice begin and end strings are
 * turned into seconds by AddressHelper and handed to the bar as ClipRects. The bar's scale is then
 * set to 1 and its progress to 0.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.ClipRect;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.devicemodule.devicemanager.views.TimeBlockBar;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodListAdapter extends BaseAdapter {

    private List<Period> periods;
    /**
     * Every Period starts mapped to null, so the map has a key for each row before any data
     * arrives.
     */
    private HashMap<Period, List<TimeSlice>> periodSlices; // week day -> time slices
    private Activity activity;

    /**
     * periods and periodSlices are built from the same Period.values() order, so position n is the
     * n-th enum constant.
     */
    public PeriodListAdapter(Activity activity) {
        this.activity = activity;
        periodSlices = new HashMap<>();
        periods = new ArrayList<>();
        for (int i = 0; i < Period.values().length; i++) {
            periods.add(Period.values()[i]);
            periodSlices.put(Period.values()[i], null);
        }
    }

    /**
     * Replaces the whole map, and nothing is redrawn until notifyDataSetChanged. getCount covers
     * every Period in Period order. A day missing from the map shows as an empty row.
     */
    public void updateSlices(Map<Period, List<TimeSlice>> slices) {
        periodSlices.clear();
        periodSlices.putAll(slices);
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slice list for that row's day, or null when the day has none.
        return periodSlices.get(periods.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PeriodHolder holder;
        if (null == convertView) {
            holder = new PeriodHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_period_list, null);
            holder.dayText = (TextView) convertView.findViewById(R.id.week_day);
            holder.blockBar = (TimeBlockBar) convertView.findViewById(R.id.time_block_bar);
            convertView.setTag(holder);
        } else {
            holder = (PeriodHolder) convertView.getTag();
        }
        String period;
        Period item = periods.get(position);
        // Maps the day to its string resource. A Period value outside Monday to Sunday falls back
        // to the Sunday label.
        if (item == Period.Monday) {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_monday);
        } else if (item == Period.Tuesday) {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_tuesday);
        } else if (item == Period.Wednesday) {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_wednesday);
        } else if (item == Period.Thursday) {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_thursday);
        } else if (item == Period.Friday) {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_friday);
        } else if (item == Period.Saturday) {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_saturday);
        } else if (item == Period.Sunday) {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_sunday);
        } else {
            period = activity
                    .getResources()
                    .getString(R.string.device_manager_sunday);
        }
        holder.dayText.setText(period);
        List<TimeSlice> slices = periodSlices.get(periods.get(position));
        // A day without a slice list is drawn as an empty bar.
        if (slices == null) {
            slices = new ArrayList<>();
        }
        ArrayList<ClipRect> clipRects = convertToClipRects(slices);
        holder.blockBar.setClipRects(clipRects);
        // Scale and progress are set on every bind, so a recycled row view carries no state from
        // the row it showed before.
        holder.blockBar.setScale(1.0f);
        holder.blockBar.setProgress(0.0f);
        return convertView;
    }

    /**
     * Builds one ClipRect per slice, in input order. An empty list gives an empty result.
     */
    private ArrayList<ClipRect> convertToClipRects(List<TimeSlice> slices) {
        ArrayList<ClipRect> clipRects = new ArrayList<>();
        for (TimeSlice timeSlice : slices) {
            String beginTime = timeSlice.getBeginTime();
            String endTime = timeSlice.getEndTime();
            // Only when both times contain T is the T removed and the first four characters kept;
            // for example, "T083000" becomes "083000" and then "0830". If just one of them has a
            // T, both are parsed as given. A string shorter than four characters after removal
            // makes substring throw.
            if (beginTime.contains("T") && endTime.contains("T")) {
                beginTime = beginTime.replace("T", "").substring(0, 4);
                endTime = endTime.replace("T", "").substring(0, 4);
            }
            long startSecond = AddressHelper.parseTimeToSeconds(beginTime);
            long endSecond = AddressHelper.parseTimeToSeconds(endTime);
            ClipRect clipRect = new ClipRect(startSecond, endSecond);
            clipRects.add(clipRect);
        }
        return clipRects;
    }

    private class PeriodHolder {

        TextView dayText;
        TimeBlockBar blockBar;
    }
}
