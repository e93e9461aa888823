package com.mm.android.playmodule.player;

/**
 * The network check made before a play: Wi-Fi plays at once, mobile data plays when it is allowed
 * without asking or when the user confirms the mobile-data dialog, and no network is reported.
 * The dialog's own steps come in this order: onBeforeCellularDialog, the dialog shows,
 * onCellularDialogShown, and later onCellularDialogDismissed and onCellularAllowed from the dialog.
 */
public interface PlayCheckCallback {
    void onWifiConnected();

    void onBeforeCellularDialog();

    default void onCellularDialogShown() {
    }

    void onCellularDialogDismissed();

    /** The user allowed mobile data in the dialog, this time or always. */
    void onCellularAllowed();

    /** Mobile data is allowed without asking. */
    void onCellularConnected();

    default void onNetworkUnavailable() {
    }
}
