/*
 * Playback control bar that inflates one of two layouts, chosen by the local_file_mode XML
 * attribute, and passes user input out through two listeners. Button taps become string codes such
 * as "play" or "capture" and go to the PlaybackToolBarListener. The same strings drive
 * setViewEnabled and setViewSelected, which look buttons up through findViewByName. Events from
 * the embedded RecordProgressBar are re-sent to the outer ProgressListener with this bar as the
 * source, and start/end time events also refresh the two time labels. Time, progress and touch
 * setters pass straight through to the progress bar.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;

/**
 * 回放控制条
 */
public class CorridorPlaybackToolBar extends RelativeLayout implements View.OnClickListener, RecordProgressBar.ProgressListener, PlaybackControl {
    private ImageView pictureView;
    private ImageView shareView;
    private ImageView playView;
    private ImageView recordView;
    private ImageView downloadView;
    private ImageView soundView;
    private ImageView renameView;
    private TextView currentTimeView;
    private TextView endTimeView;
    private RecordProgressBar recordProgressBar;
    /**
     * Receives button taps as string codes; while it is null, taps are dropped.
     */
    private PlaybackToolBarListener playbackListener;
    /**
     * Outer receiver of progress-bar events; may be null, in which case the time labels still
     * update.
     */
    private RecordProgressBar.ProgressListener recordProgressListener;

    /**
     * Marks the download button selected and disables it so it cannot be tapped again; in
     * local-file mode there is no download view, so both calls do nothing.
     */
    public void setDownloadState() {
        setViewSelected(true, "download");
        setViewEnabled(false, "download");
    }

    public CorridorPlaybackToolBar(Context context) {
        this(context, null);
    }

