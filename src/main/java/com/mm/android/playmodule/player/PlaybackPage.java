/*
 * Contract for a multi-window playback page, extending VideoViewHost. Several methods take a
 * window index to set that window's title, calendar or timeline scale, alongside control
 * visibility, channel updates, layout mode and view lookup by id.
 */
package com.mm.android.playmodule.player;

import android.support.annotation.IdRes;
import android.view.View;

import com.mm.android.mobilecommon.entity.UniChannelInfo;

import java.util.Calendar;

/**
 * contract interfaces
 */
public interface PlaybackPage extends VideoViewHost {

    void setWindowTitle(int windowIndex, String title);

    void setControlsVisible(boolean visible);

    void updateChannel(boolean allowPTZControl, boolean screenshotEnabled, UniChannelInfo activeChannel);

    void setLayoutMode(int integerFlag);

    Calendar getCalendar(int windowIndex);

    View findViewById(@IdRes int id);

    void setTimelineScale(int windowIndex, int viewTime, boolean isUserResponse);

    void setWindowIndex(int windowIndex);
}
