package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of recordings as a seek bar. Progress counts seconds from the start of the day (0 to
 * 86 400), so getCurTime is that day's midnight in epoch seconds plus the progress.
 */
public class DateSeekBar extends SeekBar {

    public static final int SECONDS_PER_DAY = 24 * 60 * 60;

    private Date startDate;

    public DateSeekBar(Context context) {
        super(context);
        setMax(SECONDS_PER_DAY);
        setStartDate(Calendar.getInstance());
    }

    public void setThumbColor(int color) {
        Drawable thumb = getThumb();
        if (thumb != null) {
            thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The bar starts at 00:00:00 of the given day; the progress is left as it is.
     */
    public void setStartDate(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        startDate = start.getTime();
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Seconds since the start of the day, clamped to the day.
     */
    public void setProgress(long seconds) {
        setProgress((int) Math.max(0, Math.min(SECONDS_PER_DAY, seconds)));
    }

    /**
     * The time under the thumb, in epoch seconds.
     */
    public long getCurTime() {
        return startDate.getTime() / 1000 + getProgress();
    }
}
