/*
 * Builds the alarm settings screen for one channel from the ids in the launching intent. It reads
 * the channel (or, failing that, the device) from the device cache and decides which switches the
 * view shows. It then reads and writes each switch's state through the model. Each switch has an
 * index that it passes to showTypeState and showAlarmType: 0 is the alarm switch, 1 is the
 * "callEvent" motion switch, and 2 is the "offlineEvent" sound switch. Every read and write keeps
 * its own BusinessHandler field, and starting a new one cancels the previous handler in that
 * field. onDestroy cancels them all and drops the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.AlarmSwitchContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * The model is always built as a DeviceModelImpl and cast unchecked to F, so the type argument
 * chosen for F does not change which model is used.
 */
public class ChannelSettingPresenterImpl<T extends AlarmSwitchContract.View2,F extends DeviceManagerModel> extends BasePresenter2<T> implements AlarmSwitchContract.Presenter{
    /**
     * deviceId and channelInfo are set only by onNewIntent. requestAlarmStatus and setAlarmEnabled
     * read channelInfo's channel id without a null check, so they need a cached channel first.
     */
    protected String deviceId;
    protected DHChannel channelInfo;
    private BusinessHandler statusTask;
    private BusinessHandler enableTask;
    private BusinessHandler callEventTask;
    private BusinessHandler callEventSwitchTask;
    private BusinessHandler offlineEventTask;
    private BusinessHandler offlineEventSwitchTask;
    protected F model = (F)new DeviceModelImpl();

