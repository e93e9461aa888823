/*
 * An abstract base for player sources whose defaults report not paused, not playing and not live,
 * zero type, ID and status, and a null description. isSameSource never matches, not even for the
 * same object.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlayerSource;

public abstract class DefaultPlayable implements PlayerSource {
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }



    @Override
    public boolean isSameSource(PlayerSource option) {
        return false;
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public int getSourceID() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean isLive() {
        return false;
    }
}
