/*
 * Shows and dismisses dialog fragments on a FragmentActivity's support FragmentManager, keyed by
 * fixed tag strings or a tag the caller supplies. Each show method first looks a dialog up by its
 * tag. The single-button and cellular-data dialogs reuse an existing dialog, while the two-button
 * variants dismiss it and build a fresh one. The dismiss helpers find dialogs by the same tags, so
 * a tag must match between the show and dismiss calls. Every public method returns without effect
 * when the activity is null.
 */
package com.mm.android.mobilecommon.utils;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.DHMultiChoiceDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 有关dialog的显示
 */

public class DialogUtils {
    /**
     * If a dialog is already registered under "SINGLE_BTN_DIALOG", it is reused as it is, so the
     * title, message, button text and listener passed here are ignored; the isAdded check keeps a
     * repeated call from adding the same fragment twice.
     */
    public static void showSingleButtonDialog(FragmentActivity activity,
                                              LCAlertDialog.ButtonClickListener rightButtonListener,
                                              String title, String message, String btnTitle) {
        if (activity == null) {
            return;
        }
        // The cast assumes only an LCAlertDialog is ever registered under this tag; any other
        // fragment type there throws ClassCastException.
        LCAlertDialog lcAlertDialog = (LCAlertDialog) activity.getSupportFragmentManager().
            findFragmentByTag("SINGLE_BTN_DIALOG");
        if (lcAlertDialog == null) {
            lcAlertDialog = new LCAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setRightButton(btnTitle, rightButtonListener)
                .build();
        }
        if (!lcAlertDialog.isAdded()) {
            lcAlertDialog.show(activity.getSupportFragmentManager(), "SINGLE_BTN_DIALOG");
        }
    }

    /**
     * Builds a three-choice dialog in the order always, once, cancel, which is the order handed to
     * setChoices; as with the single-button dialog, an existing dialog under "MobileAlertDialog"
     * keeps its original listeners.
     */
    public static void showCellularDataDialog(final FragmentActivity activity,
                                              DialogInterface.OnDismissListener dismissListener,
                                              DHMultiChoiceDialog.OnChoiceSelectedListener clickListener,
                                              DHMultiChoiceDialog.OnCreatedListener createdListener) {
        if (activity == null) {
            return;
        }
        DHMultiChoiceDialog dialog = (DHMultiChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");
        if (dialog == null) {
            List<String> items = new ArrayList<>();
            items.add(activity.getString(R.string.mobile_common_always));
            items.add(activity.getString(R.string.mobile_common_once));
            items.add(activity.getString(R.string.common_cancel));
            dialog = new DHMultiChoiceDialog.Builder(activity)
                .setTitle(R.string.mobile_common_play_on_cellular_data)
                .setMessage(R.string.mobile_common_allow_play_on_cellular_data)
                .setChoices(items)
                .setCreatedListener(createdListener)
                .setChoiceListener(clickListener)
                .setDismissListener(dismissListener).build();
        }
        if (!dialog.isAdded()) {
            dialog.show(activity.getSupportFragmentManager(), "MobileAlertDialog");
        }
    }

    public static void dismissMobileAlertDialog(FragmentActivity activity) {
        dismissDialogByTag(activity, "MobileAlertDialog");
    }

    /**
     * True only when the fragment exists and isVisible reports it on screen; a fragment that is
     * added but hidden, or not yet attached to a window, counts as not showing.
     */
    public static boolean isMobileAlertDialogShowing(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        BaseDialogFragment baseDialogFragment = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");
        return baseDialogFragment != null && baseDialogFragment.isVisible();
    }

    /**
     * Dismisses whatever BaseDialogFragment is registered under "IMAGE_VALID_CODE_DIALOG"; no show
     * method in this class uses that tag.
     */
    public static void dismissImageValidCodeDialog(FragmentActivity activity) {
        dismissDialogByTag(activity, "IMAGE_VALID_CODE_DIALOG");
    }

    /**
     * dismissAllowingStateLoss lets the dismissal happen after the activity has saved its state,
     * where plain dismiss would throw; any IllegalStateException is still swallowed, so callers
     * never see one. The fragment under the tag must extend BaseDialogFragment for the cast to
     * succeed.
     */
    private static void dismissDialogByTag(FragmentActivity activity, String tag) {
        if (activity != null) {
            BaseDialogFragment baseFragmentDialog = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (baseFragmentDialog != null) {
                try {
                    baseFragmentDialog.dismissAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * Any dialog already under the tag is dismissed and replaced by a new instance, so the latest
     * title and listeners always take effect; because the new instance has not been added yet,
     * show is called without an isAdded check.
     */
    public static void showTwoButtonDialog(FragmentActivity activity, int rightButtonId, LCAlertDialog.ButtonClickListener rightClickLitener,
                                              int leftButtonId, LCAlertDialog.ButtonClickListener leftClickListener, String title, String tag) {
        if (activity != null) {
            LCAlertDialog lcAlertDialog = (LCAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (lcAlertDialog != null) {
                lcAlertDialog.dismissAllowingStateLoss();
                lcAlertDialog = null;
            }
            if (lcAlertDialog == null) {
                lcAlertDialog = new LCAlertDialog.Builder(activity).setTitle(title)
                        .setLeftButton(leftButtonId, leftClickListener)
                        .setRightButton(rightButtonId, rightClickLitener)
                        .build();
            }
            lcAlertDialog.show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Same replace-then-show flow as showTwoButtonDialog, plus a message; the message comes before
     * the title in the parameters, so swapped arguments silently swap the two texts.
     */
    public static void showTwoButtonDialogWithTitle(FragmentActivity activity, int rightButtonId, LCAlertDialog.ButtonClickListener rightClickLitener,
                                           int leftButtonId, LCAlertDialog.ButtonClickListener leftClickListener, String message, String title, String tag) {
        if (activity != null) {
            LCAlertDialog lcAlertDialog = (LCAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (lcAlertDialog != null) {
                lcAlertDialog.dismissAllowingStateLoss();
                lcAlertDialog = null;
            }
            if (lcAlertDialog == null) {
                lcAlertDialog = new LCAlertDialog.Builder(activity).setTitle(title)
                        .setMessage(message)
                        .setLeftButton(leftButtonId, leftClickListener)
                        .setRightButton(rightButtonId, rightClickLitener)
                        .build();
            }
            lcAlertDialog.show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Alias that forwards its arguments unchanged to showTwoButtonDialog.
     */
    public static void showDialog(FragmentActivity activity, int rightButtonId, LCAlertDialog.ButtonClickListener rightClickListener,
                                  int leftButtonId, LCAlertDialog.ButtonClickListener leftClickListener, String title, String tag) {
        showTwoButtonDialog(activity, rightButtonId, rightClickListener, leftButtonId, leftClickListener, title, tag);
    }

    /**
     * Alias for showTwoButtonDialogWithTitle, keeping its message-before-title parameter order.
     */
    public static void showTitledDialog(FragmentActivity activity, int rightButtonId, LCAlertDialog.ButtonClickListener rightClickListener,
                                        int leftButtonId, LCAlertDialog.ButtonClickListener leftClickListener, String message, String title, String tag) {
        showTwoButtonDialogWithTitle(activity, rightButtonId, rightClickListener, leftButtonId, leftClickListener, message, title, tag);
    }

    /** Closes every LCAlertDialog the activity shows. */
    public static void dismissAll(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Only fragments held directly by this activity's support manager are listed, not those in
        // child fragment managers, and only the LCAlertDialog instances among them are dismissed.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LCAlertDialog) {
                ((LCAlertDialog) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
