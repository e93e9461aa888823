/*
 * Fetches a device's unlock records from the door key provider and wraps each UnlockRecordInfo in
 * an UnlockRecordImpl item for display. start and refresh call getUnlockRecords, and loadMore
 * calls getMoreUnlockRecords. Both callbacks go through updateRecordInfos, which replaces the
 * stored records and rebuilds items before the view is updated. items stays one list object for
 * the presenter's lifetime.
 */
package com.mm.android.devicemanagermodule.doorlock.contract;

import android.os.Message;

import com.android.business.doorkey.UnlockRecordInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.doorlock.entity.UnlockRecordImpl;
import com.mm.android.devicemanagermodule.doorlock.entity.UnlockRecordItem;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UnlockRecordPresenter implements UnlockRecordContract.Presenter {
    private static final String TAG = "28140-" + UnlockRecordPresenter.class.getSimpleName();
    private String uuid;
    private UnlockRecordContract.View2 view;
    /**
     * Replaced on every successful fetch, loadMore included, so afterwards it holds exactly what
     * that call returned.
     */
    private List<UnlockRecordInfo> recordInfos;
    private List<UnlockRecordItem> items;

    public UnlockRecordPresenter(String uuid, UnlockRecordContract.View2 view) {
        this.uuid = uuid;
        this.view = view;
        items = new ArrayList<>();
        recordInfos = new ArrayList<>();
        setupData();
    }

    private void setupData() {

    }

    /**
     * A null result keeps the records shown, while an empty list clears them and leads to the
     * empty state.
     */
    private void updateRecordInfos(ArrayList<UnlockRecordInfo> infos) {
        if (null == infos) {
            return;
        }
        recordInfos.clear();
        recordInfos.addAll(infos);
        rebuildItems();
    }

    private void rebuildItems() {
        // items is cleared and refilled in place, so anyone holding this same list sees the new
        // contents once showRecords is called.
        items.clear();
        if (recordInfos != null) {
            for (UnlockRecordInfo info : recordInfos) {
                UnlockRecordImpl item = new UnlockRecordImpl(info);
                items.add(item);
            }
        }
    }

    public List<UnlockRecordItem> getItems() {
        return items;
    }

    @Override
    public void start() {
        fetchRecords();
    }

    @Override
    public void refresh() {
        fetchRecords();
    }

    @Override
    public void loadMore() {
        fetchMoreRecords();
    }

    private void fetchRecords() {
        ProviderManager.getDoorKeyProvider().getUnlockRecords(uuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Once the view is inactive, the result is discarded and nothing changes.
                if (view.isActive()) {
                    view.hideLoading();
                    // what == 1 means success, with an ArrayList in obj. Otherwise arg1 holds the
                    // error code passed to showErrorCode.
                    if (msg.what == 1) {
                        ArrayList<UnlockRecordInfo> infos = (ArrayList<UnlockRecordInfo>) msg.obj;
                        // DEBUG CODE
                        Logger2.log(TAG, "onHandled：" + infos);
                        updateRecordInfos(infos);
                        view.showRecords(getItems());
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
     * Handles the reply exactly as fetchRecords does; only the provider call differs.
     */
    private void fetchMoreRecords() {
        ProviderManager.getDoorKeyProvider().getMoreUnlockRecords(uuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        ArrayList<UnlockRecordInfo> infos = (ArrayList<UnlockRecordInfo>) msg.obj;
                        // DEBUG CODE
                        Logger2.log(TAG, "onHandled：" + infos);
                        updateRecordInfos(infos);
                        view.showRecords(getItems());
                        view.showEmpty(getItems().isEmpty());
                    } else {
                        view.showError();
                        view.showErrorCode(msg.arg1);
                    }
                }
            }
        });
    }

}
