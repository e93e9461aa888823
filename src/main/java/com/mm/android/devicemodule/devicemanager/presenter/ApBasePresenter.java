/*
 * Base presenter for AP screens that keeps the device id and AP id for subclasses and owns a
 * DeviceManagerModel. The constructor creates the model through initModel, and onDestroy releases
 * it. Subclasses fill deviceId and apId, usually by overriding parseKeyBaseBundle, which here
 * returns false and reads nothing. postDeviceDeleted and notifyDeviceChanged build the same
 * device-deleted event, with a Bundle holding "device_id" and an optional "child_id", and post it
 * on the default EventBus.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;

import org.greenrobot.eventbus.EventBus;

public class ApBasePresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements KeyBaseContract.Presenter {
    protected F model;
    protected String deviceId;
    protected String apId;
    public ApBasePresenter(T view) {
        super(view);
        // An override of initModel runs here, before the subclass's own field initializers, so it
        // must not rely on them.
        initModel();
    }

    protected void initModel() {
        // The cast to F is unchecked, so a subclass that declares another model type for F
        // overrides initModel to create a matching model.
        model = (F)new DeviceModelImpl();
    }



    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            // Setting model to null makes a second onDestroy call skip release.
            model = null;
        }
    }

    @Override
    public String getDeviceId() {
        // Returns the device id.
        return deviceId;
    }

    @Override
    public boolean parseKeyBaseBundle(Bundle bundle) {
        return false;
    }

    @Override
    public void postDeviceDeleted(String deviceId, String moduleId) {
        DeviceActionEvent deviceActionEvent = new DeviceActionEvent(DeviceActionEvent.deviceDeletedAction);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        // A null or empty moduleId leaves child_id out, so the bundle carries only device_id.
        if (!TextUtils.isEmpty(moduleId)) {
            bundle.putString("child_id", moduleId);
        }
        deviceActionEvent.setExtras(bundle);
        EventBus.getDefault().post(deviceActionEvent);
    }

    /**
     * Tells the screens that this device (and child, when given) was deleted or removed, so the
     * settings and detail pages that show it close.
     */
    protected void notifyDeviceChanged(String deviceId, String childId) {
        DeviceActionEvent event = new DeviceActionEvent(DeviceActionEvent.deviceDeletedAction);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        if (!TextUtils.isEmpty(childId)) {
            bundle.putString("child_id", childId);
        }
        event.setExtras(bundle);
        EventBus.getDefault().post(event);
    }
}
