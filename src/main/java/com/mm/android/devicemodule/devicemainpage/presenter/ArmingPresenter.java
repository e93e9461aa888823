/*
 * Drives the page that sets which access points arm in one scene mode, passed in with the device
 * through the intent. onNewIntent reads the device and mode, sorts the device's aps into a normal
 * group and an armed-only group, and sets the title. loadData fetches the mode's enabled ap ids
 * and marks each normal ap on or off before showing the groups. selectTab changes one normal ap
 * locally, and onPageShown sends every ap marked on to the server. The groups in sections hold the
 * same list objects as normalAps and armedOnlyAps, so state changes show up without rebuilding
 * them.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.contract.DetailTabContract;
import com.mm.android.devicemodule.devicemainpage.model.device.DeviceRequestApi;
import com.mm.android.devicemodule.devicemainpage.model.device.DeviceRequester;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArmingPresenter<T extends DetailTabContract.DetailTabView, F extends DeviceRequestApi>
        extends BasePresenter2<T> implements DetailTabContract.DetailTabPresenter {

    private String deviceId;
    private String sceneMode;
    protected DHDevice device;
    /**
     * The device's full ap list. collectEnabledIds reads this list rather than the grouped ones,
     * so any ap marked on is sent, whichever group it is in.
     */
    private List<DHAp> aps;
    protected F model;

    /**
     * selectTab's position is an index into this list.
     */
    private List<DHAp> normalAps = new ArrayList<>();
    private List<DHAp> armedOnlyAps = new ArrayList<>();
    private List<ApGroup> sections = new ArrayList<>();

    public ArmingPresenter(T viewRef) {
        super(viewRef);
        // The cast is unchecked, so whatever F is declared as, the model is a DeviceRequester.
        this.model = (F) new DeviceRequester();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Expects a DHDevice under "DEVICE_INFO"; without it the next line throws a
        // NullPointerException.
        device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        sceneMode = intent.getStringExtra("key_scene_mode");
        deviceId = device.getDeviceId();
        aps = device.getAps();
        // Must run after aps and sceneMode are set, because buildSections reads both.
        buildSections();
        // Case-insensitive; any mode other than Home, including null, gets the away title.
        viewRef.get().showTitle(DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode) ?
                viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_config_home_title) :
                viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_config_away_title));
    }

    /**
     * For aps A (NoAccessories), B (OnlyArmed) and C, armedOnlyAps becomes [B] and normalAps
     * becomes [C]. sections then holds the home or away group followed by the always-arm group,
     * and an empty group is left out.
     */
    private void buildSections() {
        if (!aps.isEmpty()) {
            for (DHAp ap : aps) {
                if (ap.hasAbility("NoAccessories")) { // 非布撤防的通道不用显示

                } else if (ap.hasAbility("OnlyArmed")) { // 仅布防通道单独显示到一个组里
                    armedOnlyAps.add(ap);
                } else {
                    normalAps.add(ap);
                }
            }
            if (!normalAps.isEmpty()) {
                ApGroup apGroup = new ApGroup();
                apGroup.setTitle(DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode) ?
                        viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_config_home_tip) :
                        viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_config_away_tip));
                apGroup.setAps(normalAps);
                sections.add(apGroup);
            }
            if (!armedOnlyAps.isEmpty()) {
                ApGroup armedOnlyGroup = new ApGroup();
                armedOnlyGroup.setTitle(viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_config_alwaysarm_tip));
                armedOnlyGroup.setAps(armedOnlyAps);
                sections.add(armedOnlyGroup);
            }
        }
    }

    @Override
    public void loadData() {
        // With nothing to show, no request is made and no progress dialog appears.
        if (normalAps.isEmpty() && armedOnlyAps.isEmpty()) return;
        model.getSceneModeAps(deviceId, sceneMode, wrapHandler(new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message message) {
                // what == 1 marks success, and obj then carries the list of enabled ap ids.
                if (message.what == 1) {
                    List<String> changedApIds = (List<String>) message.obj;
                    applyEnabledState(changedApIds);
                    viewRef.get().showGroups(sections);
                } else {
                    // arg1 carries the error code. Editing is turned off so a failed load cannot
                    // be saved back.
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(message.arg1));
                    viewRef.get().setEditable(false);
                }
            }
        }));
    }

    /**
     * Sets only normal aps; armed-only aps keep their values. Ids match case-insensitively: for
     * ids ["ab"] and aps "AB" and "CD", AB becomes on and CD becomes off.
     */
    protected void applyEnabledState(List<String> enabledIds) {
        for (DHAp ap : normalAps) {
            boolean isEnable = false;
            for (String id : enabledIds) {
                if (ap.getApId().equalsIgnoreCase(id)) {
                    ap.setApEnable(DHAp.ApEnable.on.name());
                    isEnable = true;
                    break;
                }
            }
            if (!isEnable) {
                ap.setApEnable(DHAp.ApEnable.off.name());
            }
        }
    }

    protected List<String> collectEnabledIds() {
        List<String> enabledIds = new ArrayList<>();
        for (DHAp ap : aps) {
            if (DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable())) {
                enabledIds.add(ap.getApId());
            }
        }
        return enabledIds;
    }

    @Override
    public void onPageShown() {
        final List<String> ids = collectEnabledIds();
        // The list is sent even when it is empty, which leaves no ap enabled for the mode.
        model.setSceneModeAps(deviceId, sceneMode, ids, wrapHandler(new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message message) {
                if (message.what == 1) {
                    Boolean isSuccess = (Boolean) message.obj;
                    // A false result shows nothing and leaves the loading flag set.
                    if (isSuccess) {
                        viewRef.get().showToastInfo(R.string.device_manager_save_success);
                        viewRef.get().setLoading(false);
                        postDelayedUpdate(deviceId);
                    }
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
        }));
    }

    /**
     * 若配置的是设备当前模式，延迟发送刷新单个设备的事件
     */
    private void postDelayedUpdate(final String deviceId) {
        // The refresh only matters when the edited mode is the one the device is in now.
        if (this.sceneMode.equalsIgnoreCase(device.getSceneMode())) {
            // new Handler() posts to the calling thread's Looper, and the event goes out after
            // 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceActionEvent event = new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceByIdSyncAction);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                }
            }, 2000L);
        }
    }

    @Override
    public void selectTab(int position, boolean enable) {
        // Only changes local state. setLoading(true) marks the page as holding unsaved changes
        // until onPageShown saves them.
        DHAp ap = normalAps.get(position);
        ap.setApEnable(enable ? DHAp.ApEnable.on.name() : DHAp.ApEnable.off.name());
        viewRef.get().setLoading(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the request model after the base teardown.
        model.release();
    }
}
