/*
 * Pairs the key list screen's view and presenter roles. The presenter loads keys on start or
 * refresh and pushes grouped results to the view, checking isActive first. The view then opens the
 * rename screen with the intent the presenter builds.
 */
package com.mm.android.devicemanagermodule.doorlock.contract;

import android.content.Intent;

import com.android.business.doorkey.KeyInfo;
import com.mm.android.devicemanagermodule.common.Startable;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKeyList;

import java.util.List;

public interface KeyListContract {

    interface KeysView {
        void showLoading();
        void hideLoading();
        void showEmpty(boolean empty);
        void showError();
        boolean isActive();
        void showErrorCode(int error);
        void showKeys(List<DoorKeyList> groups);
        void startRenameActivity(Intent intent);
    }

    interface KeysActions extends Startable {

        void refresh();

        void updateKeyInfo(KeyInfo keyInfo);

        void openKeyDetail(int groupPosition, int childPosition);
    }
}
