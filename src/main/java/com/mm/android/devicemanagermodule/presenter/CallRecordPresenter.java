/*
 * Sets up the call-record row for a channel: when online, a tap goes through WakeUpClickListener
 * built with the device serial and then launches CallRecordActivity with the channel UUID;
 * otherwise the row is shown offline.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.WakeUpClickListener;
import com.mm.android.devicemanagermodule.smartdoorlock.CallRecordActivity;

public class CallRecordPresenter extends BasePresenter {
    public void initCallRecordPresenter(final ChannelInfo channelInfo, final CommonItem callRecord) {
        if (channelInfo == null || callRecord == null) return;

        boolean isOnline = (channelInfo.getState() == ChannelInfo.ChannelState.Online);
        if (isOnline) {
            // getActivity() is read once, at setup, and passed to the listener, so the presenter's
            // fragment must already be attached.
            callRecord.setOnClickListener(new WakeUpClickListener(getActivity(),channelInfo.getDeviceSnCode()) {
                @Override
                protected void doClick(View v) {
                    CallRecordActivity.launch(getActivity(), channelInfo.getUuid());
                }
            });
        } else {
            callRecord.setOfflineMode();
        }
    }
}
