/*
 * Declares the two roles of the key list screen: the view that displays groups, loading and
 * errors, and the presenter that loads keys and handles clicks and editor results.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import com.mm.android.devicemanagermodule.common.Startable;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

public interface DevKeysContract {

    interface View2{

        void showError();

        /**
         * Takes a business error code, not a message string.
         */
        void showToast(int errorCode);

        void openKeyEditor(String deviceUuid, DevKeyInfo keyInfo);

        void showKeys(List<KeyGroup> groups);

        void showEmpty(boolean isEmpty);

        boolean isActive();

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends Startable{

        void refresh();

        void onKeyResult(DevKeyInfo keyInfo, boolean isDelete);

        void onItemClick(int groupPosition, int childPosition);
    }
}
