/*
 * Serves as the base for rows whose click must first wake a possibly sleeping device. onClick
 * builds a WakeUpController for the key and, once wake-up finishes and the view is still active,
 * runs the default SettingOption navigation. unInit releases the controller.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.app.Activity;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.p_setting.WakeUpController;

public abstract class DialogOption<T extends KeyBaseContract.View2> extends SettingOption<T> {

    protected WakeUpController dialog;

    protected String key;

    public DialogOption(T mView, String key) {
        super(mView);
        this.key = key;
    }

    @Override
    public void onClick(final View v) {
        // The cast requires the view's context to be an Activity. Any other context throws here.
        dialog = new WakeUpController((Activity) mView.get().getContextInfo(), key);
        dialog.wakeUpIfSleeping(new WakeUpController.WakeUpCallback() {
            @Override
            public void onWakeUpFinished() {
                if (mView.get().isViewActive()) {
                    DialogOption.super.onClick(v);
                }
            }
        });
    }

    @Override
    public void unInit() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }
}
