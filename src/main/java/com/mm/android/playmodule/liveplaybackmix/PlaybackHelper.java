package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.playmodule.liveplaybackmix.adapter.LiveRecordListAdapter;
import com.mm.android.playmodule.player.RecordPlayback;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The record list of one day behind a seek-bar playback page. It searches the channel's records of
 * the day, shows them in the picture list and on the date seek bar, and tells the page which
 * record to play: on a search with a seek time, on a tap in the list, and when the seek bar is
 * released over a record.
 * <p>
 * Seek times given to searchRecords: 0 or -2 play the day's first record (unless the page's
 * selected record is in the list), -1 only loads the list, any other value (epoch milliseconds)
 * plays the record at that time, or the next one after it. A failed or empty search changes
 * nothing.
 */
public class PlaybackHelper {

    private RecordPlayback callback;
    private DateSeekBar seekBar;
    private TextView timeView;
    private RecyclerView alarmPicList;
    private Calendar calendar = Calendar.getInstance();
    private final List<RecordInfo> records = new ArrayList<>();
    private final LiveRecordListAdapter adapter = new LiveRecordListAdapter(null);
    private RecordInfo selected;
    private boolean tracking;
    private BusinessHandler pending;

    public static PlaybackHelper create() {
        return new PlaybackHelper();
    }

    public void setCallback(RecordPlayback callback) {
        this.callback = callback;
    }

    public void setSeekBar(DateSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    public void setAlarmPicList(RecyclerView alarmPicList) {
        this.alarmPicList = alarmPicList;
    }

    public void setCalendar(Calendar calendar) {
        if (calendar != null) {
            this.calendar = calendar;
            if (seekBar != null) {
                seekBar.setStartDate(calendar);
            }
        }
    }

    public void init() {
        if (alarmPicList != null) {
            alarmPicList.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(new LiveRecordListAdapter.OnRecordItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The list's header (-2) and footer (-3) are no records.
                RecordInfo record = adapter.getRecord(position);
                if (record != null && record.getId() != -2 && record.getId() != -3) {
                    selectRecord(record);
                    if (callback != null) {
                        callback.playRecord(record, 0);
                    }
                }
            }
        });
        if (seekBar != null) {
            seekBar.setStartDate(calendar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && timeView != null) {
                        timeView.setText(formatTime(seekBar.getCurTime() * 1000L));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    tracking = true;
                    if (callback != null) {
                        callback.setControlsEnabled(true, false);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    tracking = false;
                    playAt(seekBar.getCurTime() * 1000L);
                }
            });
        }
    }

    /**
     * The day of the calendar as yyyy-MM-dd.
     */
    public String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public void searchRecords(String date, UniChannelInfo channel, final long seekTime, RecordInfo.RecordType type, boolean changed) {
        if (channel == null) {
            return;
        }
        if (pending != null) {
            pending.cancle();
        }
        if (changed) {
            records.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        pending = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                pending = null;
                records.clear();
                if (msg.what == 1 && msg.obj instanceof List) {
                    for (Object o : (List<?>) msg.obj) {
                        if (o instanceof RecordInfo) {
                            records.add((RecordInfo) o);
                        }
                    }
                }
                if (records.isEmpty()) {
                    adapter.clear();
                } else {
                    adapter.setRecords(records);
                }
                adapter.notifyDataSetChanged();
                onRecordsLoaded(seekTime);
            }
        };
        queryDay(channel, calendar, type, pending);
    }

    /**
     * Asks for the channel's records of the calendar's day: the cloud's for PublicCloud, else the
     * device's. what 1 carries them as a list of RecordInfo.
     */
    public static void queryDay(UniChannelInfo channel, Calendar calendar, RecordInfo.RecordType type, BusinessHandler handler) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        boolean cloud = type == RecordInfo.RecordType.PublicCloud;
        RecordInfo.RecordEventType eventType = cloud ? RecordInfo.RecordEventType.All : RecordInfo.RecordEventType.DeviceAll;
        PageQuery query = new PageQuery();
        query.setCategory(channel.getDeviceSnCode());
        query.setOffset(channel.getIndex());
        query.setCursor(eventType.getDescription());
        query.setStartTime(start.getTimeInMillis());
        query.setEndTime(start.getTimeInMillis() + DateSeekBar.SECONDS_PER_DAY * 1000L - 1);
        query.setTotal(128);
        query.setPageSize(128);
        query.setEnabled(!cloud);
        ProviderFactory.getRecordProvider().queryRecordsByEvent(query, eventType, handler);
    }

    private void onRecordsLoaded(long seekTime) {
        // A failed or empty search leaves the page's current record playing.
        if (callback == null || seekTime == -1 || records.isEmpty()) {
            return;
        }
        if (seekTime == 0 || seekTime == -2) {
            // The record the page already selected keeps playing; otherwise the day's first one.
            for (RecordInfo record : records) {
                if (selected != null && record.getId() == selected.getId()) {
                    selectRecord(record);
                    return;
                }
            }
            RecordInfo first = records.get(0);
            selectRecord(first);
            callback.playRecord(first, 0);
        } else {
            playAt(seekTime);
        }
    }

    private void playAt(long timeMillis) {
        if (callback == null) {
            return;
        }
        for (RecordInfo record : records) {
            if (timeMillis >= record.getStartTime() && timeMillis <= record.getEndTime()) {
                selectRecord(record);
                callback.playRecord(record, timeMillis);
                return;
            }
        }
        RecordInfo next = findRecordAfter(timeMillis);
        selectRecord(next);
        callback.playRecord(next, 0);
    }

    /**
     * Moves the seek bar to the record's start.
     */
    public void selectRecord(RecordInfo record) {
        selected = record;
        if (record != null && seekBar != null && !tracking) {
            seekBar.setProgress((record.getStartTime() - seekBar.getStartDate().getTime()) / 1000);
        }
    }

    /**
     * Progress from the player may move the bar only while the user is not dragging it.
     */
    public boolean canUpdateProgress(boolean cloudRecord) {
        return !tracking;
    }

    /**
     * Epoch milliseconds as HH:mm:ss.
     */
    public String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(timeMillis);
    }

    /**
     * The first record of the day that starts at or after the given time (epoch milliseconds).
     */
    public RecordInfo findRecordAfter(long timeMillis) {
        for (RecordInfo record : records) {
            if (record.getStartTime() >= timeMillis) {
                return record;
            }
        }
        return null;
    }

    /**
     * The record that follows the one with this id in time, or null when it is the last.
     */
    public RecordInfo getNextRecord(long recordId) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getId() == recordId) {
                return i + 1 < records.size() ? records.get(i + 1) : null;
            }
        }
        return null;
    }

    /**
     * A new device password was accepted; the list is redrawn.
     */
    public void refreshPassword(String deviceSn) {
        adapter.setPassword(deviceSn);
        adapter.notifyDataSetChanged();
    }

    public void release() {
        if (pending != null) {
            pending.cancle();
            pending = null;
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
        if (alarmPicList != null) {
            alarmPicList.setAdapter(null);
        }
        callback = null;
        records.clear();
    }
}
