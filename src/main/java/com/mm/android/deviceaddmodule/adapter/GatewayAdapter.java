/*
 * Feeds a caller-owned gateway list to a ListView. Choosing a row goes through
 * setSelectedPosition, which redraws the list so the old mark clears and the new one shows.
 * Offline gateways are drawn disabled.
 */
package com.mm.android.deviceaddmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;

import java.util.List;

/** Rows of gateways: name, online or offline, and a mark on the chosen one (-1: none). */
public class GatewayAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; if the caller changes the list, it must call
     * notifyDataSetChanged for the rows to update.
     */
    private final List<UniDeviceInfo> gateways;
    private final Context context;
    private int selectedPosition = -1;

    public GatewayAdapter(List<UniDeviceInfo> gateways, Context context) {
        this.gateways = gateways;
        this.context = context;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public UniDeviceInfo getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when the list changes.
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * There is no range check: with three gateways, setSelectedPosition(5) matches no row, so
     * nothing is marked.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView may pass back a recycled row, so every field below must be set each time to
        // overwrite the previous row's values.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adddevice_item_gateway, parent, false);
        UniDeviceInfo gateway = getItem(position);
        ((TextView) row.findViewById(R.id.gateway_name)).setText(gateway.getName());
        ((TextView) row.findViewById(R.id.gateway_state)).setText(gateway.isOnline()
                ? R.string.add_device_gateway_online : R.string.add_device_gateway_offline);
        row.findViewById(R.id.gateway_check).setSelected(position == selectedPosition);
        // Disabling depends only on online state, so an offline row at selectedPosition still
        // shows the mark.
        row.setEnabled(gateway.isOnline());
        return row;
    }
}
