/*
 * Drives a channel's detection settings screen. It reads the channel from the device cache,
 * decides which rows to show from the channel's and device's abilities, loads switch states and
 * the motion sensitivity over the network, and sends switch changes back. Loading runs in stages:
 * refreshAbilities requests the motion and PIR states, and that callback fills the switches and
 * then calls refreshSwitchStates. While motion detection is on, refreshSwitchStates requests the
 * human detection and smart-track states, and a smart-track state that is on (with ZoomFocus)
 * starts the auto-zoom query. Each request is held in a BusinessHandler field so that onDestroy
 * can cancel it.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChannelSettingContract2;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefencePeriodListActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DetectSettingPresenter<T extends ChannelSettingContract2.View2, F extends DeviceManagerModel>
        extends BasePresenter2<T>
        implements ChannelSettingContract2.Presenter {
    /**
     * Taken from the intent's device_id extra. Only loadMotionRegion is called with it; the other
     * requests use channel.getDeviceId().
     */
    protected String deviceId;
    /**
     * Looked up from the device cache and null when the cache has no match. In that case nothing
     * is loaded, and the methods that dereference it assume it is set.
     */
    protected DHChannel channel;
    /**
     * Stays -1 until the motion region is loaded or setSensitivity stores a level. openSensitivity
     * passes it on as is, and SensitivityPresenter reloads any value outside 1..6.
     */
    protected int sensitivity = -1;
    protected F model;

    BusinessHandler abilityTask;

    /**
     * Stage-one request for the motion and PIR switch states.
     */
    BusinessHandler motionStatusTask;

    /**
     * Request for the auto-zoom switch state, started only when smart-track is applied as on.
     */
    BusinessHandler autoZoomTask;

    /**
     * Pending writes for a single switch and for a list of switches. Each is cancelled and
     * replaced when a new write of its kind starts, so only the latest reply reaches the view.
     */
    BusinessHandler switchTask;
    BusinessHandler switchesTask;

    /**
     * Stage-two request for the human detection, smart-track and auto-zoom switch states.
     */
    BusinessHandler abilityStatusTask;

    /**
     * Request for the motion region that yields the sensitivity level.
     */
    BusinessHandler motionRegionTask;

    BusinessHandler abilityQueryTask;


    public DetectSettingPresenter(T view){
        super(view);
        // The cast is unchecked: a DeviceModelImpl is created whatever F is, so F should be a type
        // that DeviceModelImpl implements.
        model = (F)new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both ids come from extras. Without extras the presenter keeps its previous state and
        // loads nothing new.
        if (intent != null && intent.getExtras() != null) {
            this.deviceId = intent.getExtras().getString("device_id");
            String channelId = intent.getExtras().getString("channel_id");
            this.channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
            // refreshAbilities and applyDetectionLevel both need the channel, so a cache miss
            // leaves every row as it was.
            if (this.channel != null) {
                refreshAbilities(channel);
                applyDetectionLevel(channel);
            }
        }
    }

    private void refreshAbilities(DHChannel channel) {
        List<String> abilities = new ArrayList<>();
        //motion detection
        if (channel.hasAbilityInDevice("AlarmMD") || channel.hasAbilityInDevice("MobileDetect")) {
            viewRef.get().setMotionDetectVisible(true);
            // MobileDetect takes priority for the title, which matches motionAbilityName's choice
            // of mobileDetect for the query.
            viewRef.get().setMotionDetectTitle(channel.hasAbilityInDevice("MobileDetect") ?
                    R.string.device_manager_smart_motion_detect : R.string.device_manager_motion_detect);
            abilities.add(motionAbilityName(channel));
        } else {
            viewRef.get().setMotionDetectVisible(false);
        }
        //PIR alarm
        if (DeviceChecks.isDoorbellWired(channel.getDhDevice()) || (!DeviceChecks.isBaseStation(channel.getDhDevice()) && !channel.hasAbilityInDevice("AlarmPIRV2") && !channel.hasAbilityInDevice("AlarmPIRV3"))) {
            // The PIR row is hidden for a wired doorbell, and for any device that is neither a
            // base station nor has AlarmPIRV2 or AlarmPIRV3. For example, a base station without
            // either ability still shows it, while a wired doorbell with AlarmPIRV3 does not.
            viewRef.get().setPirVisible(false);
        } else {
            viewRef.get().setPirVisible(true);
            // On a doorbell the PIR row is backed by the motionDetect switch, and applySwitchState
            // routes that key to the PIR checkbox for doorbells.
            if(DeviceChecks.isDoorbell(channel.getDhDevice())) {
                abilities.add(DHDevice.AbilitysSwitch.motionDetect.name());
            }else{
                abilities.add(DHDevice.AbilitysSwitch.alarmPIR.name());
            }
        }
        // Stage-two rows start hidden. refreshSwitchStates reveals them once motion detection is
        // known to be on.
        viewRef.get().setHumanDetectVisible(false);
        viewRef.get().setSmartTrackVisible(false);
        viewRef.get().setAutoZoomVisible(false);
        // The period row needs a device that is neither a base station nor a doorbell, and that
        // has either a visible motion row or AlarmPIRV2. A camera with only AlarmPIRV3 therefore
        // gets no period row. This line reads isMotionDetectVisible, so it must come after the
        // motion block above.
        viewRef.get().setPeriodVisible(!DeviceChecks.isBaseStation(channel.getDhDevice()) && !DeviceChecks.isDoorbell(channel.getDhDevice()) && (viewRef.get().isMotionDetectVisible() || channel.hasAbilityInDevice("AlarmPIRV2")));
        // Sensitivity is offered only for MobileDetect or MDS channels, and only then is the
        // motion region fetched.
        if (isMotionSupported()) {
            viewRef.get().setSensitivityVisible(true);
            loadMotionRegion(deviceId, channel.getChannelId());
        } else {
            viewRef.get().setSensitivityVisible(false);
        }
        // AlarmPIRV3 replaces the motion detection area row with the PIR area row. Otherwise the
        // area row follows the visibility of the motion row.
        if (channel.hasAbilityInDevice("AlarmPIRV3")) {
            viewRef.get().setDetectionAreaVisible(false);
            viewRef.get().setPirAreaVisible(true);
        } else {
            viewRef.get().setPirAreaVisible(false);
            viewRef.get().setDetectionAreaVisible(viewRef.get().isMotionDetectVisible());
        }
        // With neither motion nor PIR present no request is sent, so the stage-two rows stay
        // hidden.
        if (abilities.size()>0) {
            loadMotionStatus(abilities);
        }
    }

    /**
     * Runs after the stage-one states are applied and again after motion detection is switched on
     * successfully. It shows and queries human detection and smart-track only while the motion
     * switch is on, and adds autoZoomFocus to the query only when ZoomFocus is also present.
     */
    private void refreshSwitchStates() {
        if (viewRef.get().isMotionDetectOn()) {
            List<String> abilities = new ArrayList<>();
            //human detection
            if (hasHumanDetect()) {
                viewRef.get().setHumanDetectVisible(true);
                abilities.add(humanAbilityName(channel));
            } else {
                viewRef.get().setHumanDetectVisible(false);
            }
            //smart-track
            if (channel.hasAbilityInDevice("SmartTrack")) {
                viewRef.get().setSmartTrackVisible(true);
                abilities.add(DHDevice.AbilitysSwitch.smartTrack.name());
                if (channel.hasAbilityInDevice("ZoomFocus")){
                    abilities.add(DHDevice.AbilitysSwitch.autoZoomFocus.name());
                }
            } else {
                viewRef.get().setSmartTrackVisible(false);
            }
            if (abilities.size() > 0) {
                loadAbilityStatus(abilities);
            }
        }
    }

    /**
     * Whether the rows can be changed depends on DeviceChecks.isChannelSeniorConfigurable.
     * openPeriodList passes the negation of the same check.
     */
    private void applyDetectionLevel(DHChannel channel) {
        viewRef.get().setSettingsEnabled(DeviceChecks.isChannelSeniorConfigurable(channel));
    }

    /**
     * Null-safe, unlike most methods here. It is true with either HeaderDetect or HumanDetect.
     */
    @Override
    public boolean hasHumanDetect() {
        return null != channel && (channel.hasAbilityInDevice("HeaderDetect") || channel.hasAbilityInDevice("HumanDetect"));
    }

    /**
     * Motion and human detection go through setAbilitySwitches as one request, and the human
     * ability is added only when turning off. For example, disabling on a HumanDetect channel
     * sends the motion ability plus humanDetect, while enabling sends the motion ability alone.
     */
    @Override
    public void setMotionDetectEnabled(boolean enabled) {
        List<String> abilitys = new ArrayList<>();
        String alarmAbility = DHDevice.AbilitysSwitch.motionDetect.name();
        if (channel.hasAbilityInDevice("MobileDetect")) {
            alarmAbility = DHDevice.AbilitysSwitch.mobileDetect.name();
        }
        abilitys.add(alarmAbility);
        if (!enabled && hasHumanDetect()) {
            abilitys.add(humanAbilityName(channel));
        }
        setAbilitySwitches(channel.getDeviceId(), channel.getChannelId(), abilitys, enabled);
    }

    /**
     * On doorbells the PIR switch writes motionDetect, the same key refreshAbilities queried for
     * the PIR row.
     */
    @Override
    public void setPirEnabled(boolean enabled) {
        String alarmAbility = DHDevice.AbilitysSwitch.alarmPIR.name();
        if(DeviceChecks.isDoorbell(channel.getDhDevice())){
            alarmAbility = DHDevice.AbilitysSwitch.motionDetect.name();
        }
        setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), alarmAbility, enabled);
    }

    @Override
    public void setHumanDetectEnabled(boolean enabled) {
        // The name comes from humanAbilityName, so the write uses the same key that was read for
        // this switch.
        String alarmAbility = humanAbilityName(channel);
        setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), alarmAbility, enabled);
    }

    @Override
    public void setSmartTrackEnabled(boolean enabled) {
        String alarmAbility = DHDevice.AbilitysSwitch.smartTrack.name();
        setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), alarmAbility, enabled);
    }

    @Override
    public void setAutoZoomEnabled(boolean enabled) {
        String alarmAbility = DHDevice.AbilitysSwitch.autoZoomFocus.name();
        setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), alarmAbility, enabled);
    }

    @Override
    public void openPeriodList() {
        // The last argument is true when the channel is not senior-configurable.
        DefencePeriodListActivity.start((Activity) viewRef.get().getContextInfo(), channel.getDeviceId(),
                channel.getChannelId(), !DeviceChecks.isChannelSeniorConfigurable(channel));
    }

    @Override
    public void openSensitivity() {
        // Passes the cached level, which is still -1 if the motion region has not loaded. The
        // MobileDetect flag decides how the sensitivity screen derives and saves the level.
        DeviceNavigator.openDetectionSensitivity((Activity) viewRef.get().getContextInfo(), channel.getDeviceId(),
                channel.getChannelId(), this.sensitivity, channel.hasAbilityInDevice("MobileDetect"), 202);
    }

    @Override
    public void openDetectionArea() {
        DeviceNavigator.openPreviewSetting((Activity) viewRef.get().getContextInfo(), channel.getDeviceId(), channel.getChannelId());
    }

    @Override
    public void openPirArea() {
        DeviceNavigator.openPirArea((Activity) viewRef.get().getContextInfo(), channel.getDeviceId(), channel.getChannelId());
    }

    @Override
    public void setSensitivity(int index) {
        // Only stores the level for the next openSensitivity call; nothing is sent to the device.
        this.sensitivity = index;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    private boolean isMotionSupported() {
        return (null != channel && (channel.hasAbilityInDevice("MobileDetect") || channel.hasAbilityInDevice("MDS")));
    }

    /**
     * Loads the stage-one states. Order matters: the states are applied first, and then
     * refreshSwitchStates reads isMotionDetectOn, which applySwitchState has just set for
     * motionDetect or mobileDetect.
     */
    private void loadMotionStatus(List<String> abilitys) {
        motionStatusTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {
                viewRef.get().setMotionAndPirLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // A what of 1 is the success path. Any other value shows the load-failed text on
                // the motion and PIR rows.
                if (msg.what == 1) {
                    AbilityStatusInfo bean = (AbilityStatusInfo) msg.obj;
                    if (null != bean) {
                        SparseArray<HashMap<String, String>> arr = bean.getChannelArray();
                        if (null != arr && arr.size() > 0) {
                            for (int i = 0; i < arr.size(); i++) {
                                // Only the entry whose key equals the numeric channel id is
                                // applied, and the loop stops there. Integer.valueOf throws
                                // NumberFormatException if the channel id is not a number.
                                if (arr.keyAt(i) == Integer.valueOf(channel.getChannelId()).intValue()) {
                                    HashMap<String, String> status = arr.valueAt(i);
                                    Set<String> keys = status.keySet();
                                    for (String key : keys) {
                                        // Any value other than on (ignoring case), including null,
                                        // counts as off.
                                        applySwitchState(key, "on".equalsIgnoreCase(status.get(key)));
                                    }
                                    break;
                                }
                            }
                        }
                        // Device-level states are applied after the channel's, so a key present in
                        // both maps ends with the device value.
                        HashMap<String, String> statusMap = bean.getDeviceMap();
                        if (null != statusMap && !statusMap.isEmpty()) {
                            Set<String> keys = statusMap.keySet();
                            for (String key : keys) {
                                applySwitchState(key, "on".equalsIgnoreCase(statusMap.get(key)));
                            }
                        }
                        // Runs only when a bean arrived. A null bean leaves the stage-two rows
                        // hidden.
                        refreshSwitchStates();
                    }
                } else {
                    viewRef.get().setMotionAndPirText(R.string.device_manager_load_failed);
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatuses(channel.getDeviceId(), channel.getChannelId(), abilitys, motionStatusTask);
    }

    /**
     * Parses the reply in the same way as loadMotionStatus but does not call refreshSwitchStates,
     * so the chain continues only through applySwitchState, where a smartTrack key that is on
     * starts loadAutoZoomFocus.
     */
    private void loadAbilityStatus(List<String> abilities) {
        abilityStatusTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setHumanAndTrackLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setHumanAndTrackLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    AbilityStatusInfo bean = (AbilityStatusInfo) msg.obj;
                    if (null != bean) {
                        SparseArray<HashMap<String, String>> arr = bean.getChannelArray();
                        if (null != arr && arr.size() > 0) {
                            for (int i = 0; i < arr.size(); i++) {
                                if (arr.keyAt(i) == Integer.valueOf(channel.getChannelId()).intValue()) {
                                    HashMap<String, String> status = arr.valueAt(i);
                                    Set<String> keys = status.keySet();
                                    for (String key : keys) {
                                        applySwitchState(key, "on".equalsIgnoreCase(status.get(key)));
                                    }
                                    break;
                                }
                            }
                        }
                        HashMap<String, String> statusMap = bean.getDeviceMap();
                        if (null != statusMap && !statusMap.isEmpty()) {
                            Set<String> keys = statusMap.keySet();
                            for (String key : keys) {
                                applySwitchState(key, "on".equalsIgnoreCase(statusMap.get(key)));
                            }
                        }
                    }
                } else {
                    // A failure marks the human detection and smart-track rows as not loaded.
                    viewRef.get().setHumanAndTrackText(R.string.device_manager_load_failed);
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatuses(channel.getDeviceId(), channel.getChannelId(), abilities, abilityStatusTask);
    }

    private void loadMotionRegion(String deviceId, String channelId) {
        motionRegionTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    MotionRegionInfo bean = (MotionRegionInfo) msg.obj;
                    if (null != bean) {
                        // For MobileDetect channels the stall value is the level. Otherwise the
                        // level is computed from sensitive and threshold, as SensitivityPresenter
                        // does.
                        sensitivity = bean.getStall();
                        if (!channel.hasAbilityInDevice("MobileDetect")) {
                            sensitivity = calculateSensitivity(bean.getSensitive(), bean.getThreshold());
                        }
                        viewRef.get().showSensitivity(sensitivity);
                    }
                } else {
                    // On failure the cached level stays at its previous value, -1 unless set
                    // earlier.
                    viewRef.get().setSensitivityText(R.string.device_manager_load_failed);
                }
            }
        };
        // The MotionRegionInfo arrives through model.getMotionRegion.
        model.getMotionRegion(deviceId, channelId, motionRegionTask);
    }

    // maps the raw sensitivity and threshold values to a level from 1 to 5
    private int calculateSensitivity(int sensitive, int threshold) {
        // The starting 3 is always overwritten. Both limits must hold at each step, checked from
        // the strictest down: sensitive 75 with threshold 2 gives 4, sensitive 65 with threshold 5
        // gives 3, and sensitive 90 with threshold 9 fails every threshold test and gives 1.
        int index = 3;
        if (sensitive >= 80 && threshold <= 1) {
            index = 5;
        } else if (sensitive >= 70 && threshold <= 3) {
            index = 4;
        } else if (sensitive >= 60 && threshold <= 8) {
            index = 3;
        } else if (sensitive >= 40 && threshold <= 8) {
            index = 2;
        } else {
            index = 1;
        }
        return index;
    }

    /**
     * Reads one ability, whose reply object is unboxed as a boolean. It runs each time smart-track
     * is applied as on for a channel with ZoomFocus, and the field is overwritten each time.
     */
    private void loadAutoZoomFocus() {
        autoZoomTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setAutoZoomLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setAutoZoomLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    boolean enabled = (boolean) msg.obj;
                    viewRef.get().setAutoZoomChecked(enabled);
                } else {
                    viewRef.get().setAutoZoomText(R.string.device_manager_load_failed);
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.autoZoomFocus.name(), autoZoomTask);
    }

    private void setAbilitySwitch(String deviceId, String channelId, final String ability, final boolean enabled) {
        // Cancels the pending write and drops its queued messages first, so an older reply cannot
        // change the view after a newer toggle.
        if (switchTask != null) {
            switchTask.cancle();
            switchTask.removeCallbacksAndMessages(null);
            switchTask = null;
        }
        switchTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showAbilityLoading(ability, true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showAbilityLoading(ability, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // A successful reply of false leaves the switch as the user left it. A failure
                // flips it back to the opposite of the requested state and shows a toast.
                if (msg.what == 1) {
                    boolean value = (boolean) msg.obj;
                    if (value) {
                        applySwitchState(ability, enabled);
                    }
                } else {
                    applySwitchState(ability, !enabled);
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        // without a channel id the ability is switched on the device itself
        if (TextUtils.isEmpty(channelId)) {
            // The device-level call is used whenever channelId is null or empty.
            ProviderFactory.getDHDeviceNetProvider().setDeviceAbilityStatus(deviceId, ability, enabled, switchTask);
        } else {
            ProviderFactory.getDHDeviceNetProvider().setChannelAbilityStatus(deviceId, channelId, ability, enabled, switchTask);
        }
    }

    private void setAbilitySwitches(String deviceId, String channelId, List<String> abilities, final boolean enabled) {
        if (switchesTask != null) {
            switchesTask.cancle();
            switchesTask.removeCallbacksAndMessages(null);
            switchesTask = null;
        }
        switchesTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                // The loading indicator is always keyed on motionDetect, even when the list holds
                // mobileDetect.
                viewRef.get().showAbilityLoading(DHDevice.AbilitysSwitch.motionDetect.name(), true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showAbilityLoading(DHDevice.AbilitysSwitch.motionDetect.name(), false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    Bundle setSuccessBundle = msg.getData();
                    // The result comes in the message's Bundle rather than in msg.obj. The motion
                    // switch is set only when SET_ALARM_ENABLE_RESULT is true, and enabling runs
                    // refreshSwitchStates again so the human detection and smart-track rows
                    // appear.
                    if (setSuccessBundle.getBoolean("SET_ALARM_ENABLE_RESULT")) {
                        viewRef.get().setMotionDetectChecked(enabled);
                        if (enabled) {
                            refreshSwitchStates();
                        }
                    }

                    // The default-period tip depends on its own flag and is shown whether or not
                    // the switch result was true.
                    if (setSuccessBundle.getBoolean("IS_SHOW_DEFAULT_SETTING_DIALOG")) {
                        viewRef.get().showDefaultPeriodTip();
                    }
                } else {
                    // On failure the motion switch is put back to the opposite of the requested
                    // state.
                    viewRef.get().setMotionDetectChecked(!enabled);
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        // The whole list is handed to model.setCruiseConfigList, and its reply is read from the
        // message bundle above.
        model.setCruiseConfigList(deviceId, channelId, abilities, enabled, switchesTask);
    }

    private String motionAbilityName(DHChannel channel) {
        // mobileDetect is used whenever MobileDetect is present, so a channel with both AlarmMD
        // and MobileDetect reads and writes mobileDetect.
        String alarmAbility = DHDevice.AbilitysSwitch.motionDetect.name();
        if (channel.hasAbilityInDevice("MobileDetect")) {
            alarmAbility = DHDevice.AbilitysSwitch.mobileDetect.name();
        }
        return alarmAbility;
    }

    private String humanAbilityName(DHChannel channel) {
        // humanDetect takes precedence over headerDetect when a channel has both abilities.
        String ability = DHDevice.AbilitysSwitch.headerDetect.name();
        if (channel.hasAbilityInDevice("HumanDetect")) {
            ability = DHDevice.AbilitysSwitch.humanDetect.name();
        }
        return ability;
    }

    private void applySwitchState(String key, boolean enabled) {
        // The motion, mobile, smart-track and auto-zoom keys match ignoring case. The header,
        // human and PIR keys must match exactly, and any other key is ignored.
        if (DHDevice.AbilitysSwitch.motionDetect.name().equalsIgnoreCase(key) || DHDevice.AbilitysSwitch.mobileDetect.name().equalsIgnoreCase(key)) {
            // On a doorbell the motion keys drive the PIR switch, matching refreshAbilities and
            // setPirEnabled.
            if (DeviceChecks.isDoorbell(channel.getDhDevice())) {
                viewRef.get().setPirChecked(enabled);
            } else {
                viewRef.get().setMotionDetectChecked(enabled);
            }
        } else if (DHDevice.AbilitysSwitch.headerDetect.name().equals(key) || DHDevice.AbilitysSwitch.humanDetect.name().equals(key)) {
            viewRef.get().setHumanDetectChecked(enabled);
        } else if (DHDevice.AbilitysSwitch.alarmPIR.name().equals(key)) {
            viewRef.get().setPirChecked(enabled);
        } else if (DHDevice.AbilitysSwitch.smartTrack.name().equalsIgnoreCase(key)) {
            viewRef.get().setSmartTrackChecked(enabled);
            // Turning smart-track on with ZoomFocus present shows auto-zoom and fetches its state.
            // An off state, or a channel without ZoomFocus, hides it.
            if (enabled && channel.hasAbilityInDevice("ZoomFocus")) {
                viewRef.get().setAutoZoomVisible(true);
                loadAutoZoomFocus();
            } else {
                viewRef.get().setAutoZoomVisible(false);
            }
        } else if (DHDevice.AbilitysSwitch.autoZoomFocus.name().equalsIgnoreCase(key)) {
            viewRef.get().setAutoZoomChecked(enabled);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the model and cancels every held task. Each field is nulled, so a second call
        // does nothing further.
        if (null != model) {
            model.release();
            model = null;
        }
        if (null != abilityTask) {
            abilityTask.cancle();
            abilityTask = null;
        }
        if (null != abilityStatusTask) {
            abilityStatusTask.cancle();
            abilityStatusTask = null;
        }
        if (null != motionStatusTask) {
            motionStatusTask.cancle();
            motionStatusTask = null;
        }
        if (null != abilityQueryTask) {
            abilityQueryTask.cancle();
            abilityQueryTask = null;
        }
        if (null != motionRegionTask) {
            motionRegionTask.cancle();
            motionRegionTask = null;
        }
        if (null != switchTask) {
            switchTask.cancle();
            switchTask = null;
        }
        if (null != switchesTask) {
            switchesTask.cancle();
            switchesTask = null;
        }
        if (null != autoZoomTask) {
            autoZoomTask.cancle();
            autoZoomTask = null;
        }
    }
}
