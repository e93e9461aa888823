/*
 * Manages a device's snap keys. It fetches either the current or the expired keys from the door
 * key provider, keeps them as SnapKeyInfo entries, and wraps each in a SnapKeyItem for the view.
 * Local edits (adding a newly obtained key, marking one expired) change snapKeyInfos, then rebuild
 * items and redraw without a refetch. items is rebuilt one-to-one and in order from snapKeyInfos,
 * so openKeyDetail can use the same position in both lists. requestValidateCode checks the user's
 * phone or email account and, on success, opens the screen that obtains a key.
 */
package com.mm.android.devicemanagermodule.doorlock.contract;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.doorkey.SnapKeyInfo;
import com.android.business.provider.ProviderManager;
import com.android.business.util2.BusinessFacade;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.SnapKeyDetailActivity;
import com.mm.android.devicemanagermodule.doorlock.SnapKeyObtainActivity;
import com.mm.android.devicemanagermodule.doorlock.entity.ISnapKeyItem;
import com.mm.android.devicemanagermodule.doorlock.entity.SnapKeyItem;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyPresenter2 implements SnapKeyContract.Presenter {
    private static final String TAG = "28140-" + SnapKeyPresenter2.class.getSimpleName();
    private String apUuid;
    private SnapKeyContract.View2 view;
    /**
     * Replaced wholesale by each fetch, whether of current or expired keys, so the list holds only
     * whichever was loaded last.
     */
    private List<SnapKeyInfo> snapKeyInfos;
    /**
     * Holds one item per entry of snapKeyInfos, at the same index.
     */
    private List<ISnapKeyItem> items;

    public SnapKeyPresenter2(String apUuid, SnapKeyContract.View2 view) {
        this.apUuid = apUuid;
        this.view = view;

        items = new ArrayList<>();
        snapKeyInfos = new ArrayList<>();
        setupViews();
        setupData();
    }

    private void setupViews() {
    }

    private void setupData() {

    }

    @Override
    public void addKeyInfo(SnapKeyInfo keyInfo) {
        if (null == snapKeyInfos || null == keyInfo) {
            return;
        }
        // Inserted at the head so the new key is shown first.
        snapKeyInfos.add(0, keyInfo);
        rebuildItems();
        view.showSnapKeys(getItems());
        view.showEmpty(getItems().isEmpty());
    }

    @Override
    public void expireKey(long snapId) {
        //set expired flag and expired time
        if (null == snapKeyInfos) {
            return;
        }
        // Every entry with this record id is marked Expired and stamped with the current time in
        // milliseconds. If none matches, the list is redrawn unchanged.
        for (SnapKeyInfo info : snapKeyInfos) {
            if (null == info) {
                continue;
            }
            if (info.getSnapKeyRecordId() == snapId) {
                info.setStatus(SnapKeyInfo.SnapKeyStatus.Expired);
                info.setExpiredTime(System.currentTimeMillis());
            }
        }
        rebuildItems();
        view.showSnapKeys(getItems());
        view.showEmpty(getItems().isEmpty());
    }

    /**
     * A null result keeps the previous keys, while an empty list clears them.
     */
    private void updateSnapKeyInfos(ArrayList<SnapKeyInfo> infos) {
        if (null == snapKeyInfos || null == infos) {
            return;
        }
        snapKeyInfos.clear();
        snapKeyInfos.addAll(infos);
        rebuildItems();
    }

    private void rebuildItems() {
        if (snapKeyInfos != null) {
            items.clear();
            for (SnapKeyInfo info : snapKeyInfos) {
                SnapKeyItem item = new SnapKeyItem(info);
                items.add(item);
            }
        }
    }

    public List<ISnapKeyItem> getItems() {
        return items;
    }

    /**
     * A negative or out-of-range position gives null instead of throwing.
     */
    public ISnapKeyItem getItem(int position) {
        ISnapKeyItem item = null;
        if (items != null && position >= 0 && position < items.size()) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public void start() {
        fetchSnapKeys();
    }

    @Override
    public void requestValidateCode() {
        // Holds the phone number if the account has one, otherwise the email, and verifyByPhone
        // records which was chosen. With neither, nothing is sent and no feedback is shown.
        String phoneNumber = null;
        UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            phoneNumber = userInfo.getPhone();
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            phoneNumber = userInfo.getEmail();
        }
        boolean verifyByPhone = userInfo != null && !TextUtils.isEmpty(userInfo.getPhone());
        if (!TextUtils.isEmpty(phoneNumber)) {
            sendValidateCode(phoneNumber, verifyByPhone);
        }
    }

    @Override
    public void openKeyDetail(int position) {
        Intent intent = new Intent();
        intent.putExtra("ap_uuid", apUuid);
        intent.putExtra("SNAP_KEY_INFO_ITEM", getItem(position));
        // The ids come from the raw entry at the same position, which matches the item because
        // rebuildItems keeps order. For a bad position the item extra is null and the id extras
        // are omitted.
        if (snapKeyInfos != null && position >= 0 && position < snapKeyInfos.size()
                && snapKeyInfos.get(position) != null) {
            intent.putExtra("SNAP_KEY_INFO_ID", snapKeyInfos.get(position).getKeyId());
            intent.putExtra("SNAP_KEY_INFO_RECORD_ID", snapKeyInfos.get(position).getSnapKeyRecordId());
        }
        // Request code 2 opens the detail screen; sendValidateCode uses 1 for the obtain screen.
        view.goToActivityForResult(intent, SnapKeyDetailActivity.class, 2);
    }

    @Override
    public void reload() {
        fetchSnapKeys();
    }

    @Override
    public void loadExpiredKeys() {
        fetchHistory();
    }

    /**
     * No loading indicator is shown here, so hideLoading in the callback only clears one that is
     * already showing.
     */
    private void fetchSnapKeys() {
        ProviderManager.getDoorKeyProvider().getSnapKeys(apUuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        ArrayList<SnapKeyInfo> infos = (ArrayList<SnapKeyInfo>) msg.obj;
                        // DEBUG CODE
                        Logger2.log(TAG, "onHandled：" + infos);
                        updateSnapKeyInfos(infos);
                        view.showSnapKeys(getItems());
                        view.showEmpty(getItems().isEmpty());
                    } else {
                        view.showError();
                        view.showErrorCode(msg.arg1);
                    }
                }
            }
        });
    }

    /**
     * Handled like fetchSnapKeys, except that the expired keys replace the current list.
     */
    private void fetchHistory() {
        ProviderManager.getDoorKeyProvider().getExpiredSnapKeys(apUuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        ArrayList<SnapKeyInfo> infos = (ArrayList<SnapKeyInfo>) msg.obj;
                        // DEBUG CODE
                        Logger2.log(TAG, "onHandled：" + infos);
                        updateSnapKeyInfos(infos);
                        view.showSnapKeys(getItems());
                        view.showEmpty(getItems().isEmpty());
                    } else {
                        view.showError();
                        view.showErrorCode(msg.arg1);
                    }
                }
            }
        });
    }

    private void sendValidateCode(final String phoneNumber, final boolean verifyByPhone) {
        view.showLoading();
        // On success obj holds a Boolean. true opens the obtain screen with the contact and
        // whether it is a phone number; false shows the failure toast.
        BusinessFacade.getInstance().checkAccount(phoneNumber, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        Boolean result = (Boolean) msg.obj;
                        if (result) {
                            Intent intent = new Intent();
                            intent.putExtra("ap_uuid", apUuid);
                            intent.putExtra("IS_SNAP_KEYS_RESET", false);
                            intent.putExtra("VALIDATE_PHONE_NUMBER", phoneNumber);
                            intent.putExtra("IS_PHONE", verifyByPhone);
                            view.goToActivityForResult(intent, SnapKeyObtainActivity.class, 1);
                        } else {
                            view.showToast(R.string.dev_manager_snapkey_get_validcode_failed);
                        }
                    } else {
                        // Failure code 2026 shows the phone authentication prompt instead of the
                        // generic error, and any other failure shows its code.
                        if (msg.arg1 == 2026) {
                            view.showPhoneAuth(verifyByPhone);
                        } else {
                            view.showErrorCode(msg.arg1);
                        }
                    }
                }
            }
        });
    }


}
