/*
 * Binds alarm peripheral entries into a swipeable list, each row showing the peripheral's name, a
 * type-specific icon and a status line. Swiping a row is allowed unless its parent device is found
 * in the device cache and reported offline. The owning screen creates the adapter with its list
 * and a child-click listener, then passes the gate state through setGateState each time the list
 * is refreshed.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

class AlarmPeripheralAdapter extends SwipeItemAdapter<AlarmPeripheralInfo> {

    /**
     * Gate state supplied by the owning screen on each list refresh.
     */
    private DeviceInfo.AlarmGateState gateState;

    public AlarmPeripheralAdapter(int layoutId, List<AlarmPeripheralInfo> datas, Context context, OnItemChildClickListener listener) {
        super(layoutId, datas, context, listener);
    }

    public void setGateState(DeviceInfo.AlarmGateState gateState) {
        this.gateState = gateState;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every position returns the same id, so each row layout must contain a view with this id
        // for swiping to work.
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Only a device that is found and reported offline disables swiping; a null item, a
        // missing device or a BusinessException all fall through to true, so rows stay swipeable
        // when the check cannot decide.
        AlarmPeripheralInfo info = getItem(position);
        if (info != null) {
            try {
                // The lookup key is the peripheral's own device UUID, so the answer follows
                // whatever online flag that cached device currently holds.
                DeviceInfo dv = ProviderManager.getDeviceCacheProvider().getDevice(info.getDeviceUUID());
                if (dv != null && !dv.isOnline()) {
                    return false;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void bindItem(ViewHolder holder, final AlarmPeripheralInfo info, int position, ViewGroup contentView) {
        AlarmPeripheralInfo api = getItem(position);
        TextView apNameText = (TextView) holder.findView(R.id.tv_name);
        TextView apStatusText = (TextView) holder.findView(R.id.tv_status);
        ImageView imgView = (ImageView) holder.findView(R.id.img_icon);
        apNameText.setText(api.getApName());
        // Each listed type has its own icon. Unlisted types show the layout's default icon.
        if (api.getDeviceType() == DeviceInfo.DeviceType.WD1) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_wd1);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WM1) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_wm1);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WP2) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_wp2);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WP3) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_wp3);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WR1) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_wr1);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WE1) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_we1);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.LOCK) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_lock_silvery);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WL1) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_wl1);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WS1) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_ws1);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WT1) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_repeater);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.SAK923) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_firedetector);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.GASK9A) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_detector);
        } else if (api.getDeviceType() == DeviceInfo.DeviceType.WM2) {
            imgView.setImageResource(R.drawable.gatewaylist_icon_wm2);
        } else {
            // The fallback sets an explicit drawable so a reused row never keeps the previous
            // row's type icon.
            imgView.setImageResource(R.drawable.devicemanage_icon_gateway_default);
        }

        // Offline wins over everything, then only IO-type peripherals show on or off from their
        // enable flag, and every other case clears the text so a reused row keeps no stale status.
        // Example: an online IO peripheral with enable on shows the "on" string, while an online
        // non-IO peripheral shows nothing.
        if (api.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.offline) {
            apStatusText.setText(R.string.dev_manager_ap_list_offline);
        } else if (api.isIoType()) {
            if (api.getApEnable() == AlarmPeripheralInfo.AlarmPeripheralEnable.on) {
                apStatusText.setText(R.string.dev_manager_ap_list_on);
            } else if (api.getApEnable() == AlarmPeripheralInfo.AlarmPeripheralEnable.off) {
                apStatusText.setText(R.string.dev_manager_ap_list_off);
            } else {
                apStatusText.setText("");
            }
        } else {
            apStatusText.setText("");
        }

    }
}
