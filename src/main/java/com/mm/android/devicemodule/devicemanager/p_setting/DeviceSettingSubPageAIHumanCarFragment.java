/*
 * Shows two switches for one channel, AI human detection and AI vehicle detection, each bound
 * through data binding to a SettingOption item in the layout. initData reads the channel from the
 * arguments and sets up each switch. Setup builds the item options, reads the current state from
 * the device through DeviceManagerApi, and on each tap writes the opposite state. Each switch uses
 * one BusinessCallback for both reads and writes, and its loading and switching flags tell the
 * callback which request a reply answers. onDestroyView releases the API, unbinds both items and
 * cancels both callbacks.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.p_setting.items.EmptyItemPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ItemOptions;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.DeviceManagerApi;

import java.lang.ref.WeakReference;

public class DeviceSettingSubPageAIHumanCarFragment extends BaseManagerFragment implements KeyBaseContract.View2, CommonTitle.CommonTitleListener {

    protected View rootView;
    CommonTitle title;
    DHChannel channel;
    DeviceManagerApi settingsManager;

    /**
     * Handles both the read and the write for the human switch. humanLoading marks a pending read
     * and humanSwitching a pending write. Each request sets one flag and clears the other, and the
     * callback clears the flag it handled, so at most one is set at a time.
     */
    BusinessHandler humanTask;
    boolean humanLoading = false;
    boolean humanSwitching = false;

    /**
     * Same role and flag rules as the human fields, for the vehicle switch.
     */
    BusinessHandler carTask;
    boolean carLoading = false;
    boolean carSwitching = false;

    /**
     * Weak reference to this fragment, handed to both callbacks when they are created.
     */
    WeakReference selfRef = new WeakReference(this);


    @Override
    public void closePage() {

    }

    /**
     * Stores the channel under DHCHANNEL_INFO, the key initData reads back.
     */
    public static Fragment newInstance(DHChannel dhChannel){
        DeviceSettingSubPageAIHumanCarFragment fragment = new DeviceSettingSubPageAIHumanCarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", dhChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_human_car_controller, container, false);
        return rootView;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        // Without arguments neither switch is set up.
        if (getArguments() != null) {
            // settingsManager has to be set before the switches, because each setup starts a read
            // through it right away.
            settingsManager = ProviderFactory.getDHDeviceNetProvider();
            channel = (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO");
            setupHumanSwitch(channel);
            setupCarSwitch(channel);
        }
    }

    private void setupCarSwitch(final DHChannel channel){
        if(channel == null){
            return;
        }

        // An owned device can always be changed. A shared device can be changed only if the share
        // grants seniorConfigure. For example, a shared device without that function gets a switch
        // that is not made clickable.
        boolean itemClickable = (!DeviceChecks.isSharedDevice(channel.getDhDevice())) || (DeviceChecks.isSharedDevice(channel.getDhDevice()) && channel.hasShareFuncion(DHDevice.Function.seniorConfigure));
        // The switch is enabled, and its state is read, only if the device reports the AiCar
        // ability.
        final boolean itemEnabled = (channel != null && channel.hasAbilityInDevice("AiCar"));

        ItemOptions options = new ItemOptions();
        options.setTitle(getString(R.string.device_manager_device_ai_car))
                .setTag(getString(R.string.device_manager_device_ai_car_tip))
                .setClickable(itemClickable)
                .setEnabled(itemEnabled);

        final SettingOption carOption = new EmptyItemPresenter(this, options) {
            @Override
            public void onSwitchClick(View view) {
                carSwitching = true;
                carLoading = false;
                if (carTask != null) {
                    carTask.removeCallbacksAndMessages(null);
                }
                settingsManager.setAbilityStatus(DeviceSettingSubPageAIHumanCarFragment.this.channel.getDeviceId(), DeviceSettingSubPageAIHumanCarFragment.this.channel.getChannelId(), DHDevice.AbilitysSwitch.aiCar.name(), !mItemOptions.isChecked(), carTask);
            }

            // Reads the current switch state from the device
            @Override
            public void startTask() {
                // Without the ability no read is made, and the switch keeps its default state.
                if (itemEnabled) {
                    if (carTask != null) {
                        carTask.removeCallbacksAndMessages(null);
                    }
                    carSwitching = false;
                    carLoading = true;
                    settingsManager.getAbilityStatus(DeviceSettingSubPageAIHumanCarFragment.this.channel.getDeviceId(), DeviceSettingSubPageAIHumanCarFragment.this.channel.getChannelId(), DHDevice.AbilitysSwitch.aiCar.name(), carTask);
                }
            }
        };

        // Pending messages of any earlier callback for this switch are cleared before it is
        // replaced.
        if (carTask != null) {
            carTask.removeCallbacksAndMessages(null);
        }
        // The callback is assigned after the option is built but before startTask runs at the end
        // of setup, because the option's methods pass carTask when they run. Calling startTask
        // before this line would pass a null handler on the first setup.
        carTask = new BusinessCallback(selfRef) {
            @Override
            public void onStart() {
                carOption.startLoading();
            }

            @Override
            protected void onCompleted() {
                carOption.stopLoading();
            }

            @Override
            protected void handleBusinessFinally(Message message) {
                // Replies that arrive after the view is gone are ignored.
                if (!isViewActive()) {
                    return;
                }

                // A reply with what == 1 carries a Boolean: for a read it is the switch state, for
                // a write it says whether the write succeeded. A failed read shows a load-failed
                // subtitle and makes the item unclickable, so no write can be sent against an
                // unknown state.
                if (carLoading) {
                    if (message.what == 1) {
                        boolean open = (boolean) message.obj;
                        carOption.getItemOptions().setChecked(open);
                    } else {
                        carOption.getItemOptions().setSubtitle(getContextInfo().getString(R.string.device_manager_load_failed));
                        carOption.getItemOptions().setClickable(false);
                    }
                    carLoading = false;
                } else if (carSwitching) {
                    if (message.what == 1) {
                        boolean success = (boolean) message.obj;
                        if (success) {
                            // Success toggles the shown state. This matches the value that was
                            // sent, since the write asked for the opposite of the state shown at
                            // tap time.
                            carOption.getItemOptions().setChecked(!carOption.getItemOptions().isChecked());
                        } else {
                            showToastInfo(R.string.device_manager_operate_failed);
                        }
                    } else {
                        showToastInfo(R.string.device_manager_operate_failed);
                    }
                    carSwitching = false;
                }
            }
        };

        ((DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(R.id.device_car_alarm_switch))).setItem(carOption);
        // Reads the initial state now that carTask and the binding are in place.
        carOption.startTask();
    }


    private void setupHumanSwitch(final DHChannel channel) {
        if(channel == null){
            return;
        }
        // Follows the same flow as the vehicle switch, keyed on the AiHuman ability and the
        // aiHuman switch name, with the human task and flags.
        final boolean included = channel == null ? false : channel.hasAbilityInDevice("AiHuman");
        boolean itemClickable = (!DeviceChecks.isSharedDevice(channel.getDhDevice())) || (DeviceChecks.isSharedDevice(channel.getDhDevice()) && channel.hasShareFuncion(DHDevice.Function.seniorConfigure));

        ItemOptions options = new ItemOptions();
        options.setTitle(getString(R.string.device_manager_device_ai_human))
                .setTag(getString(R.string.device_manager_device_ai_human_tip))
                .setClickable(itemClickable)
                .setEnabled(included);

        final SettingOption humanOption = new EmptyItemPresenter(this, options) {
            @Override
            public void onSwitchClick(View view) {
                if (humanTask != null) {
                    humanTask.removeCallbacksAndMessages(null);
                }
                humanSwitching = true;
                humanLoading = false;
                settingsManager.setAbilityStatus(DeviceSettingSubPageAIHumanCarFragment.this.channel.getDeviceId(), DeviceSettingSubPageAIHumanCarFragment.this.channel.getChannelId(), DHDevice.AbilitysSwitch.aiHuman.name(), !mItemOptions.isChecked(), humanTask);
            }

            // Reads the current switch state from the device
            @Override
            public void startTask() {
                if (included) {
                    if (humanTask != null) {
                        humanTask.removeCallbacksAndMessages(null);
                    }
                    humanLoading = true;
                    humanSwitching = false;
                    settingsManager.getAbilityStatus(DeviceSettingSubPageAIHumanCarFragment.this.channel.getDeviceId(), DeviceSettingSubPageAIHumanCarFragment.this.channel.getChannelId(), DHDevice.AbilitysSwitch.aiHuman.name(), humanTask);
                }
            }
        };
        if (humanTask != null) {
            humanTask.removeCallbacksAndMessages(null);
        }
        humanTask = new BusinessCallback(selfRef) {
            @Override
            public void onStart() {
                humanOption.startLoading();
            }

            @Override
            protected void onCompleted() {
                humanOption.stopLoading();
            }

            @Override
            protected void handleBusinessFinally(Message message) {
                if (!isViewActive()) {
                    return;
                }

                if (humanLoading) {
                    if (message.what == 1) {
                        boolean open = (boolean) message.obj;
                        humanOption.getItemOptions().setChecked(open);
                    } else {
                        humanOption.getItemOptions().setSubtitle(getContextInfo().getString(R.string.device_manager_load_failed));
                        humanOption.getItemOptions().setClickable(false);
                    }
                    humanLoading = false;
                } else if (humanSwitching) {
                    if (message.what == 1) {
                        boolean success = (boolean) message.obj;
                        if (success) {
                            humanOption.getItemOptions().setChecked(!humanOption.getItemOptions().isChecked());
                        } else {
                            showToastInfo(R.string.device_manager_operate_failed);
                        }
                    } else {
                        showToastInfo(R.string.device_manager_operate_failed);
                    }
                    humanSwitching = false;
                }
            }
        };

        ((DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(R.id.device_human_alarm_switch))).setItem(humanOption);
        humanOption.startTask();
    }

    /**
     * Calls cancle, the BusinessHandler method name as it stands. A null handler, as when setup
     * returned early, is skipped.
     */
    private void cancelTask(BusinessHandler handler) {
        if (handler != null) {
            handler.cancle();
        }
    }

    @Override
    protected View initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.device_sub_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_device_human_car);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left button acts, and it hands off to the activity's back handling. Every other
        // id is ignored.
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return;
            case CommonTitle.ID_LEFT2:
                return;
            default:
                return;
        }
    }

    /**
     * Releases the API and clears the field, unbinds both switch items, then cancels both
     * callbacks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (settingsManager != null) {
            settingsManager.release();
            settingsManager = null;
        }
        DataBindingUtil.getBinding(rootView.findViewById(R.id.device_human_alarm_switch)).unbind();
        DataBindingUtil.getBinding(rootView.findViewById(R.id.device_car_alarm_switch)).unbind();
        cancelTask(humanTask);
        cancelTask(carTask);
    }
}
