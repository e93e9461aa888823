/*
 * The presenter takes its input from an Android Bundle, whole or by key, and checks an int index
 * for validity. The view shows an index and text and returns an int value for a string key.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface BundleContract {
    interface Presenter extends PresenterLifecycle {
        void parseBundle(Bundle data);

        void readBundleKey(String key);

        void loadData();

        boolean isBundleIndexValid(int index);
    }

    interface View2 extends MvpView {
        void showBundleIndex(int index);

        int getBundleValue(String key);

        void showBundleText(String text);
    }
}
