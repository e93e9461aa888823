/*
 * Builds the title row that leads to the basic-info page of a device, a channel or an AP, with one
 * constructor for each kind. Each constructor records the ids, sets the title, and builds a bundle
 * with the id or ids and a DATA_TYPE. It then targets DeviceBaseInfoActivity with request code
 * 206. onMessageEvent keeps the title and cover in step when a MODIFY_DEVICE_INFO event reports a
 * new name or cover. There is no background task and nothing to release.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceInfoPresenter<T extends KeyBaseContract.View2> extends SettingOption<T>
{
    /**
     * Set by every constructor that gets a non-null source. channelId stays null for the device
     * constructor, and the AP constructor stores the AP id in it.
     */
    protected String deviceId;
    protected String channelId;

    /**
     * 接收EventBus事件
     */
    @Override
    public void onMessageEvent(BaseEvent event)
    {
        super.onMessageEvent(event);
        // The base handler runs first; only a DataMessageEvent that reaches a live view goes
        // further.
        if (mView.get() == null || !mView.get().isViewActive() || !(event instanceof DataMessageEvent))
        {
            return;
        }
        if ("MODIFY_DEVICE_INFO".equalsIgnoreCase(event.getCode()))
        {
            Bundle data = ((DataMessageEvent) event).getBundle();
            if (data != null)
            {
                //修改封面之后刷新封面值
                if (mItemOptions.isSummarySet() && data.containsKey("DEVICE_COVER_PICURL"))
                {
                    // The new cover is applied only to rows for which isSummarySet reports true.
                    String coverUrl = data.getString("DEVICE_COVER_PICURL");
                    mItemOptions.setImageUrl(coverUrl);
                }
                //设备修改name成功后刷新列表值
                if (data.containsKey("DEVICE_NAME") && (channelId == null || !DeviceChecks.isMultiChannelDevice(ProviderFactory.getDeviceCacheManager().getDevice(deviceId))))
                {
                    String deviceName = data.getString("DEVICE_NAME");
                    mItemOptions.setTitle(deviceName);
                }
                // A channel name retitles the row only for multi-channel devices, which matches
                // how the channel constructor picks its title.
                if (data.containsKey("CHANNEL_NAME"))
                {
                    if (DeviceChecks.isMultiChannelDevice(ProviderFactory.getDeviceCacheManager().getDevice(deviceId)))
                    {
                        String channelName = data.getString("CHANNEL_NAME");
                        mItemOptions.setTitle(channelName);
                    }
                }
            }
        }
    }

    /**
     * 设备信息
     */
    public DeviceInfoPresenter(T view, DHDevice device)
    {
        super(view);
        if (device != null)
        {
            deviceId = device.getDeviceId();
            mItemOptions.setTitle(device.getName());
            Bundle bundle = new Bundle();
            bundle.putString("device_id", device.getDeviceId());
            bundle.putString("DATA_TYPE", "DATA_DEVICE");
            mItemOptions.setBundle(bundle);
            mItemOptions.setTargetActivity(DeviceBaseInfoActivity.class);
            mItemOptions.setRequestCode(206);
        }
    }

    /**
     * 通道信息
     */
    public DeviceInfoPresenter(T view, DHChannel channel)
    {
        super(view);
        // Needs the channel's parent device, because the title choice depends on whether that
        // device is multi-channel.
        if (channel != null && channel.getDhDevice() != null)
        {
            deviceId = channel.getDeviceId();
            channelId = channel.getChannelId();
            String channelName = "";
            if (!TextUtils.isEmpty(channel.getChannelName()))
            {
                channelName = channel.getChannelName();
            }
            // A single-channel device shows the device name. A multi-channel one shows the channel
            // name, or an empty title if the channel has none.
            mItemOptions.setTitle(!DeviceChecks.isMultiChannelDevice(channel.getDhDevice()) ? channel.getDhDevice().getName() : channelName);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", channel.getDeviceId());
            bundle.putString("channel_id", channel.getChannelId());
            bundle.putString("DATA_TYPE", "DATA_CHANNEL");
            mItemOptions.setBundle(bundle);
            mItemOptions.setTargetActivity(DeviceBaseInfoActivity.class);
            mItemOptions.setRequestCode(206);
            String coverUrl = channel.getPicUrl();
            // In auto cover mode, the provider's cover URL for this channel replaces the stored
            // picUrl.
            if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType()))
            {
                coverUrl = ProviderFactory.getDHDeviceCustomProvider().getCoverUrl(channel.getDeviceId(), channel.getChannelId());
            }
            mItemOptions.setImageUrl(coverUrl);
        }
    }

    /**
     * AP信息
     */
    public DeviceInfoPresenter(T view, DHAp ap)
    {
        super(view);
        if (ap != null)
        {
            deviceId = ap.getDeviceId();
            channelId = ap.getApId();
            // Falls back to the AP id when the AP has no name.
            mItemOptions.setTitle(!TextUtils.isEmpty(ap.getApName()) ? ap.getApName() : ap.getApId());
            Bundle bundle = new Bundle();
            bundle.putString("device_id", ap.getDeviceId());
            // The AP id is put with putSerializable, while the other ids use putString.
            bundle.putSerializable("ap_id", ap.getApId());
            bundle.putString("DATA_TYPE", "DATA_AP");
            mItemOptions.setBundle(bundle);
            mItemOptions.setTargetActivity(DeviceBaseInfoActivity.class);
            mItemOptions.setRequestCode(206);
        }
    }

    @Override
    public void startTask()
    {

    }

    @Override
    public void unInit()
    {

    }
}
