/*
 * Declares the snap key screen's presenter and view roles. The presenter loads current or expired
 * keys, starts the validate-code flow, opens key details and applies local changes such as a new
 * or expired key, then pushes item lists to the view. The view launches activities for result and
 * reports isActive so late callbacks can be ignored.
 */
package com.mm.android.devicemanagermodule.doorlock.contract;

import android.content.Intent;

import com.android.business.doorkey.SnapKeyInfo;
import com.mm.android.devicemanagermodule.common.Startable;
import com.mm.android.devicemanagermodule.doorlock.entity.ISnapKeyItem;

import java.util.List;

public interface SnapKeyContract {


    interface Presenter extends Startable {
        void requestValidateCode();
        void openKeyDetail(int position);
        void expireKey(long snapId);
        void addKeyInfo(SnapKeyInfo keyInfo);
        void reload();
        void loadExpiredKeys();
    }

    interface View2 {
        /**
         * The presenter supplies the target activity class and request code, with the extras
         * already filled in.
         */
        void goToActivityForResult(Intent intent, Class activityClass,  int code);

        void showSnapKeys(List<ISnapKeyItem> items);

        void showPhoneAuth(boolean verifyByPhone);

        void showLoading();

        void hideLoading();

        void showEmpty(boolean isEmpty);

        void showError();

        void showErrorCode(int msg);

        void showToast(int res);

        boolean isActive();
    }
}
