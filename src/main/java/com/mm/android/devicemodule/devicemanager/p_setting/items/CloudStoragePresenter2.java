/*
 * Drives the cloud-storage row of a channel's settings. The constructor hides the row unless the
 * channel's device has the CloudStorage ability and the channel is not shared in PaaS mode, and it
 * creates the model only when the row is shown. startTask asks the model for cloud-storage info
 * for this one channel, and the callback turns the matching record's status into the summary.
 * onCloudStorageOpened reruns that query on an EventBus event. A tap logs a statistics event and
 * opens the app's cloud-storage setting page, and unInit cancels the callback and releases the
 * model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.StringListEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudStoragePresenter2<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T>
{
    protected DHChannel channel;
    protected F model;

    /**
     * Shared by every startTask call; it brackets each request with the loading indicator.
     */
    protected BusinessHandler callback = new BusinessCallback<T>(mView)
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
                List<CloudStorageInfo> temp = (List<CloudStorageInfo>) msg.obj;
                // Preset to the no-storage text. That text stays when the list is null or empty,
                // when it has no record for this device and channel, or when the matching record's
                // status is not 0, 1 or 2.
                mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_cloud_storage_no_exist));
                if (temp != null && !temp.isEmpty())
                {
                    /*返回多个里面需要找出通道对的数据*/
                    for (CloudStorageInfo info : temp)
                    {
                        // Both ids are compared ignoring case, and only the first matching record
                        // is used because of the break below.
                        if (info.getDeviceId().equalsIgnoreCase(channel.getDeviceId()) && info.getChannelId().equalsIgnoreCase(channel.getChannelId()))
                        {
                            if (info.getStatus() == 1)
                            {
                                // Status 1 shows the in-use text, or the about-to-expire text when
                                // the expiry is less than three days away.
                                if (isAboutToExpire(info.getExpireTime()))
                                {
                                    mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_cloud_storage_about_to_expire));
                                }
                                else
                                {
                                    mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_cloud_storage_using));
                                }
                            }
                            else if (info.getStatus() == 0)
                            {
                                mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_cloud_storage_expired));
                            }
                            else if (info.getStatus() == 2)
                            {
                                mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_pause));
                            }
                            break;
                        }
                    }
                }
            }
            else
            {
                // Any reply other than msg.what 1 shows the load-failed text.
                mItemOptions.setSummary(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
            }
        }
    };

    /**
     * 判断是否存在云存储
     */
    public CloudStoragePresenter2(T view, DHChannel mChannel)
    {
        super(view);
        channel = mChannel;

        /*设备存在才进行判断*/
        if (channel != null)
        {
            // For example, a shared channel with the ability is shown outside PaaS mode but hidden
            // in PaaS mode; a non-shared channel depends only on the ability.
            boolean showCloudStorage = (!DeviceCapabilities.isPaasMode() || !channel.isShared()) && channel.hasAbilityInDevice("CloudStorage");
            mItemOptions.setVisible(showCloudStorage);
            if (showCloudStorage)
            {
                model = (F) new DeviceModelImpl();
                boolean disableSetting;

                /*非PAAS模式下分享的通道不可设置*/
                disableSetting = !DeviceCapabilities.isPaasMode() && channel.isShared();
                mItemOptions.setDisabled(disableSetting);
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_cloud_storage));
                mItemOptions.setClickable(true);
                // the row's binding takes taps on active rows; this one opens its page in onClick
                mItemOptions.setActive(true);
            }
        }
    }

    @Override
    public void startTask()
    {
        if (channel != null)
        {
            // The request carries a single channel entry built from this channel's device id and
            // channel id.
            ChannelRequest request = new ChannelRequest();
            List<ChannelRequest.ChannelBean> list = new ArrayList<>();
            ChannelRequest.ChannelBean deviceBean = new ChannelRequest.ChannelBean();
            deviceBean.setChannelId(channel.getChannelId());
            deviceBean.setDeviceId(channel.getDeviceId());
            list.add(deviceBean);
            request.setChannels(list);
            model.getCloudStorageInfo(request, callback);
        }
    }

    @Override
    public void onClick(View v)
    {
        ProviderFactory.getStatisticsProvider().onEvent("device_deviceDetail_storageStrategy", "device_deviceDetail_storageStrategy");
        ProviderFactory.getAPPProvider().goCloudStorageSetting((Activity) mView.get().getContextInfo(), channel.getDeviceId(), channel.getChannelId(), 214);
    }

    @Override
    public void unInit()
    {
        if (callback != null)
        {
            // Cancelling and clearing the handler's queue stops a late reply from writing to the
            // row. Releasing and nulling the model makes a repeated unInit do nothing.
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

    /**
     * Runs on the main thread and reloads the status whenever a StringListEvent is delivered to
     * this subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(StringListEvent event)
    {
        startTask();
    }

    /**
     * True only when expiredTime, in epoch milliseconds, is still in the future and less than
     * three days away (259,200,000 ms). For example, an expiry one day ahead gives true, while
     * four days ahead or one already past gives false.
     */
    private boolean isAboutToExpire(long expiredTime)
    {
        return expiredTime - System.currentTimeMillis() < 3 * 24 * 3600 * 1000L && expiredTime - System.currentTimeMillis() > 0L;
    }
}
