package com.mm.android.playmodule.ui;

/**
 * Told by PanoramaView of taps on its panel and of its build and load states, and by the player
 * of its stream events. Every callback does nothing unless overridden (PlayerEventAdapter is the
 * view's listener until one is set). The panel's taps hand on to the names the play pages
 * implement: the tips to build, the failed tips to retry, reset, download, panel shown, touch.
 */
public interface PanoramaListener {
    default void onTipsClicked() {
        onPanoramaBuildClick();
    }

    default void onGetFailedTipsClicked() {
        onPanoramaRetry();
    }

    default void onResetClicked() {
        onPanoramaResetClick();
    }

    default void onDownloadPanoramaClicked() {
        onPanoramaDownloadClick();
    }

    default void onPanoramaPanelShown(int winId) {
        onPanoramaLayoutShown(winId);
    }

    default void onPanoramaTouched(float rawX, float x, float y) {
        notifyPanoramaTouch(rawX, x, y);
    }

    default void onBuildingPanoramaStarted() {
    }

    default void onBuildingPanoramaEnded() {
    }

    default void onLoadingPanoramaFailed() {
    }

    default void onPanoramaBuildClick() {
    }

    default void onPanoramaRetry() {
    }

    default void onPanoramaResetClick() {
    }

    default void onPanoramaDownloadClick() {
    }

    default void onPanoramaLayoutShown(int winId) {
    }

    default void notifyPanoramaTouch(float angle, float centerX, float centerY) {
    }

    default void onPanoramaTouchStart() {
    }

    default void onPanoramaTouchEnd() {
    }

    default void onPanoramaDisplayChanged() {
    }

    default void onStreamTypeChanged(int mode) {
    }

    default void onPlayStarted() {
    }

    default void onPlayStopped() {
    }

    default void onBufferingStart() {
    }

    default void onBufferingEnd() {
    }

    default void onZoomChanged(float index, float x, float y) {
    }

    default void onVideoSizeChanged() {
    }

    default void onPlayError() {
    }

    default void onRecordStarted() {
    }
}
