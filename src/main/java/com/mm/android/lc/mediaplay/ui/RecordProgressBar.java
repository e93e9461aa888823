/*
 * Seek bar that shows a recording's playback position in whole seconds and reports time labels,
 * progress and seek gestures to one RecordProgressListener. It labels clock times from millisecond
 * timestamps when both absolute start and end are nonzero, and otherwise labels elapsed seconds.
 * Playback pushes positions through setCurrentTime, which is ignored while the user drags and,
 * after a seek, until playback lands near the target or three seconds pass. Set the start time
 * before the end time, because the end setter derives the maximum from the start.
 */
package com.mm.android.lc.mediaplay.ui;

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

public class RecordProgressBar extends AppCompatSeekBar implements RecordProgressSource {
    /**
     * Clock format for absolute timestamps, in the device's default locale and time zone.
     */
    private SimpleDateFormat timeFormat;
    private RecordProgressListener listener;
    //绝对开始时间戳
    private long absoluteStartTime;//ms
    //绝对结束时间戳
    private long absoluteEndTime;//ms

    //相对开始时间s
    private long relativeStartTime;//s
    //相对结束时间s
    private long relativeEndTime;//s

    /**
     * When false, touches are swallowed so the thumb cannot be dragged.
     */
    private boolean canTouch = true;
    /**
     * Seek target waiting for playback to catch up; 0 means none is pending.
     */
    private int pendingProgress;
    /**
     * Handler on the constructing thread; message 1 clears pendingProgress as a timeout.
     */
    private Handler handler;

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

    public void setRecordProgressBarListener(RecordProgressListener l) {
        this.listener = l;
    }

    private void init(Context context) {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    pendingProgress = 0;
                }
                super.handleMessage(msg);
            }
        };
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When touching is disabled, swallow the event and only report the touch down
                if (!canTouch) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.onTouchDown(RecordProgressBar.this);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            int progress;
            int startProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls arrive with fromUser false and are skipped here;
                // setCurrentTime refreshes the labels itself.
                if (fromUser) {
                    this.progress = progress;

                    updateTimeLabels(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
                progress = startProgress;
                // Blocks setCurrentTime so playback updates don't move the thumb under the finger.
                tracking = true;

                if (listener != null) {
                    listener.onSeekStart(RecordProgressBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger2.log("seek", "onStopTrackingTouch: ");
                tracking = false;

                if (listener != null) {
                    // progress is the last dragged value, or the start value if the thumb did not
                    // move.
                    listener.onSeekFinished(RecordProgressBar.this, progress);
                    // Only jumps of more than 2 wait for playback, and only when a listener is
                    // set; dragging from 10 to 40 stores 40 and clears it after 3000 ms, replacing
                    // any earlier timeout. A target of 0 leaves nothing pending, since 0 means
                    // none.
                    if (Math.abs(progress - startProgress) > 2) {
                        pendingProgress = progress;
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                }

            }
        });
    }


    public void setAbsoluteStartTime(long time) {
        absoluteStartTime = time;

        String labelText = timeFormat.format(new Date(absoluteStartTime));
        if (listener != null) {
            listener.onStartTimeChanged(this, labelText);
        }

    }

    public void setAbsoluteEndTime(long time) {
        absoluteEndTime = time;

        // The maximum is the span in whole seconds, so absoluteStartTime must already be set; a
        // span of 3,600,000 ms gives 3600 steps.
        setMax((int) ((absoluteEndTime - absoluteStartTime) / 1000));
        String labelText = timeFormat.format(new Date(absoluteEndTime));

        if (listener != null) {
            listener.onEndTimeChanged(this, labelText);
        }
    }


    /**
     * Renders seconds as HH:mm:ss with hours wrapping at a day: 3725 gives 01:02:05 and 90000
     * gives 01:00:00.
     */
    private String formatTime(long timeInSeconds) {

        long hours = timeInSeconds % 86400 / 3600;

        long minutes = timeInSeconds % 3600 / 60;
        long seconds = timeInSeconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void setRelativeStartTime(long time) {
        relativeStartTime = time;

        if (listener != null) {
            listener.onStartTimeChanged(this, formatTime(time));
        }
    }

    public void setRelativeEndTime(long time) {
        relativeEndTime = time;
        // The maximum is the end value alone; relativeStartTime is not subtracted.
        setMax((int) relativeEndTime);

        if (listener != null) {
            listener.onEndTimeChanged(this, formatTime(time));
        }
    }

    public void reset() {
        // Absolute mode needs both timestamps nonzero; otherwise the start label falls back to the
        // relative start.
        if (absoluteStartTime == 0 || absoluteEndTime == 0) {
            if (listener != null) {
                listener.onStartTimeChanged(this, formatTime(relativeStartTime));
            }
        } else {
            String labelText = timeFormat.format(new Date(absoluteStartTime));
            if (listener != null) {
                listener.onStartTimeChanged(this, labelText);
            }
        }

        // Drops any pending seek and its timeout so the next setCurrentTime is applied at once.
        pendingProgress = 0;
        handler.removeMessages(1);
        setProgress(0);
        setEnabled(true);
    }

    private void updateTimeLabels(int progress) {
        if (absoluteStartTime == 0 || absoluteEndTime == 0) {
            if (listener != null) {
                listener.onStartTimeChanged(this, formatTime(progress));
            }
        } else {
            // Converts to whole seconds before adding the offset: start 1,000,000 ms and progress
            // 30 give 1030 s, shown as the clock time of 1,030,000 ms.
            long label = absoluteStartTime / 1000 + progress;
            String labelText = timeFormat.format(new Date(label * 1000));
            if (listener != null) {
                listener.onStartTimeChanged(this, labelText);
            }
        }

        if (listener != null) {
            listener.onProgressUpdated(this, progress);
        }
    }


    private boolean tracking = false;

    public void setCurrentTime(long time) {

        if (tracking) return;

        int progress;
        if (absoluteStartTime == 0 || absoluteEndTime == 0) {
            // Relative mode divides time by 10000 and scales by the span: time 5000 with a 600 s
            // span gives 0.5 × 600 = 300.
            double radio = time / 10000.;
            progress = (int) (radio * (relativeEndTime - relativeStartTime));
        } else {
            // Absolute mode expects time in seconds: start 1,000,000 ms and time 1030 give
            // progress 30.
            progress = (int) (time - absoluteStartTime / 1000);
        }

        boolean consume = consumePendingSeek(progress);
        if (consume) {
            return;
        }

        setProgress(progress);

        updateTimeLabels(progress);
    }


    // Ignores playback updates after a seek until the playback position has caught up with it
    private boolean consumePendingSeek(int progress) {
        if (pendingProgress > 0) {
            // Within 2 of the target counts as caught up, ending the wait and cancelling the
            // timeout; target 40 accepts 38 to 42 and drops 10.
            if (Math.abs(progress - pendingProgress) <= 2) {
                pendingProgress = 0;
                handler.removeMessages(1);
            } else {
                return true;
            }
        }
        return false;
    }

    public void setCanTouchable(boolean touchable) {
        this.canTouch = touchable;
    }

    /**
     * Callbacks from the bar; source is the bar itself, or a toolbar when relayed.
     */
    public interface RecordProgressListener {
        void onStartTimeChanged(RecordProgressSource source, String timeText);

        void onEndTimeChanged(RecordProgressSource source, String timeText);

        void onProgressUpdated(RecordProgressSource source, int currentTime);

        void onSeekStart(RecordProgressSource source);

        void onSeekFinished(RecordProgressSource source, int currentTime);

        void onTouchDown(RecordProgressSource source);
    }
}
