/*
 * Shows one channel's hovering-alarm setting as an on/off switch plus a stay-time row, and saves
 * changes back to the device. The channel comes in through the fragment arguments. initData
 * schedules a load through the model, and loadCallback stores the returned HoverAlarmInfo in
 * alarmInfo before calling refreshUi. Only refreshUi attaches the switch and stay-time listeners,
 * so toggling and the time dialog become reachable only after alarmInfo is set. Each save callback
 * changes alarmInfo and the views only on success (what == 1) and only while the fragment is still
 * attached. unInit cancels every pending handler and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class HoveringAlarmFragment extends BaseManagerFragment
        implements StayTimeSelectDialog.TimeSelectListener, CommonTitle.OnTitleClickListener {

    private DHChannel channel;
    private CommonItem alarmSwitchItem;
    private CommonItem stayTimeItem;
    protected DeviceManagerModel alarmModel;
    private StayTimeSelectDialog stayTimeDialog;
    private HoverAlarmInfo alarmInfo;

    BusinessHandler enableCallback;
    BusinessHandler stayTimeCallback;

    /**
     * The channel is stored under "DHCHANNEL_INFO", the key onCreate reads it back from.
     */
    public static HoveringAlarmFragment newInstance(DHChannel deviceInfo) {
        HoveringAlarmFragment hoveringAlarmFragment = new HoveringAlarmFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHCHANNEL_INFO", deviceInfo);
        hoveringAlarmFragment.setArguments(args);
        return hoveringAlarmFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // If the arguments or the channel are missing, the host activity is finished rather than
        // showing an empty settings page.
        if (bundle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
            if (null == channel) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    protected View initTitle(View rootView) {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.hovering_alarm_title);
        title.setTitleContent(R.drawable.mobile_common_title_back, 0,
                R.string.device_manager_hovering_alarm);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hovering_alarm, container, false);
    }

    @Override
    protected void initView(View rootView) {
        alarmSwitchItem = (CommonItem) rootView.findViewById(R.id.hovering_alarm);
        // The switch starts off and disabled and the stay-time row starts hidden. refreshUi
        // replaces these placeholders once the load reply arrives.
        alarmSwitchItem.setSwitchSelected(false);
        alarmSwitchItem.setTitle(R.string.device_manager_hovering_alarm);
        alarmSwitchItem.setItemEnable(false);
        stayTimeItem = (CommonItem) rootView.findViewById(R.id.stay_time);
        stayTimeItem.setTitle(R.string.device_manager_stay_time);
        stayTimeItem.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        alarmModel = new DeviceModelImpl();
        // Load the current hovering alarm settings shortly after the view is set up
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showProgressDialog();
                // The reply goes to loadCallback. That callback also dismisses the progress dialog
                // shown just above, but only while the fragment is still added.
                alarmModel.getHoverAlarm(channel.getDeviceId(), loadCallback);
            }
        }, 100);
    }

    /**
     * Runs only after a successful load, so alarmInfo is non-null here. The stay-time row is
     * visible only while the alarm is enabled, and its label is the stay length followed by the
     * seconds string; for example, stayLong 30 gives "30" plus that string.
     */
    private void refreshUi() {
        boolean state = alarmInfo.isEnable();
        alarmSwitchItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View view) {
                toggleHoveringAlarm();
            }
        });
        alarmSwitchItem.setIteEnableWithoutClickEnable(true);
        alarmSwitchItem.setSwitchSelected(state);
        stayTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStayTimeDialog();
            }
        });
        stayTimeItem.setVisibility(state ? View.VISIBLE : View.GONE);
        stayTimeItem.setName(alarmInfo.getStayLong() + getResources().getString(R.string.device_manager_second));
        stayTimeItem.setSubVisible(true);
        boolean capability = DeviceChecks.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
        // This overrides the true set above. Both items end up enabled only when the channel has
        // the seniorConfigure function, and they stay disabled otherwise.
        alarmSwitchItem.setIteEnableWithoutClickEnable(capability);
        stayTimeItem.setIteEnableWithoutClickEnable(capability);
    }

    /**
     * The requested state is the opposite of what the switch currently shows. The switch itself is
     * not flipped here: it changes only through refreshSwitchState after the provider reports
     * success. On failure the old state stays and a toast appears. The handler is kept in a field
     * so unInit can cancel it, and a newer toggle replaces that reference.
     */
    public void toggleHoveringAlarm() {
        showProgressDialog();
        final boolean targetEnable = !alarmSwitchItem.isSwitchSelected();
        enableCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && getActivity() != null) {
                    cancelProgressDialog();
                    if (msg.what == 1) {
                        alarmInfo.setEnable(targetEnable);
                        refreshSwitchState();
                    } else {
                        toast(R.string.device_manager_save_failed);
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(),
                DHDevice.AbilitysSwitch.hoveringAlarm.name(), targetEnable, enableCallback);
    }

    /**
     * The dialog receives the current stay length under "STAY_TIME". The reference is kept so
     * onTimeSelected can dismiss the dialog after a successful save.
     */
    private void showStayTimeDialog() {
        stayTimeDialog = new StayTimeSelectDialog();
        stayTimeDialog.setListener(this);
        Bundle args = new Bundle();
        args.putInt("STAY_TIME", alarmInfo.getStayLong());
        stayTimeDialog.setArguments(args);
        stayTimeDialog.show(getFragmentManager(), "StayLongSelectDialog");
    }

    private void refreshStayTimeName() {
        stayTimeItem.setName(alarmInfo.getStayLong() + getResources().getString(R.string.device_manager_second));
    }

    /**
     * Shared by the toggle path. It keeps the stay-time row's visibility tied to the enabled flag,
     * just as refreshUi does.
     */
    private void refreshSwitchState() {
        boolean state = alarmInfo.isEnable();
        alarmSwitchItem.setSwitchSelected(state);
        stayTimeItem.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called back by StayTimeSelectDialog with the chosen seconds, which are sent through
     * resetChannel with the device id. alarmInfo, the label and the dialog change only on success.
     * On failure the dialog is left open and a toast is shown.
     */
    @Override
    public void onTimeSelected(final int time) {
        showProgressDialog();
        stayTimeCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && getActivity() != null) {
                    cancelProgressDialog();
                    if (msg.what == 1) {
                        alarmInfo.setStayLong(time);
                        if (stayTimeDialog != null) {
                            stayTimeDialog.dismiss();
                        }
                        refreshStayTimeName();
                    } else {
                        toast(R.string.device_manager_save_failed);
                    }
                }
            }
        };
        alarmModel.resetChannel(channel.getDeviceId(), time, stayTimeCallback);
    }

    /**
     * Created as a field initializer, so it exists before initData posts the load. On failure, the
     * error code in arg1 is turned into the toast text.
     */
    private BusinessHandler loadCallback = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (isAdded() && getActivity() != null) {
                cancelProgressDialog();
                if (msg.what == 1) {
                    alarmInfo = (HoverAlarmInfo) msg.obj;
                    refreshUi();
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        }
    };

    /**
     * Releases the model and cancels all three pending handlers, nulling each one. Replies that
     * arrive after teardown are then not delivered to this fragment.
     */
    @Override
    public void unInit() {
        super.unInit();
        if (alarmModel != null) {
            alarmModel.release();
            alarmModel = null;
        }
        if (loadCallback != null) {
            loadCallback.cancle();
            loadCallback = null;
        }
        if (enableCallback != null) {
            enableCallback.cancle();
            enableCallback = null;
        }
        if (stayTimeCallback != null) {
            stayTimeCallback.cancle();
            stayTimeCallback = null;
        }
    }
}
