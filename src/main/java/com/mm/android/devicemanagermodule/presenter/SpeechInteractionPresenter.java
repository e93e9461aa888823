/*
 * Labels the row from the device's cached speech state and, on tap, opens
 * SpeechInteractionActivity with the device uuid, the label text and whether the state was known.
 * An offline device gets the offline look and no click.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.speechinteraction.SpeechInteractionActivity;

/**
 * The speech interaction row: it shows the device's speech state (open, closed, or nothing while
 * unknown) and opens the speech interaction page, which reports changes back through the
 * sync_dev_speech_interaction_state event.
 */
public class SpeechInteractionPresenter extends BasePresenter {
    public void initSpeechInteraction(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }
        if (!deviceInfo.isOnline()) {
            commonItem.setOffline();
            return;
        }
        // This value is read once at setup, and the click handler uses the captured value, not a
        // fresh one.
        final DeviceInfo.SpeechState state = deviceInfo.getSpeechState();
        // Unknown or null leaves the label as it was.
        if (state == DeviceInfo.SpeechState.Open) {
            commonItem.setName(R.string.dev_item_function_open);
        } else if (state == DeviceInfo.SpeechState.Close) {
            commonItem.setName(R.string.dev_item_function_close);
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SpeechInteractionActivity.class);
                intent.putExtra("IS_SPEECH_INTERACTION", true);
                intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                // The label on the row at tap time is what gets passed as the state.
                intent.putExtra("speech_state", commonItem.getName());
                // Only Unknown counts as not finished, so a null state is still sent as true.
                intent.putExtra("is_query_finished", state != DeviceInfo.SpeechState.Unknown);
                startActivity(intent);
            }
        });
    }
}
