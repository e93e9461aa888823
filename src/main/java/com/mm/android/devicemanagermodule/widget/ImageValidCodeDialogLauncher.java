package com.mm.android.devicemanagermodule.widget;

import android.support.v4.app.FragmentActivity;

public class ImageValidCodeDialogLauncher {

    private static final String TAG = "IMAGE_VALID_CODE_DIALOG";

    /**
     * Reuses the dialog already registered under TAG, or creates one. It then sets the scene and
     * shows it unless it is shown already.
     */
    public static void show(FragmentActivity activity, String scene) {
        if (activity != null) {
            LCImageValidCodeDialog dialog = (LCImageValidCodeDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (dialog == null) {
                dialog = new LCImageValidCodeDialog();
            }
            dialog.setValidScene(scene);
            if (!dialog.isAdded()) {
                dialog.show(activity.getSupportFragmentManager(), TAG);
            }
        }
    }
}
