/*
 * A playable carrying a string value, an enabled flag and an optional snapshot callback;
 * getDescription returns the string.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.command.DefaultPlayable;
import com.lorreno.videoview.command.SnapPicCommand;

/**
 * 参数事件，包含参数，是否已启用，以及回调callback
 */
public class ParamEvent extends DefaultPlayable {
    private String value;
    private SnapPicCommand.SnapCallback callback;
    private boolean enabled;

    /**
     * The one-argument form enables the event. Both this and the two-argument form leave the
     * callback null, so callers of getCallback must allow for null.
     */
    public ParamEvent(String value) {
        this.value = value;
        enabled = true;
    }

    public ParamEvent(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    public ParamEvent(String value, boolean enabled, SnapPicCommand.SnapCallback callback) {
        this(value, enabled);
        this.callback = callback;
    }

    public SnapPicCommand.SnapCallback getCallback() {
        return callback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getDescription() {
        return value;
    }
}
