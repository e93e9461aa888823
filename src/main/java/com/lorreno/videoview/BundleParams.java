/*
 * A player source whose status queries all return fixed defaults (0 or false), plus a store of
 * named boolean flags. The flags live in a Bundle created on first use and marked transient, so
 * Java serialization skips it. Reading a key that was never set gives false.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.callback.ResultListener;

public class BundleParams implements PlayerSource, ResultListener
{
    private transient Bundle bundle;

    @Override
    public void onResult(Window2 window) {

    }

    private Bundle getBundle() {
        if(this.bundle == null) {
            this.bundle = new Bundle();
        }

        return this.bundle;
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public boolean isSameSource(PlayerSource source) {
        return false;
    }

    public boolean isActive() {
        return false;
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
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public int getSourceID() {
        return 0;
    }

    public void putFlag(String key, boolean value) {
        this.getBundle().putBoolean(key, value);
    }

    public boolean getFlag(String key) {
        return this.getBundle().getBoolean(key);
    }
}
