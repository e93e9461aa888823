/*
 * The presenter sets a name and password, saves, deletes, resets and refreshes, and reports
 * whether anything changed or is disabled. The view has one callback per outcome. checkModifyValue
 * takes a name and a value, while showModifyExtra and showModifyBundle hand the view whole Bundle
 * objects.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface ModifyContract {
    interface Presenter extends PresenterLifecycle {

        void setModifyName(String name);

        void setModifyPassword(String password);

        void saveModify();

        void deleteModify();

        void resetModify();

        void refreshModify();

        boolean isModifyChanged();

        void checkModifyValue(String name, String value);

        boolean isModifyDisabled();
    }

    interface View2 extends MvpView {
        void showModifyResult(boolean success, String message);

        void showModifyDeleted();

        void showModifyEmpty();

        void showModifySaved();

        void showModifyExtra(Bundle bundle);

        void setModifyEnabled(boolean isEnable);

        void setModifyVisible(boolean isVisiable);

        void showModifyName(String name);

        void showModifyBundle(Bundle config);
    }
}
