/*
 * Runs a ringtone settings screen for one device. It reads the device id, channel id and relate
 * type from the launching intent, then loads, deletes or sets ringtones through the model and
 * reports each result to the view through a BusinessCallback. Each of the three operations owns
 * its own handler field. Starting an operation cancels the pending handler of the same kind, so
 * only the latest result of each kind reaches the view. A successful delete calls loadData, so the
 * list is redrawn from the device's current config, and onDestroy releases the model and cancels
 * every handler.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.RingstoneContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class RingtoneSettingPresenter<T extends RingstoneContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements RingstoneContract.Presenter {

    protected String deviceId;
    protected String channelId;
    private DHDevice device;
    private DHChannel channel;
    protected DHDevice.RelateType relateType;

    /**
     * The cast is unchecked, so a mismatch between DeviceModelImpl and F shows up only where model
     * is used as F.
     */
    protected F model = (F) new DeviceModelImpl();

    /**
     * There is one handler per operation: loadCall for loadData, setCall for deleteRingtone and
     * saveCall for saveRingtone. They are kept so a repeated request can cancel its pending one
     * and onDestroy can cancel all of them.
     */
    BusinessHandler loadCall;
    BusinessHandler saveCall;
    BusinessHandler setCall;

    public RingtoneSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each key is read only when present, so a later intent without a key keeps the earlier
        // value. The cache lookups below then use whatever ids are current, including null ones if
        // none were ever supplied.
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("device_id")) {
                deviceId = extras.getString("device_id");
            }

            if (extras.containsKey("channel_id")) {
                channelId = extras.getString("channel_id");
            }

            if (extras.containsKey("TYPE")) {
                // relateType is passed to the load and save requests and picks the title. If the
                // intent has no TYPE it stays null.
                relateType = (DHDevice.RelateType) extras.getSerializable("TYPE");
            }

            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
    }

    @Override
    public void loadData() {
        // Cancelling the previous load keeps an older response from overwriting the view after a
        // newer request.
        if (loadCall != null) {
            loadCall.cancle();
            loadCall = null;
        }
        loadCall = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                ((RingstoneContract.View2)viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                ((RingstoneContract.View2)viewRef.get()).cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // A what of 1 means success. A success whose obj is not a RingstoneConfig shows
                // nothing, though onCompleted still closes the dialog.
                if (msg.what == 1) {
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig ringtoneConfig = (RingstoneConfig) msg.obj;
                        ((RingstoneContract.View2)viewRef.get()).showRingstone(ringtoneConfig);
                    }
                } else {
                    ((RingstoneContract.View2) viewRef.get()).showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        model.getRingstoneConfig(deviceId, relateType, loadCall);
    }

    @Override
    public void deleteRingtone(int index) {
        if (setCall != null) {
            setCall.cancle();
            setCall = null;
        }
        setCall = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                ((RingstoneContract.View2)viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                ((RingstoneContract.View2)viewRef.get()).cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // reload the config so the view shows the new selection
                    loadData();
                } else {
                    // Error code 3060 gets its own text from ErrorMessages. Every other failure
                    // shows the generic operate-failed string.
                    if(msg.arg1 == 3060){
                        ((RingstoneContract.View2) viewRef.get()).showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }else {
                        ((RingstoneContract.View2) viewRef.get()).showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        // Delete sends only deviceId and index. relateType is not part of this request.
        model.deleteRingtone(deviceId,index,setCall);
    }

    @Override
    public void saveRingtone(final int index, final String name) {
        if (saveCall != null) {
            saveCall.cancle();
            saveCall = null;
        }
        saveCall = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                ((RingstoneContract.View2)viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                ((RingstoneContract.View2)viewRef.get()).cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // name is captured as a final parameter and handed back through finishWithRingName
                // only on success. On failure the screen stays open.
                if (msg.what == 1) {
                    ((RingstoneContract.View2) viewRef.get()).showToastInfo(R.string.device_manager_save_success);
                    ((RingstoneContract.View2) viewRef.get()).finishWithRingName(name);
                } else {
                    ((RingstoneContract.View2) viewRef.get()).showToastInfo(R.string.device_manager_save_failed);
                }
            }
        };
        // The save goes through setRingtone on saveCall, which is separate from delete's setCall,
        // so a save and a delete never cancel each other.
        model.setRingtone(deviceId, index, relateType, saveCall);
    }

    @Override
    public int getTitleResId() {
        // For example, RelateType.device gives the device title, while any other value, null
        // included, gives the ap title.
        return relateType == DHDevice.RelateType.device ? R.string.device_manager_device_ringstone : R.string.device_manager_ap_ringstone;
    }

    @Override
    public void onDestroy() {
        // model is released once and nulled, so a second onDestroy skips it.
        if (model != null) {
            model.release();
            model = null;
        }
        // removeCallbacksAndMessages also drops results already queued on the handler, so no
        // callback touches the view after destroy.
        if (loadCall != null) {
            loadCall.cancle();
            loadCall.removeCallbacksAndMessages(null);
            loadCall = null;
        }

        if (saveCall != null) {
            saveCall.cancle();
            saveCall.removeCallbacksAndMessages(null);
            saveCall = null;
        }
        if (setCall != null) {
            setCall.cancle();
            setCall.removeCallbacksAndMessages(null);
            setCall = null;
        }
    }
}
