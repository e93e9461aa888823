/*
 * Builds the share row for a channel, an access point or a whole device, with one constructor for
 * each, and keeps its subtitle showing the share count. Each constructor decides whether the row
 * is enabled and stores the ids and request code 40001 in the row's extras. It also fetches the
 * share info into shareTask through the model, except for shared channels and aps. A click opens
 * the share rights page for shared items or the share activity otherwise, passing those extras.
 * The count is refreshed later from the activity result or from pair events whose ids match the
 * extras. unInit cancels shareTask and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.eventbus.event.ApPairEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.ChannelPairEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ShareSettingPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {
    protected F model;
    /**
     * This field is set as part of instance initialization, after super(view) returns and before
     * any constructor body runs. That lets every constructor hand it to the model straight away.
     */
    protected BusinessHandler shareTask = new BusinessCallback<T>(mView) {

        @Override
        public void onStart() {
            startLoading();
        }

        @Override
        protected void onCompleted() {
            stopLoading();
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            if (mView.get().isViewActive()) {
                if (msg.what == 1) {
                    DeviceShareInfo shareInfo = (DeviceShareInfo) msg.obj;
                    // A count of "0" shows the none text, and any other count is shown as is. For
                    // example, "3" shows "3".
                    mItemOptions.setSubtitle("0".equalsIgnoreCase(shareInfo.getShareCount()) ? mView.get().getContextInfo().getString(R.string.device_manager_none) : shareInfo.getShareCount());
                } else {
                    mItemOptions.setSubtitle(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                }
            }
        }

    };
    /**
     * shared selects the click target in onClick and, when true, stops event-driven count updates.
     */
    protected boolean shared;
    /**
     * Only the channel constructor sets this to true; it selects which pair event type is handled.
     */
    protected boolean isChannelMode = false;

    public ShareSettingPresenter(T view, DHChannel channel) {
        super(view);
        isChannelMode = true;
        if (channel != null) {
            shared = channel.isShared();
            // A channel row is disabled for IHG devices. A shared channel stays enabled even when
            // offline, while the user's own channel must be online.
            boolean enable = !DeviceChecks.isIhgDevice(channel.getDhDevice()) && (shared || !DeviceChecks.isChannelOffline(channel));
            // When DeviceCapabilities.isPaasMode() is true, shared channels and multi-channel
            // devices are also disabled.
            enable = enable && !(DeviceCapabilities.isPaasMode() && (shared || DeviceChecks.isMultiChannelDevice(channel.getDhDevice())));
            mItemOptions.setEnabled(enable);
            if (enable) {
                if (shared) {
                    mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_share_detail));
                } else {
                    mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_share));
                }
                Bundle params = new Bundle();
                params.putString("channel_id", channel.getChannelId());
                params.putString("device_id", channel.getDeviceId());
                params.putInt("request_code", 40001);
                mItemOptions.setExtras(params);
                mItemOptions.setActive(true);
                // Only unshared channels fetch a count, so the row for a shared channel gets no
                // subtitle from here.
                if (!shared) {
                    model = (F) new DeviceModelImpl();
                    model.getShareInfo(channel.getDeviceId(), channel.getChannelId(), shareTask);
                }
            }
        }
    }

    public ShareSettingPresenter(T view, DHAp ap) {
        super(view);
        isChannelMode = false;
        if (ap != null) {
            shared = ap.isShared();
            // An ap row is always disabled when DeviceCapabilities.isPaasMode() is true. Otherwise
            // it follows the channel rule: shared stays enabled while offline, own needs online.
            boolean enable = !DeviceCapabilities.isPaasMode() && (shared || !DeviceChecks.isApOffline(ap));
            mItemOptions.setEnabled(enable);
            if (enable) {
                if (shared) {
                    mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_share_detail));
                } else {
                    mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_ap_share));
                }
                Bundle params = new Bundle();
                params.putString("ap_id", ap.getApId());
                params.putString("device_id", ap.getDeviceId());
                params.putInt("request_code", 40001);
                mItemOptions.setExtras(params);
                mItemOptions.setActive(true);
                if (!shared) {
                    model = (F) new DeviceModelImpl();
                    model.getApShareInfo(ap.getDeviceId(), ap.getApId(), shareTask);
                }
            }
        }
    }

    public ShareSettingPresenter(T view, DHDevice dhDevice) {
        super(view);
        if (dhDevice != null) {
            shared = dhDevice.isShare();
            // The device-level row works the opposite way to the ap row. It appears only when
            // DeviceCapabilities.isPaasMode() is true, and only for an unshared device that is not
            // an Arc or Agw device.
            boolean enable = DeviceCapabilities.isPaasMode() && !shared && !DeviceCapabilities.isArcOrAgwDevice(dhDevice);
            // Chimes and devices whose status equals "offline", ignoring case, are also excluded.
            enable = enable && !DeviceChecks.isChime(dhDevice) && !dhDevice.getStatus().equalsIgnoreCase("offline");
            mItemOptions.setEnabled(enable);
            if (enable) {
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_share));
                Bundle params = new Bundle();
                params.putString("device_id", dhDevice.getDeviceId());
                params.putInt("request_code", 40001);
                mItemOptions.setExtras(params);
                mItemOptions.setActive(true);
                model = (F) new DeviceModelImpl();
                model.getShareInfo(dhDevice.getDeviceId(), "", shareTask);
            }
        }
    }

    /**
     * Nothing to do here, because each enabled constructor has already started its request.
     */
    @Override
    public void startTask() {

    }

    @Override
    public void onClick(View v) {
        if (shared) {
            ProviderFactory.getDHDeviceCustomProvider().openShareRightPage(mItemOptions.getExtras());
        } else {
            // The view's context is cast to Activity, so this path needs the view to be backed by
            // an Activity.
            ProviderFactory.getAPPProvider().startDeviceShareActivity((Activity) mView.get().getContextInfo(), mItemOptions.getExtras());
        }
    }

    @Override
    public void unInit() {
        if (shareTask != null) {
            shareTask.cancle();
            shareTask.removeCallbacksAndMessages(null);
            shareTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 40001 request returning 40002 with data is handled. A missing share_number reads
        // as -1 and is ignored, while 0 shows the none text.
        if (requestCode == 40001 && resultCode == 40002 && data != null) {
            int number = data.getIntExtra("share_number", -1);
            if (number >= 0) {
                mItemOptions.setSubtitle(number == 0 ? mView.get().getContextInfo().getString(R.string.device_manager_none) : String.valueOf(number));
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Shared items never take counts from events.
        if (!this.shared) {
            Bundle params = this.mItemOptions.getExtras();
            if (event instanceof ChannelPairEvent) {
                if (isChannelMode) {
                    ChannelPairEvent ev = (ChannelPairEvent) event;
                    // Both the device id and the channel id must match the extras. The event's tag
                    // carries the count string, and "0" maps to the none text.
                    if (TextUtils.equals(params.getString("device_id"), ev.channelBean.getDeviceId())
                            && TextUtils.equals(params.getString("channel_id"), ev.channelBean.getChannelId())) {
                        String number = ev.tag;
                        if (TextUtils.equals("0", number)) {
                            this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_none));
                        } else {
                            this.mItemOptions.setSubtitle(number);
                        }
                    }
                }
            } else if (event instanceof ApPairEvent) {
                if (!isChannelMode) {
                    ApPairEvent ev = (ApPairEvent) event;
                    // For ap rows, the device id and the ap id must both match before the tag is
                    // shown as the count.
                    if (TextUtils.equals(params.getString("device_id"), ev.apBean.getDeviceId())
                            && TextUtils.equals(params.getString("ap_id"), ev.apBean.getApId())) {
                        String number = ev.tag;
                        if (TextUtils.equals("0", number)) {
                            this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_none));
                        } else {
                            this.mItemOptions.setSubtitle(number);
                        }
                    }
                }
            }
        }
    }

}
