/*
 * Loads a device's door keys from the door key provider and regroups them by key type into the
 * DoorKeyList groups the view displays. start and refresh both fetch asynchronously, and the
 * callback replaces keyInfos, rebuilds groups and pushes them to the view. updateKeyInfo applies a
 * rename locally without refetching. openKeyDetail turns a group/child position back into a
 * KeyInfo for the rename screen. groups stays one list object for the presenter's lifetime and is
 * cleared and refilled on each rebuild.
 */
package com.mm.android.devicemanagermodule.doorlock.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.android.business.doorkey.KeyInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKey;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKeyImpl;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKeyList;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKeyListImpl;
import com.mm.android.mobilecommon.base.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

public class KeyListPresenter implements KeyListContract.KeysActions {
    private static final String TAG = "28140-" + KeyListPresenter.class.getSimpleName();
    private Context context;
    private String apUuid;
    private KeyListContract.KeysView view;
    /**
     * Derived from keyInfos by rebuildGroups and never reassigned, so anyone holding this
     * reference sees each rebuild.
     */
    private List<DoorKeyList> groups;
    /**
     * Source for the grouping, kept in the order the provider returned.
     */
    private List<KeyInfo> keyInfos;

    public KeyListPresenter(Context context, String apUuid, KeyListContract.KeysView view) {
        this.context = context;
        this.apUuid = apUuid;
        this.view = view;

        groups = new ArrayList<>();
        keyInfos = new ArrayList<>();
        setupViews();
        setupData();
    }

    private void setupViews() {

    }

    private void setupData() {

    }

    @Override
    public void start() {
        loadKeys();
    }

    @Override
    public void refresh() {
        loadKeys();
    }

    /**
     * The intent goes to the view to start the rename screen. If no key exists at the position,
     * the KeyInfo extra is null.
     */
    @Override
    public void openKeyDetail(int groupPosition, int childPosition) {
        Intent intent = new Intent();
        intent.putExtra("ap_uuid", apUuid);
        intent.putExtra("KEYS_KEY_INFO", buildKeyInfo(groupPosition, childPosition));
        view.startRenameActivity(intent);
    }

    /**
     * Local-only update: the matching entry is patched in keyInfos and the groups rebuilt. The
     * same groups list is then shown again.
     */
    @Override
    public void updateKeyInfo(KeyInfo keyInfo) {
        renameKeyInfo(keyInfo);
        view.showKeys(getGroups());
        view.showEmpty(getGroups().isEmpty());
    }

    /**
     * A null result leaves the previous keys and groups in place, while an empty list clears them.
     */
    private void updateKeyInfos(ArrayList<KeyInfo> infos) {
        if (null == infos) {
            return;
        }
        keyInfos.clear();
        keyInfos.addAll(infos);
        rebuildGroups();
    }

    private void renameKeyInfo(KeyInfo keyInfo) {
        if (null == keyInfo) {
            return;
        }
        if (null == keyInfos) {
            return;
        }
        for (KeyInfo info : keyInfos) {
            if (null == info) {
                continue;
            }
            // A key is identified by id and type together, so keys of a different type that share
            // an id are not renamed. Every matching entry is updated.
            if (keyInfo.getKeyId().equals(info.getKeyId()) && keyInfo.getType() == info.getType()) {
                info.setName(keyInfo.getName());
            }
        }
        rebuildGroups();
    }

    /**
     * Each index variable is -1 until its type's group exists, then holds that group's position in
     * groups. Groups appear in the order their type first occurs: types card, password, card yield
     * [card with 2 keys, password with 1]. Keys of any type other than password, card or
     * fingerprint are left out.
     */
    private void rebuildGroups() {
        groups.clear();
        int passwordGroup = -1;
        int cardGroup = -1;
        int fingerprintGroup = -1;
        if (keyInfos != null) {
            for (KeyInfo info: keyInfos) {
                DoorKeyImpl subKey = new DoorKeyImpl(info);
                if (info.getType() == DeviceInfo.KeyType.password) {
                    if (passwordGroup == -1) {
                        DoorKeyListImpl group = new DoorKeyListImpl();
                        group.setName(context.getString(R.string.dev_manager_key_type_password));
                        group.addKey(subKey);
                        groups.add(group);
                        passwordGroup = groups.size() -1 ;
                    } else {
                        groups.get(passwordGroup).addKey(subKey);
                    }
                } else if (info.getType() == DeviceInfo.KeyType.card) {
                    if (cardGroup == -1) {
                        DoorKeyListImpl group = new DoorKeyListImpl();
                        group.setName(context.getString(R.string.dev_manager_key_type_card));
                        group.addKey(subKey);
                        groups.add(group);
                        cardGroup = groups.size() -1 ;
                    } else {
                        groups.get(cardGroup).addKey(subKey);
                    }
                } else if (info.getType() == DeviceInfo.KeyType.fingerPrint) {
                    if (fingerprintGroup == -1) {
                        DoorKeyListImpl group = new DoorKeyListImpl();
                        group.setName(context.getString(R.string.dev_manager_key_type_fingerprint));
                        group.addKey(subKey);
                        groups.add(group);
                        fingerprintGroup = groups.size() -1 ;
                    } else {
                        groups.get(fingerprintGroup).addKey(subKey);
                    }
                }
            }
        }
    }

    public List<DoorKeyList> getGroups() {
        return groups;
    }

    /**
     * Builds a new KeyInfo from the displayed DoorKey's name, id and type, so the caller gets a
     * fresh object rather than the stored entry. Returns null when the group has no key at
     * childPosition.
     */
    private KeyInfo buildKeyInfo(int groupPosition, int childPosition) {
        KeyInfo keyInfo = null;
        if (groups != null && groups.get(groupPosition) != null) {
            DoorKeyList group = groups.get(groupPosition);
            if (group != null && group.getKey(childPosition) != null) {
                DoorKey key = group.getKey(childPosition);
                keyInfo = new KeyInfo();
                keyInfo.setName(key.getName());
                keyInfo.setKeyId(key.getKeyId());
                keyInfo.setType(key.getKeyType());
            }
        }
        return keyInfo;
    }

    private void loadKeys() {
        view.showLoading();
        ProviderManager.getDoorKeyProvider().getKeyList(apUuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the view is no longer active are dropped, and the keys
                // stay unchanged.
                if (view.isActive()) {
                    view.hideLoading();
                    // what == 1 means success, with the key list in obj. Any other value is a
                    // failure, with its error code in arg1.
                    if (msg.what == 1) {
                        ArrayList<KeyInfo> infos = (ArrayList<KeyInfo>) msg.obj;
                        updateKeyInfos(infos);
                        view.showKeys(getGroups());
                        view.showEmpty(getGroups().isEmpty());
                    } else {
                        view.showError();
                        view.showErrorCode(msg.arg1);
                    }
                }
            }
        });
    }

}
