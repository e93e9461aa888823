/*
 * Per-window password callbacks, each flagging whether the password is long; PlaybackBase extends
 * this.
 */
package com.mm.android.playmodule.player;

public interface ProgressListener {

    void showPasswordError(int windowIndex, boolean isLongPassword);

    void updateEncryptInputDialog(int windowIndex, int errorResId, boolean isLongPassword);
}
