/*
 * Shows a swipeable list of linkage entries, resolving each entry's device and channel from the
 * shared device cache to build a display name. An interactive flag, false until setInteractive is
 * called, controls both swiping and whether row taps and the next arrow are available. Rows are
 * named by the device, or by the channel for multi-channel devices.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class LinkageInfoAdapter extends SwipeItemAdapter<LinkageInfo> {

    /**
     * False by default, so rows are read-only and swipe is off until setInteractive(true) is
     * called; changing it affects rows as they are next bound.
     */
    private boolean interactive;

    public LinkageInfoAdapter(int mLayoutRes, List<LinkageInfo> items, Context context, SwipeItemAdapter.OnItemChildClickListener onChildClickListener) {
        super(mLayoutRes, items, context, onChildClickListener);
    }

    @Override
    public void bindItem(ViewHolder holder, LinkageInfo data, int position, ViewGroup parent) {
        if (position == 0) {
            holder.findView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.cam_line).setVisibility(View.VISIBLE);
        }
        // Non-interactive rows lose their click handler and next arrow. Nothing in this method
        // sets them again when the flag is true.
        if (!interactive) {
            holder.findView(R.id.content_layout).setEnabled(false);
            holder.findView(R.id.content_layout).setOnClickListener(null);
            holder.findView(R.id.ap_linkage_device_sub).setVisibility(View.GONE);
        }
        TextView nameTv = (TextView) holder.findView(R.id.ap_linkage_device_name);
        // Both lookups use the entry's linked device id; the device must be in the cache, since
        // its name is read without a check.
        DHChannel dhChannel = ProviderFactory.getDeviceCacheManager().getChannel(data.getLinkDeviceId(), data.getLinkChannelId());
        DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(data.getLinkDeviceId());
        String title = dhDevice.getName();
        // Single-channel devices show just the device name. In PaaS mode a multi-channel device
        // combines names, for example device "Hall" with channel "Cam 2" gives "Hall-Cam 2";
        // otherwise only "Cam 2" is shown.
        if (DeviceChecks.isMultiChannelDevice(dhDevice)) {
            if (DeviceCapabilities.isPaasMode()) {
                title = dhDevice.getName() + "-" + dhChannel.getChannelName();
            } else {
                title = dhChannel.getChannelName();
            }
        }
        nameTv.setText(title);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Names the view id inside each row that the swipe base class animates.
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
