/*
 * Called with a window ID, that window's current view and its parent, adapter-style.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 播放窗口覆盖层适配器：为每个窗口提供覆盖在视频上的视图
 */
public interface PlaybackListener {
    View getView(int winID, View winView, ViewGroup parent);
}
