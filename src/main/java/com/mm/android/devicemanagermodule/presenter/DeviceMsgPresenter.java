/*
 * Binds a message row for one of four entity kinds (device, channel, alarm peripheral or fitting)
 * through overloads of initDeviceMsg. Each overload does nothing if either argument is null, sets
 * the row title, and wires a click that opens DeviceDetailMsgActivity for a result with request
 * code 100. The entity's uuid goes under a key that depends on its kind: DEVICE_UUID,
 * CHANNEL_UUID, ap_uuid or FITTING_UUID. Only the channel overload loads a picture; the other
 * three use the default image.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.msg.DeviceDetailMsgActivity;

public class DeviceMsgPresenter extends BasePresenter {
    public void initDeviceMsg(final DeviceInfo deviceInfo, final  CommonItem commonItem) {
        if (null == commonItem || null == deviceInfo) {
            return;
        }
        commonItem.setTitle(deviceInfo.getName());
        commonItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceDetailMsgActivity.class);
                intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                startActivityForResult(intent, 100);
            }
        });
        commonItem.setDefaultImage();
    }
    
    public void initDeviceMsg(final ChannelInfo channelInfo, final  CommonItem commonItem){
        if (null == commonItem || null == channelInfo) {
            return;
        }
        String channelName = channelInfo.getName();
        // A null or empty channel name falls back to the device serial code, so an unnamed channel
        // is titled by its serial code.
        if(TextUtils.isEmpty(channelName)){
            channelName = channelInfo.getDeviceSnCode();
        }
        commonItem.setTitle(channelName);
        commonItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceDetailMsgActivity.class);
                intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                startActivityForResult(intent, 100);
            }
        });
        // The picture comes from the channel's background image URL, with the device serial code
        // passed alongside it.
        String picUrl = null;
        String sna = null;
        if(channelInfo != null){
            picUrl = channelInfo.getBackgroudImgURL();
            sna = channelInfo.getDeviceSnCode();
        }
        commonItem.setImage(picUrl, sna);
    }
    public void initDeviceMsg(final AlarmPeripheralInfo alarmPeripheralInfo, final  CommonItem commonItem) {
		if (null == commonItem || null == alarmPeripheralInfo) {
			return;
		}
			String channelName = alarmPeripheralInfo.getApName();
			// A null or empty peripheral name falls back to its id, so an unnamed peripheral is
			// titled by that id.
			if(TextUtils.isEmpty(channelName)){
				channelName = alarmPeripheralInfo.getApId();
			}
		commonItem.setTitle(channelName);
		commonItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DeviceDetailMsgActivity.class);
				intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
				startActivityForResult(intent, 100);
			}
		});
		commonItem.setDefaultImage();
	}
	public void initDeviceMsg(final FittingInfo fittingInfo, final CommonItem commonItem) {
		if (null == commonItem || null == fittingInfo) {
			return;
		}
			String channelName = fittingInfo.getName();
			// A fitting with a null or empty name is titled by its id instead.
			if(TextUtils.isEmpty(channelName)){
				channelName = fittingInfo.getId();
			}
		commonItem.setTitle(channelName);
		commonItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DeviceDetailMsgActivity.class);
				intent.putExtra("FITTING_UUID", fittingInfo.getUuid());
				startActivityForResult(intent, 100);
			}
		});
		commonItem.setDefaultImage();
	}
}
