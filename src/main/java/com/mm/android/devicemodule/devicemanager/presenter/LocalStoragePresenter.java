/*
 * Backs a local-storage settings screen for one device channel: a storage switch, a record switch,
 * a stream-type picker and a link to the recording period list. onNewIntent looks up the device
 * and channel in the cache, decides which controls to show from their abilities, then asks for the
 * current switch states and, on single-channel devices, the current stream type. A toggle sends a
 * device-level or channel-level request through switchTask, and setStreamType writes a new stream
 * type through the model. Every other call uses the deviceId and channel that onNewIntent sets, so
 * it must run first.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.AlarmContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStoragePeriodListActivity;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LocalStoragePresenter<T extends AlarmContract.View2> extends BasePresenter2<T> implements AlarmContract.Presenter {
    protected String deviceId;
    protected DHChannel channel;
    protected DHDevice device;
    protected DeviceManagerModel model;
    protected BaseHandler abilityStatusTask;
    /**
     * abilityName and switchValue hold the most recent toggle request. switchTask reads them when
     * the reply arrives to decide which switch to set and to what value.
     */
    protected String abilityName;
    /**
     * Holds the stream type last read from or confirmed by the device. It stays empty until a load
     * succeeds, and chooseStreamType uses that to decide whether to reload.
     */
    private String currentStreamType;
    /**
     * Stays null unless the device offers a stream-type choice, which turns setStreamType into a
     * no-op.
     */
    private ArrayList<String> streamTypes;
    /**
     * Handles the result of loadSettings. On success obj is the stream type string. An empty value
     * or a failure both show the "get failed" text instead of a name.
     */
    BaseHandler streamTypeTask = new BusinessCallback<T>(this.viewRef) {
        @Override
        public void onStart() {
            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setStreamTypeLoading(true);
        }

        @Override
        protected void onCompleted() {
            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setStreamTypeLoading(false);
        }

        @Override
        protected void handleBusinessFinally(Message message) {
            if (((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).isViewActive()) {
                ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setStreamTypeClickable(true);
                if (message.what == 1) {
                    LocalStoragePresenter.this.currentStreamType = (String) message.obj;
                    if (!TextUtils.isEmpty(LocalStoragePresenter.this.currentStreamType)) {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showStreamTypeName(LocalStoragePresenter.this.getStreamName(LocalStoragePresenter.this.currentStreamType));
                    } else {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showStreamTypeName(((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).getContextInfo().getString(R.string.device_manager_get_failed));
                    }
                } else {
                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showStreamTypeName(((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).getContextInfo().getString(R.string.device_manager_get_failed));
                }
            }
        }
    };
    /**
     * Shared by both the device and the channel toggle. On success it sets the switch to the
     * requested value. Otherwise it sets it to the opposite of switchValue, which is the state
     * before the user's tap, and shows a failure toast.
     */
    BaseHandler switchTask = new BusinessCallback(this.viewRef) {
        @Override
        public void onStart() {
            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showAbilityLoading(LocalStoragePresenter.this.abilityName, true);
        }

        @Override
        protected void onCompleted() {
            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showAbilityLoading(LocalStoragePresenter.this.abilityName, false);
        }

        @Override
        protected void handleBusinessFinally(Message message) {
            if (((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).isViewActive()) {
                // Success needs both what == 1 and a true Boolean in obj. A false result is
                // treated the same as an error.
                if (message.what == 1 && ((Boolean) message.obj)) {
                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_key_operate_success);
                    if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(LocalStoragePresenter.this.abilityName)) {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setStorageSwitchChecked(LocalStoragePresenter.this.switchValue);
                    } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(LocalStoragePresenter.this.abilityName)) {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setRecordSwitchChecked(LocalStoragePresenter.this.switchValue);
                    }
                } else {
                    // restore the previous switch state
                    if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(LocalStoragePresenter.this.abilityName)) {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setStorageSwitchChecked(LocalStoragePresenter.this.switchValue ^ true);
                    } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(LocalStoragePresenter.this.abilityName)) {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setRecordSwitchChecked(LocalStoragePresenter.this.switchValue ^ true);
                    }

                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_operate_failed);
                }
            }

        }
    };
    /**
     * The value requested by the last toggle.
     */
    private boolean switchValue;

    public LocalStoragePresenter(T view) {
        super(view);
        this.model = new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The base class handles the intent first, and the device and channel are then resolved
        // from the "device_id" and "channel_id" extras.
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            this.deviceId = intent.getStringExtra("device_id");
            String channelId = intent.getStringExtra("channel_id");
            // Both ids must be present. If either is missing, or either lookup below returns null,
            // no control is set up and nothing is requested.
            if (!TextUtils.isEmpty(this.deviceId) && !TextUtils.isEmpty(channelId)) {
                this.device = ProviderFactory.getDeviceCacheManager().getDevice(this.deviceId);
                this.channel = ProviderFactory.getDeviceCacheManager().getChannel(this.deviceId, channelId);
                if (this.device != null && this.channel != null) {
                    // A channel that fails DeviceChecks.checkChannel still gets its switches shown
                    // and loaded, but they are disabled.
                    if (!DeviceChecks.checkChannel(this.channel)) {
                        viewRef.get().disableSwitches();
                    }

                    ArrayList<String> deviceAbilities = new ArrayList<>();
                    ArrayList<String> channelAbilities = new ArrayList<>();
                    // The storage switch appears only when the device itself has
                    // LocalStorageEnable, and is then queued as a device ability.
                    if (this.device.hasAbility("LocalStorageEnable")) {
                        viewRef.get().setStorageSwitchVisible(true);
                        deviceAbilities.add(DHDevice.AbilitysSwitch.localStorageEnable.name());
                    } else {
                        viewRef.get().setStorageSwitchVisible(false);
                    }

                    // The record switch appears if either the device has LocalRecord or the
                    // channel has ChnLocalStorage.
                    if (!this.device.hasAbility("LocalRecord") && !this.channel.hasAbilityInDevice("ChnLocalStorage")) {
                        viewRef.get().setRecordSwitchVisible(false);
                    } else {
                        // The record ability is queried as a channel ability only when the channel
                        // has ChnLocalStorage and the device has more than one channel, such as a
                        // four-channel recorder. Otherwise it is queried as a device ability, as
                        // on a single-channel camera with LocalRecord.
                        if (this.channel.hasAbilityInDevice("ChnLocalStorage") && this.device.getChannelNum() > 1) {
                            channelAbilities.add(DHDevice.AbilitysSwitch.localRecord.name());
                        } else {
                            deviceAbilities.add(DHDevice.AbilitysSwitch.localRecord.name());
                        }

                        viewRef.get().setRecordSwitchVisible(true);
                    }

                    // The status request is sent only when at least one ability is queued.
                    if (deviceAbilities.size() > 0 || channelAbilities.size() > 0) {
                        this.loadAbilityStatus(deviceAbilities, channelAbilities);
                    }

                    // The stream type choice is offered only on single-channel devices with local
                    // record. The list order is fixed: index 0 is main and 1 is extra1, matching
                    // the positions used by chooseStreamType and setStreamType.
                    if (this.device.getChannelNum() == 1 && this.device.hasAbility("LocalRecord")) {
                        this.streamTypes = new ArrayList();
                        this.streamTypes.add(InterfaceConstant.RecordStreamType.main.name());
                        this.streamTypes.add(InterfaceConstant.RecordStreamType.extra1.name());
                        viewRef.get().setStreamTypeVisible(true);
                        // The current stream type is fetched right away so the picker row can show
                        // a name before the user opens it.
                        this.model.loadSettings(this.deviceId, this.channel.getChannelId(), this.streamTypeTask);
                    } else {
                        viewRef.get().setStreamTypeVisible(false);
                    }

                }
            }
        }
    }

    @Override
    public void setDeviceAbility(String name, boolean enable) {
        this.abilityName = name;
        this.switchValue = enable;
        // The reply arrives in switchTask, which updates the switch chosen by the name stored
        // here.
        ProviderFactory.getDHDeviceNetProvider().setDeviceAbilityStatus(this.deviceId, name, enable, this.switchTask);
    }

    /**
     * Channel-level counterpart of setDeviceAbility. It needs the channel from onNewIntent.
     */
    @Override
    public void setChannelAbility(String name, boolean enable) {
        this.abilityName = name;
        this.switchValue = enable;
        // Sends the same kind of request as setDeviceAbility, scoped by the channel id, and the
        // result also arrives in switchTask.
        ProviderFactory.getDHDeviceNetProvider().setChannelAbilityStatus(this.deviceId, this.channel.getChannelId(), name, enable, this.switchTask);
    }

    @Override
    public void openPeriodList() {
        // The view's context is cast to Activity, so the view must be hosted by one. The last
        // argument tells the period list whether the channel failed checkChannel.
        LocalStoragePeriodListActivity.start((Activity) this.viewRef.get().getContextInfo(), this.deviceId, this.channel.getChannelId(), !DeviceChecks.checkChannel(this.channel));
    }

    @Override
    public void chooseStreamType() {
        // If no stream type is known yet, for example because the first load failed, it is loaded
        // again instead of opening the picker.
        if (TextUtils.isEmpty(this.currentStreamType)) {
            this.loadStreamType();
        } else {
            boolean isExtraStream = InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(this.currentStreamType);
            // Preselects index 1 when the current type is extra1, and 0 for any other value.
            this.viewRef.get().showStreamTypePicker(isExtraStream ? 1 : 0);
        }

    }

    @Override
    public DHChannel getChannel() {
        return this.channel;
    }

    @Override
    public void setStreamType(int position) {
        // Out-of-range positions are ignored, as are all calls when no stream types were set up in
        // onNewIntent.
        if (position >= 0 && this.streamTypes != null && this.streamTypes.size() > position) {
            final String streamType = this.streamTypes.get(position);
            if (!TextUtils.isEmpty(streamType)) {
                // The chosen type is sent through model.stopChannelDetail, and its callback
                // reports back with the usual what and obj fields.
                this.model.stopChannelDetail(this.deviceId, this.channel.getChannelId(), streamType, new BusinessCallback<T>(this.viewRef) {
                    @Override
                    public void onStart() {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showProgressDialog();
                    }

                    @Override
                    protected void onCompleted() {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).cancelProgressDialog();
                    }

                    @Override
                    protected void handleBusinessFinally(Message message) {
                        if (((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).isViewActive()) {
                            if (message.what == 1) {
                                if (((Boolean) message.obj)) {
                                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).dismissStreamTypePicker();
                                    // currentStreamType changes only after the device confirms, so
                                    // a failure leaves the old value in place.
                                    LocalStoragePresenter.this.currentStreamType = streamType;
                                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_key_operate_success);
                                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showStreamTypeName(LocalStoragePresenter.this.getStreamName(LocalStoragePresenter.this.currentStreamType));
                                } else {
                                    // On failure the last known name is shown again so the row
                                    // does not keep showing the rejected choice.
                                    if (!TextUtils.isEmpty(LocalStoragePresenter.this.currentStreamType)) {
                                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showStreamTypeName(LocalStoragePresenter.this.getStreamName(LocalStoragePresenter.this.currentStreamType));
                                    }

                                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_operate_failed);
                                }
                            } else {
                                if (!TextUtils.isEmpty(LocalStoragePresenter.this.currentStreamType)) {
                                    ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showStreamTypeName(LocalStoragePresenter.this.getStreamName(LocalStoragePresenter.this.currentStreamType));
                                }

                                ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_operate_failed);
                            }
                        }

                    }
                });
            }

        }
    }

    @Override
    public ArrayList<String> getStreamTypes() {
        return this.streamTypes;
    }

    private void loadAbilityStatus(List<String> deviceAbilities, List<String> channelAbilities) {
        // Each call makes a new callback and keeps it in abilityStatusTask so onDestroy can cancel
        // it.
        this.abilityStatusTask = new BusinessCallback(this.viewRef) {
            @Override
            public void onStart() {
                ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setSwitchesLoading(true);
            }

            @Override
            protected void onCompleted() {
                ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setSwitchesLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message message) {
                if (((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).isViewActive()) {
                    if (message.what == 1) {
                        AbilityStatusInfo statusInfo = (AbilityStatusInfo) message.obj;
                        if (statusInfo != null) {
                            HashMap channelMap;
                            Iterator keyIterator;
                            String key;
                            HashMap deviceMap;
                            // Device entries map ability names to status strings. A value of "on",
                            // in any case, marks the switch checked, and any other value clears
                            // it.
                            if (statusInfo.getDeviceMap() != null) {
                                deviceMap = statusInfo.getDeviceMap();
                                if (deviceMap != null) {
                                    keyIterator = deviceMap.keySet().iterator();

                                    while (keyIterator.hasNext()) {
                                        key = (String) keyIterator.next();
                                        if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setRecordSwitchChecked("on".equalsIgnoreCase((String) deviceMap.get(key)));
                                        }

                                        if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(key)) {
                                            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setStorageSwitchChecked("on".equalsIgnoreCase((String) deviceMap.get(key)));
                                        }

                                        if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setRecordSwitchChecked("on".equalsIgnoreCase((String) deviceMap.get(key)));
                                        }
                                    }
                                }
                            }

                            // Channel entries are read after the device entries, so a channel
                            // value for localRecord overrides a device value for the same switch.
                            if (statusInfo.getChannelArray() != null) {
                                // The channel array is indexed by the channel id read as a decimal
                                // number, so channel "2" reads entry 2.
                                channelMap = (HashMap) statusInfo.getChannelArray().get(Integer.valueOf(LocalStoragePresenter.this.channel.getChannelId()).intValue());
                                if (channelMap != null) {
                                    keyIterator = channelMap.keySet().iterator();

                                    while (keyIterator.hasNext()) {
                                        key = (String) keyIterator.next();
                                        if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                            ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setRecordSwitchChecked("on".equalsIgnoreCase((String) channelMap.get(key)));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ((AlarmContract.View2) LocalStoragePresenter.this.viewRef.get()).setSwitchesText(R.string.device_manager_load_failed);
                    }
                }

            }
        };
        // Both lists go in one request. deviceAbilities and channelAbilities decide which switches
        // the reply can report on.
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(this.deviceId, this.channel.getChannelId(), deviceAbilities, channelAbilities, this.abilityStatusTask);
    }

    @Override
    public void onDestroy() {
        // Each task is cancelled and cleared so a late reply does not reach the view. The model's
        // own tasks, such as stream-type saves, are cancelled through cancelAllTasks.
        if (this.abilityStatusTask != null) {
            this.abilityStatusTask.cancle();
            this.abilityStatusTask = null;
        }

        if (this.switchTask != null) {
            this.switchTask.cancle();
            this.switchTask = null;
        }

        if (this.model != null) {
            this.model.cancelAllTasks();
            this.model = null;
        }

        if (this.streamTypeTask != null) {
            this.streamTypeTask.cancle();
            this.streamTypeTask = null;
        }

    }

    private void loadStreamType() {
        this.model.loadSettings(this.deviceId, this.channel.getChannelId(), this.streamTypeTask);
    }

    /**
     * Maps extra1, in any case, to the sub-stream label. Every other value, including an empty
     * one, is shown as the main stream.
     */
    private String getStreamName(String streamType) {
        return !TextUtils.isEmpty(streamType) && InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(streamType) ? viewRef.get().getContextInfo().getString(R.string.device_manager_sub_stream) : viewRef.get().getContextInfo().getString(R.string.device_manager_main_stream);
    }
}
