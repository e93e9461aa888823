/*
 * Loads the access keys of one device channel from the model, sorts them into groups by key type
 * and hands the groups to the view for an expandable list. onNewIntent must set the channel before
 * loadKeys runs, because the fetch uses the channel's device id. keyList holds the flat result and
 * groupList the grouped form, and both are rebuilt from keyList by groupKeys after every load or
 * local edit. updateKeyState changes or removes one key in memory without a new fetch, and
 * onDestroy releases the model and cancels any pending load.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DevKeyGroupContract;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * F lets a subclass choose its own model type, which it supplies by overriding initModel.
 */
public class DevKeyListPresenter<T extends DevKeyGroupContract.View2, F extends KeyManagerModel> extends BasePresenter2<T> implements DevKeyGroupContract.Presenter {
    protected List<DevKeyGroupInfo> groupList;
    protected List<DevKeyInfo> keyList;
    protected F model;
    protected DHChannel channel;
    protected BaseHandler loadTask;

    public DevKeyListPresenter(T view) {
        super(view);
        // The constructor calls initModel, so an override runs before the subclass's own field
        // initialisers.
        initModel();
    }

    protected void initModel() {
        this.model = (F) new KeyRecordPresenter();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            this.channel = (DHChannel) intent.getExtras().getSerializable("DHCHANNEL_INFO");
        }

