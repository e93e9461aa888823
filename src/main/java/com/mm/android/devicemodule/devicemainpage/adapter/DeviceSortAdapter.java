/*
 * Lists devices by name only, one dev_sort_item row per DHDevice.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;

public class DeviceSortAdapter extends SimpleListAdapter<DHDevice> {

    public DeviceSortAdapter(Context context) {
        // Starts with an empty list; the base adapter's data is replaced or filled later.
        super(R.layout.dev_sort_item, new ArrayList<DHDevice>(), context);
    }

    @Override
    public void bindView(ViewHolder holder, DHDevice dhDevice, int i, ViewGroup viewGroup) {
        // Only the device name is bound; the cast is needed because findView's result is not typed
        // as a TextView here.
        TextView title = (TextView) holder.findView(R.id.device_name);
        title.setText(dhDevice.getName());
    }
}
