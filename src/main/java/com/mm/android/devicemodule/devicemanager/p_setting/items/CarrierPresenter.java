/*
 * Shows a carrier signal row in a device's settings list. The constructor shows the row only when
 * the device is online and SIM-capable. When it is shown, the constructor starts a network-signal
 * query through the device provider right away, and signalCallback turns the reply into a text
 * summary. The same text is stored in the row's bundle under CARRIER_SIGNAL_VALUE, next to the
 * device and the sub-page type, so a tap opens CommonSubPageActivity with it. startTask does
 * nothing here, and unInit cancels the pending callback.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CarrierPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T>
{
    /**
     * Field initializers run after super(view) returns, so mView is already set when this callback
     * is built; startLoading and stopLoading bracket the query.
     */
    protected BusinessHandler signalCallback = new BusinessCallback<T>(mView)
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
            // A reply that arrives after the view has gone is dropped without touching the row.
            if (!mView.get().isViewActive())
                return;
            // Starts as the load-failed text, which is what shows when msg.what is not 1 or when
            // the level falls outside 0 to 5.
            String signalTxt = mView.get().getContextInfo().getString(R.string.device_manager_load_failed);
            if (msg.what == 1)
            {
                DHNetworkSignal network = (DHNetworkSignal) msg.obj;
                // A success reply that carries no signal object is treated as a failed load.
                if (network == null)
                {
                    mItemOptions.setSummary(signalTxt);
                    mItemOptions.getBundle().putString("CARRIER_SIGNAL_VALUE", signalTxt);
                    return;
                }
                if (DHDevice.SignalType.NOSIM.name().equals(network.getType()))
                {
                    signalTxt = mView.get().getContextInfo().getString(R.string.device_netaccess_no_simcard_tip);
                    mItemOptions.setSummary(signalTxt);
                    mItemOptions.getBundle().putString("CARRIER_SIGNAL_VALUE", signalTxt);
                    return;
                }
                // An empty or missing intensity counts as level 0, so it reads as no signal.
                int level = 0;
                String intensity = network.getIntensity();
                if (!TextUtils.isEmpty(intensity))
                {
                    level = Integer.parseInt(intensity);
                }
                // Levels map to text as follows: 0 is no signal, 1 is weak, 2 or 3 is normal, and
                // 4 or 5 is strong. For example an intensity of "3" shows the normal text, while
                // "7" hits default and keeps the load-failed text.
                switch (level)
                {
                    case 0:
                        signalTxt = mView.get().getContextInfo().getString(R.string.mobile_common_no_signal);
                        break;
                    case 1:
                        signalTxt = mView.get().getContextInfo().getString(R.string.device_wifi_weak);
                        break;
                    case 2:
                    case 3:
                        signalTxt = mView.get().getContextInfo().getString(R.string.device_wifi_normal);
                        break;
                    case 4:
                    case 5:
                        signalTxt = mView.get().getContextInfo().getString(R.string.device_wifi_strong);
                        break;
                    default:
                        break;
                }
            }
            mItemOptions.setSummary(signalTxt);
            mItemOptions.getBundle().putString("CARRIER_SIGNAL_VALUE", signalTxt);
        }
    };

    /**
     * 展示所在运营商的值
     */
    public CarrierPresenter(T view, DHDevice device)
    {
        super(view);
        // An offline device, or one without the SIMCA ability, gets a hidden row, and no query is
        // sent.
        boolean showCarrier = !device.isOffline() && isSimCapable(device);
        mItemOptions.setVisible(showCarrier);
        if (showCarrier)
        {
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_carrier));
            // The query starts here in the constructor rather than in startTask, so the summary
            // fills in as soon as the row exists.
            ProviderFactory.getDHDeviceCustomProvider().queryNetworkSignal(device.getDeviceId(), "", signalCallback);
            Bundle args = new Bundle();
            args.putSerializable("DHDEVICE_INFO", device);
            args.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_CARRIER");
            mItemOptions.setTargetActivity(CommonSubPageActivity.class).setBundle(args);
        }
    }

    /**
     * 判断设备是否支持SIM卡设置
     */
    private boolean isSimCapable(DataInfo entity)
    {
        // Only a DHDevice can qualify; any other DataInfo, including null, returns false.
        if (entity instanceof DHDevice)
        {
            DHDevice device = (DHDevice) entity;
            return device.hasAbility("SIMCA");
        }
        return false;
    }

    @Override
    public void startTask()
    {

    }

    @Override
    public void unInit()
    {
        if (signalCallback != null)
        {
            // Cancelling and clearing queued messages keeps a late reply from updating a released
            // row. Nulling the field makes a second unInit skip this block.
            signalCallback.cancle();
            signalCallback.removeCallbacksAndMessages(null);
            signalCallback = null;
        }
    }
}
