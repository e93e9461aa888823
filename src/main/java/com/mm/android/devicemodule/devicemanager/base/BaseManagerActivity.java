/*
 * Shows a loading popup anchored to the title view supplied by initTitle, and falls back to the
 * inherited progress dialog when that view is null. onInitViews stores the view, the two progress
 * methods choose between popup and superclass from that view and the current popup, and onDestroy
 * dismisses the popup and drops the factory.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.view.View;

import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public abstract class BaseManagerActivity<T extends PresenterLifecycle> extends BaseMvpFragmentActivity<T> {

    private BasePopupWindow loadingPopWindow;
    private View titleView;
    private PopWindowFactory popWindowFactory;

    @Override
    protected void onInitViews() {
        // The loading popup is anchored to this title view instead of a dialog
        titleView = initTitle();
    }

    protected abstract View initTitle();

    @Override
    public void showProgressDialog() {
        if (titleView == null) {
            super.showProgressDialog();
        } else {
            // Dismissing the old popup first keeps repeated calls from leaving an earlier one on
            // screen.
            if (loadingPopWindow != null) {
                loadingPopWindow.dismiss();
            }
            if (popWindowFactory == null){
                popWindowFactory = new PopWindowFactory();
            }
            loadingPopWindow = popWindowFactory.createAnchored(this,titleView);
        }
    }

    @Override
    public void cancelProgressDialog() {
        // Once a popup has been created the field stays set after dismiss, so later cancels skip
        // the superclass and dismiss that popup again.
        if (loadingPopWindow == null) {
            super.cancelProgressDialog();
        } else {
            loadingPopWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingPopWindow != null) {
            loadingPopWindow.dismiss();
            loadingPopWindow = null;
            popWindowFactory = null;
        }
    }
}
