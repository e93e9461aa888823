/*
 * Presenter for a device settings screen that reads and toggles door-opening and wide-dynamic
 * switches, reads and sets talk and play volume, and pushes results to the view while it is
 * active. onNewIntent must run first: it resolves deviceId, device and channel from the intent and
 * the cache, which loadData and the setters use. loadData checks the device's abilities, enables
 * the matching view rows and starts the status and volume queries those abilities call for. Each
 * query and setter builds a BusinessCallback kept in a field so onDestroy can cancel it. Volumes
 * move between a 0-100 device value and a 0-5 level kept in talkVolumeLevel and playVolumeLevel.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.ChannelSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAbilityPresenter<T extends ChannelSettingContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements ChannelSettingContract.Presenter {
    /**
     * Each handler field holds the callback of the latest call of its query or setter; a new call
     * replaces it, and onDestroy cancels and clears whatever each field holds at that time.
     */
    private BusinessHandler faceDoorStatusSubscriber;
    private BusinessHandler touchDoorStatusSubscriber;
    private BusinessHandler faceDoorSwitchSubscriber;
    private BusinessHandler touchDoorSwitchSubscriber;
    private BusinessHandler beOpenedDoorSwitchSubscriber;
    private BusinessHandler wideDynamicSwitchSubscriber;

    private BusinessHandler talkVolumeSubscriber;
    private BusinessHandler talkVolumeSetSubscriber;
    private BusinessHandler playVolumeSubscriber;
    private BusinessHandler playVolumeSetSubscriber;

    /**
     * Used only for the volume reads and writes; the ability switches go through ProviderFactory's
     * net provider instead.
     */
    protected F model;
    /**
     * Resolved in onNewIntent from the device cache; loadData reads abilities from device and
     * sharing and function data from channel.
     */
    protected DHDevice device;
    protected DHChannel channel;

    protected String deviceId;
    /**
     * Cached level 0-5, not a 0-100 volume, returned by indexOfChannel; it stays 0 until a read or
     * write of that volume succeeds, and an out-of-range device value resets it to 0.
     */
    private int talkVolumeLevel = 0;
    private int playVolumeLevel = 0;

    /**
     * Always creates a DeviceModelImpl and casts it to F, so subclasses get that model unless they
     * reassign the field.
     */
    public DeviceAbilityPresenter(T viewRef) {
        super(viewRef);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            String channelId = intent.getStringExtra("channel_id");
            // Both come from the cache and can be null when not cached. loadData and the
            // channel-level setters dereference them, so both must resolve before those are
            // called.
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (device != null) {
                if (channel == null) {
                }
            }
        }
    }

    /**
     * Reads device-level switch states for the given keys; only openDoorByFace and openDoorByTouch
     * entries in the reply update the view, and other keys are ignored. channel must be non-null
     * because the device id is taken from it.
     */
    private void queryAbilityStatus(List<String> keys) {
        faceDoorStatusSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setAbilityStatusLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setAbilityStatusLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Results arriving after the view is inactive are dropped, failures included.
                if (viewRef.get().isViewActive()) {
                    // A what of 1 is the success case; any other value shows the generic status
                    // failure.
                    if (msg.what == 1) {
                        AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                        if (abilityStatusInfo != null && !(abilityStatusInfo.getDeviceMap() == null)) {
                            HashMap<String, String> map = abilityStatusInfo.getDeviceMap();
                            // Keys match case-insensitively, and a switch shows checked only for
                            // the value on in any case; any other value, null included, shows it
                            // unchecked.
                            for (String key : map.keySet()) {
                                if (DHDevice.AbilitysSwitch.openDoorByFace.name().equalsIgnoreCase(key)) {
                                    viewRef.get().setFaceOpenDoorChecked("on".equalsIgnoreCase(map.get(key)));
                                }
                                if (DHDevice.AbilitysSwitch.openDoorByTouch.name().equalsIgnoreCase(key)) {
                                    viewRef.get().setTouchOpenDoorChecked("on".equalsIgnoreCase(map.get(key)));
                                }
                            }
                        }
                    } else {
                        viewRef.get().showAbilityStatusFailed();
                    }
                }
            }
        };

        // Unlike queryDoorStatus, passes the fixed channel id "0" instead of this channel's id.
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatuses(channel.getDeviceId(), "0", keys, faceDoorStatusSubscriber);
    }

    /**
     * Same flow as queryAbilityStatus, but for the channel-level beOpenedDoor and wideDynamic
     * switches of the current channel.
     */
    private void queryDoorStatus(List<String> keys) {
        touchDoorStatusSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setAbilityStatusLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setAbilityStatusLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                        if (abilityStatusInfo != null && !(abilityStatusInfo.getDeviceMap() == null)) {
                            HashMap<String, String> map = abilityStatusInfo.getDeviceMap();
                            for (String key : map.keySet()) {
                                if (DHDevice.AbilitysSwitch.beOpenedDoor.name().equalsIgnoreCase(key)) {
                                    viewRef.get().setBeOpenedDoorChecked("on".equalsIgnoreCase(map.get(key)));
                                }
                                if (DHDevice.AbilitysSwitch.wideDynamic.name().equalsIgnoreCase(key)) {
                                    viewRef.get().setWideDynamicChecked("on".equalsIgnoreCase(map.get(key)));
                                }
                            }
                        }
                    } else {
                        viewRef.get().showAbilityStatusFailed();
                    }
                }
            }
        };

        ProviderFactory.getDHDeviceNetProvider().getAbilityStatuses(channel.getDeviceId(), channel.getChannelId(), keys,touchDoorStatusSubscriber);
    }

    /**
     * Reads the talk volume through model.calibrateDevice and expects a 0-100 int in msg.obj; it
     * converts that to a level, caches it and shows the matching label.
     */
    private void queryTalkVolume() {
        talkVolumeSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setTalkVolumeLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setTalkVolumeLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        // On success msg.obj must be an Integer; a null payload throws when
                        // unboxed.
                        int type = (int) msg.obj;
                        int[] levels = volumeToLevels(type);
                        talkVolumeLevel = levels[0];
                        // -1 in the label slot means the device value was outside 0-100; the level
                        // has already been reset to 0 and the row shows failure.
                        if (levels[1] != -1) {
                            viewRef.get().showChannelIndex(levels[1]);
                        } else {
                            viewRef.get().showTalkVolumeFailed();
                        }
                    } else {
                        viewRef.get().showTalkVolumeFailed();
                    }
                }
            }
        };
        model.calibrateDevice(deviceId, talkVolumeSubscriber);
    }

    /**
     * Same as queryTalkVolume for the play volume, read with the playsound type; labels go to
     * showChannelCount instead of showChannelIndex.
     */
    private void queryPlayVolume() {
        playVolumeSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setPlayVolumeLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setPlayVolumeLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        int type = (int) msg.obj;
                        int[] levels = volumeToLevels(type);
                        playVolumeLevel = levels[0];
                        if (levels[1] != -1) {
                            viewRef.get().showChannelCount(levels[1]);
                        } else {
                            viewRef.get().showPlayVolumeFailed();
                        }
                    } else {
                        viewRef.get().showPlayVolumeFailed();
                    }
                }
            }
        };
        model.getSoundVolume(deviceId, DHDevice.SoundVolumeType.playsound, playVolumeSubscriber);
    }

    /**
     * Maps a 0-100 volume to {level, string resource}: 0 is mute at level 0, and each 20-wide band
     * above it maps to the next level. For example 55 falls in 41-60 and gives level 3 with
     * device_manager_volum_3, while 81 gives level 5.
     */
    private int[] volumeToLevels(int volume) {
        int[] levels = new int[2];
        levels[0] = 0;
        levels[1] = -1;
        // Out of range returns {0, -1}; callers test slot 1 for -1 to detect it.
        if (volume < 0 || volume > 100) {
            return levels;
        }
        if (volume == 0) {
            levels[0] = 0;
            levels[1] = R.string.device_manager_mute;
        } else if (volume > 0 && volume <= 20) {
            levels[0] = 1;
            levels[1] = R.string.device_manager_volum_1;
        } else if (volume > 20 && volume <= 40) {
            levels[0] = 2;
            levels[1] = R.string.device_manager_volum_2;
        } else if (volume > 40 && volume <= 60) {
            levels[0] = 3;
            levels[1] = R.string.device_manager_volum_3;
        } else if (volume > 60 && volume <= 80) {
            levels[0] = 4;
            levels[1] = R.string.device_manager_volum_4;
        } else if (volume > 80 && volume <= 100) {
            levels[0] = 5;
            levels[1] = R.string.device_manager_volum_5;
        }
        return levels;
    }

    /**
     * Inverse of volumeToLevels using each band's top value, level times 20: level 3 gives 60,
     * which maps back to level 3. Levels outside 0-5 give 0, so an unexpected index writes mute.
     */
    private int levelToVolume(int level) {
        int volume = 0;
        if (level == 0) {
            volume = 0;
        } else if (level == 1) {
            volume = 20;
        } else if (level == 2) {
            volume = 40;
        } else if (level == 3) {
            volume = 60;
        } else if (level == 4) {
            volume = 80;
        } else if (level == 5) {
            volume = 100;
        }
        return volume;
    }

    /**
     * Writes the talk volume; on success the cached level and label come from the requested
     * volume, not from a fresh read of the device.
     */
    private void setTalkVolume(int volume) {

        talkVolumeSetSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setTalkVolumeLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setTalkVolumeLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        // volume is captured from the enclosing call; it only ever comes from
                        // levelToVolume, so it lies in 0-100 and slot 1 is not -1 here.
                        int[] levels = volumeToLevels(volume);
                        talkVolumeLevel = levels[0];
                        if (levels[1] != -1) {
                            viewRef.get().showChannelIndex(levels[1]);
                        } else {
                            viewRef.get().showTalkVolumeFailed();
                        }
                    } else {
                        // Failure leaves talkVolumeLevel unchanged and adds a toast to the failure
                        // state.
                        viewRef.get().showTalkVolumeFailed();
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        // Talk volume is written through setCallVolume, while play volume below uses
        // setSoundVolume with the playsound type.
        model.setCallVolume(deviceId, volume, talkVolumeSetSubscriber);
    }

    /**
     * Mirrors setTalkVolume for the play volume, updating playVolumeLevel and the showChannelCount
     * row.
     */
    private void setPlayVolume(int volume) {
        playVolumeSetSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setPlayVolumeLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setPlayVolumeLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        int[] levels = volumeToLevels(volume);
                        playVolumeLevel = levels[0];
                        if (levels[1] != -1) {
                            viewRef.get().showChannelCount(levels[1]);
                        } else {
                            viewRef.get().showPlayVolumeFailed();
                        }
                    } else {
                        viewRef.get().showPlayVolumeFailed();
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        model.setSoundVolume(deviceId, DHDevice.SoundVolumeType.playsound, volume, playVolumeSetSubscriber);
    }

    @Override
    public void onDestroy() {
        if (faceDoorStatusSubscriber != null) {
            faceDoorStatusSubscriber.cancle();
            faceDoorStatusSubscriber = null;
        }
        if (touchDoorStatusSubscriber != null) {
            touchDoorStatusSubscriber.cancle();
            touchDoorStatusSubscriber = null;
        }
        if (faceDoorSwitchSubscriber != null) {
            faceDoorSwitchSubscriber.cancle();
            faceDoorSwitchSubscriber = null;
        }
        if (touchDoorSwitchSubscriber != null) {
            touchDoorSwitchSubscriber.cancle();
            touchDoorSwitchSubscriber = null;
        }
        if (beOpenedDoorSwitchSubscriber != null) {
            beOpenedDoorSwitchSubscriber.cancle();
            beOpenedDoorSwitchSubscriber = null;
        }
        if (wideDynamicSwitchSubscriber != null) {
            wideDynamicSwitchSubscriber.cancle();
            wideDynamicSwitchSubscriber = null;
        }
        if (talkVolumeSubscriber != null) {
            talkVolumeSubscriber.cancle();
            talkVolumeSubscriber = null;
        }
        if (talkVolumeSetSubscriber != null) {
            talkVolumeSetSubscriber.cancle();
            talkVolumeSetSubscriber = null;
        }
        if (playVolumeSubscriber != null) {
            playVolumeSubscriber.cancle();
            playVolumeSubscriber = null;
        }
        if (playVolumeSetSubscriber != null) {
            playVolumeSetSubscriber.cancle();
            playVolumeSetSubscriber = null;
        }
    }

    @Override
    public void setAllChannels(final boolean enabled) {

        faceDoorSwitchSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setFaceOpenDoorLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setFaceOpenDoorLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        viewRef.get().setFaceOpenDoorChecked(enabled);
                    } else {
                        // On failure the row is set to the opposite of the requested state, and
                        // the toast text comes from the error code in arg1.
                        viewRef.get().setFaceOpenDoorChecked(!enabled);
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().setDeviceAbilityStatus(deviceId, DHDevice.AbilitysSwitch.openDoorByFace.name(), enabled, faceDoorSwitchSubscriber);
    }

    @Override
    public void setAudioOption(final boolean enabled) {
        touchDoorSwitchSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setTouchOpenDoorLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setTouchOpenDoorLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        viewRef.get().setTouchOpenDoorChecked(enabled);
                    } else {
                        viewRef.get().setTouchOpenDoorChecked(!enabled);
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().setDeviceAbilityStatus(deviceId, DHDevice.AbilitysSwitch.openDoorByTouch.name(), enabled, touchDoorSwitchSubscriber);
    }

    @Override
    public void setVideoOption(final boolean enabled) {
        beOpenedDoorSwitchSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setBeOpenedDoorLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setBeOpenedDoorLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        viewRef.get().setBeOpenedDoorChecked(enabled);
                    } else {
                        viewRef.get().setBeOpenedDoorChecked(!enabled);
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().setChannelAbilityStatus(deviceId, channel.getChannelId(), DHDevice.AbilitysSwitch.beOpenedDoor.name(), enabled, beOpenedDoorSwitchSubscriber);
    }

    @Override
    public void setRecordOption(final boolean enabled) {
        wideDynamicSwitchSubscriber = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setWideDynamicLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setWideDynamicLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        viewRef.get().setWideDynamicChecked(enabled);
                    } else {
                        viewRef.get().setWideDynamicChecked(!enabled);
                        viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().setChannelAbilityStatus(deviceId, channel.getChannelId(), DHDevice.AbilitysSwitch.wideDynamic.name(), enabled, wideDynamicSwitchSubscriber);
    }

    @Override
    public void loadData() {
        List<String> faceList = new ArrayList<>();
        List<String> soundList = new ArrayList<>();
        // The channel row is disabled here, and no ability check below enables it.
        viewRef.get().setChannelEnabled(false);
        // The touch-open ability enables the audio row and queues openDoorByTouch for the
        // device-level query; outside PaaS mode a K5 device also gets an alert dialog.
        if (device.hasAbility("OpenDoorByTouch")) {
            viewRef.get().setAudioEnabled(true);
            faceList.add(DHDevice.AbilitysSwitch.openDoorByTouch.name());
            if(!DeviceCapabilities.isPaasMode() && DeviceChecks.isK5(device)){
                viewRef.get().showAlertDialog();
            }
        } else {
            viewRef.get().setAudioEnabled(false);
        }
        // WideDynamic enables the snap row and queues the channel-level wideDynamic key; K5
        // devices outside PaaS mode get that switch restricted.
        if (device.hasAbility("WideDynamic")) {
            viewRef.get().setSnapEnabled(true);
            soundList.add(DHDevice.AbilitysSwitch.wideDynamic.name());
            if(!DeviceCapabilities.isPaasMode() && DeviceChecks.isK5(device)){
                viewRef.get().restrictWideDynamic();
            }
        } else {
            viewRef.get().setSnapEnabled(false);
        }
        // beOpenedDoor is queued without an ability check, so soundList is never empty and
        // queryDoorStatus runs on every load.
        soundList.add(DHDevice.AbilitysSwitch.beOpenedDoor.name());
        // Outside PaaS mode, a shared channel lacking the seniorConfigure function gets
        // beOpenedDoor restricted.
        if(!DeviceCapabilities.isPaasMode() && channel.isShared() && !DeviceChecks.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name())){
            viewRef.get().restrictBeOpenedDoor();
        }
        // faceList holds at most openDoorByTouch, so the device-level query runs only with the
        // touch-open ability.
        if (faceList.size() > 0) {
            queryAbilityStatus(faceList);
        }
        if (soundList.size() > 0) {
            queryDoorStatus(soundList);
        }

        // PlaySoundModify enables the record row and reads the play volume; TalkSoundModify below
        // does the same with the video row and talk volume.
        if (device.hasAbility("PlaySoundModify")) {
            viewRef.get().setRecordEnabled(true);
            queryPlayVolume();
            if(!DeviceCapabilities.isPaasMode() && DeviceChecks.isK5(device)) {
                viewRef.get().restrictPlaySound();
            }
        } else {
            viewRef.get().setRecordEnabled(false);
        }
        if (device.hasAbility("TalkSoundModify")) {
            viewRef.get().setVideoEnabled(true);
            queryTalkVolume();
            // A shared channel without seniorConfigure outside PaaS mode triggers showDone after
            // the talk volume query starts.
            if(!DeviceCapabilities.isPaasMode() && channel.isShared() && !DeviceChecks.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name())) {
                viewRef.get().showDone();
            }
        } else {
            viewRef.get().setVideoEnabled(false);
        }


    }

    @Override
    public void setChannelIndex(String type, int index) {
        if ("talksound".equals(type)) {
            setTalkVolume(levelToVolume(index));
        } else if ("playsound".equals(type)) {
            setPlayVolume(levelToVolume(index));
        }
    }

    @Override
    public int indexOfChannel(String type) {
        if ("talksound".equals(type))
            return talkVolumeLevel;
        else if ("playsound".equals(type))
            return playVolumeLevel;
        return 0;

    }
}
