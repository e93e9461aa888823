/*
 * Lists linkages in a swipeable list, each row showing the name of the linked channel looked up in
 * the device and channel caches. A single swipeEnabled flag, set by the owner through
 * setSwipeEnabled, turns swiping on or off for every row; when it is off, binding also disables
 * the row content and hides its sub view.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.Linkage;
import com.android.business.provider.ProviderManager;
import com.android.business.util.DeviceInfoConverter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class LinkageAdapter extends SwipeItemAdapter<Linkage> {

    private boolean swipeEnabled;

    public LinkageAdapter(int layoutId, List<Linkage> datas, Context context, OnItemChildClickListener listener) {
        super(layoutId, datas, context, listener);
    }

    @Override
    public void bindItem(ViewHolder holder, final Linkage linkage, final int position, ViewGroup contentView) {
        // The first row hides its divider line, and every other row shows it.
        if (position== 0) {
            holder.findView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.cam_line).setVisibility(View.VISIBLE);
        }

        // With swiping off, the content view is disabled and its click listener removed, so the
        // row neither swipes nor responds to taps.
        if(!swipeEnabled){
            holder.findView(R.id.content_layout).setEnabled(false);
            holder.findView(R.id.content_layout).setOnClickListener(null);
            holder.findView(R.id.ap_linkage_device_sub).setVisibility(View.GONE);
        }

        TextView apNameText = (TextView)holder.findView(R.id.ap_linkage_device_name);
        String name = "";
        try{
            // The linked device id and a fixed second value are combined through buildUuid to form
            // the device cache key.
            String deviceId = DeviceInfoConverter.buildUuid(linkage.getLinkDeviceId(), String.valueOf(4));
            DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
            if(deviceInfo != null){
                // A non-numeric channel id, a missing channel or a cache exception is caught below
                // and leaves the name empty, as does a device that is not in the cache.
                ChannelInfo channelInfo = ProviderManager.getChannelCacheProvider().getChannel(deviceInfo.getUuid(), Integer.parseInt(linkage.getLinkChannelId()));
                name = channelInfo.getName();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        apNameText.setText(name);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