    public CorridorPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CorridorPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, as when the view is created in code, the bar falls back to the time
        // layout.
        boolean isLocalMode = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CorridorPlaybackToolBar);
            isLocalMode = typedArray.getBoolean(R.styleable.CorridorPlaybackToolBar_local_file_mode, false);
            // The TypedArray must be recycled once read; the flag has already been copied into a
            // local.
            typedArray.recycle();
        }
        // The layouts carry different button sets: local mode has rename and share, time mode has
        // record and download. Fields of the other set stay null, and setViewEnabled and
        // setViewSelected skip them.
        if (isLocalMode) {
            LayoutInflater.from(context).inflate(R.layout.play_module_corridor_localfile_tool_bar, this);
            findLocalFileViews();
            bindLocalFileListeners();
        } else {
            LayoutInflater.from(context).inflate(R.layout.play_module_corridor_time_tool_bar, this);
            findTimeViews();
            bindTimeListeners();
        }
    }

    private void bindLocalFileListeners() {
        // Registering this view with the progress bar is what makes the on* callbacks below fire,
        // relay events and refresh the time labels.
        recordProgressBar.setRecordProgressBarListener(this);
        playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    private void findLocalFileViews() {
        recordProgressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        playView = (ImageView) findViewById(R.id.play);
        soundView = (ImageView) findViewById(R.id.sound);
        pictureView = (ImageView) findViewById(R.id.picture);
        renameView = (ImageView) findViewById(R.id.rename);
        shareView = (ImageView) findViewById(R.id.share);
    }

    private void findTimeViews() {
        recordProgressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        playView = (ImageView) findViewById(R.id.play);
        soundView = (ImageView) findViewById(R.id.sound);
        pictureView = (ImageView) findViewById(R.id.picture);
        recordView = (ImageView) findViewById(R.id.record);
        downloadView = (ImageView) findViewById(R.id.download);
    }

    private void bindTimeListeners() {
        // Same progress-bar hookup as in local mode, so seek and time events behave the same in
        // both layouts.
        recordProgressBar.setRecordProgressBarListener(this);
        playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are not reported at all.
        if (playbackListener == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.play) {
            playbackListener.onToolBarAction(v, "play");
        } else if (viewId == R.id.sound) {
            playbackListener.onToolBarAction(v, "sound");
        } else if (viewId == R.id.picture) {
            // The picture button reports "capture", the same name findViewByName expects for it.
            playbackListener.onToolBarAction(v, "capture");
        } else if (viewId == R.id.download) {
            playbackListener.onToolBarAction(v, "download");
        } else if (viewId == R.id.record) {
            playbackListener.onToolBarAction(v, "record");
        } else if (viewId == R.id.rename) {
            playbackListener.onToolBarAction(v, "rename");
        } else if (viewId == R.id.share) {
            playbackListener.onToolBarAction(v, "share");
        }
    }

    public void setPlaybackToolBarListener(PlaybackToolBarListener playbackToolBarListener) {
        this.playbackListener = playbackToolBarListener;
    }

    /**
     * 回放进度条相关监听器
     */
    public void setRecordProgressBarListener(RecordProgressBar.ProgressListener recordProgressListener) {
        this.recordProgressListener = recordProgressListener;
    }

    /**
     * Puts both labels back to zero time; the progress bar itself is not reset here.
     */
    public void resetTimeText() {
        currentTimeView.setText("00:00:00");
        endTimeView.setText("00:00:00");
    }

    /**
     * Unknown names and buttons missing from the inflated layout resolve to null and the call does
     * nothing, e.g. setViewEnabled(false, "record") in local-file mode changes nothing.
     */
    public void setViewEnabled(boolean enabled, String viewName) {
        View view = findViewByName(viewName);
        if (null != view) {
            view.setEnabled(enabled);
        }
    }

    public void setViewSelected(boolean selected, String viewName) {
        View view = findViewByName(viewName);
        if (null != view) {
            view.setSelected(selected);
        }
    }

    /**
     * Maps a string code to its field; a null or unmatched name falls through every
     * TextUtils.equals test and returns null.
     */
    private View findViewByName(String viewName) {
        View view = null;
        if (TextUtils.equals("play", viewName)) {
            view = playView;
        } else if (TextUtils.equals("sound", viewName)) {
            view = soundView;
        } else if (TextUtils.equals("capture", viewName)) {
            view = pictureView;
        } else if (TextUtils.equals("record", viewName)) {
            view = recordView;
        } else if (TextUtils.equals("download", viewName)) {
            view = downloadView;
        } else if (TextUtils.equals("share", viewName)) {
            view = shareView;
        } else if (TextUtils.equals("rename", viewName)) {
            view = renameView;
        }
        return view;
    }

    /**
     * Hls时间轴
     */
    public void setHlsHeaderRecord(boolean hlsRecord) {
        recordProgressBar.setHlsHeaderRecord(hlsRecord);
    }

    //设置播放时间
    private void setCurrentTimeText(String time) {
        currentTimeView.setText(time);
    }

    private void setEndTimeText(String time) {
        endTimeView.setText(time);
    }

    /**
     * 设置当前录像的开始时间（绝对时间）
     */
    public void setAbsoluteStartTime(long absoluteStartTime) {
        this.recordProgressBar.setAbsoluteStartTime(absoluteStartTime);
    }

    /**
     * 设置当前录像的结束时间（绝对时间）
     */
    public void setAbsoluteEndTime(long absoluteEndTime) {
        this.recordProgressBar.setAbsoluteEndTime(absoluteEndTime);
    }

    /**
     * 设置当前录像的开始时间（相对时间）
     */
    public void setRelativeStartTime(long relativeStartTime) {
        this.recordProgressBar.setRelativeStartTime(relativeStartTime);
    }

    /**
     * 设置当前录像的结束时间（相对时间）
     */
    public void setRelativeEndTime(long relativeEndTime) {
        this.recordProgressBar.setRelativeEndTime(relativeEndTime);
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(long currentTime) {
        this.recordProgressBar.setCurrentTime(currentTime);
    }

    /**
     * 设置进度条进度
     */
    public void setProgress(int progress) {
        recordProgressBar.setProgress(progress);
    }

    /**
     * 设置进度条是否可触摸
     */
    public void setRecordProgressBarTouchable(boolean touchable) {
        recordProgressBar.setCanTouchable(touchable);
    }

    /**
     * 重置进度条和控制条
     */
    public void resetToStart() {
        // Clears the progress bar first, then returns the buttons to the idle state where only
        // play is usable.
        resetProgressBar();
        resetControlsState();
    }

    /**
     * 重置进度条
     */
    public void resetProgressBar() {
        this.recordProgressBar.reset();
    }

    /**
     * 重置默认控制条
     */
    public void resetControlsState() {
        // Leaves play enabled and unselected, sound and record disabled and unselected; capture is
        // disabled but its selection is not touched.
        showPlayEnabled();
        setViewSelected(false, "play");
        setViewSelected(false, "sound");
        setViewSelected(false, "record");
    }

    /**
     * 只启用播放按钮
     */
    public void showPlayEnabled() {
        setViewEnabled(true, "play");
        setViewEnabled(false, "sound");
        setViewEnabled(false, "record");
        // Download, share and rename keep whatever state they had.
        setViewEnabled(false, "capture");
    }

    /**
     * 禁用所有控件
     */
    public void disableAllControls() {
        setViewEnabled(false, "play");
        setViewEnabled(false, "sound");
        setViewEnabled(false, "record");
        setViewEnabled(false, "capture");
        // Unlike showPlayEnabled, this also stops touch seeking on the progress bar.
        setRecordProgressBarTouchable(false);
    }

    @Override
    public void onSeekEnd(PlaybackControl control, int currentProgress) {
        if (this.recordProgressListener != null) {
            // Substitutes this toolbar for the progress bar as the event source, so outer
            // listeners see the toolbar as the PlaybackControl.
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
        // The label is updated after the outer listener is notified, and even when none is set.
        setCurrentTimeText(startTime);
    }

    @Override
    public void onEndTimeChanged(PlaybackControl control, String endTime) {
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onEndTimeChanged(this, endTime);
        }
        // Same order as the start time: notify first, then update the end label.
        setEndTimeText(endTime);
    }

    @Override
    public void onProgressUpdated(PlaybackControl control, int currentProgress) {
        if (this.recordProgressListener != null) {
            this.recordProgressListener.onProgressUpdated(this, currentProgress);
        }
    }

    /**
     * Callback for button taps; the code is one of play, sound, capture, download, record, rename
     * or share.
     */
    public interface PlaybackToolBarListener {
        /**
         * toolbar被点击
         *
         * @param v    toolbar
         * @param code 视图的代号
         */
        void onToolBarAction(View v, String code);
    }
}
