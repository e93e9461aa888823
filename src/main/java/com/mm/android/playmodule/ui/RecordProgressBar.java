/*
 * A seek bar for recorded playback that maps play positions onto progress in seconds and reports
 * start and end labels, progress and seek gestures through ProgressListener. It works in absolute
 * mode when both absolute times are nonzero, with millisecond clock bounds shown as HH:mm:ss, and
 * otherwise in relative mode, with bounds in seconds formatted by formatTime. setCurrentTime feeds
 * playback positions in while the user is not dragging. After a drag of more than 2 units,
 * positions far from the seek target are ignored until one comes within 2 or a 3 second timer
 * clears the target.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.mm.android.mobilecommon.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordProgressBar extends AppCompatSeekBar implements PlaybackControl {

    private long absoluteStartTime;
    private long absoluteEndTime;
    private long relativeStartTime;
    private long relativeEndTime;
    private SimpleDateFormat timeFormat;
    private ProgressListener listener;

    /**
     * Clears ignoredProgress when MESSAGE_RESET fires, which bounds how long updates are ignored
     * after a seek.
     */
    private Handler resetHandler;
    /**
     * Seek target that setCurrentTime waits for; 0 means none, so a seek to 0 arms no guard.
     */
    private int ignoredProgress;

    public void setSupportTouchable(boolean supportTouchable) {
        this.supportTouchable = supportTouchable;
    }

    /**
     * Touch is accepted only when this flag and canTouchable are both true.
     */
    private boolean supportTouchable = true;
    private boolean canTouchable = true;
    /**
     * True between the start and stop of a drag; setCurrentTime does nothing meanwhile, so
     * playback does not move the thumb under the finger.
     */
    private boolean tracking = false;


    /**
     * In relative mode, true makes setCurrentTime take its argument directly as seconds instead of
     * as a ten-thousandths fraction of the span.
     */
    private boolean hlsHeaderRecord = false;

    public RecordProgressBar(Context context) {
        super(context);
        init(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setHlsHeaderRecord(boolean isHlsHeaderRecord){
        hlsHeaderRecord = isHlsHeaderRecord;
    }

    public void setRecordProgressBarListener(ProgressListener listener) {
        this.listener = listener;
    }

    private final static int MESSAGE_RESET = 0x1;
    private void init(Context context) {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        resetHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_RESET:
                        ignoredProgress = 0;
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // When touch is blocked, every event is consumed so the bar never moves, and only
        // ACTION_DOWN is reported through onTouchDown.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = false;
                if(!canTouchable || !supportTouchable) {
                    consumed = true;
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                        listener.onTouchDown(RecordProgressBar.this);
                    }
                }
                return consumed;
            }
        });

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // startProgress tracks the latest user position during a drag, and endProgress holds
            // the position when the drag began.
            int startProgress;
            int endProgress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger2.log("seek", "onStopTrackingTouch: ");
                tracking = false;
                if (listener != null) {
                    listener.onSeekEnd(RecordProgressBar.this, startProgress);
                    // A move of more than 2 arms the guard: the target is stored and the 3000 ms
                    // reset replaces any pending one.
                    if (Math.abs(startProgress-endProgress)>2) {
                        ignoredProgress = startProgress;
                        resetHandler.removeMessages(MESSAGE_RESET);
                        resetHandler.sendEmptyMessageDelayed(MESSAGE_RESET, 3000);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                endProgress = seekBar.getProgress();
                startProgress = endProgress;
                tracking = true;
                if (listener != null) {
                    listener.onSeekStart(RecordProgressBar.this);
                }
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    startProgress = progress;
                    notifyProgress(progress);
                }
            }
        });
    }

    public void setAbsoluteStartTime(long time) {
        absoluteStartTime = time;
        String startTime = timeFormat.format(new Date(time));
        if (listener != null) {
            listener.onStartTimeChanged(this, startTime);
        }
    }

    /**
     * Max is the whole seconds since absoluteStartTime, so the start must be set first. Example:
     * start and end 30 minutes apart give a max of 1800.
     */
    public void setAbsoluteEndTime(long time) {
        absoluteEndTime = time;
        setMax((int) ((absoluteEndTime - absoluteStartTime)/1000));
        String endTime = timeFormat.format(new Date(time));
        if (listener != null) {
            listener.onEndTimeChanged(this, endTime);
        }
    }

    /**
     * Takes seconds, and hours wrap at a day. Example: 90061 gives 01:01:01.
     */
    private String formatTime(long time) {
        long hour = (time % 86400) / 3600;
        long min = (time % 3600) / 60;
        long sec = time % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
    }

    public void setRelativeStartTime(long time) {
        relativeStartTime = time;
        if (listener != null) {
            listener.onStartTimeChanged(this, formatTime(time));
        }
    }

    public void setRelativeEndTime(long time) {
        relativeEndTime = time;
        // The relative end is in seconds and becomes the max directly; relativeStartTime is not
        // subtracted.
        setMax((int) (relativeEndTime));
        if (listener != null) {
            listener.onEndTimeChanged(this, formatTime(time));
        }
    }

    /**
     * Restores the start label for the current mode, drops any seek guard and pending reset, and
     * re-enables the bar at 0.
     */
    public void reset() {
        if (absoluteStartTime == 0 || absoluteEndTime == 0) {
            if (listener != null) {
                listener.onStartTimeChanged(this, formatTime(relativeStartTime));
            }
        } else {
            String startTime = timeFormat.format(new Date(absoluteStartTime));
            if (listener != null) {
                listener.onStartTimeChanged(this, startTime);
            }
        }

        ignoredProgress = 0;
        resetHandler.removeMessages(MESSAGE_RESET);
        setProgress(0);
        setEnabled(true);
    }

    private void notifyProgress(int progress) {
        if (absoluteStartTime == 0 || absoluteEndTime == 0) {
            if (listener != null) {
                listener.onStartTimeChanged(this, formatTime(progress));
            }
        } else {
            // For the absolute label, the start is cut to whole seconds, the progress is added,
            // and the sum is turned back into milliseconds. Example: a start of 1000000500 ms and
            // progress 90 give 1000090000 ms.
            String startTime = timeFormat.format(new Date((absoluteStartTime/1000+progress)*1000));
            if (listener != null) {
                listener.onStartTimeChanged(this, startTime);
            }
        }
        if (listener != null) {
            listener.onProgressUpdated(this, progress);
        }
    }

    @Override
    public void setCurrentTime(long time) {
        if (!tracking) {
            if (absoluteStartTime == 0 || absoluteEndTime == 0) {
                // time is a ten-thousandths fraction of the relative span unless hlsHeaderRecord
                // is set. Example: time 2500 with a 600 s span gives progress 150.
                int progress = (int) time;
                if(!hlsHeaderRecord) {
                    progress = (int) ((time/10000.0)*(relativeEndTime-relativeStartTime));
                }
                if (!shouldIgnoreProgress(progress)) {
                    setProgress(progress);
                    notifyProgress(progress);
                }
            } else {
                // Here time is in seconds on the same clock as absoluteStartTime/1000. Example:
                // absoluteStartTime 1000000000 ms and time 1000090 give progress 90.
                int second = (int) (time-absoluteStartTime/1000);
                if (!shouldIgnoreProgress(second)) {
                    setProgress(second);
                    notifyProgress(second);
                }
            }

        }
    }

    public void setCanTouchable(boolean canTouchable) {
        this.canTouchable = canTouchable;
    }

    // After a seek, playback updates far from the seek target are ignored until they catch up
    private boolean shouldIgnoreProgress(int progress) {

        // A position within 2 of the target clears the guard and its timer and is accepted; any
        // other position is dropped while the guard is set.
        boolean result = false;
        if (ignoredProgress > 0) {
            if (Math.abs(progress - ignoredProgress) <= 2) {
                ignoredProgress = 0;
                resetHandler.removeMessages(MESSAGE_RESET);
            } else {
                result = true;
            }
        }
        return result;
    }

    public interface ProgressListener {
        void onStartTimeChanged(PlaybackControl control, String startTime);
        void onEndTimeChanged(PlaybackControl control, String endTime);
        void onProgressUpdated(PlaybackControl control, int progress);
        void onSeekStart(PlaybackControl control);
        void onSeekEnd(PlaybackControl control, int progress);
        void onTouchDown(PlaybackControl control);
    }
}
