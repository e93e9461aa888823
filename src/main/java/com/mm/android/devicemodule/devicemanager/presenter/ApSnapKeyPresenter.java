/*
 * Manages the list of snap keys of one AP. onNewIntent takes the AP from the "DHAP_INFO" extra,
 * which the loading, detail and obtain steps read. snapKeys holds the key records and items holds
 * one ApSnapKeyItem per record in the same order, and refreshItems rebuilds items after each
 * change. Refresh and load-more both go through snapKeyModel with the shared callback, whose
 * success result replaces the whole list. New keys are obtained in two steps: first a valid code
 * is requested through the device model for the user's phone or e-mail, then the obtain screen
 * opens. openApSnapDetail opens the detail screen for one entry.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ApSnapContract;
import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyDetailActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyObtainActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errortip.ExceptionErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class ApSnapKeyPresenter<T extends ApSnapContract.View2, F extends KeyManagerModel> extends BasePresenter2<T> implements ApSnapContract.Presenter {
    protected F snapKeyModel;
    protected DeviceManagerModel model;
    /**
     * This stays null until onNewIntent sets it. loadSnapKeys, loadMoreSnapKeys, openApSnapDetail
     * and the obtain flow all dereference it.
     */
    private DHAp apInfo;

    /**
     * Shared by loadSnapKeys and loadMoreSnapKeys. On what == 1, obj is the full key list and
     * replaces the current one. Otherwise arg1 is passed to showLoadError.
     */
    protected BusinessHandler callback = new BusinessCallback<T>(viewRef) {
        @Override
        public void onStart() {
        }

        @Override
        protected void onCompleted() {
            viewRef.get().onLoadFinished();
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }

            if (msg.what == 1) {
                ArrayList<ApSnapKeyInfo> snapKeyInfos = (ArrayList<ApSnapKeyInfo>) msg.obj;
                setSnapKeys(snapKeyInfos);
                // setSnapKeys has just rebuilt items, so the view and the empty flag show the new
                // list. If obj is null, setSnapKeys returns early and the old items are shown
                // again.
                viewRef.get().showApSnapItems(items);
                viewRef.get().showEmptyView(items.isEmpty());
            } else {
                viewRef.get().showLoadError(msg.arg1);
            }
        }
    };

    /**
     * items is kept parallel to snapKeys: item i wraps record i. openApSnapDetail relies on this
     * to pair an item with its key id and record id.
     */
    private List<IApSnapKeyItem> items = new ArrayList<>();
    private List<ApSnapKeyInfo> snapKeys = new ArrayList<>();

    public ApSnapKeyPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        // The cast to F is unchecked, so subclasses that declare another model type override
        // initModel.
        snapKeyModel = (F) new KeyRecordPresenter();
        model = new DeviceModelImpl();
    }

    @Override
    public void addApSnap(ApSnapKeyInfo snapKey) {
        if (snapKeys == null || snapKey == null) {
            return;
        }

        // New keys go to the front, so the newest key is listed first. A null key is ignored, and
        // the view is not redrawn.
        snapKeys.add(0, snapKey);
        refreshItems();

        viewRef.get().showApSnapItems(items);
        viewRef.get().showEmptyView(items.isEmpty());
    }


    @Override
    public void expireApSnap(long recordId) {
        if (snapKeys == null) {
            return;
        }

        // Every record with a matching id is marked expired at the current time. If no record
        // matches, the list is redrawn unchanged.
        for (ApSnapKeyInfo snapKey : snapKeys) {
            if (snapKey != null && snapKey.getSnapKeyRecordId() == recordId) {
                snapKey.setStatus(ApSnapKeyInfo.SnapKeyStatus.Expired);
                snapKey.setExpiredTime(System.currentTimeMillis());
            }
        }

        refreshItems();

        viewRef.get().showApSnapItems(items);
        viewRef.get().showEmptyView(items.isEmpty());
    }

    private void setSnapKeys(ArrayList<ApSnapKeyInfo> infos) {
        if (snapKeys == null || infos == null) {
            return;
        }

        // Clearing and then calling addAll copies the entries into snapKeys, so later changes to
        // the infos list do not reach it.
        snapKeys.clear();
        snapKeys.addAll(infos);
        refreshItems();
    }

    private void refreshItems() {
        if (snapKeys == null) {
            return;
        }

        // items is rebuilt from scratch, so a new item is created for every record on each change.
        items.clear();
        for (ApSnapKeyInfo snapKey : snapKeys) {
            ApSnapKeyItem item = new ApSnapKeyItem(snapKey);
            items.add(item);
        }
    }

    @Override
    public void obtainSnapKey() {
        UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        String account = null;
        boolean isPhone = false;

        // prefer the phone number, fall back to the e-mail
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            isPhone = true;
            account = userInfo.getPhone();
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            account = userInfo.getEmail();
        }

        if (!TextUtils.isEmpty(account)) {
            // userInfo cannot be null here, because account is only set inside the userInfo !=
            // null branches. Example: an empty phone and a set e-mail give change-email info with
            // isPhone false. If neither is set, nothing happens and no message is shown.
            obtainValidCode(isPhone ? UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), UniAccountUniversalInfo.Usage.GenerateSnapkey) :
                    UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.GenerateSnapkey), isPhone);
        }
    }

    @Override
    public void openApSnapDetail(int index) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("device_id", apInfo.getDeviceId());
        bundle.putString("ap_id", apInfo.getApId());
        // An out-of-range index still opens the detail screen, but the bundle then carries only
        // device_id and ap_id.
        if (index >= 0 && index < items.size()) {
            bundle.putSerializable("SNAP_KEY_INFO", items.get(index));
        }

        if (snapKeys != null && index >= 0 && index < snapKeys.size()) {
            ApSnapKeyInfo apSnapKey= snapKeys.get(index);
            if (apSnapKey != null) {
                // The key id and record id come from the same position as the item, which depends
                // on items and snapKeys staying in the same order.
                bundle.putString("SNAP_KEY_INFO_ID", snapKeys.get(index).getKeyId());
                bundle.putLong("AP_SNAP_KEY_INFO_RECORD_ID", snapKeys.get(index).getSnapKeyRecordId());
            }
        }
        intent.putExtras(bundle);
        // Request code 2 is used for the detail screen, and the obtain screen is opened with 1.
        viewRef.get().startSnapActivity(intent, ApSnapKeyDetailActivity.class, 2);
    }

    @Override
    public void loadMoreApSnap() {
        loadMoreSnapKeys();
    }

    @Override
    public void refreshApSnap() {
        loadSnapKeys();
    }

    public void loadSnapKeys() {
        snapKeyModel.refreshSnapKeys(apInfo.getDeviceId(), apInfo.getApId(), callback);
    }

    private void loadMoreSnapKeys() {
        snapKeyModel.loadMoreSnapKeys(apInfo.getDeviceId(), apInfo.getApId(), callback);
    }

    /**
     * enabled carries isPhone from obtainSnapKey. Each request gets a new callback that is not
     * kept in a field.
     */
    private void obtainValidCode(UniAccountUniversalInfo accountInfo, final boolean enabled) {
        model.bindUniAccount(false, accountInfo, new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    boolean ret = (boolean)msg.obj;
                    if (ret) {
                        Intent intent = new Intent();
                        intent.putExtra("ap_id", apInfo.getApId());
                        intent.putExtra("device_id", apInfo.getDeviceId());
                        // The obtain screen receives both the account string and the whole account
                        // info object, and IS_OLD_PROTOCOL is always true from here.
                        intent.putExtra("SNAP_KEYS_OBTAIN_ACCOUNT", accountInfo.getAccount());
                        intent.putExtra("ACCOUNT_INFO", accountInfo);
                        intent.putExtra("IS_OLD_PROTOCOL", true);
                        viewRef.get().startSnapActivity(intent, ApSnapKeyObtainActivity.class, 1);
                    } else {
                        viewRef.get().showToastInfo(R.string.device_manager_get_valid_code_failed);
                    }
                } else {
                    // Error code 2026 only forwards the enabled flag to showValidCodeDialog. Other
                    // business errors show their message, and errors that are not a
                    // BusinessException show nothing.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException)msg.obj;
                        if (exception.errorCode== 2026) {
                            viewRef.get().showValidCodeDialog(enabled);
                        } else {
                            viewRef.get().showToastInfo(ExceptionErrorTip.getMessage(exception, viewRef.get().getContextInfo()));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (snapKeyModel != null) {
            snapKeyModel.release();
            snapKeyModel = null;
        }

        if (callback != null) {
            callback.cancle();
            // Clearing the handler's queued callbacks and messages keeps a pending list result
            // from being handled after destroy.
            callback.removeCallbacksAndMessages(null);
            callback = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // Without extras, apInfo keeps its previous value.
            apInfo = (DHAp) intent.getExtras().getSerializable("DHAP_INFO");
        }
    }
}
