/*
 * Playback tool bar that inflates its controls into itself and sits between the user and two
 * listeners. Button clicks become integer control codes sent to a ToolBarListener, which starts as
 * a DefaultToolBarListener until one is set. The tool bar registers itself as the
 * RecordProgressBar's listener and relays each progress callback to an outside listener, passing
 * itself as the control. Start and end time changes also update the two time labels. The rest are
 * setters that forward times, progress and touch settings to the progress bar, or change the
 * selected and enabled state of the buttons.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;

public class VerticalPlaybackToolBar extends RelativeLayout implements View.OnClickListener, RecordProgressBar.ProgressListener, PlaybackControl {
    private TextView currentTimeView;
    private RecordProgressBar progressBar;
    private TextView endTimeView;
    private ImageView playButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;
    private ToolBarListener toolBarListener;
    /**
     * Optional outside listener for relayed progress events; while null, the events only update
     * the time labels.
     */
    private RecordProgressBar.ProgressListener progressListener;

    private View speedDivider;
    private ImageView speedButton;

    public VerticalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPlaybackToolBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must be inflated before initViews looks up the child ids, and initListeners
        // needs the buttons found there.
        LayoutInflater.from(context).inflate(R.layout.play_module_time_tool_bar, this);
        initViews();
        initListeners();
    }

    private void initViews() {
        playButton = (ImageView) findViewById(R.id.play);
        soundButton = (ImageView) findViewById(R.id.sound);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        speedDivider = findViewById(R.id.v_play_speed_divider);
        speedButton = (ImageView) findViewById(R.id.iv_play_speed);
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        // The tool bar receives the bar's callbacks itself so it can update its labels before
        // relaying them.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        // A default listener is set so onClick has a listener to call before setToolBarListener is
        // used.
        toolBarListener = new DefaultToolBarListener();
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 将被点击的控件映射为工具栏的控制类型
        int control = -1;
        int id = v.getId();
        if (id == R.id.play) {
            control = 9;
        } else if (id == R.id.sound) {
            control = 3;
        } else if (id == R.id.time_progressbar) {
            control = 12;
        } else if (id == R.id.full_screen) {
            control = 2;
        } else if (id == R.id.iv_play_speed) {
            control = 13;
        }
        if (control != -1) {
            // The first argument is the tool bar itself, so one listener can serve several tool
            // bars.
            toolBarListener.onToolBarClick(VerticalPlaybackToolBar.this, control);
        }
    }

    public void setToolBarListener(ToolBarListener listener) {
        toolBarListener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.ProgressListener listener) {
        progressListener = listener;
    }

    private void setCurrentTimeText(String text) {
        currentTimeView.setText(text);
    }

    private void setEndTimeText(String text) {
        endTimeView.setText(text);
    }

    public void resetTimeText() {
        // Both labels show zero time until the progress bar reports new start and end times.
        currentTimeView.setText("00:00:00");
        endTimeView.setText("00:00:00");
    }

    public void setAbsoluteStartTime(long time) {
        progressBar.setAbsoluteStartTime(time);
    }

    public void setHlsHeaderRecord(boolean isHlsHeaderRecord) {
        progressBar.setHlsHeaderRecord(isHlsHeaderRecord);
    }

    public void setSpeedControlVisible(boolean isSpeedVisible) {
        speedDivider.setVisibility(isSpeedVisible ? VISIBLE : GONE);
        speedButton.setVisibility(isSpeedVisible ? VISIBLE : GONE);
    }

    public void setPlaySpeed(int level) {
        // Chooses the speed icon by drawable level, so the level must match one the button's
        // drawable defines.
        speedButton.setImageLevel(level);
    }

    public void setAbsoluteEndTime(long time) {
        progressBar.setAbsoluteEndTime(time);
    }

    public void setRelativeStartTime(long time) {
        progressBar.setRelativeStartTime(time);
    }

    public void setRelativeEndTime(long time) {
        progressBar.setRelativeEndTime(time);
    }

    public void setCurrentTime(long time) {
        progressBar.setCurrentTime(time);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean touchable) {
        progressBar.setCanTouchable(touchable);
    }

    public void setSupportSeek(boolean supportSeek) {
        // Only false changes anything: it removes the thumb and turns off seeking by touch; true
        // leaves the bar as it is.
        if (!supportSeek) {
            progressBar.setThumb(null);
            progressBar.setSupportTouchable(supportSeek);
        }

    }

    public void setRecordProgressBarEnable(boolean enabled) {
        progressBar.setEnabled(enabled);
    }

    public void resetAll() {
        // Resets the progress bar, then applies the same control reset as resetControls.
        progressBar.reset();
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void resetProgressBar() {
        progressBar.reset();
    }

    public void resetControls() {
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void setSound(int type) {
        // 1 表示声音打开
        boolean isSound;
        // Only 1 marks the sound button selected; any other value clears it.
        if (type == 1) {
            isSound = true;
        } else {
            isSound = false;
        }
        soundButton.setSelected(isSound);
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    public void setFullScreen(boolean fullScreen) {
        fullScreenButton.setSelected(fullScreen);
    }

    public void setPlay(boolean play) {
        playButton.setSelected(play);
    }

    public void setPlayEnabled(boolean enable) {
        playButton.setEnabled(enable);
    }

    @Override
    public void onSeekEnd(PlaybackControl control, int progress) {
        if (progressListener != null) {
            // The bar's own control argument is replaced by this tool bar before relaying.
            progressListener.onSeekEnd(this, progress);
        }

    }

    @Override
    public void onTouchDown(PlaybackControl control) {
        if (progressListener != null) {
            progressListener.onTouchDown(this);
        }

    }

    @Override
    public void onSeekStart(PlaybackControl control) {
        if (progressListener != null) {
            progressListener.onSeekStart(this);
        }

    }

    @Override
    public void onStartTimeChanged(PlaybackControl control, String time) {
        if (progressListener != null) {
            progressListener.onStartTimeChanged(this, time);
        }

        // The label is updated whether or not an outside listener is set.
        setCurrentTimeText(time);
    }

    @Override
    public void onEndTimeChanged(PlaybackControl control, String time) {
        if (progressListener != null) {
            progressListener.onEndTimeChanged(this, time);
        }

        setEndTimeText(time);
    }

    @Override
    public void onProgressUpdated(PlaybackControl control, int progress) {
        if (progressListener != null) {
            progressListener.onProgressUpdated(this, progress);
        }

    }
}
