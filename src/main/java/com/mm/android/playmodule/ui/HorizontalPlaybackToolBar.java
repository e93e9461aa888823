/*
 * Landscape playback bar that wraps a RecordProgressBar with two time labels and a row of play,
 * sound, capture and record buttons. Taps are mapped to integer codes (9 play, 7 picture, 3 sound,
 * 6 record) and sent to a ToolBarListener, which is a DefaultToolBarListener until one is set.
 * Progress-bar events are relayed to an optional outer ProgressListener with this bar as the
 * source, and start/end time events also refresh the labels. The control row's top margin is
 * recomputed after every layout pass from the progress bar's height.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;

/**
 * 横向回放工具条，包含进度条以及播放、声音、抓图、录像按钮
 */
public class HorizontalPlaybackToolBar extends FrameLayout implements View.OnClickListener, RecordProgressBar.ProgressListener, PlaybackControl {
    private TextView currentTimeView;
    private TextView endTimeView;
    private RecordProgressBar progressBar;
    private ImageView playView;
    private ImageView soundView;
    private ImageView pictureView;
    private ImageView recordView;
    private ToolBarListener toolBarListener;
    private RecordProgressBar.ProgressListener recordProgressListener;
    /**
     * Button row whose top margin tracks the progress bar height.
     */
    private RelativeLayout controlLayout;

