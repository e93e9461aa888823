/*
 * Bottom toolbar for horizontal playback: it inflates a layout holding four image buttons and a
 * seek-bar container. It reports button clicks to one listener as string keys, and callers enable
 * or select a button by the same key. onClick turns a view id into a key, and findControlView
 * turns a key back into its view, so the two sets of strings must stay identical for a control to
 * work both ways. The seek-bar container is handed out so callers can fill it themselves.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;

public class HorizontalPlaybackWithSeekBarBottomToolBar extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the clicked view together with one of the four string keys used in onClick, so one
     * callback serves every button.
     */
    public interface OnControlClickListener {
        void onPlaybackControlClick(View v, String control);
    }

    private ImageView recordPlayButton;
    private LinearLayout dataSeekBar;

    private ImageView soundButton;

    private ImageView takePictureButton;

    private ImageView recordVideoButton;

    private OnControlClickListener listener;

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation has to run before initViews, because findViewById only finds the children that
     * inflate adds; the click listeners are set once the fields are filled.
     */
    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.play_module_horizontal_play_back_seek_tool_bar, this);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        recordPlayButton = (ImageView) findViewById(R.id.iv_record_play);
        dataSeekBar = (LinearLayout) findViewById(R.id.data_seek_bar);

        soundButton = (ImageView) findViewById(R.id.iv_sound);
        takePictureButton = (ImageView) findViewById(R.id.iv_take_picture);
        recordVideoButton = (ImageView) findViewById(R.id.iv_record_video);

        // The minimum width is the shorter screen side, so it is the same in either orientation:
        // on a 1080 x 1920 display it is 1080 pixels.
        dataSeekBar.setMinimumWidth(Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels));
    }

    private void setClickListeners() {
        soundButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        recordVideoButton.setOnClickListener(this);
        recordPlayButton.setOnClickListener(this);
    }

    /**
     * Passing null turns click reporting off, since onClick checks for a listener before doing
     * anything.
     */
    public void setListener(OnControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.iv_sound) {
                listener.onPlaybackControlClick(v, "control_btn_sound");
            } else if (id == R.id.iv_record_play) {
                listener.onPlaybackControlClick(v, "control_btn_record_play");
            } else if (id == R.id.iv_take_picture) {
                listener.onPlaybackControlClick(v, "control_btn_pic");
            } else if (id == R.id.iv_record_video) {
                listener.onPlaybackControlClick(v, "control_btn_record");
            }
        }
    }

    /**
     * Returns null for an unknown or null key, so both setters below then do nothing for that key.
     */
    private View findControlView(String control) {
        View v = null;
        if (TextUtils.equals("control_btn_sound", control)) {
            v = soundButton;
        } else if (TextUtils.equals("control_btn_record_play", control)) {
            v = recordPlayButton;
        } else if (TextUtils.equals("control_btn_pic", control)) {
            v = takePictureButton;
        } else if (TextUtils.equals("control_btn_record", control)) {
            v = recordVideoButton;
        }
        return v;
    }

    public void setControlEnabled(boolean enable, String control) {
        View v = findControlView(control);
        if (v != null) {
            v.setEnabled(enable);
        }
    }

    public void setControlSelected(boolean selected, String control) {
        View v = findControlView(control);
        if (v != null) {
            v.setSelected(selected);
        }
    }

    public ViewGroup getDataSeekBar() {
        return dataSeekBar;
    }
}
