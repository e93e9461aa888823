/*
 * Shows and edits the hovering-alarm setting of the device behind a channel. onCreate looks up the
 * channel from the CHANNEL_UUID argument and closes the host activity when none is found.
 * onViewCreated then sets up the title and two items in a disabled, hidden state and loads the
 * current settings. Once that load succeeds, bindHoverAlarmInfo wires the switch and the
 * stay-duration item, and later edits go out through setChannelFlag and setStayLongTime. The
 * shared hoverAlarmInfo is changed only after the server confirms each edit, and the refresh
 * methods redraw the items from it; the stay item is visible only while the alarm is enabled.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.errortip.BusinessErrorTip;
import com.mm.android.mobilecommon.utils.CommonUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class HoveringAlarmFragment extends BaseFragment implements StayLongSelectDialog.OnStayLongSelectListener, CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private ChannelInfo channelInfo;

    private View rootView;

    private CommonItem hoveringAlarmItem;
    private CommonItem stayLongItem;

    /**
     * Server settings for the alarm; null until the first load succeeds. Each confirmed toggle or
     * duration change is written here so the items can be redrawn without another load.
     */
    private HoverAlarmInfo hoverAlarmInfo;

    /**
     * Kept so onSelected can dismiss the dialog that produced the choice, and only after the save
     * succeeds; a failed save leaves the dialog open for another pick.
     */
    private StayLongSelectDialog stayLongDialog;

    /**
     * The launching intent's extras become the fragment arguments, which is where onCreate looks
     * for CHANNEL_UUID.
     */
    public static HoveringAlarmFragment newInstance(Intent params) {
        HoveringAlarmFragment fragment = new HoveringAlarmFragment();
        fragment.setArguments(params.getExtras());
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A failed lookup is only logged, leaving channelInfo null so the check below ends the
        // activity.
        if (bundle != null && bundle.containsKey("CHANNEL_UUID")) {
            String channelUuid = getArguments().getString("CHANNEL_UUID");
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        // Calling finish() does not stop this fragment's lifecycle at once, which is why
        // onViewCreated checks channelInfo again before loading.
        if (channelInfo == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hovering_alarm_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitle();

        initItems();

        if (channelInfo == null) {
            return;
        }
        loadHoverAlarmInfo();
    }

    private void initTitle() {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        title.setTitleConfig(R.drawable.mobile_common_title_back, 0, R.string.device_manager_hovering_alarm_title);
        title.setOnTitleClickListener(this);
    }

    private void initItems() {
        hoveringAlarmItem = (CommonItem) rootView.findViewById(R.id.hovering_alarm);
        // The switch starts off and disabled until real settings arrive, so the user cannot toggle
        // from an assumed state.
        hoveringAlarmItem.setSwitchSelected(false);
        hoveringAlarmItem.setTitle(R.string.device_manager_hovering_alarm_title);
        hoveringAlarmItem.setItemEnable(false);

        stayLongItem = (CommonItem) rootView.findViewById(R.id.stay_long);
        stayLongItem.setTitle(R.string.device_manager_stay_long_title);
        stayLongItem.setVisibility(View.GONE);
    }

    private void loadHoverAlarmInfo() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Results that arrive after the fragment is detached are dropped. A what of 1 is treated
        // as success and binds the returned settings; any other value shows the error tip for
        // arg1.
        ProviderManager.getDeviceProvider().getHoverAlarmInfo(channelInfo.getDeviceSnCode(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dissmissProgressDialog();

                int resultCode = msg.what;
                if (resultCode == 1) {
                    hoverAlarmInfo = (HoverAlarmInfo) msg.obj;
                    bindHoverAlarmInfo();

                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1));
                }

            }
        });
    }

    private void bindHoverAlarmInfo() {
        final boolean enabled = hoverAlarmInfo.isEnable();

        hoveringAlarmItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonTitleClick(View v) {
                toggleHoveringAlarm();
            }
        });
        hoveringAlarmItem.setIteEnableWithoutClickEnable(true);
        hoveringAlarmItem.setSwitchSelected(enabled);

        stayLongItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStayLongDialog();
            }
        });
        stayLongItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Formats getStayLong() into the common_second_tip string, so a stored value of 30 is
        // passed as the string's argument 30.
        stayLongItem.setName(getResources().getString(R.string.common_second_tip, hoverAlarmInfo.getStayLong()));
        stayLongItem.setSubVisible(true);


        // the items stay editable only with the channel's 128 share permission
        boolean hasShareAlarm = CommonUtils.hasChannelShareFunction(EntityConverter.convertChannelInfo(channelInfo), 128);
        // These calls run after the enable above, so the permission result decides last: without
        // it, both items show their values but are not editable.
        hoveringAlarmItem.setIteEnableWithoutClickEnable(hasShareAlarm);
        stayLongItem.setIteEnableWithoutClickEnable(hasShareAlarm);
    }

    public void toggleHoveringAlarm(){
        showProgressDialog(R.layout.common_progressdialog_layout);

        // The new state is the opposite of what the switch shows now; for example a switch shown
        // on sends false. The switch itself is not flipped here, only in refreshHoverAlarmState
        // after the server accepts, so a failure leaves it unchanged.
        final boolean enabled = !hoveringAlarmItem.isSwitchSelected();
        // The channel index is sent as a string (index 0 becomes "0"), and the flag name is the
        // enum constant's name.
        ProviderManager.getChannelProvider().setChannelFlag(channelInfo.getDeviceSnCode(), channelInfo.getIndex()+"", DeviceInfo.AbilitysSwitch.hoveringAlarm.name(), enabled, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dissmissProgressDialog();

                int resultCode = msg.what;
                if (resultCode == 1) {
                    // The local copy is updated before the refresh, because refreshHoverAlarmState
                    // reads the state back from hoverAlarmInfo rather than from the switch.
                    hoverAlarmInfo.setEnable(enabled);

                    refreshHoverAlarmState();

                } else {
                    toast(R.string.storage_save_cfg_failed);
                }
            }
        });
    }

    private void showStayLongDialog() {
        stayLongDialog = new StayLongSelectDialog();
        stayLongDialog.setListener(this);

        Bundle args = new Bundle();
        // STAY_TIME preselects the current duration in the dialog.
        args.putInt("STAY_TIME", hoverAlarmInfo.getStayLong());
        stayLongDialog.setArguments(args);

        stayLongDialog.show(getFragmentManager(), "StayLongSelectDialog");
    }

    private void refreshStayLong() {
        stayLongItem.setName(getResources().getString(R.string.common_second_tip, hoverAlarmInfo.getStayLong()));
    }

    private void refreshHoverAlarmState() {
        boolean enabled = hoverAlarmInfo.isEnable();
        hoveringAlarmItem.setSwitchSelected(enabled);
        stayLongItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left back button is handled; it closes the host activity.
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onSelected(final int stayLong) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().setStayLongTime(channelInfo.getDeviceSnCode(), stayLong, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dissmissProgressDialog();

                int resultCode = msg.what;
                if (resultCode == 1) {
                    hoverAlarmInfo.setStayLong(stayLong);
                    if (stayLongDialog != null) {
                        stayLongDialog.dismiss();
                    }
                    refreshStayLong();

                } else {
                    toast(R.string.storage_save_cfg_failed);
                }
            }
        });
    }
}
