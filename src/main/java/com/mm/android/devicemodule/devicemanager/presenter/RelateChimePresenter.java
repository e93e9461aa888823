/*
 * Keeps the list of chimes related to one device and drives the screens around it. testChime
 * fetches the related chimes through model.getRelatedChimes into relatedChimes. setChime sends one
 * chime's serial to model.setDeviceList and, on success, removes that chime from the local list.
 * handleIntent appends chimes named by serial in an incoming intent, looked up in the device
 * cache. openRingConfig and saveChime pass the current serials to DeviceNavigator, and
 * relatedChimes is the list given to the view's showChimes.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChimeRelateContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class RelateChimePresenter<T extends ChimeRelateContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements ChimeRelateContract.Presenter {

    /**
     * Created eagerly and set to null by onDestroy, so no request may start after that.
     */
    F model = (F) new DeviceModelImpl();

    /**
     * Holds whichever of the testChime or setChime requests started last; onDestroy cancels only
     * that one.
     */
    BusinessHandler relateTask;

    BusinessHandler cancelTask;

    String deviceId;

    /**
     * Replaced wholesale by testChime, appended to by handleIntent, and shortened by one entry
     * after each successful setChime.
     */
    List<RelateChimeInfo> relatedChimes = new ArrayList<>();

    /**
     * Serial of the chime last passed to setChime. The success callback reads it to find the entry
     * to remove, so a second setChime before the first returns changes which entry is removed.
     */
    String bellSn;


    public RelateChimePresenter(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (deviceId == null) {
                deviceId = "";
            }
        }
    }

    @Override
    public void openRingConfig() {
        List<String> chimeNames = new ArrayList<>();
        if (relatedChimes != null && !relatedChimes.isEmpty()) {
            for (RelateChimeInfo relateChimeInfo : relatedChimes) {
                chimeNames.add(relateChimeInfo.getBellSN());
            }
        }
        // getContextInfo must return an Activity here, or the cast throws ClassCastException.
        DeviceNavigator.openRingConfig((Activity) viewRef.get().getContextInfo(), deviceId, chimeNames);
    }

    @Override
    public void saveChime() {
        List<String> chimeList = new ArrayList<>();
        if (relatedChimes != null && !relatedChimes.isEmpty()) {
            for (RelateChimeInfo relateChimeInfo : relatedChimes) {
                chimeList.add(relateChimeInfo.getBellSN());
            }
        }
        Activity activity = (Activity) viewRef.get().getContextInfo();
        // Sends the same serial list as openRingConfig, which is empty when nothing is related.
        DeviceNavigator.openRelateNewChime(activity, deviceId, chimeList);
    }

    @Override
    public void testChime() {
        relateTask = new BusinessCallback(viewRef) {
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
                if(!viewRef.get().isViewActive()){
                    return;
                }
                if (message.what == 1) {
                    List<RelateChimeInfo> relateBellInfos = (List<RelateChimeInfo>) message.obj;
                    // Cleared before adding, so repeated loads replace the list rather than
                    // duplicate it; a null result leaves it empty and the view shows no chimes.
                    relatedChimes.clear();
                    if (relateBellInfos != null) {
                        relatedChimes.addAll(relateBellInfos);
                    }
                    viewRef.get().showChimes(relatedChimes);
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(message.arg1));
                }
            }
        };
        model.getRelatedChimes(deviceId, relateTask);
    }

    @Override
    public void setChime(RelateChimeInfo chimeName) {
        // A null chime is ignored and no request is sent.
        if (chimeName != null) {
            List<String> relateBellId = new ArrayList<>();
            bellSn = chimeName.getBellSN();
            relateBellId.add(bellSn);
            unrelateChime(deviceId, relateBellId);
        }
    }

    private void unrelateChime(String deviceId, List<String> devicesId) {
        relateTask = new BusinessCallback(viewRef) {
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
                if(!viewRef.get().isViewActive()){
                    return;
                }
                if (message.what == 1) {
                    // On success obj is unboxed as a boolean; a false result leaves the list as it
                    // is and shows no message.
                    boolean result = (boolean) message.obj;
                    if (result) {
                        viewRef.get().showChimes(getRelatedChimesAfterRemoval());
                        viewRef.get().showToastInfo(R.string.device_manager_cancel_relate_success);
                    }
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_cancel_relate_failed);
                }
            }
        };
        model.setDeviceList(deviceId, devicesId, relateTask);
    }

    private List<RelateChimeInfo> getRelatedChimesAfterRemoval() {
        if (relatedChimes != null) {
            for (RelateChimeInfo relatedChime : relatedChimes) {
                // Removes only the first entry whose serial matches, ignoring case. The break ends
                // the for-each loop right after remove, which the loop needs to avoid a
                // ConcurrentModificationException.
                if (relatedChime.getBellSN().equalsIgnoreCase(bellSn)) {
                    relatedChimes.remove(relatedChime);
                    break;
                }
            }
        }
        return relatedChimes == null ? new ArrayList<RelateChimeInfo>() : relatedChimes;
    }

    /**
     * Builds RelateChimeInfo entries only for ids that are non-empty and known to the device
     * cache, taking names from the cache. Example: ["A", "", "X"] with only A cached yields one
     * entry for A.
     */
    private List<RelateChimeInfo> showChimes(List<String> chimeIds) {
        List<RelateChimeInfo> chimes = new ArrayList<>();
        if (chimeIds != null && chimeIds.size() > 0) {
            for (String chimeId : chimeIds) {
                if (!TextUtils.isEmpty(chimeId)) {
                    RelateChimeInfo relatedBellInfo = new RelateChimeInfo();
                    DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(chimeId);
                    if (dhDevice != null) {
                        relatedBellInfo.setBellSN(chimeId);
                        relatedBellInfo.setBellName(dhDevice.getName());
                        chimes.add(relatedBellInfo);
                    }
                }
            }
        }
        return chimes;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Entries are appended rather than merged, so an id already in relatedChimes is added a
        // second time.
        if (intent != null && intent.getStringArrayListExtra("CHIME_ID_LIST") != null) {
            ArrayList<String> chimeIds = intent.getStringArrayListExtra("CHIME_ID_LIST");
            relatedChimes.addAll(showChimes(chimeIds));
            viewRef.get().showChimes(relatedChimes);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the model first, then cancels any request handle that is still held.
        if (model != null) {
            model.release();
            model = null;
        }
        if (relateTask != null) {
            relateTask.cancle();
            relateTask = null;
        }
        if (cancelTask != null) {
            cancelTask.cancle();
            cancelTask = null;
        }
    }
}
