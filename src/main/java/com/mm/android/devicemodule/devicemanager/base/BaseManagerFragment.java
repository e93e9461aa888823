/*
 * Fragment form of the anchored loading popup. onViewCreated builds a PopWindowFactory and takes
 * the title view from the subclass's initTitle before calling the superclass. The progress methods
 * then use a popup anchored to that title or fall back to the inherited dialog, and onDestroyView
 * dismisses it. Back presses can also be intercepted: when showUnSaveAlertDialog returns true, a
 * confirm dialog asks about leaving without saving and the back event is consumed.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;

public abstract class BaseManagerFragment<T extends PresenterLifecycle> extends BaseMvpFragment<T> {
    private BasePopupWindow mLoadingPopWindow;
    private PopWindowFactory mPopWindowFactory;
    private View mTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mTitle and the factory are set before super.onViewCreated runs, so any
        // showProgressDialog call made from within it already uses the anchored popup.
        mPopWindowFactory = new PopWindowFactory();
        mTitle = initTitle(view);
        super.onViewCreated(view,savedInstanceState);
    }

    /**
     * Hook for subclasses: returning true makes onBackPressed show the unsaved-changes dialog
     * instead of going back, while the default false keeps normal back handling.
     */
    protected boolean showUnSaveAlertDialog(){
        return false;
    }

    /**
     * The right button finishes the host activity and the left button only closes the dialog. The
     * dialog is not shown at all when the fragment has no activity.
     */
    private void showAlertDialog(){
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_manager_not_saved_tip)
                .setRightButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .setLeftButton(R.string.common_cancel, null)
                .build();
        if (getActivity()!=null) {
            alertDialog.show(getActivity().getSupportFragmentManager(),"");
        }
    }

    protected abstract View initTitle(View view);

    @Override
    public void showProgressDialog() {
        if (mTitle == null) {
            super.showProgressDialog();
        } else {
            if (mLoadingPopWindow != null) {
                mLoadingPopWindow.dismiss();
            }
            // The factory is created again here because onDestroyView sets it to null.
            if (mPopWindowFactory == null){
                mPopWindowFactory = new PopWindowFactory();
            }
            mLoadingPopWindow = mPopWindowFactory.createAnchored(getActivity(),mTitle);
        }
    }

    @Override
    public void cancelProgressDialog() {
        if (mLoadingPopWindow == null) {
            super.cancelProgressDialog();
        } else {
            mLoadingPopWindow.dismiss();
        }
    }



    @Override
    public boolean onBackPressed() {
        // Reports true when the unsaved dialog was shown, otherwise whatever the superclass's back
        // handling returns.
        boolean consume = false;
        if (showUnSaveAlertDialog()){
            showAlertDialog();
            consume = true;
        } else {
            consume = super.onBackPressed();
        }
        return consume;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLoadingPopWindow != null) {
            mLoadingPopWindow.dismiss();
            mLoadingPopWindow = null;
            mPopWindowFactory = null;
        }
    }
}
