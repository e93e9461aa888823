/*
 * Gives each PanoramaListener callback listed here an empty body, so a subclass can override only
 * the player events it cares about and leave the rest doing nothing.
 */
package com.mm.android.playmodule.ui;

class PlayerEventAdapter implements PanoramaListener {
    @Override
    public void onStreamTypeChanged(int mode) {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onZoomChanged(float index, float x, float y) {

    }

    @Override
    public void onVideoSizeChanged() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onRecordStarted() {

    }
}
