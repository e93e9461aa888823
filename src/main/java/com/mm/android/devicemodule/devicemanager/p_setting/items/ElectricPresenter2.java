/*
 * Drives the battery row for a device, a channel or an AP, built on DialogOption. Each constructor
 * decides whether the row is visible and records the parent device; for channels and APs it also
 * records the child id and type. startTask picks a query by child type and device kind; for an
 * ordinary channel it only sets up a sub-page link. The callback writes a percentage, the
 * no-battery text or the load-failed text into the summary. unInit runs the base cleanup, then
 * cancels the callback and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ElectricPresenter2<T extends KeyBaseContract.View2> extends DialogOption<T>
{
    /**
     * childType stays null for the device constructor, which is how startTask tells a device row
     * from a channel or AP row.
     */
    protected DHDevice device;
    protected String childId;
    protected DeviceManagerModel model;
    protected Constants.ChildType childType;

    protected BusinessHandler callback;

    /**
     * 设备电量
     */
    public ElectricPresenter2(T view, DHDevice device)
    {
        super(view, device.getDeviceId());

        // The device row shows only for an online device with the Electric ability; otherwise
        // device stays unset.
        boolean result = !device.isOffline() && device.hasAbility("Electric");
        mItemOptions.setVisible(result);
        if (result)
        {
            this.device = device;
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.mobile_common_electric));
        }
    }

    /**
     * 通道的电量
     */
    public ElectricPresenter2(T view, DHChannel channel)
    {
        super(view, channel.getDeviceId());

        boolean hasElectric = false;
        DHDevice channelHost = channel.getDhDevice();
        // A channel counts as having a battery if the channel or its device has the Electric
        // ability, or if the device is a K5, a base station or a doorbell.
        if (channelHost.hasAbility("Electric") || channel.hasAbility("Electric")
                || DeviceChecks.isK5(channelHost)
                || DeviceChecks.isBaseStation(channelHost)
                || DeviceChecks.isDoorbell(channelHost))
        {
            hasElectric = true;
        }
        // The row is hidden when the channel is offline, when it has no battery, or when it is
        // shared in PaaS mode.
        boolean result = !(DeviceChecks.isChannelOffline(channel)) && hasElectric
                && !(DeviceCapabilities.isPaasMode() && channel.isShared());
        mItemOptions.setVisible(result);
        if (result)
        {
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.mobile_common_electric));
            // Outside PaaS mode, a shared channel without the configure function gets a disabled
            // row, and the device, child id and child type are left unset.
            boolean disableSetting = !DeviceCapabilities.isPaasMode() && channel.isShared()
                    && !DeviceChecks.hasChannelFunction(channel, DHDevice.Function.configure.name());
            mItemOptions.setDisabled(disableSetting);
            if (!disableSetting)
            {
                this.device = channelHost;
                this.childId = channel.getChannelId();
                this.childType = Constants.ChildType.CHANNEL;
            }
        }
    }

    /**
     * AP的电量
     */
    public ElectricPresenter2(T view, DHAp ap)
    {
        super(view, ap.getDeviceId());

        // An AP row shows when the AP is online and either has the ElecInfo ability or is of type
        // SmartLock.
        boolean result = !DeviceChecks.isApOffline(ap) && (ap.hasAbility("ElecInfo")
                || DHAp.ApType.SmartLock.name().equalsIgnoreCase(ap.getApType()));
        mItemOptions.setVisible(result);
        if (result)
        {
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.mobile_common_electric));
            this.device = ap.getDhDevice();
            this.childId = ap.getApId();
            this.childType = Constants.ChildType.AP;
        }
    }

    @Override
    public void startTask()
    {
        // Each call makes a new model and a new callback, replacing any from before.
        model = new DeviceModelImpl();

        callback = new BusinessCallback<T>(mView)
        {
            @Override
            public void onStart()
            {
                startLoading();
            }

            @Override
            protected void onCompleted()
            {
                stopLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg)
            {
                if (!mView.get().isViewActive())
                    return;

                if (msg.what == 1)
                {
                    int electric = 0;
                    // The reply is either a DeviceEletricInfo, whose minimum reading is used, or a
                    // plain Integer percentage.
                    if (msg.obj instanceof DeviceEletricInfo)
                    {
                        DeviceEletricInfo eletricInfo = (DeviceEletricInfo) msg.obj;
                        electric = eletricInfo.getMinElectric();
                    }
                    else
                    {
                        electric = (int) msg.obj;
                    }

                    // A negative value means there is no reading and shows the no-battery text;
                    // otherwise a value such as 85 shows "85%".
                    if (electric <0)
                    {
                        mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_no_electric));
                    }
                    else
                    {
                        //支持仅仅显示电量
                        mItemOptions.setSummary(electric + "%");
                    }
                }
                else
                {
                    mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                }
            }
        };

        // AP rows, base-station and doorbell channel rows, and device rows show their value in
        // place, so their arrow is hidden. Other channel rows keep the arrow and send no query
        // from here.
        if (childType == Constants.ChildType.AP)
        {
            mItemOptions.setArrowVisible(false);
            model.getApElectric(device.getDeviceId(), childId, callback);
        }
        else if (childType == Constants.ChildType.CHANNEL)
        {
            if (DeviceChecks.isBaseStation(device))
            {
                mItemOptions.setArrowVisible(false);
                model.getChannelElectric(device.getDeviceId(), childId, callback); // the model's channel-electric read
            }
            else if (DeviceChecks.isDoorbell(device))
            {
                mItemOptions.setArrowVisible(false);
                model.getDoorbellElectric(device.getDeviceId(), callback); // the model's electric read from the server
            }
            else
            {
                Bundle bundle = new Bundle();
                // The channel is read from the device cache and passed with the sub-page type, so
                // a tap opens CommonSubPageActivity on the battery page.
                bundle.putSerializable("DHCHANNEL_INFO", ProviderFactory.getDeviceCacheManager().getChannel(device.getDeviceId(), childId));
                bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_ELECTRIC");
                mItemOptions.setTargetActivity(CommonSubPageActivity.class).setBundle(bundle);
            }
        }
        else
        {
            mItemOptions.setArrowVisible(false);
            model.getDeviceElectric(device.getDeviceId(), callback); // the model's electric read from the device
        }
    }

    @Override
    public void unInit()
    {
        // The base class cleanup runs before this class drops its own callback and model.
        super.unInit();

        if (callback != null)
        {
            // Cancelling and clearing the queue keeps a late reply from writing to a released row.
            // Nulling both fields makes a repeated call skip these blocks.
            callback.cancle();
            callback.removeCallbacksAndMessages(null);
            callback = null;
        }

        if (model != null)
        {
            model.release();
            model = null;
        }
    }
}