        // If the intent carries no channel and none was set before, the view is told to refresh
        // instead of loading.
        if (this.channel == null) {
            this.viewRef.get().refreshList();
        }

    }

    @Override
    public void onDestroy() {
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }

        if (this.loadTask != null) {
            this.loadTask.cancle();
            this.loadTask.removeCallbacksAndMessages((Object) null);
            this.loadTask = null;
        }

    }

    @Override
    public void loadKeys() {
        // Cancelling the previous callback means only the most recent fetch can write into the
        // lists and the view.
        if (this.loadTask != null) {
            this.loadTask.cancle();
            this.loadTask = null;
        }

        this.loadTask = new BusinessCallback<T>(this.viewRef) {
            @Override
            public void onStart() {
                DevKeyListPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                DevKeyListPresenter.this.viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message message) {
                if (DevKeyListPresenter.this.viewRef.get().isViewActive()) {
                    // A what of 1 means success, and obj then holds the fetched keys. Otherwise
                    // arg1 is passed straight to the toast.
                    if (message.what == 1) {
                        ArrayList keys = (ArrayList) message.obj;
                        if (DevKeyListPresenter.this.keyList == null) {
                            DevKeyListPresenter.this.keyList = new ArrayList();
                        }

                        if (DevKeyListPresenter.this.groupList == null) {
                            DevKeyListPresenter.this.groupList = new ArrayList();
                        }

                        // Both lists are cleared and refilled rather than replaced, so the view
                        // keeps holding the same groupList instance.
                        DevKeyListPresenter.this.groupList.clear();
                        DevKeyListPresenter.this.keyList.clear();
                        DevKeyListPresenter.this.keyList.addAll(keys);
                        List groups = DevKeyListPresenter.this.groupKeys();
                        DevKeyListPresenter.this.groupList.addAll(groups);
                        DevKeyListPresenter.this.viewRef.get().showKeyGroups(DevKeyListPresenter.this.groupList);
                        // The flag passed is true only when no group could be built.
                        DevKeyListPresenter.this.viewRef.get().setLoading(DevKeyListPresenter.this.groupList.isEmpty());
                    } else {
                        DevKeyListPresenter.this.viewRef.get().showEmpty();
                        DevKeyListPresenter.this.viewRef.get().showToastInfo(message.arg1);
                    }
                }

            }
        };
        this.model.fetchKeys(this.channel.getDeviceId(), this.loadTask);
    }

    @Override
    public DevKeyInfo getKeyAt(int groupPosition, int childPosition) {
        // Returns null before the first successful load. After that, positions outside the current
        // groups or keys make List.get throw.
        return this.groupList == null ? null : this.groupList.get(groupPosition).getDevKeyInfos().get(childPosition);
    }

    @Override
    public DHChannel getChannel() {
        return this.channel;
    }

    @Override
    public void updateKeyState(DevKeyInfo info, boolean remove) {
        // Updates the lists and regroups them, then redraws, so the screen shows the edit without
        // fetching again.
        updateKeyList(info, remove);
        viewRef.get().showKeyGroups(groupList);
        viewRef.get().setLoading(groupList.isEmpty());
    }

    private void updateKeyList(DevKeyInfo info, boolean remove) {
        if (info != null && keyList != null) {
            Iterator<DevKeyInfo> iterator = keyList.iterator();

            while (iterator.hasNext()) {
                DevKeyInfo key = iterator.next();
                // A key matches on both id and type, so keys of different types that share an id
                // are kept apart.
                if (key != null && info.getKeyId().equals(key.getKeyId()) && info.getType() == key.getType()) {
                    if (remove) {
                        // Removal stops at the first match, so the break keeps the loop from
                        // touching the iterator after the list has changed.
                        keyList.remove(key);
                        break;
                    }
                    // Without remove, the name and hijack-alarm flag are copied onto every
                    // matching key and the loop goes on.
                    key.setName(info.getName());
                    key.setHijackAlarm(info.isHijackAlarm());
                }
            }

            // Regrouping is skipped when info or keyList is null, and groupList is then shown as
            // it was.
            List<DevKeyGroupInfo> groups = groupKeys();
            groupList.clear();
            groupList.addAll(groups);
        }

    }

    /**
     * Builds one group per key type in the order each type first appears, each group keeping its
     * keys in list order. For example, keys [card A, password B, card C, face D] give card at
     * index 0 holding A and C, password at 1 holding B, and face at 2 holding D. A key of any
     * other type joins no group. An empty or null keyList gives an empty list.
     */
    private List<DevKeyGroupInfo> groupKeys() {
        List<DevKeyGroupInfo> groups;
        if (keyList != null && !keyList.isEmpty()) {
            groups = new ArrayList<>();
            // Each index is -1 until its type is first seen, and then holds that group's position
            // in groups.
            int fingerPrintIndex = -1;
            int faceIndex = -1;
            int cardIndex = -1;
            int passwordIndex = -1;
            Iterator<DevKeyInfo> iterator = keyList.iterator();

            while (iterator.hasNext()) {
                DevKeyInfo key = iterator.next();
                DevKeyGroupInfo group = new DevKeyGroupInfo();
                if (key.getType() == DevKeyInfo.DevKeyType.password) {
                    if (passwordIndex == -1) {
                        group.setGroupType(DevKeyInfo.DevKeyType.password);
                        // Group titles come from string resources, so the view must still be
                        // attached to give a context.
                        group.setGroupName(this.viewRef.get().getContextInfo().getString(R.string.device_manager_key_type_password));
                        ArrayList<DevKeyInfo> passwordKeys = new ArrayList<>();
                        passwordKeys.add(key);
                        group.setDevKeyInfos(passwordKeys);
                        groups.add(group);
                        passwordIndex = groups.size() - 1;
                    } else {
                        groups.get(passwordIndex).getDevKeyInfos().add(key);
                    }
                } else if (key.getType() == DevKeyInfo.DevKeyType.card) {
                    if (cardIndex == -1) {
                        group.setGroupType(DevKeyInfo.DevKeyType.card);
                        group.setGroupName(this.viewRef.get().getContextInfo().getString(R.string.device_manager_key_type_card));
                        ArrayList<DevKeyInfo> cardKeys = new ArrayList<>();
                        cardKeys.add(key);
                        group.setDevKeyInfos(cardKeys);
                        groups.add(group);
                        cardIndex = groups.size() - 1;
                    } else {
                        groups.get(cardIndex).getDevKeyInfos().add(key);
                    }
                } else if (key.getType() == DevKeyInfo.DevKeyType.fingerPrint) {
                    if (fingerPrintIndex == -1) {
                        group.setGroupType(DevKeyInfo.DevKeyType.fingerPrint);
                        group.setGroupName(this.viewRef.get().getContextInfo().getString(R.string.device_manager_key_type_fingerprint));
                        ArrayList<DevKeyInfo> fingerPrintKeys = new ArrayList<>();
                        fingerPrintKeys.add(key);
                        group.setDevKeyInfos(fingerPrintKeys);
                        groups.add(group);
                        fingerPrintIndex = groups.size() - 1;
                    } else {
                        groups.get(fingerPrintIndex).getDevKeyInfos().add(key);
                    }
                } else if (key.getType() == DevKeyInfo.DevKeyType.face) {
                    if (faceIndex == -1) {
                        group.setGroupType(DevKeyInfo.DevKeyType.face);
                        group.setGroupName(this.viewRef.get().getContextInfo().getString(R.string.device_manager_key_type_face));
                        ArrayList<DevKeyInfo> faceKeys = new ArrayList<>();
                        faceKeys.add(key);
                        group.setDevKeyInfos(faceKeys);
                        groups.add(group);
                        faceIndex = groups.size() - 1;
                    } else {
                        groups.get(faceIndex).getDevKeyInfos().add(key);
                    }
                }
            }
        } else {
            groups = new ArrayList<>();
        }

        return groups;
    }
}
