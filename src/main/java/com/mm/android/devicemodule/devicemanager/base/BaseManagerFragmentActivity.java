/*
 * Activity version of the same loading-popup and unsaved-exit behaviour. onInitViews keeps the
 * title view from initTitle, the progress methods show a popup anchored to it or fall back to the
 * inherited dialog, and onDestroy dismisses the popup. Back presses open a confirm dialog instead
 * of leaving whenever showUnSaveAlertDialog returns true, and that dialog's exit button finishes
 * the activity.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;

public abstract class BaseManagerFragmentActivity<T extends PresenterLifecycle> extends BaseMvpFragmentActivity<T> {

    private BasePopupWindow loadingPopWindow;
    private View titleView;
    private PopWindowFactory popWindowFactory;

    @Override
    protected void onInitViews() {
        // The loading popup is anchored to this title view instead of a dialog
        titleView = initTitle();
    }

    protected abstract View initTitle();

    /**
     * The default false sends back presses straight to the superclass.
     */
    protected boolean showUnSaveAlertDialog(){
        return false;
    }

    private void showAlertDialog(){
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.device_manager_not_saved_tip)
                .setRightButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        finish();
                    }
                })
                .setLeftButton(R.string.common_cancel, null)
                .build();
        alertDialog.show(getSupportFragmentManager(),"");
    }

    @Override
    public void showProgressDialog() {
        if (titleView == null) {
            super.showProgressDialog();
        } else {
            if (loadingPopWindow != null) {
                loadingPopWindow.dismiss();
            }

            if (popWindowFactory == null) {
                popWindowFactory = new PopWindowFactory();
            }

            // An exception while creating the popup is printed and swallowed. The field then keeps
            // its earlier, already dismissed popup, or null, and cancelProgressDialog acts on that
            // value.
            try {
                loadingPopWindow = popWindowFactory.createAnchored(this, titleView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void cancelProgressDialog() {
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

    @Override
    public void onBackPressed() {
        // When the dialog is shown, the superclass is not called, so the activity stays open until
        // the user picks exit.
        boolean isConsume = showUnSaveAlertDialog();
        if (isConsume){
            showAlertDialog();
        } else {
            super.onBackPressed();
        }
    }
}
