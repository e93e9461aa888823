/*
 * Pair of resume and pause callbacks that PlaybackView extends.
 */
package com.mm.android.playmodule.player;

/**
 * 生命周期
 */
public interface Lifecycle {
    void onResume();

    void onPause();
}