    public HorizontalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.play_module_horizonta_time_tool_bar, this);
        findViews();
        bindListeners();
    }

    private void findViews() {
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        playView = (ImageView) findViewById(R.id.play);
        soundView = (ImageView) findViewById(R.id.sound);
        pictureView = (ImageView) findViewById(R.id.picture);
        recordView = (ImageView) findViewById(R.id.record);
        controlLayout = (RelativeLayout) findViewById(R.id.layout);
        // Hooks this view into the progress bar so the on* callbacks below relay its events.
        progressBar.setRecordProgressBarListener(this);
    }

    private void bindListeners() {
        // A default listener is installed so onClick has a receiver before setToolBarListener is
        // called.
        toolBarListener = new DefaultToolBarListener();
        // Runs before the first layout, when the progress bar height is still 0, so the margin
        // starts at half of 1dp; onLayout then corrects it.
        updateControlMargin();
        playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        recordView.setOnClickListener(this);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed after each layout pass because the progress bar height is only known once it
        // has been measured.
        updateControlMargin();
    }

    private void updateControlMargin() {
        // Half of the bar height plus 1dp, e.g. a 40px bar at density 2 gives (40 + 2) / 2 = 21px.
        float top = (progressBar.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics())) / 2F;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controlLayout.getLayoutParams();
        // Params are only re-applied when the value differs, since setLayoutParams requests
        // another layout.
        if (params.topMargin != top) {
            params.setMargins(0, (int) top, 0, 0);
            controlLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Codes match getViewByCode; -1 means an unmapped view and the tap is not reported.
        int code = -1;
        int viewId = v.getId();
        if (viewId == R.id.play) {
            code = 9;
        } else if (viewId == R.id.picture) {
            code = 7;
        } else if (viewId == R.id.sound) {
            code = 3;
        } else if (viewId == R.id.record) {
            code = 6;
        }
        if (code != -1) {
            toolBarListener.onToolBarClick(this, code);
        }
    }

    /**
     * 顶部图标视图以及对应代号
     *
     * @param code 代号
     * @return 代号封装的视图
     */
    private View getViewByCode(int code) {
        View view;
        switch (code) {
            case 9:
                view = playView;
                break;
            case 7:
                view = pictureView;
                break;
            case 3:
                view = soundView;
                break;
            case 6:
                view = recordView;
                break;
            default:
                // Any code other than 9, 7, 3 or 6 throws, so setViewVisible fails on an unknown
                // code.
                throw new NullPointerException("no id for view");
        }
        return view;
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.ProgressListener recordProgressListener) {
        this.recordProgressListener = recordProgressListener;
    }

    public void setHlsHeaderRecord(boolean hlsRecord) {
        progressBar.setHlsHeaderRecord(hlsRecord);
    }

    public void setViewVisible(int code, boolean isVisable) {
        View view = getViewByCode(code);
        // Hidden buttons use GONE, so they give up their space in the row.
        view.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }

    public void resetTimeText() {
        currentTimeView.setText("00:00:00");
        endTimeView.setText("00:00:00");
    }

    private void setCurrentTimeText(String time) {
        currentTimeView.setText(time);
    }

    private void setEndTimeText(String time) {
        endTimeView.setText(time);
    }

    public void setAbsoluteStartTime(long absoluteStartTime) {
        this.progressBar.setAbsoluteStartTime(absoluteStartTime);
    }

    public void setAbsoluteEndTime(long absoluteEndTime) {
        this.progressBar.setAbsoluteEndTime(absoluteEndTime);
    }

    public void setRelativeStartTime(long relativeStartTime) {
        this.progressBar.setRelativeStartTime(relativeStartTime);
    }

    public void setRelativeEndTime(long relativeEndTime) {
        this.progressBar.setRelativeEndTime(relativeEndTime);
    }

    public void setCurrentTime(long currentTime) {
        this.progressBar.setCurrentTime(currentTime);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean touchable) {
        progressBar.setCanTouchable(touchable);
    }

    /**
     * Same button state as resetControlStates, with the progress bar cleared first.
     */
    public void resetToDefault() {
        resetProgressBar();
        setPlayEnabled(true);
        setSoundEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);
        setPlay(false);
        // 0 deselects the button; only state 1 selects it.
        setSound(0);
        setRecord(0);
    }

    public void resetProgressBar() {
        this.progressBar.reset();
    }

    public void resetControlStates() {
        setPlayEnabled(true);
        setSoundEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);
        setPlay(false);
        setSound(0);
        setRecord(0);
    }

    public void setSoundEnabled(boolean enabled) {
        soundView.setEnabled(enabled);
    }

    public void setRecordEnabled(boolean enabled) {
        recordView.setEnabled(enabled);
    }

    /**
     * Changes selection only; whether the button can be tapped is set through setPictureEnabled.
     */
    public void setPicture(boolean selected) {
        pictureView.setSelected(selected);
    }

    public void setPictureEnabled(boolean enabled) {
        pictureView.setEnabled(enabled);
    }

    // 状态为1时选中
    public void setRecord(int state) {
        recordView.setSelected(state == 1);
    }

    public void setSound(int state) {
        soundView.setSelected(state == 1);
    }

    public void setPlay(boolean playing) {
        playView.setSelected(playing);
    }

    public void setPlayEnabled(boolean enabled) {
        playView.setEnabled(enabled);
    }

    @Override
    public void onSeekEnd(PlaybackControl control, int currentProgress) {
        // Re-sends the event with this toolbar as the source in place of the progress bar.
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onSeekEnd(this, currentProgress);
        }
    }

    @Override
    public void onTouchDown(PlaybackControl control) {
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onTouchDown(this);
        }
    }

    @Override
    public void onSeekStart(PlaybackControl control) {
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onSeekStart(this);
        }
    }

    @Override
    public void onStartTimeChanged(PlaybackControl control, String startTime) {
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onStartTimeChanged(this, startTime);
        }
        // The label updates even when no outer listener is set.
        setCurrentTimeText(startTime);
    }

    @Override
    public void onEndTimeChanged(PlaybackControl control, String endTime) {
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onEndTimeChanged(this, endTime);
        }
        // End label follows the same rule: notify first, then update regardless of the listener.
        setEndTimeText(endTime);
    }

    @Override
    public void onProgressUpdated(PlaybackControl control, int currentProgress) {
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onProgressUpdated(this, currentProgress);
        }
    }
}
