package com.mm.android.devicemodule.devicemanager.views;

import android.support.v4.app.FragmentActivity;

import com.mm.android.devicemanagermodule.widget.LCImageValidCodeDialog;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Helpers that keep a single LCImageValidCodeDialog per activity under the fixed TAG.
 */
public class ImageValidCodeDialogs {

    private static final String TAG = "IMAGE_VALID_CODE_DIALOG";

    public static void show(FragmentActivity context , String tag) {
        if (context != null) {
            // An existing instance under TAG is reused. The parameter tag is only the scene for
            // setValidScene, not the fragment tag.
            LCImageValidCodeDialog dialog = (LCImageValidCodeDialog) context.getSupportFragmentManager().findFragmentByTag(TAG);
            if (dialog == null) {
                dialog = new LCImageValidCodeDialog();
            }
            dialog.setValidScene(tag);
            if (!dialog.isAdded()) {
                dialog.show(context.getSupportFragmentManager(),TAG);
            }
        }
    }

    public static void dismiss(FragmentActivity context) {
        ImageValidCodeDialogs.dismissByTag(context, TAG);
    }

    /**
     * dismiss dialog according to its unique tag
     *
     * @param tag tag of the dialog to dismiss
     */
    private static void dismissByTag(FragmentActivity context, String tag) {
        if (context != null) {
            BaseDialogFragment dialog = (BaseDialogFragment) context.getSupportFragmentManager().findFragmentByTag(tag);
            try {
                if (dialog != null) {
                    // Allowing state loss lets this run after onSaveInstanceState. An
                    // IllegalStateException is logged only.
                    dialog.dismissAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
