/*
 * Shows one switch row per local alarm held in a SparseBooleanArray, where each key is an alarm
 * index and each value is its on/off state. Rows are read by position through keyAt and valueAt,
 * while the listener and updateItemChecked work with keys. The status field picks what rows show:
 * 0 shows the switch state, 1 a loading spinner, and anything else a failure text. A tap does not
 * flip the switch; the row changes only when the caller reports back through updateItemChecked or
 * setStatus.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;

public class LocalAlarmAdapter extends BaseAdapter {

    Context context;
    SparseBooleanArray checkedStates;
    OnSwitchChangeListener listener;

    public LocalAlarmAdapter(Context context, SparseBooleanArray checkedStates, OnSwitchChangeListener listener) {
        this.context = context;
        this.checkedStates = checkedStates;
        this.listener = listener;
        // A null map becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.checkedStates == null) {
            this.checkedStates = new SparseBooleanArray();
        }
    }

    /**
     * Clears the array held so far, which may be the one passed to the constructor, before
     * adopting the new one. It also resets status to 0 and does not redraw.
     */
    public void updateCheckedStates(SparseBooleanArray checkedStates) {
        status = 0;
        this.checkedStates.clear();
        this.checkedStates = checkedStates;
    }

    @Override
    public int getCount() {
        return checkedStates.size();
    }

    @Override
    public Object getItem(int position) {
        return checkedStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemHolder clickHolder;
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_item, null);
            holder.item = (CommonItem) convertView.findViewById(R.id.item_common_item);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        clickHolder = holder;

        holder.item.setSubVisible(false);
        if (checkedStates.size() == 1) {
            holder.item.setTitle(context.getString(R.string.device_manager_local_alarm));
        } else {
            // With several alarms the 0-based key is shown 1-based, so key 2 puts 3 after the
            // title.
            holder.item.setTitle(context.getString(R.string.device_manager_local_alarm) + (checkedStates.keyAt(position)+1));
        }
        if (status == 0) {
            holder.item.setSwitchSelected(checkedStates.valueAt(position));
        } else if (1 == status) {
            holder.item.setLoadingVisible(true);
        } else {
            holder.item.setName(R.string.device_manager_get_failed);
        }

        clickHolder.item.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View view) {
                if (null != listener) {
                    // The spinner shows at once. The listener gets the inverse of the switch's
                    // current state, so a switch that is on asks for false.
                    clickHolder.item.setLoadingVisible(true);
                    listener.onSwitchChanged(checkedStates.keyAt(position), !clickHolder.item.isSwitchSelected());
                }
            }
        });

        return convertView;
    }

    int status = 0;

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Matches index against keys, not positions. An unknown key changes no value but still resets
     * status to 0, without a redraw.
     */
    public void updateItemChecked(int index, boolean isChecked) {
        status = 0;
        for (int i = 0; i < checkedStates.size(); i++) {
            if (index == checkedStates.keyAt(i)) {
                checkedStates.put(index, isChecked);
                notifyDataSetChanged();
                break;
            }
        }
    }

    class ItemHolder {
        CommonItem item;
    }

    public interface OnSwitchChangeListener {

        void onSwitchChanged(int index, boolean isChecked);
    }
}
