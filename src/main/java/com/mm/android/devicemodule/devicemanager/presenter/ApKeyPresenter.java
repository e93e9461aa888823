/*
 * Lists the keys stored on one accessory of a device (password, card and fingerprint), grouped by
 * type for the view. The accessory arrives serialized in the intent. queryApKeys fetches its keys
 * through the model into apKeys, and groupKeys rebuilds keyItems, the list the view shows, from
 * them. A rename coming back from the detail page is applied to apKeys locally and regrouped
 * without a new query.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ApKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.ApKey;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyGroup;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyItem;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyList;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class ApKeyPresenter<T extends ApKeyContract.View2, F extends KeyManagerModel> extends BasePresenter2<T>
        implements ApKeyContract.Presenter
{

    /**
     * Taken once in the constructor from the view and used for the group titles.
     */
    protected Context context;

    protected DHAp ap;

    /**
     * Derived from apKeys by groupKeys; it is cleared and rebuilt after every load or rename, so
     * edits made to it directly do not last.
     */
    protected List<ApKeyGroup> keyItems = new ArrayList<>();

    /**
     * Flat key list from the last successful query, updated in place by renames.
     */
    protected List<ApKeyInfo> apKeys = new ArrayList<>();

    protected F model;

    protected BusinessHandler keyTask;

    public ApKeyPresenter(T view)
    {
        super(view);
        context = viewRef.get().getContextInfo();
        createModel();
    }

    protected void createModel()
    {
        // Hook called from the constructor; the default model is a KeyRecordPresenter cast to F,
        // and a subclass can override it to supply another.
        model = (F) new KeyRecordPresenter();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if (intent == null || intent.getExtras() == null)
        {
            return;
        }
        // The accessory is read from the serializable extra DHAP_INFO, the same key openKeyDetail
        // writes.
        ap = (DHAp) intent.getExtras().getSerializable("DHAP_INFO");
    }

    @Override
    public void openKeyDetail(int selectedGroup, int selectedKey)
    {
        Intent intent = new Intent();
        intent.putExtra("DHAP_INFO", ap);
        // The indices refer to keyItems as last shown; the detail receives null key info if that
        // group has no key at that index.
        intent.putExtra("AP_KEY_INFO", buildKeyInfo(selectedGroup, selectedKey));
        viewRef.get().handleApKeyIntent(intent);
    }

    @Override
    public void loadData()
    {
        // queryApKeys runs the key query and reloads the list.
        queryApKeys();
    }

    @Override
    public void saveApKey(ApKeyInfo keyInfo)
    {
        // Only the local lists change here; nothing is sent to the device.
        updateKeyName(keyInfo);
        viewRef.get().showApKeys(keyItems);
        viewRef.get().showEmptyView(keyItems.isEmpty());
    }

    private ApKeyInfo buildKeyInfo(int selectedGroup, int selectedKey)
    {
        ApKeyInfo info = null;
        if (keyItems != null && keyItems.get(selectedGroup) != null && keyItems.get(selectedGroup).getKey(selectedKey) != null)
        {
            ApKey apKey = keyItems.get(selectedGroup).getKey(selectedKey);
            info = new ApKeyInfo();
            info.setName(apKey.getKeyName());
            info.setKeyId(apKey.getKeyId());
            info.setType(apKey.getKeyType());
        }
        return info;
    }

    private void setApKeys(ArrayList<ApKeyInfo> newKeys)
    {
        if (newKeys == null)
        {
            return;
        }
        // A null result leaves the previous keys in place; otherwise the list is replaced
        // wholesale, not merged.
        apKeys.clear();
        apKeys.addAll(newKeys);
        groupKeys();
    }

    private void updateKeyName(ApKeyInfo keyInfo)
    {
        if (keyInfo == null || apKeys == null)
        {
            return;
        }
        for (ApKeyInfo apKey : apKeys)
        {
            if (apKey == null)
            {
                continue;
            }
            // A key matches only when both id and type agree; every matching entry is renamed,
            // then the groups are rebuilt.
            if (keyInfo.getKeyId().equals(apKey.getKeyId()) && keyInfo.getType() == apKey.getType())
            {
                apKey.setName(keyInfo.getName());
            }
        }
        groupKeys();
    }

    // Builds one titled group per key type, in the order the types first appear.
    private void groupKeys()
    {
        keyItems.clear();
        if (apKeys == null)
        {
            return;
        }
        // Each index records where that type's group sits in keyItems, -1 until its first key
        // appears. Example: types card, password, card, fingerPrint give card (2 keys), password
        // (1) and fingerprint (1) in that order. Keys of any other type get no group and are not
        // shown.
        int pwIndex = -1;
        int fpIndex = -1;
        int cdIndex = -1;
        for (ApKeyInfo apKey : apKeys)
        {
            ApKeyItem item = new ApKeyItem(apKey);
            if (apKey.getType() == DHDevice.KeyType.password)
            {
                if (pwIndex == -1)
                {
                    ApKeyList keyList = new ApKeyList();
                    keyList.setName(context.getString(R.string.device_manager_key_type_password));
                    keyList.addKey(item);
                    keyItems.add(keyList);
                    pwIndex = keyItems.size() - 1;
                }
                else
                {
                    keyItems.get(pwIndex).addKey(item);
                }
            }
            else if (apKey.getType() == DHDevice.KeyType.card)
            {
                if (cdIndex == -1)
                {
                    ApKeyList keyList = new ApKeyList();
                    keyList.setName(context.getString(R.string.device_manager_key_type_card));
                    keyList.addKey(item);
                    keyItems.add(keyList);
                    cdIndex = keyItems.size() - 1;
                }
                else
                {
                    keyItems.get(cdIndex).addKey(item);
                }
            }
            else if (apKey.getType() == DHDevice.KeyType.fingerPrint)
            {
                if (fpIndex == -1)
                {
                    ApKeyList keyList = new ApKeyList();
                    keyList.setName(context.getString(R.string.device_manager_key_type_fingerprint));
                    keyList.addKey(item);
                    keyItems.add(keyList);
                    fpIndex = keyItems.size() - 1;
                }
                else
                {
                    keyItems.get(fpIndex).addKey(item);
                }
            }
        }
    }

    @Override
    public void queryApKeys()
    {
        // A pending query is cancelled so only the newest result fills the list.
        if (null != keyTask)
        {
            keyTask.cancle();
            keyTask = null;
        }
        keyTask = new BusinessCallback<T>(viewRef)
        {
            @Override
            public void onStart()
            {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted()
            {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg)
            {
                if (!viewRef.get().isViewActive())
                {
                    return;
                }
                if (msg.what == 1)
                {
                    // On success msg.obj is taken as the key list; the view then gets the
                    // regrouped list and an empty-view flag from it.
                    ArrayList<ApKeyInfo> keys = (ArrayList<ApKeyInfo>) msg.obj;
                    setApKeys(keys);

                    viewRef.get().showApKeys(keyItems);
                    viewRef.get().showEmptyView(keyItems.isEmpty());
                }
                else
                {
                    viewRef.get().onQueryKeysFailed();
                    // On failure the raw error code in arg1 goes to the view alongside the failure
                    // callback.
                    viewRef.get().showQueryError(msg.arg1);
                }
            }
        };
        model.queryKey(ap.getDeviceId(), ap.getApId(), keyTask);
    }

    @Override
    public void onDestroy()
    {
        if (keyTask != null)
        {
            // Cancelled and drained before the model is released, so no queued result reaches the
            // destroyed view.
            keyTask.cancle();
            keyTask.removeCallbacksAndMessages(null);
            keyTask = null;
        }
        if (model != null)
        {
            model.release();
            model = null;
        }
    }

}
