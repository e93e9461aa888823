/*
 * Shows a month calendar grid in which days that have recordings are marked, lets the user step
 * between months, and reports a tapped day to a DateSelectListener. Each month change goes through
 * setCalendarDate, which redraws the title and calls startQuery. startQuery starts up to three
 * asynchronous mask queries: public cloud, private cloud and local. Each query's callback stores
 * its day mask in a field and calls onQueryCompleted. The shared pendingQueries counter makes sure
 * the masks are merged and pushed into the CalendarAdapter only after every started query has
 * reported back. While this happens, the loading layout stays visible and blocks further month
 * changes.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.CalendarAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.CollectionPointRecord;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 带月份切换功能的日历组件.
 */
public class RecordCalendarFragment extends BaseFragment implements
        View.OnClickListener, CalendarAdapter.OnDayClickListener {

    private static final String TAG = RecordCalendarFragment.class.getSimpleName();

    private View rootView;
    private ImageView titleBackView;
    private TextView titleCenterView;
    private ImageView lastMonthView;
    private ImageView nextMonthView;
    private GridView dateGridView;
    private CalendarAdapter calendarAdapter;
    private LinearLayout loadingLayout;

    /**
     * Receives the day the user taps; it may be null, in which case a tap only closes the
     * calendar.
     */
    private DateSelectListener dateSelectListener;

    private RecordEventType recordEventType;
    private String channelIndex;
    private String deviceSnCode;

    /**
     * Per-day record flags for the displayed month. The three source masks are filled by the query
     * callbacks, and mergedMask is their union handed to the adapter. All four are reset to null
     * at the start of each query round.
     */
    private boolean[] mergedMask = null;
    private boolean[] publicCloudMask = null;
    private boolean[] privateCloudMask = null;
    private boolean[] localMask = null;
    /**
     * Counts the query slots not yet reported for the current round. startQuery resets it to 3,
     * and the merge runs when onQueryCompleted takes it to zero or below.
     */
    private final AtomicInteger pendingQueries = new AtomicInteger(0);
    /**
     * These default to true when the argument is missing. They decide whether a query is sent at
     * all and which empty-result toast is shown.
     */
    private boolean hasLocalRecordAuthority = true;
    private boolean hasVideoRecordAuthority = true;
    private boolean hasCloudRecordAuthority = true;

    public static RecordCalendarFragment newInstance(Bundle bundle) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    public interface DateSelectListener {
        void onDateSelected(Calendar date);
    }

    @Override
    public boolean onBackPressed() {
        // Only pops when there is something on the back stack, so the calendar closes itself if it
        // was pushed as a back-stack entry.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.onBackPressed();
    }

    /**
     * This runs on every onCreateView, so the fields always reflect the current arguments bundle,
     * using the same keys that onSaveInstanceState writes.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordEventType = (RecordEventType) bundle.getSerializable("TYPE");
            channelIndex = bundle.getString("CHANNEL_INDEX");
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
            hasLocalRecordAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
            hasVideoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
            hasCloudRecordAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those loadArguments reads, so the state can be put back into an arguments
        // bundle unchanged.
        outState.putSerializable("TYPE", recordEventType);
        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudRecordAuthority);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadArguments();
        // The inflated view is cached. If the view is created again, the same rootView is returned
        // and the lookups below are not repeated.
        if (rootView == null && getActivity() != null) {
            rootView = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);
            initViews(rootView);
            // The background view is made visible and, through initViews, wired to onClick, so
            // tapping outside the calendar pops it like the back arrow does.
            rootView.findViewById(R.id.btn_bg).setVisibility(View.VISIBLE);
            dateGridView = (GridView) rootView.findViewById(R.id.grid_date);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        }
        return rootView;
    }

    private void initViews(View view) {
        titleBackView = (ImageView) view.findViewById(R.id.title_back);
        titleCenterView = (TextView) view.findViewById(R.id.title_center);
        lastMonthView = (ImageView) view.findViewById(R.id.iv_last_month);
        nextMonthView = (ImageView) view.findViewById(R.id.iv_next_month);
        view.findViewById(R.id.btn_bg).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes every touch on the root, so taps on empty areas do not fall
        // through to the views beneath this overlay.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // An optional Calendar under the "calendar" key chooses the first month shown. When it is
        // absent, the adapter uses its own default and no query is started here.
        Calendar initialDate = null;
        if (getArguments() != null) {
            initialDate = (Calendar) getArguments().getSerializable("calendar");
        }
        calendarAdapter = new CalendarAdapter(getActivity(), initialDate);
        // The title stays disabled until startQuery runs.
        titleCenterView.setEnabled(false);
        titleCenterView.setText(formatTitle(calendarAdapter.getDisplayedMonth()));
        bindListeners();

        if (initialDate != null) {
            // The day is forced to 1, so only the year and month of the passed date matter. This
            // call also starts the mask query for that month.
            setCalendarDate(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), 1);
        }
        // The adapter is attached only after its date is set, so the grid is first drawn for the
        // chosen month.
        dateGridView.setAdapter(calendarAdapter);
    }

    /**
     * Moves the adapter to the given month (0-based Calendar month). It then updates the
     * next-month arrow and the title, and starts a fresh query round. Because startQuery shows the
     * loading layout, the month cannot be changed again until the round finishes.
     */
    private void setCalendarDate(int year, int month, int day) {
        calendarAdapter.setDate(year, month, day);
        if (nextMonthView != null) {
            // The next-month arrow is enabled according to DateUtils.isBeforeCurrentMonth for the
            // newly displayed month.
            nextMonthView.setEnabled(DateUtils.isBeforeCurrentMonth(calendarAdapter.getDisplayedMonth()));
        }
        titleCenterView.setText(formatTitle(calendarAdapter.getDisplayedMonth()));
        startQuery();
    }

    private void clearMasks() {
        mergedMask = null;
        publicCloudMask = null;
        privateCloudMask = null;
        localMask = null;
    }

    /**
     * Each of the three slots is finished either by a query callback or by an immediate decrement.
     * For a cloud type with authority: 3→2 in the device branch, then 2→1 in its onQueryCompleted,
     * and the public cloud callback brings 1→0 and merges. For DeviceAll with local authority: 3→2
     * in the cloud branch, then the private and local callbacks bring 2→1→0. When no query
     * applies, 3→2→1→0 happens at once and the empty-result toast is shown.
     */
    private void startQuery() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Old masks are dropped first, so a source that fails or is skipped contributes nothing
        // from a previous month.
        clearMasks();
        titleCenterView.setEnabled(true);

        pendingQueries.set(3);

        if (recordEventType == RecordEventType.CloudAll || recordEventType == RecordEventType.CloudAlarmMsg
                || recordEventType == RecordEventType.CloudHeaderDetect) {
            if (hasVideoRecordAuthority || hasCloudRecordAuthority) {
                queryPublicCloudMask(deviceSnCode, channelIndex);
            } else {
                // Without video or cloud authority, the public cloud query is not sent and its
                // slot is counted as done.
                pendingQueries.decrementAndGet();
            }
        } else {
            pendingQueries.decrementAndGet();
        }

        if (recordEventType == RecordEventType.DeviceAll && hasLocalRecordAuthority) {
            queryPrivateCloudMask(deviceSnCode, channelIndex);
            queryLocalMask(deviceSnCode, channelIndex);
        } else {
            pendingQueries.decrementAndGet();
            // The else branch finishes two slots: the private-cloud slot by the decrement, and the
            // local slot through onQueryCompleted's own decrement.
            onQueryCompleted();
        }
    }

    /**
     * Every caller finishes one slot. Only the call that takes the counter to zero or below merges
     * the masks and hides the loading layout.
     */
    private void onQueryCompleted() {
        if (pendingQueries.decrementAndGet() <= 0) {
            mergeMasks(publicCloudMask, privateCloudMask, localMask);
            if (calendarAdapter != null) {
                calendarAdapter.setSelectedDays(mergedMask);
                // An empty result leads to a toast: the no-authority message when the relevant
                // permission flags are all false, otherwise the no-record message.
                if (calendarAdapter.isEmptySelection()) {
                    if ((recordEventType == RecordEventType.CloudAll || recordEventType == RecordEventType.CloudAlarmMsg
                            || recordEventType == RecordEventType.CloudHeaderDetect)
                            && !hasVideoRecordAuthority && !hasCloudRecordAuthority) {
                        toast(R.string.common_no_authority);
                    } else if (recordEventType == RecordEventType.DeviceAll && !hasLocalRecordAuthority) {
                        toast(R.string.common_no_authority);
                    } else {
                        toast(R.string.play_module_media_play_no_record_here);
                    }
                }
            }
            titleCenterView.setEnabled(true);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设备录像查询：公有云
     */
    private void queryPublicCloudMask(String deviceSnCode, String channelIndex) {
        // The Calendar month is 0-based, so 1 is added. A displayed month index of 2 is sent as 3.
        // The same year and month are stored in the callback for the staleness check.
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        ProviderFactory.getRecordProvider().getRecordCloudMask(deviceSnCode, channelIndex, year, month, recordEventType, new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    Logger2.error(TAG, "getRecordPublicCloudMask Activity detached");
                    return;
                }
                final int currentYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                final int currentMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                Logger2.debug(TAG, "getRecordPublicCloudMask year:" + year + ",old month:" + month + ", new year:" + currentYear + ", new month:" + currentMonth);
                // A reply for a month that is no longer displayed is ignored and does not call
                // onQueryCompleted. The round for the new month has its own counter value set by
                // startQuery.
                if (year == currentYear && month == currentMonth) {
                    // When msg.what is 1, the mask in msg.obj is stored. Any other value is only
                    // logged with arg1 but still counts as a finished slot, so a failed source
                    // leaves its mask null.
                    if (msg.what == 1) {
                        boolean[] mark = (boolean[]) msg.obj;
                        Logger2.debug(TAG, "getRecordPublicCloudMask get mark: " + (mark == null ? null : Arrays.toString(mark)));
                        publicCloudMask = mark;
                    } else {
                        Logger2.debug(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                    }
                    onQueryCompleted();
                }
            }
        });
    }

    /**
     * 设备录像查询：私有云
     */
    private void queryPrivateCloudMask(String deviceSnCode, String channelIndex) {
        // When private cloud is disabled, the slot is finished straight away instead of waiting
        // for a callback.
        if (ProviderFactory.getFuncControlProvider().isPrivateCloudDisabled()) {
            onQueryCompleted();
        } else {
            final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
            final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
            Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + ", year:" + year + ", month:" + month);
            ProviderFactory.getRecordProvider().getRecordPrivateCloudMask(deviceSnCode, year, month, new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {

                @Override
                public void handleBusiness(Message msg) {
                    if (getActivity() == null) {
                        Logger2.error(TAG, "queryPrivateCloudMask Activity detached");
                        return;
                    }
                    final int currentYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                    final int currentMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                    Logger2.debug(TAG, "getRecordPrivateCloudMask old year:" + year + ",old month:" + month + ", new year:" + currentYear + ", new month:" + currentMonth);
                    if (year == currentYear && month == currentMonth) {
                        if (msg.what == 1) {
                            boolean[] mark = (boolean[]) msg.obj;
                            Logger2.debug(TAG, "getRecordPrivateCloudMask clound get mark: " + (mark == null ? null : Arrays.toString(mark)));
                            privateCloudMask = mark;
                        } else {
                            Logger2.debug(TAG, "getRecordPrivateCloudMask: msg.arg1:" + msg.arg1);
                        }
                        onQueryCompleted();
                    }
                }
            });
        }
    }

    /**
     * 设备录像查询：本地
     */
    private void queryLocalMask(String deviceSnCode, String channelIndex) {
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        // Unlike the public cloud query, this request passes no recordEventType. It uses the
        // channel index as well as the device code.
        ProviderFactory.getRecordProvider().getRecordLocalMask(deviceSnCode, channelIndex, year, month, new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    Logger2.error(TAG, "getRecordLocalMask Activity detached");
                    return;
                }
                final int currentYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                final int currentMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                Logger2.debug(TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:" + currentYear + ", new month:" + currentMonth);
                if (year == currentYear && month == currentMonth) {
                    if (msg.what == 1) {
                        boolean[] mark = (boolean[]) msg.obj;
                        Logger2.debug(TAG, "getRecordLocalMask get mark: " + (mark == null ? null : Arrays.toString(mark)));
                        localMask = mark;
                    } else {
                        Logger2.debug(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                    }
                    onQueryCompleted();
                }
            }
        });
    }

    /**
     * Holds the device, channel, year and 1-based month of the request. This lets each handler
     * compare them with the month displayed when the reply arrives.
     */
    private abstract static class MaskQueryCallback extends BusinessHandler {
        final String deviceSnCode;
        final String channelIndex;
        final int year;
        final int month;

        public MaskQueryCallback(String deviceSnCode, String channelIndex, int year, int month) {
            this.deviceSnCode = deviceSnCode;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }

    private void bindListeners() {
        calendarAdapter.setOnDayClickListener(this);
        titleBackView.setOnClickListener(this);
        lastMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        titleCenterView.setOnClickListener(this);
    }

    @Override
    public void onDayClick(int clickedDayPosition) {
        // Only a day inside the displayed month is reported. Padding cells from neighbouring
        // months, or items without a time, are ignored.
        CollectionPointRecord clickedDate = (CollectionPointRecord) calendarAdapter.getItem(clickedDayPosition);
        Calendar cal;
        if (clickedDate != null && (cal = clickedDate.getTime()) != null
                && calendarAdapter.isInDisplayedMonth(cal)) {
            // The calendar is popped before the listener is notified, so the listener runs with
            // the calendar already removed.
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(cal);
            }
        }
    }

    /**
     * When the fragment is not attached, an empty title is returned, because getString needs a
     * context. Otherwise the title is the year, the year-piece string, and the month padded to two
     * digits, so Calendar.MONTH 2 becomes "03".
     */
    private StringBuffer formatTitle(Calendar calendar) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!isAdded()) {
            stringBuffer.append("");
        } else {
            stringBuffer.append(calendar.get(Calendar.YEAR));
            stringBuffer.append(getString(R.string.play_module_string_piece_year));
            stringBuffer.append(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1));
        }
        return stringBuffer;
    }

    /**
     * Builds mergedMask as the element-wise OR of the three masks, with the longest length. For
     * example, public [F,F,T] and local [T,F,F,F] give [T,F,T,F]. If all three are null or empty,
     * mergedMask is null.
     */
    private void mergeMasks(boolean[] publicCloudMark, boolean[] privateCloudMask, boolean[] localMask) {
        Logger2.debug(TAG, "getRecordPublicCloudMasks clound get mark: " + (publicCloudMark == null ? null : Arrays.toString(publicCloudMark)));
        Logger2.debug(TAG, "getRecordPrivateCloudMasks clound get mark: " + (privateCloudMask == null ? null : Arrays.toString(privateCloudMask)));
        Logger2.debug(TAG, "getRecordlocalMarks clound get mark: " + (localMask == null ? null : Arrays.toString(localMask)));
        final int max = Math.max(publicCloudMark == null ? 0 : publicCloudMark.length, Math.max(privateCloudMask == null ? 0 : privateCloudMask.length, localMask == null ? 0 : localMask.length));
        if (max == 0) {
            mergedMask = null;
        } else {
            if (mergedMask != null) {
                mergedMask = null;
            }
            mergedMask = new boolean[max];

            if (publicCloudMark != null) {
                // Public cloud flags are copied in as the starting values. The other two masks can
                // only turn days on.
                System.arraycopy(publicCloudMark, 0, mergedMask, 0, publicCloudMark.length);
            }

            if (privateCloudMask != null) {
                for (int i = 0; i < privateCloudMask.length; i++) {
                    if (!mergedMask[i] && privateCloudMask[i]) {
                        mergedMask[i] = true;
                    }
                }
            }

            if (localMask != null) {
                for (int i = 0; i < localMask.length; i++) {
                    if (!mergedMask[i] && localMask[i]) {
                        mergedMask[i] = true;
                    }
                }
            }
        }
    }

    @Override
    public void toast(int resId) {
        // A toast is suppressed while the fragment is detached or hidden, such as when a late
        // query result arrives after the calendar has been hidden.
        if (isAdded() && isVisible()) {
            super.toast(resId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back || id == R.id.btn_bg) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == R.id.iv_last_month) {
            changeMonth(-1);
        } else if (id == R.id.iv_next_month) {
            changeMonth(1);
        } else if (id == R.id.title_center) {
        }
    }

    private void changeMonth(int delta) {
        // A month change is ignored while a query round is loading, which keeps only one round in
        // flight.
        if (!isAdded() || !isVisible() || getActivity() == null || loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (UiUtils.isFastClick() || calendarAdapter == null) {
            return;
        }
        // The displayed month is cloned so that the adapter's Calendar is not changed.
        // Calendar.add carries into the year, so month index 0 with delta -1 becomes month 11 of
        // the previous year.
        Calendar targetDate = (Calendar) calendarAdapter.getDisplayedMonth().clone();
        targetDate.add(Calendar.MONTH, delta);
        setCalendarDate(targetDate.get(Calendar.YEAR), targetDate.get(Calendar.MONTH), 1);
    }
}
