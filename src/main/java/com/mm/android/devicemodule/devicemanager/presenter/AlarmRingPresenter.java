/*
 * Drives an alarm-ring settings screen for one device channel. It reads the device and channel ids
 * from the launching intent, looks both up in the device cache, and answers the view's ability
 * checks from them. Two network switches (linked-device alarm and accessory alarm) and two
 * ringtone names (device and accessory) each have their own handler field. Every query or set call
 * cancels the previous handler of that field before creating a new one, so only the latest request
 * for that item reports back. Each handler shows a loading state in onStart, hides it in
 * onCompleted, and in handleBusinessFinally treats msg.what == 1 as success.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.AlarmRingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class AlarmRingPresenter<T extends AlarmRingContract.View, F extends DeviceManagerModel> extends BasePresenter2<T>
        implements AlarmRingContract.Presenter {

    /**
     * Kept across intents: each id is replaced only when the new intent carries its key.
     */
    protected String deviceId;
    protected String channelId;
    private DHDevice device;
    private DHChannel channel;

    /**
     * Handlers for the switch queries, switch updates and ringtone queries; each is replaced on
     * every call and nulled in onDestroy.
     */
    BusinessHandler devAlarmTask;
    BusinessHandler accAlarmTask;
    BusinessHandler devAlarmSetTask;
    BusinessHandler accAlarmSetTask;
    BusinessHandler ringtoneTask;
    BusinessHandler accessoryRingtoneTask;
    /**
     * Created as a DeviceModelImpl and cast to F; it serves the ringtone queries, while the switch
     * calls go through the net provider.
     */
    protected F model = (F)new DeviceModelImpl();

    public AlarmRingPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("device_id")) {
                deviceId = extras.getString("device_id");
            }
            if (extras.containsKey("channel_id")) {
                channelId = extras.getString("channel_id");
            }
            // The cache lookups run whenever extras exist, so an intent without either key repeats
            // the lookup with the ids kept from before, or with null on first use.
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
    }

    @Override
    public boolean lacksSeniorConfigure() {
        // True when the channel lacks the seniorConfigure function, which is checked by its enum
        // name.
        return !DeviceChecks.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
    }

    @Override
    public boolean isShared() {
        return channel.isShared();
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (devAlarmTask != null) {
            // Each handler is cancelled and its queued messages dropped so no late result reaches
            // a view being destroyed; nulling the field lets a repeated onDestroy skip it.
            devAlarmTask.cancle();
            devAlarmTask.removeCallbacksAndMessages(null);
            devAlarmTask = null;
        }
        if (accAlarmTask != null) {
            accAlarmTask.cancle();
            accAlarmTask.removeCallbacksAndMessages(null);
            accAlarmTask = null;
        }
        if (devAlarmSetTask != null) {
            devAlarmSetTask.cancle();
            devAlarmSetTask.removeCallbacksAndMessages(null);
            devAlarmSetTask = null;
        }
        if (accAlarmSetTask != null) {
            accAlarmSetTask.cancle();
            accAlarmSetTask.removeCallbacksAndMessages(null);
            accAlarmSetTask = null;
        }
        if (ringtoneTask != null) {
            ringtoneTask.cancle();
            ringtoneTask.removeCallbacksAndMessages(null);
            ringtoneTask = null;
        }
        if (accessoryRingtoneTask != null) {
            accessoryRingtoneTask.cancle();
            accessoryRingtoneTask.removeCallbacksAndMessages(null);
            accessoryRingtoneTask = null;
        }
    }

    @Override
    public void queryDevAlarm() {
        // Cancelling the earlier handler before replacing it keeps a slow older reply from
        // overwriting the switch after a newer query.
        if (devAlarmTask != null) {
            devAlarmTask.cancle();
            devAlarmTask = null;
        }
        devAlarmTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLinkDeviceLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideLinkDeviceLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // On success msg.obj holds the switch state as a Boolean; any other what shows the
                // load-failed state instead.
                if (msg.what == 1) {
                    boolean open = (boolean) msg.obj;
                    viewRef.get().setLinkDeviceSwitch(open);
                } else {
                    viewRef.get().showLinkDeviceLoadFailed();
                }
            }
        };
        // The switch is named by the enum constant's name, linkDevAlarm, and the reply goes to the
        // handler created just above.
        ProviderFactory.getDHDeviceNetProvider()
                .getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkDevAlarm.name(), devAlarmTask);
    }

    /**
     * Same as queryDevAlarm, but for the linkAccDevAlarm switch and the accessory progress
     * indicator.
     */
    @Override
    public void queryAccDevAlarm() {
        if (accAlarmTask != null) {
            accAlarmTask.cancle();
            accAlarmTask = null;
        }
        accAlarmTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showApLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideApLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    boolean open = (boolean) msg.obj;
                    viewRef.get().setApSwitch(open);
                } else {
                    viewRef.get().showApLoadFailed();
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider()
                .getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkAccDevAlarm.name(), accAlarmTask);
    }

    @Override
    public void setDevAlarm(final boolean enable) {
        if (devAlarmSetTask != null) {
            devAlarmSetTask.cancle();
            devAlarmSetTask = null;
        }
        devAlarmSetTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLinkDeviceLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideLinkDeviceLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Example with enable = true: what 1 with obj true sets the switch on; what 1 with
                // obj false leaves it untouched; any other what forces it off again and shows the
                // operate-failed toast, undoing the user's toggle.
                if (msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        viewRef.get().setLinkDeviceSwitch(enable);
                    }
                } else {
                    viewRef.get().setLinkDeviceSwitch(!enable);
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider()
                .setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkDevAlarm.name(), enable, devAlarmSetTask);
    }

    /**
     * Mirrors setDevAlarm for the accessory switch, with the same revert-and-toast rule on failure
     * and the accessory loading state.
     */
    @Override
    public void setAccDevAlarm(final boolean enable) {
        if (accAlarmSetTask != null) {
            accAlarmSetTask.cancle();
            accAlarmSetTask = null;
        }
        accAlarmSetTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showApLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideApLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        viewRef.get().setApSwitch(enable);
                    }
                } else {
                    viewRef.get().setApSwitch(!enable);
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        // Writes the same linkAccDevAlarm switch that queryAccDevAlarm reads.
        ProviderFactory.getDHDeviceNetProvider()
                .setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkAccDevAlarm.name(), enable, accAlarmSetTask);
    }

    /**
     * The ringtone query goes through model.getRingstoneConfig with RelateType.device.
     */
    @Override
    public void queryRingtone() {
        if (ringtoneTask != null) {
            ringtoneTask.cancle();
            ringtoneTask = null;
        }
        ringtoneTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showRingtoneLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideRingtoneLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // A success result that is not a RingstoneConfig is ignored, leaving the
                    // ringtone label as it was.
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig ringInfo = (RingstoneConfig) msg.obj;
                        viewRef.get().setRingtoneName(getRingName(ringInfo));
                    }
                } else {
                    viewRef.get().showRingtoneLoadFailed();
                }
            }
        };
        // Queries the device-level ringtone config; the handler turns it into a display name
        // through getRingName.
        model.getRingstoneConfig(deviceId, DHDevice.RelateType.device, ringtoneTask);
    }

    @Override
    public void queryAccessoryRingtone() {
        if (accessoryRingtoneTask != null) {
            accessoryRingtoneTask.cancle();
            accessoryRingtoneTask = null;
        }
        accessoryRingtoneTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showApRingtoneLoading();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().hideApRingtoneLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig ringInfo = (RingstoneConfig) msg.obj;
                        viewRef.get().setApRingtoneName(getRingName(ringInfo));
                    }
                } else {
                    viewRef.get().showApRingtoneLoadFailed();
                }
            }
        };
        // Same config query as queryRingtone, but with RelateType.accessory, filling the accessory
        // label and loading state.
        model.getRingstoneConfig(deviceId, DHDevice.RelateType.accessory, accessoryRingtoneTask);
    }

    /**
     * Resolves the selected ring by index into the config's list. Example: a list of three rings
     * with ringIndex 2 gives the third name; index 3, index -1 or a null list gives an empty
     * string.
     */
    private String getRingName(RingstoneConfig config) {
        List<RingstoneConfig.RingBean> list = config.getList();
        int index = config.getRingIndex();
        return list == null || list.size() <= index || index < 0 ?
                "" :
        list.get(index).getName();
    }

    @Override
    public boolean hasDevAlarmAbility() {
        // Ability strings are matched as written; a device missing from the cache reports no
        // ability.
        return device != null && device.hasAbility("LinkDevAlarm");
    }

    @Override
    public boolean hasAccDevAlarmAbility() {
        return device != null && device.hasAbility("LinkAccDevAlarm");
    }

    @Override
    public boolean hasCustomRingAbility() {
        return device != null && device.hasAbility("CustomRing");
    }
}
