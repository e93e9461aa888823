/*
 * Shows the SD card state of one channel and lets the user format the card. onCreate registers a
 * receiver for the "SDCARD_ACTION_STATUS_CHANGE" action and loads the channel and its device from
 * the caches by the CHANNEL_UUID extra; onViewCreated then draws the cached status through
 * showSdcardStatus. Tapping either button opens a confirm dialog whose confirm button calls
 * startFormat, which switches the view to initializing, sends the format request and redraws from
 * the mapped result. Later broadcasts reload channelInfo from the cache and redraw through
 * refreshSdcardStatus. The receiver registered in onCreate is unregistered in onDestroy, so the
 * two calls must stay paired.
 */
package com.mm.android.devicemanagermodule.sd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class InitDeviceSDFragment extends BaseFragment implements View.OnClickListener{

    private ChannelInfo channelInfo;
    private DeviceInfo deviceInfo;
    private TextView statusTip;
    private TextView normalButton, abnormalButton;
    /**
     * Built with the fragment so the same instance can be registered in onCreate and unregistered
     * in onDestroy; its onReceive replaces the shared channelInfo field that startFormat also
     * reads.
     */
    private BroadcastReceiver statusReceiver = new SdcardStatusReceiver();
    private IntentFilter statusFilter = new IntentFilter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set before anything can finish the activity, so the early finish calls
        // below, the title back button and a system back all report RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        statusFilter.addAction("SDCARD_ACTION_STATUS_CHANGE");
        // Registered before the views exist; onReceive reads channelInfo and the view fields,
        // which are only set once onCreateView has run.
        getActivity().registerReceiver(statusReceiver, statusFilter);
        Bundle bundle = getActivity().getIntent().getExtras();
        // finish() only schedules the close and does not return, so without the key the lookup
        // below still runs, with a null key from getString.
        if (!bundle.containsKey("CHANNEL_UUID")) {
            getActivity().finish();
        }
        String channelKey = bundle.getString("CHANNEL_UUID");
        try {
            // A null result leaves channelInfo and deviceInfo null; onViewCreated then skips
            // drawing any status, so the layout's defaults stay on screen.
            channelInfo = ProviderManager.getChannelCacheProvider().getChannelByUuid(channelKey);

            if (channelInfo != null) {
                deviceInfo = ProviderManager.getDeviceCacheProvider().getDeviceByUuid(
                        channelInfo.getDeviceUuid());
            }

        } catch (BusinessException e) {
            // A cache failure closes the screen instead of showing it with no channel.
            e.printStackTrace();
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_init_devicesd, container, false);
        // The title is wired here, while the buttons get their listeners in onViewCreated, before
        // showSdcardStatus runs.
        initTitle(contentView);
        statusTip = (TextView) contentView.findViewById(R.id.tv_sd_status_tip);
        abnormalButton = (TextView) contentView.findViewById(R.id.start_abnor_tv);
        normalButton = (TextView) contentView.findViewById(R.id.start_nor_tv);
        return contentView;
    }

    /**
     * Only the left (back) id is handled; any other id falls through to the empty default case.
     */
    private void initTitle(View contentView) {
        CommonTitle title = (CommonTitle) contentView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_device_sd_state);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        abnormalButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        if (channelInfo != null) {
            // Runs after the listeners are set, which matters because setOnClickListener makes a
            // view clickable again and would undo the setClickable(false) of the Initing branch.
            showSdcardStatus(channelInfo.getSdcardStatus());
        }
    }

    /**
     * Maps the status to the screen. Nor shows only normalButton, Nocard hides both buttons,
     * Initing shows abnormalButton as a non-clickable "initing" label, and every other value, such
     * as Exception, shows abnormalButton clickable. The offline check at the end then greys out
     * and disables both buttons.
     */
    private void showSdcardStatus(ChannelInfo.SdcardStatus status) {
        if (status == ChannelInfo.SdcardStatus.Nor) {
            statusTip.setText(R.string.dev_sd_normal_tip);
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
            // Text is set on the hidden button so that it already reads "start init" if a later
            // redraw shows it.
            abnormalButton.setText(R.string.dev_start_init);
            statusTip.setVisibility(View.VISIBLE);
            abnormalButton.setVisibility(View.GONE);
            normalButton.setVisibility(View.VISIBLE);
        } else if (status == ChannelInfo.SdcardStatus.Nocard) {
            statusTip.setText(R.string.dev_sd_no);
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_notfcard, 0, 0);
            abnormalButton.setVisibility(View.GONE);
            normalButton.setVisibility(View.GONE);
        } else if (status == ChannelInfo.SdcardStatus.Initing) {
            statusTip.setText(R.string.dev_sd_error_tip);
            abnormalButton.setText(R.string.dev_start_initing);
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
            statusTip.setVisibility(View.VISIBLE);
            abnormalButton.setVisibility(View.VISIBLE);
            // The button stays visible as a status label but ignores taps while the card is
            // formatting.
            abnormalButton.setClickable(false);
            normalButton.setVisibility(View.GONE);
        } else {
            statusTip.setText(R.string.dev_sd_error_tip);
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
            abnormalButton.setText(R.string.dev_start_init);
            statusTip.setVisibility(View.VISIBLE);
            abnormalButton.setVisibility(View.VISIBLE);
            abnormalButton.setClickable(true);
            normalButton.setVisibility(View.GONE);
        }

        // Applied after every branch. setEnabled(false) blocks clicks even on a clickable view.
        // refreshSdcardStatus does not repeat this step, so broadcasts neither disable nor
        // re-enable the buttons.
        if (channelInfo != null && channelInfo.getState() == ChannelInfo.ChannelState.Offline) {
            abnormalButton.setEnabled(false);
            abnormalButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));

            normalButton.setEnabled(false);
            normalButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate on the same activity.
        getActivity().unregisterReceiver(statusReceiver);
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same confirm dialog. The statistics event fires on the tap,
        // before confirmation, so it also counts taps that end in cancel.
        if (v.getId() == R.id.start_abnor_tv || v.getId() == R.id.start_nor_tv) {
            ProviderFactory.getStatisticsProvider().onEvent("E15_device_deviceDetail_initDeviceSD", "E15_device_deviceDetail_initDeviceSD");
            // Cancel has a null listener and only closes the dialog. Only confirm starts the
            // format.
            new LCAlertDialog.Builder(getActivity())
                    .setTitle(R.string.dev_init_sd_title)
                    .setMessage(R.string.dev_init_sd_message)
                    .setCancelButton(R.string.common_cancel, null)
                    .setConfirmButton(R.string.dev_init, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxChecked) {
                            startFormat();
                        }
                    })
                    .create()
                    .show(getFragmentManager(), InitDeviceSDFragment.class.getName());
        }
    }

    /**
     * The view is switched to the initializing state before the request goes out, and the button
     * is made non-clickable, so it cannot be tapped again while the request runs. Of the two
     * setText calls, the second one ("initing") is what stays on screen.
     */
    private void startFormat() {

        normalButton.setVisibility(View.GONE);
        abnormalButton.setVisibility(View.VISIBLE);
        abnormalButton.setText(R.string.dev_start_init);
        abnormalButton.setClickable(false);
        statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
        abnormalButton.setText(R.string.dev_start_initing);
        // Needs a non-null channelInfo. The handler runs later, after the fragment may already
        // have been detached.
        ProviderManager.getChannelProvider().formatSdcard(channelInfo.getUuid(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                // Drops the result once the fragment is detached, because toast and the view
                // redraw need an attached activity.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                // what == 1 carries a FormatSdcardResult in msg.obj. StartRecover and InRecover
                // map to Initing with no toast, NoSdcard to Nocard, AlreadyRecover to Nor and
                // SdcardError to Exception. Any other result keeps the old status but still
                // redraws. On failure arg1 holds the error code used for the message.
                if (msg.what == 1) {
                    ChannelInfo.FormatSdcardResult result = (ChannelInfo.FormatSdcardResult) msg.obj;
                    if (result == ChannelInfo.FormatSdcardResult.StartRecover || result == ChannelInfo.FormatSdcardResult.InRecover) {
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Initing);
                    } else if (result == ChannelInfo.FormatSdcardResult.NoSdcard) {
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Nocard);
                        toast(R.string.dev_sd_card_miss);
                    } else if (result == ChannelInfo.FormatSdcardResult.AlreadyRecover) {
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Nor);
                        toast(R.string.dev_sd_ready_init);
                    } else if (result == ChannelInfo.FormatSdcardResult.SdcardError) {
                        channelInfo.setSdcardStatus(ChannelInfo.SdcardStatus.Exception);
                        toast(R.string.dev_sd_card_other_error);
                    }
                    // Redraws through showSdcardStatus, so the offline greying is applied here as
                    // well.
                    showSdcardStatus(channelInfo.getSdcardStatus());
                } else {
                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                }
            }
        });
    }

    /**
     * Runs on each matching broadcast. It reloads the channel from the cache by the current
     * channel's uuid, toasts success when the card is Nor again, and redraws through
     * refreshSdcardStatus. The Exception branch is empty, so that state gets no toast.
     */
    class SdcardStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Needs channelInfo to be non-null already. The field is replaced with the cache's
                // object, and that object is what startFormat reads on later calls.
                channelInfo = ProviderManager.getChannelCacheProvider().getChannelByUuid(channelInfo.getUuid());

                if (channelInfo.getSdcardStatus() == ChannelInfo.SdcardStatus.Nor) {
                    toast(R.string.dev_sd_init_success);

                } else if (channelInfo.getSdcardStatus() == ChannelInfo.SdcardStatus.Exception) {
                }
                refreshSdcardStatus(channelInfo.getSdcardStatus());
            } catch (BusinessException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Redraw used for broadcasts. It differs from showSdcardStatus: it never changes statusTip's
     * visibility, keeps the tip's text in the Initing case, and skips the offline check.
     */
    private void refreshSdcardStatus(ChannelInfo.SdcardStatus status) {
        if (status == ChannelInfo.SdcardStatus.Nor) {
            statusTip.setText(R.string.dev_sd_normal_tip);
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
            abnormalButton.setText(R.string.dev_start_init);
            // Restores the clickability that startFormat cleared, although the button is hidden in
            // this state; it then works if a later broadcast reports an error.
            abnormalButton.setClickable(true);
            normalButton.setVisibility(View.VISIBLE);
            abnormalButton.setVisibility(View.GONE);
        } else if (status == ChannelInfo.SdcardStatus.Nocard) {
            statusTip.setText(R.string.dev_sd_no);
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_notfcard, 0, 0);
            abnormalButton.setVisibility(View.GONE);
            normalButton.setVisibility(View.GONE);
        } else if (status == ChannelInfo.SdcardStatus.Initing) {
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
            abnormalButton.setText(R.string.dev_start_initing);
            normalButton.setVisibility(View.GONE);
            abnormalButton.setVisibility(View.VISIBLE);
        } else {
            statusTip.setText(R.string.dev_sd_error_tip);
            statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
            normalButton.setVisibility(View.GONE);
            abnormalButton.setVisibility(View.VISIBLE);
        }
    }
}
