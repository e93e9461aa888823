/*
 * Base contract for player screens: it inherits ProgressListener's password callbacks and adds
 * toasts, the player, the host activity, sound level, orientation tracking, and error, attach and
 * record-start hooks.
 */
package com.mm.android.playmodule.player;

import android.support.v4.app.FragmentActivity;

import com.lorreno.videoview.PlaybackListener;

public interface PlaybackBase extends ProgressListener {
    void showToast(String msg);

    PlaybackListener getPlayer();

    FragmentActivity getActivity();

    void startOrientationTracking();

    void setSoundLevel(int value);

    void stopOrientationTracking();

    void onPlayError();

    boolean isAttached();

    void onRecordStart();
}
