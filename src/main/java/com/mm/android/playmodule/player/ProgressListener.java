package com.mm.android.playmodule.player;

/**
 * Base of PlaybackBase, so every page and record player receives these calls.
 */
public interface ProgressListener {

    void onStateChanged(int state, boolean isFullscreen);

    void updateEncryptInputDialog(int cur, int max, boolean fromUser);
}