    public ChannelSettingPresenterImpl(T t) {
        super(t);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without extras, nothing is shown or requested and the fields stay as they were.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            String channelId = intent.getExtras().getString("channel_id");
            channelInfo = ProviderFactory.getDeviceCacheManager().getChannel(deviceId,channelId);
            boolean isPaasDevice = DeviceCapabilities.isPaasMode();
            // A cached channel always gets an alarm status read and a visible light switch. The
            // branches below add to this depending on PaaS mode and the device kind.
            if (channelInfo != null) {
                requestAlarmStatus();
                viewRef.get().showLightSwitch(true);
                // In PaaS mode the two checks are independent. A single-channel doorbell, for
                // example, gets both the call event read and the offline event read, and the email
                // switch.
                if (isPaasDevice) {
                    if (DeviceChecks.isDoorbellModelName(channelInfo.getDhDevice())) {
                        requestCallEvent();
                    }

                    if (!DeviceChecks.isMultiChannelDevice(channelInfo.getDhDevice())) {
                        requestOfflineEvent();
                        viewRef.get().showEmailSwitch(true);
                    }
                }
                // Outside PaaS mode neither event read runs. Only the record switch's visibility
                // is set, from isChannelSeniorConfigurable.
                if (!isPaasDevice) {
                    viewRef.get().showRecordSwitch(DeviceChecks.isChannelSeniorConfigurable(channelInfo));
                }
            } else {
                DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
                if (dhDevice != null && isDeviceUsable(dhDevice)) {
                    viewRef.get().showLightSwitch(false);
                    viewRef.get().showPushSwitch(false);
                    viewRef.get().showEmailSwitch(true);
                    requestOfflineEvent();
                }
            }
        }
    }

    /**
     * True when any one of the three checks holds: multi-channel, no channels, or chime.
     */
    private boolean isDeviceUsable(DHDevice dhDevice) {
        return DeviceChecks.isMultiChannelDevice(dhDevice) || DeviceCapabilities.hasNoChannels(dhDevice) || DeviceChecks.isChime(dhDevice);
    }

    /**
     * Reads the alarm state of the channel. Cancelling the old handler and clearing its queued
     * messages first keeps a late reply to an earlier read from reaching the view.
     */
    private void requestAlarmStatus() {
        if (statusTask != null) {
            statusTask.cancle();
            statusTask.removeCallbacksAndMessages(null);
            statusTask = null;
        }
        statusTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showTypeState(0, true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showTypeState(0, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    // what 1 carries a Boolean state. The push switch is shown only when the alarm
                    // is on and the device is a doorbell. For example, true on a non-doorbell
                    // device turns the alarm switch on but keeps push hidden. Any other result
                    // marks index 0 through showAlarmType.
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        viewRef.get().showAlarmSwitch(enable);
                        viewRef.get().showPushSwitch(enable && DeviceChecks.isDoorbellModelName(channelInfo.getDhDevice()));
                    } else {
                        viewRef.get().showAlarmType(0);
                    }
                }

            }
        };
        model.startChannelName(deviceId, channelInfo.getChannelId(), statusTask);
    }

    /**
     * Reads the "callEvent" state for the whole device; no channel id is passed. The
     * cancel-and-clear step and the result handling follow requestAlarmStatus, using index 1 and
     * the motion switch.
     */
    private void requestCallEvent() {
        if (callEventTask != null) {
            callEventTask.cancle();
            callEventTask.removeCallbacksAndMessages(null);
            callEventTask = null;
        }
        callEventTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showTypeState(1, true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showTypeState(1, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        viewRef.get().showMotionSwitch(enable);
                    } else {
                        viewRef.get().showAlarmType(1);
                    }
                }

            }
        };
        model.stopChannel(deviceId,"callEvent", callEventTask);
    }

    /**
     * Reads the "offlineEvent" state for the device in the same way, using index 2 and the sound
     * switch. It is reached both for cached channels and for the device-only fallback.
     */
    private void requestOfflineEvent() {
        if (offlineEventTask != null) {
            offlineEventTask.cancle();
            offlineEventTask.removeCallbacksAndMessages(null);
            offlineEventTask = null;
        }
        offlineEventTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showTypeState(2, true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showTypeState(2, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        viewRef.get().showSoundSwitch(enable);
                    } else {
                        viewRef.get().showAlarmType(2);
                    }
                }

            }
        };

        model.stopChannel(deviceId,"offlineEvent", offlineEventTask);
    }

    /**
     * Writes the alarm flag for the channel. The result only confirms or reverts the switch. If
     * what is 1 and obj is true, the switch shows isEnable. If obj is false, the switch is left as
     * is but the push switch is still updated from isEnable. On failure the switch is set back to
     * !isEnable and a failure toast appears.
     */
    @Override
    public void setAlarmEnabled(final boolean isEnable) {
        if (enableTask != null) {
            enableTask.cancle();
            enableTask = null;
        }

        enableTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showTypeState(0, true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showTypeState(0, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        if (enable) {
                            viewRef.get().showAlarmSwitch(isEnable);
                        }
                        // Push visibility follows the requested value, not the reply. Turning the
                        // alarm off hides push even on a doorbell.
                        viewRef.get().showPushSwitch(isEnable && DeviceChecks.isDoorbellModelName(channelInfo.getDhDevice()));
                    } else {
                        viewRef.get().showAlarmSwitch(!isEnable);
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        model.setDeviceFlag(deviceId, channelInfo.getChannelId(), isEnable, enableTask);
    }

    /**
     * Writes the "callEvent" setting for the device. As with setAlarmEnabled, a failure flips the
     * motion switch back to !isEnable and shows a toast, and a reply of false leaves it unchanged.
     */
    @Override
    public void setMotionEnabled(final boolean isEnable) {
        if (callEventSwitchTask != null) {
            callEventSwitchTask.cancle();
            callEventSwitchTask = null;
        }
        callEventSwitchTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showTypeState(1, true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showTypeState(1, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        if (enable) {
                            viewRef.get().showMotionSwitch(isEnable);
                        }
                    } else {
                        viewRef.get().showMotionSwitch(!isEnable);
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        model.setDeviceEnabledWithName(deviceId, isEnable, "callEvent", callEventSwitchTask);
    }

    /**
     * Writes the "offlineEvent" setting for the device, reverting the sound switch to !isEnable
     * with a toast on failure.
     */
    @Override
    public void setSoundEnabled(final boolean isEnable) {
        if (offlineEventSwitchTask != null) {
            offlineEventSwitchTask.cancle();
            offlineEventSwitchTask = null;
        }
        offlineEventSwitchTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showTypeState(2, true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showTypeState(2, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        if (enable) {
                            viewRef.get().showSoundSwitch(isEnable);
                        }
                    } else {
                        viewRef.get().showSoundSwitch(!isEnable);
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        model.setDeviceEnabledWithName(deviceId, isEnable, "offlineEvent", offlineEventSwitchTask);
    }

    /**
     * Cancels the model's tasks and then nulls the model. After this, no request or setter may be
     * called, since each one calls into the model.
     */
    @Override
    public void onDestroy() {
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }
        if (statusTask != null) {
            statusTask.cancle();
            statusTask = null;
        }

        if (enableTask != null) {
            enableTask.cancle();
            enableTask = null;
        }

        if (callEventTask != null) {
            callEventTask.cancle();
            callEventTask = null;
        }

        if (callEventSwitchTask != null) {
            callEventSwitchTask.cancle();
            callEventSwitchTask = null;
        }

        if (offlineEventTask != null) {
            offlineEventTask.cancle();
            offlineEventTask = null;
        }

        if (offlineEventSwitchTask != null) {
            offlineEventSwitchTask.cancle();
            offlineEventSwitchTask = null;
        }
    }
}
