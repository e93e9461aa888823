/*
 * Shows the reminder plans of one device channel in the plan list screen of AlarmPlanBaseFragment,
 * filling in its hooks. onCreate reads the device id, channel id and remind-enabled flag from the
 * arguments and looks up the cached channel and the device brand. The channel's online state and
 * the flag decide whether adding and editing are allowed. Plans are loaded through the channel
 * provider, edited in AlarmPlanEditActivity, and deleted by sending the shortened list back to the
 * channel.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.RemindPlanInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AlarmPlanFragment extends AlarmPlanBaseFragment {

    private DHChannel channel;
    private View v_topmargin;
    private String deviceId;
    private String channelId;
    private String brand = "";
    /**
     * This stays true when the arguments carry no remind-enabled flag.
     */
    private boolean remindEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("device_id")) {
            deviceId = getArguments().getString("device_id");
        }
        if (getArguments() != null && getArguments().containsKey("channel_id")) {
            channelId = getArguments().getString("channel_id");
        }
        // The key is spelled "REMIND_EANBLE" and must match the spelling the caller uses.
        if (getArguments() != null && getArguments().containsKey("REMIND_EANBLE")) {
            remindEnabled = getArguments().getBoolean("REMIND_EANBLE");
        }

        channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
        // The getDevice result is dereferenced, so the device must be in the cache for deviceId.
        brand = ProviderFactory.getDeviceCacheManager().getDevice(deviceId).getBrand();
    }

    @Override
    public void initViews(View view) {
        ((RelativeLayout) view.findViewById(R.id.ap_defence_setting_layout)).
                setVisibility(View.GONE);
        v_topmargin = view.findViewById(R.id.v_topmargin);
        TextView tv_tip_title = (TextView) view.findViewById(R.id.tv_remind_plan_tip);
        // Only the "lorreno" brand hides the reminder tip and shows the top spacer instead.
        if ("lorreno".equals(brand)) {
            tv_tip_title.setVisibility(View.GONE);
            v_topmargin.setVisibility(View.VISIBLE);
        } else {
            tv_tip_title.setVisibility(View.VISIBLE);
            v_topmargin.setVisibility(View.GONE);
            tv_tip_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRemindTip();
                }
            });
        }
    }

    private void openRemindTip() {
        // Logs a statistics event, then opens the tip screen with the same device and channel ids.
        ProviderFactory.getStatisticsProvider().onEvent(
                "device_deviceDetail_alarmDetail", "device_deviceDetail_alarmDetail");
        Intent intent = new Intent(getActivity(), RemindTipActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("device_id", deviceId);
        this.startActivity(intent);
    }

    @Override
    public void loadPlans() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The handler flag is true only when the channel is known, online, and reminders are
        // enabled.
        ProviderManager.
                getChannelProvider().
                getRemindPlans(deviceId, channelId,
                        new AlarmPlanBaseFragment.LoadPlanHandler(channel != null && DHChannel.ChannelState.online.name().equals(channel.getStatus()) && remindEnabled));
    }

    @Override
    public void setupTitle(CommonTitle titleBar) {
        // && binds tighter than ||, so the add button is disabled when the channel is offline, or
        // whenever reminders are disabled, even if the channel is null.
        if (channel != null && DHChannel.ChannelState.offline.name().equals(channel.getStatus())
                || !remindEnabled) {
            titleBar.setTitleEnabled(false, 2);
            titleBar.setTitleRight(R.drawable.home_icon_adddevice_disable);
        }
    }

    @Override
    public void editPlan(int position) {
        // The whole plan list is passed along. A position of −1 leaves the position key out, and
        // the device flag is always true from this screen. Request code 1.
        Bundle aplanBundle = new Bundle();
        Intent addplanIntent = new Intent(getActivity(), AlarmPlanEditActivity.class);
        aplanBundle.putSerializable("RESULT_OBJECT_4_LIST", getPlanList());
        aplanBundle.putString("device_id", deviceId);
        aplanBundle.putString("channel_id", channelId);
        if (position != -1) {
            aplanBundle.putInt("RESULT_OBJECT_POSITION", position);
        }
        aplanBundle.putBoolean("RESULT_OBJECT_ISFROM_DEVICE", true);
        addplanIntent.putExtra("RESULT_OBJECT", aplanBundle);
        this.startActivityForResult(addplanIntent, 1);
    }

    @Override
    public void deletePlan(int position) {
        removeRemindPlan(position);
    }

    /**
     * Does nothing without an activity. The result is set to OK before sending. The plan is
     * removed from the local list first so the remaining list can be sent, and the removed plan
     * and its position go to AddPlanHandler.
     */
    public void removeRemindPlan(int position) {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            showProgressDialog(R.layout.common_progressdialog_layout);
            RemindPlanInfo remindPlanInfo = getPlanList().get(position);
            getPlanList().remove(position);
            ProviderManager.
                    getChannelProvider().
                    setChannelRemindPlans(deviceId, channelId, getPlanList(),
                            new AlarmPlanBaseFragment.AddPlanHandler(position, remindPlanInfo));
        }

    }
}
