/*
 * Labels the channel's SD card row from its sdcard status at setup and, on tap, pushes the SD card
 * fragment over the detail page inside the host activity's content_fragment container. A channel
 * that is not Online gets the offline look instead.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.sd.InitDeviceSDFragment;

/**
 * The SD card row of a channel: it shows the card state and opens the SD card page (state and
 * initialisation) in the detail page's container; an offline channel shows offline.
 */
public class SdStatePresenter extends BasePresenter {
    public void initSdState(ChannelInfo channelInfo, CommonItem commonItem) {
        if (channelInfo == null || commonItem == null) {
            return;
        }
        // Any state other than Online gives the offline look and leaves the row without a click.
        if (channelInfo.getState() != ChannelInfo.ChannelState.Online) {
            commonItem.setOffline();
            return;
        }
        commonItem.setItemEnable(true);
        ChannelInfo.SdcardStatus status = channelInfo.getSdcardStatus();
        // Nor shows OK, Nocard shows a missing card, and any other non-null status shows a general
        // error; a null status leaves the label untouched.
        if (status == ChannelInfo.SdcardStatus.Nor) {
            commonItem.setName(R.string.dev_manager_sd_state_ok);
        } else if (status == ChannelInfo.SdcardStatus.Nocard) {
            commonItem.setName(R.string.dev_sd_card_miss);
        } else if (status != null) {
            commonItem.setName(R.string.dev_sd_card_other_error);
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is pushed as a fragment, so a host activity is needed.
                if (getActivity() == null) {
                    return;
                }
                // The page is added on top with a back stack entry rather than replacing, so back
                // returns to the detail page; the host layout must contain content_fragment.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                        .add(R.id.content_fragment, new InitDeviceSDFragment()).addToBackStack(null).commitAllowingStateLoss();
            }
        });
    }
}
