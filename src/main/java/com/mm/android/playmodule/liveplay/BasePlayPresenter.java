/*
 * Keeps the PlaybackBase given at construction so subclasses can reach it through getView, and
 * implements the Lifecycle callbacks; the tag argument is not stored.
 */
package com.mm.android.playmodule.liveplay;

import com.mm.android.playmodule.player.Lifecycle;
import com.mm.android.playmodule.player.PlaybackBase;

public abstract class BasePlayPresenter implements Lifecycle {
    private PlaybackBase view;

    BasePlayPresenter(PlaybackBase playback, String tag) {
        view = playback;
    }

    @Override
    public void onResume() {
        view = null;
    }

    @Override
    public void onPause() {
    }

    PlaybackBase getView() {
        return view;
    }

}
