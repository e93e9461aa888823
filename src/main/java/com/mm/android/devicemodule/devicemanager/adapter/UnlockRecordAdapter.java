/*
 * RecyclerView adapter for unlock records. Each row shows a name, a key type label with a matching
 * icon, and the formatted local time. Records live in the list handed to the constructor, which
 * setRecords, appendRecords and clearRecords change in place. None of these methods notifies the
 * RecyclerView of the change. Only the first row gets a top margin.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UnlockRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, held by reference, so clearing or appending here also changes the list
     * the caller passed in.
     */
    private List<UnlockRecordInfo> records;
    private Context context;
    /**
     * One formatter per adapter, reused for every bind. It shows a two-digit year, month, day,
     * hours and minutes.
     */
    private final SimpleDateFormat dateFormat;
    public UnlockRecordAdapter(Context context, List<UnlockRecordInfo> records) {
        this.context = context;
        this.records = records;
        dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Inflates with the parent's context, taking layout params from the parent without adding
        // the view to it, since RecyclerView attaches item views itself.
        Context context = parent.getContext();
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_unlock_record_list, parent, false);
            holder = new UnlockRecordHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnlockRecordHolder unlockHolder = (UnlockRecordHolder) holder;
        // Positions past the end of the list leave the row unbound.
        if (records.size() > position) {
            // The first row gets a 10dp top margin, converted to pixels for this screen. Every
            // other row is reset to zero because holders are reused and may have been first
            // before.
            if (position == 0) {
                UiUtils.setMargins(unlockHolder.parentLayout, 0, ScreenUtils.dp2px(context, 10), 0, 0);
            } else {
                UiUtils.setMargins(unlockHolder.parentLayout, 0, 0, 0, 0);
            }

            UnlockRecordInfo unlockRecordInfo = records.get(position);
            unlockHolder.nameView.setText(unlockRecordInfo.getName());
            unlockHolder.typeView.setText(getKeyTypeName(unlockRecordInfo.getType()));
            unlockHolder.typeView.setCompoundDrawablesWithIntrinsicBounds(getKeyIcon(unlockRecordInfo.getType()),0,0,0);
            // The local time string in yyyyMMdd'T'HHmmss form is parsed and shown through
            // dateFormat, which drops the seconds.
            long dateLong = DateUtils.parseDate(unlockRecordInfo.getLocalTime(),"yyyyMMdd'T'HHmmss").getTime();
            Date date = new Date(dateLong);
            unlockHolder.timeView.setText(dateFormat.format(date));
        }
    }

    /**
     * Finds the row's views once, at creation, so each bind only sets their content.
     */
    static class UnlockRecordHolder extends RecyclerView.ViewHolder {
        RelativeLayout parentLayout;
        TextView nameView;
        TextView typeView;
        TextView timeView;

        public UnlockRecordHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
            nameView = (TextView) view.findViewById(R.id.unlock_record_name);
            typeView = (TextView) view.findViewById(R.id.unlock_record_type);
            timeView = (TextView) view.findViewById(R.id.unlock_record_time);
        }

    }

    /**
     * Maps each key type to its icon. Snapkey shares the card icon, and types not listed fall back
     * to the password icon.
     */
    public int getKeyIcon(UnlockRecordInfo.KeyType keyType) {
        int iconResId;
        switch (keyType) {
            case password:
                iconResId = R.drawable.key_icon_password;
                break;
            case card:
                iconResId = R.drawable.key_icon_card;
                break;
            case fingerPrint:
                iconResId = R.drawable.key_icon_fingerprint;
                break;
            case snapkey:
                iconResId = R.drawable.key_icon_card;
                break;
            case face:
                iconResId = R.drawable.key_icon_face;
                break;
            default:
                iconResId = R.drawable.key_icon_password;
                break;
        }
        return iconResId;
    }

    /**
     * Maps each key type to its label. Snapkey has its own string, and types not listed fall back
     * to the card label.
     */
    public int getKeyTypeName(UnlockRecordInfo.KeyType keyType) {
        int typeResId;
        switch (keyType) {
            case password:
                typeResId = R.string.device_manager_key_type_password;
                break;
            case card:
                typeResId = R.string.device_manager_key_type_card;
                break;
            case fingerPrint:
                typeResId = R.string.device_manager_key_type_fingerprint;
                break;
            case snapkey:
                typeResId = R.string.device_manager_snap_key;
                break;
            case face:
                typeResId = R.string.device_manager_key_type_face;
                break;
            default:
                typeResId = R.string.device_manager_key_type_card;
                break;
        }
        return typeResId;
    }

    public void clearRecords() {
        records.clear();
    }

    /**
     * The identity check stops a call with the held list itself from clearing that list before
     * copying it back, which would leave it empty.
     */
    public void setRecords(List<UnlockRecordInfo> records) {
        if (records != this.records) {
            clearRecords();
            appendRecords(records);
        }
    }

    /**
     * Adds to the end in the given order, without sorting or removing duplicates.
     */
    public void appendRecords(List<UnlockRecordInfo> records) {
        this.records.addAll(records);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
