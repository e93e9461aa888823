/*
 * Backs a device sound settings screen. onNewIntent reads device and channel ids from the intent
 * and looks both up in the device cache. loadData and setAlarmSoundEnabled read and write the
 * device's abAlarmSound switch through the network provider, and loadSoundVolume fetches the
 * decibel volume through the model and turns it into a text label. Each request keeps its
 * BusinessHandler in a field; starting a request of the same kind cancels the previous one, and
 * onDestroy cancels all three and releases the model. isVolumeSupported and isReadOnly answer from
 * the cached device and channel, so they depend on onNewIntent having run.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.SecretKeyContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceSoundPresenter<T extends SecretKeyContract.View2, F extends DeviceManagerModel>
        extends BasePresenter2<T>
        implements SecretKeyContract.Presenter {

    /**
     * Created as a DeviceModelImpl whatever F is; onDestroy releases it and sets it to null.
     */
    protected F model = (F) new DeviceModelImpl();

    protected String deviceId ;

    protected String channelId;

    /**
     * Kept so that a newer loadData call or onDestroy can cancel this status request.
     */
    BusinessHandler alarmSoundTask;

    BusinessHandler alarmSoundSetTask;

    BusinessHandler volumeTask;

    private DHDevice device;
    private DHChannel channel;

    public DeviceSoundPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without extras, the ids, device and channel keep their previous values. A bundle lacking
        // an id key leaves that id unchanged, and the cache lookups still run with it, even if it
        // is null.
        if (intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            if (data.containsKey("device_id")){
                deviceId = data.getString("device_id");
            }

            if (data.containsKey("channel_id")){
                channelId = data.getString("channel_id");
            }


            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId,channelId);
        }
    }

    @Override
    public void loadData() {
        // The earlier handler is cancelled and replaced, so the field tracks only the latest
        // request.
        if (alarmSoundTask != null) {
            alarmSoundTask.cancle();
            alarmSoundTask = null;
        }
        alarmSoundTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // what == 1 is treated as success with a Boolean in obj; any other value shows the
                // switch load failure.
                if (msg.what == 1) {
                        boolean enabled = (boolean) msg.obj;
                    viewRef.get().showAlarmSoundEnabled(enabled,true);
                } else {
                    viewRef.get().showSwitchLoadFailed();
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(),alarmSoundTask);
    }

    @Override
    public void loadSoundVolume() {
        if (volumeTask != null) {
            volumeTask.cancle();
            volumeTask = null;
        }
        volumeTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showVolumeLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideVolumeLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    int volume = (int) msg.obj;
                    viewRef.get().showVolume(volumeToText(volume));
                } else {
                    viewRef.get().showVolumeLoadFailed();
                }
            }
        };
        // Unlike the alarm-sound switch calls, the volume request goes through the model, asking
        // for the decible volume type.
        model.getSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, volumeTask);

    }

    /**
     * Maps a volume to one of five labels by range: 1–50 gives the _50 string, 51–60 gives _60,
     * and so on up to 81–90, which gives _90. Zero, values above 90 and anything outside 0–100
     * also get the _90 label. For example, 0 passes the outer check but matches no inner range, so
     * it reaches the final else.
     */
    private String volumeToText(int volume) {
        String tip;
        if (volume >= 0 && volume <= 100) {
            if (volume > 0 && volume <= 50) {
                tip = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_50);
            } else if (volume > 50 && volume <= 60) {
                tip = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_60);
            } else if (volume > 60 && volume <= 70) {
                tip = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_70);
            } else if (volume > 70 && volume <= 80) {
                tip = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_80);
            } else if (volume > 80 && volume <= 90){
                tip = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_90);
            }else {
                tip = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_90);
            }
        } else {
            tip = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_90);
        }
        return tip;
    }

    @Override
    public void setAlarmSoundEnabled(boolean enabled) {
        if (alarmSoundSetTask != null) {
            alarmSoundSetTask.cancle();
            alarmSoundSetTask = null;
        }
        alarmSoundSetTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // enabled is the captured argument. On success the view shows the requested
                    // state; on failure a toast appears and the switch is shown in the opposite
                    // state, with false as the second argument.
                    viewRef.get().showAlarmSoundEnabled(enabled,true);
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    viewRef.get().showAlarmSoundEnabled(!enabled,false);
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(),enabled,alarmSoundSetTask);
    }

    @Override
    public boolean isVolumeSupported() {
        // False when the device was not found in the cache.
        return device!=null && device.hasAbility("CheckAbDecible");
    }

    @Override
    public boolean isReadOnly() {
        // Read-only is reported when the channel lacks the seniorConfigure function.
        return !DeviceChecks.hasChannelFunction(channel,DHDevice.Function.seniorConfigure.name());
    }

    @Override
    public void onDestroy() {
        // Each handler is cancelled, cleared of every pending message and callback with
        // removeCallbacksAndMessages(null), and set to null, and the model is released.
        if (model != null) {
            model.release();
            model = null;
        }
        if (alarmSoundTask != null) {
            alarmSoundTask.cancle();
            alarmSoundTask.removeCallbacksAndMessages(null);
            alarmSoundTask = null;
        }

        if (alarmSoundSetTask != null) {
            alarmSoundSetTask.cancle();
            alarmSoundSetTask.removeCallbacksAndMessages(null);
            alarmSoundSetTask = null;
        }

        if (volumeTask != null) {
            volumeTask.cancle();
            volumeTask.removeCallbacksAndMessages(null);
            volumeTask = null;
        }
    }
}
