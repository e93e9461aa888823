/*
 * Playback toolbar built from an inflated layout with play, sound and full-screen buttons, a
 * RecordProgressBar and two time labels. Button clicks become integer action codes sent to a
 * ToolBarListener, which starts as a no-op one. The toolbar registers itself as the bar's
 * listener, copies start and end time labels into its own text views, and relays every bar
 * callback to an optional outside listener with the toolbar, not the bar, as source. The time and
 * state setters delegate to the bar or the buttons.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;

public class VerticalLiveHistoryToolBar extends RelativeLayout implements View.OnClickListener, RecordProgressBar.RecordProgressListener, RecordProgressSource {

    private RecordProgressBar.RecordProgressListener recordProgressListener;

    private ImageView playButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;
    private TextView currentTimeText;
    private TextView endTimeText;
    private RecordProgressBar timeProgressBar;

    private ToolBarListener toolBarListener;

    public VerticalLiveHistoryToolBar(Context context) {
        this(context, null);
    }

    public VerticalLiveHistoryToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VerticalLiveHistoryToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain every id looked up in bindViews, and inflation must come before
        // binding.
        LayoutInflater.from(context).inflate(R.layout.live_time_tool_bar, this);
        bindViews();
        initListeners();
    }

    private void bindViews() {
        playButton = (ImageView) findViewById(R.id.play);
        soundButton = (ImageView) findViewById(R.id.sound);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        timeProgressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        // Routes the bar's callbacks through this toolbar so the time labels stay in sync.
        timeProgressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        // Installed before the click listeners so onClick has a listener to call until
        // setToolBarListener replaces it.
        toolBarListener = new NoOpToolBarListener();

        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to a fixed action code; ids without a code keep -1 and
        // nothing is sent. Sound and full screen use the same codes, 3 and 2, as
        // VerticalLiveToolBar.
        int action = -1;
        if (v.getId() == R.id.play) {
            action = 9;

        } else if (v.getId() == R.id.sound) {
            action = 3;

        } else if (v.getId() == R.id.time_progressbar) {
            action = 8;

        } else if (v.getId() == R.id.full_screen) {
            action = 2;

        }
        if (action != -1) {
            toolBarListener.onToolBarAction(this, action);
        }
    }

    public void setToolBarListener(ToolBarListener l) {
        this.toolBarListener = l;
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressListener listener) {
        this.recordProgressListener = listener;
    }


    public void setCurrentTimeText(String text) {
        currentTimeText.setText(text);
    }

    public void setEndTimeText(String text) {
        endTimeText.setText(text);
    }

    /**
     * Call before setAbsoluteEndTime, since the bar computes its maximum from the start time.
     */
    public void setAbsoluteStartTime(long time) {
        timeProgressBar.setAbsoluteStartTime(time);
    }

    public void setAbsoluteEndTime(long time) {
        timeProgressBar.setAbsoluteEndTime(time);
    }

    public void setRelativeStartTime(long time) {
        timeProgressBar.setRelativeStartTime(time);
    }

    public void setRelativeEndTime(long time) {
        timeProgressBar.setRelativeEndTime(time);
    }

    public void setCurrentTime(long time) {
        timeProgressBar.setCurrentTime(time);
    }

    /**
     * Sets the bar directly, bypassing the drag and pending-seek checks of setCurrentTime and
     * leaving the labels unchanged.
     */
    public void setProgress(int progress) {
        timeProgressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean canTouch) {
        timeProgressBar.setCanTouchable(canTouch);
    }

    public void setRecordProgressBarEanble(boolean b) {
        timeProgressBar.setEnabled(b);
    }

    /**
     * Returns to a stopped state: bar at 0 with its start label restored, play enabled but not
     * selected, sound disabled and not selected.
     */
    public void reset() {
        timeProgressBar.reset();
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void setSound(int streamType) {
        // Only stream type 1 shows the button as selected.
        soundButton.setSelected(streamType == 1);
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

    public void setPlayEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }


    @Override
    public void onSeekFinished(RecordProgressSource source, int currentTime) {
        if (recordProgressListener != null) {
            recordProgressListener.onSeekFinished(this, currentTime);
        }
    }

    @Override
    public void onTouchDown(RecordProgressSource source) {
        if (recordProgressListener != null) {
            recordProgressListener.onTouchDown(this);
        }
    }

    @Override
    public void onSeekStart(RecordProgressSource source) {
        if (recordProgressListener != null) {
            recordProgressListener.onSeekStart(this);
        }
    }

    @Override
    public void onStartTimeChanged(RecordProgressSource source, String timeText) {
        if (recordProgressListener != null) {
            recordProgressListener.onStartTimeChanged(this, timeText);
        }

        // The current-time label is updated whether or not an outside listener is set.
        setCurrentTimeText(timeText);
    }

    @Override
    public void onEndTimeChanged(RecordProgressSource source, String timeText) {
        if (recordProgressListener != null) {
            recordProgressListener.onEndTimeChanged(this, timeText);
        }

        setEndTimeText(timeText);
    }

    @Override
    public void onProgressUpdated(RecordProgressSource source, int currentTime) {
        if (recordProgressListener != null) {
            // Progress is only relayed; the labels already change through onStartTimeChanged.
            recordProgressListener.onProgressUpdated(this, currentTime);
        }

    }
}
