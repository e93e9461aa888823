/*
 * Loads a door lock's keys for one channel and keeps two shared lists in step: keyInfos, the raw
 * keys, and groups, the same keys sorted into buckets by type for display. Every change, whether
 * from a load or from an editor result, rewrites keyInfos. rebuildGroups then clears and refills
 * groups before the view is told to show them. The device serial comes from the cached channel,
 * the request runs through a BusinessHandler callback, and replies that arrive after the view is
 * gone are dropped.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import android.content.Context;
import android.os.Message;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class DevKeysPresenter implements DevKeysContract.Presenter {

    private static final String TAG = "28140-" + DevKeysPresenter.class.getSimpleName();

    private Context context;

    private DevKeysContract.View2 view;
    private String channelUuid;

    private List<DevKeyInfo> keyInfos;
    private List<KeyGroup> groups;

    public DevKeysPresenter(Context context, String channelUuid, DevKeysContract.View2 view) {
        this.context = context;
        this.channelUuid = channelUuid;
        this.view = view;
        groups = new ArrayList<>();
        keyInfos = new ArrayList<>();
    }

    @Override
    public void start() {
        loadKeys();
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        // Positions come from the list, so they index groups as last rebuilt.
        DevKeyInfo keyInfo = findKeyInfo(groupPosition, childPosition);
        if(keyInfo != null){
            view.openKeyEditor(channelUuid, keyInfo);
        }
    }

    @Override
    public void refresh() {
        loadKeys();
    }

    @Override
    public void onKeyResult(DevKeyInfo keyInfo, boolean isDelete) {
        updateKeyInfo(keyInfo, isDelete);
        view.showKeys(getGroups());
        // Emptiness is checked after the rebuild, so deleting the last key switches the screen to
        // the empty message.
        view.showEmpty(getGroups().isEmpty());
    }

    private DevKeyInfo findKeyInfo(int groupPosition, int childPosition) {

        DevKeyInfo keyInfo = null;

        // The editor receives a fresh DevKeyInfo filled from the displayed item rather than the
        // stored object, so nothing in keyInfos changes until onKeyResult.
        if(groups != null && groups.get(groupPosition) != null && groups.get(groupPosition).getItem(childPosition) != null){
            KeyItem item = groups.get(groupPosition).getItem(childPosition);
            keyInfo = new DevKeyInfo();
            keyInfo.setName(item.getName());
            keyInfo.setKeyId(item.getKeyId());
            keyInfo.setType(item.getKeyType());
            keyInfo.setHijackAlarm(item.isHijackAlarm());
            keyInfo.setManager(item.isManager());
        }
        return keyInfo;
    }

    private void setKeyInfos(ArrayList<DevKeyInfo> keyInfoList) {
        // A null list is ignored, which keeps the previous keys and groups.
        if(keyInfoList != null){
            keyInfos.clear();
            keyInfos.addAll(keyInfoList);
            rebuildGroups();
        }
    }

    private void updateKeyInfo(DevKeyInfo keyInfo, boolean isDelete) {
        // Matching uses key id plus type, so equal ids of different types stay separate; the
        // result's key id must be non-null.
        if(keyInfo == null || keyInfos == null){
            return;
        }

        for(DevKeyInfo info : keyInfos){
            if(info == null){
                continue;
            }
            if(keyInfo.getKeyId().equals(info.getKeyId()) && keyInfo.getType() == info.getType()){
                if(isDelete){
                    // Removes the first match; the break is needed because continuing a for-each
                    // loop after remove could throw ConcurrentModificationException.
                    keyInfos.remove(info);
                    break;
                }else {
                    // An edit copies only the name and the hijack flag, onto every stored key that
                    // matches.
                    info.setName(keyInfo.getName());
                    info.setHijackAlarm(keyInfo.isHijackAlarm());
                }
            }
        }

        rebuildGroups();
    }

    /**
     * Groups appear in the order in which each type is first met. Example: keys card A, password
     * B, card C give cardIndex 0 and passwordIndex 1, so groups are card (A, C) then password (B).
     * Keys of any other type are left out.
     */
    private void rebuildGroups() {
        groups.clear();
        if(keyInfos == null){
            return;
        }

        // A value of -1 means that type has no group yet; any other value is the index of its
        // group in groups.
        int passwordIndex = -1;
        int cardIndex = -1;
        int fingerPrintIndex = -1;

        for (DevKeyInfo info : keyInfos){
            // Each item wraps the stored DevKeyInfo, so the adapter reads its current values.
            KeyItem item = new DevKeyItem(info);
            if(info.getType() == DevKeyInfo.DevKeyType.password){
                if(passwordIndex == -1){
                    KeyGroup keyGroup = new DefaultKeyGroup();
                    keyGroup.setType(DevKeyInfo.DevKeyType.password);
                    keyGroup.setTitle(context.getString(R.string.device_manager_key_type_password));
                    keyGroup.addItem(item);
                    groups.add(keyGroup);
                    passwordIndex = groups.size() - 1;
                }else{
                    groups.get(passwordIndex).addItem(item);
                }
            }else if(info.getType() == DevKeyInfo.DevKeyType.card){
                if(cardIndex == -1){
                    KeyGroup keyGroup = new DefaultKeyGroup();
                    keyGroup.setType(DevKeyInfo.DevKeyType.card);
                    keyGroup.setTitle(context.getString(R.string.device_manager_key_type_card));
                    keyGroup.addItem(item);
                    groups.add(keyGroup);
                    cardIndex = groups.size() - 1;
                }else{
                    groups.get(cardIndex).addItem(item);
                }
            }else if(info.getType() == DevKeyInfo.DevKeyType.fingerPrint){
                if(fingerPrintIndex == -1) {
                    KeyGroup keyGroup = new DefaultKeyGroup();
                    keyGroup.setType(DevKeyInfo.DevKeyType.fingerPrint);
                    keyGroup.setTitle(context.getString(R.string.device_manager_key_type_fingerPrint));
                    keyGroup.addItem(item);
                    groups.add(keyGroup);
                    fingerPrintIndex = groups.size() - 1;
                }else {
                    groups.get(fingerPrintIndex).addItem(item);
                }
            }
        }
    }

    private List<KeyGroup> getGroups() {
        return groups;
    }

    private void loadKeys() {

        ChannelInfo channelInfo = null;

        try {
            // A lookup failure is logged and shows the error view. With no cached channel nothing
            // loads, and neither loading nor an error is shown.
            channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
            view.showError();
        }

        if (channelInfo != null) {

            view.showLoading();

            ProviderManager.getDeviceProvider().getDevKeys(channelInfo.getDeviceSnCode(), new BusinessHandler(){

                @Override
                public void handleBusiness(Message msg) {
                    // The fragment may be detached by the time the reply arrives, and touching its
                    // views then would fail, so the reply is dropped.
                    if(!view.isActive()){
                        return;
                    }

                    view.hideLoading();
                    // A what of 1 means success with the key list in obj; any other value means
                    // failure, with the error code in arg1.
                    if (msg.what == 1) {
                        ArrayList<DevKeyInfo> keyInfoList = (ArrayList<DevKeyInfo>) msg.obj;
                        setKeyInfos(keyInfoList);
                        view.showKeys(getGroups());
                        view.showEmpty(getGroups().isEmpty());
                    } else {
                        view.showError();
                        view.showToast(msg.arg1);
                    }
                }
            });
        }
    }
}
