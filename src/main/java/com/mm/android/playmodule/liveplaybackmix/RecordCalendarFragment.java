/*
 * Full-screen month calendar that marks the days holding recordings for one device channel and
 * reports the day the user picks. Arguments supply the record type, serial code, channel and three
 * permission flags, and onSaveInstanceState writes those values under the same keys. Every month
 * change goes through updateCalendar, which resets the adapter, title and next-month arrow and
 * then calls loadRecordMask; that shows a loading overlay and queries either the cloud or the
 * local mask. A reply is applied only if the displayed month still equals the month it was
 * requested for, and updateRecordView then hands the mask to the adapter and hides the overlay.
 * Tapping a day of the displayed month pops the back stack and passes the day to the
 * OnDateSelectedListener.
 */
package com.mm.android.playmodule.liveplaybackmix;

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
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.CalendarAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.CollectionPointRecord;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Arrays;
import java.util.Calendar;

public class RecordCalendarFragment extends BaseFragment implements View.OnClickListener, CalendarAdapter.OnDayClickListener {

    private static final String TAG = RecordCalendarFragment.class.getSimpleName();

    /**
     * Keys shared by loadArguments and onSaveInstanceState; the "calendar" key read in
     * onViewCreated is separate.
     */
    private static final String EXTRA_TYPE = "TYPE";
    private static final String EXTRA_DEVICE_SNCODE = "DEVICE_SNCODE";
    private static final String EXTRA_CHANNEL_INDEX = "CHANNEL_INDEX";
    private static final String EXTRA_CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY";
    private static final String EXTRA_CHANNEL_HAS_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_VIDEO_RECORD_AUTHORITY";
    private static final String EXTRA_CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY = "CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY";
    private View rootView;
    private CalendarAdapter calendarAdapter;

    /**
     * Per-day flags from the last cloud or local reply, null until one arrives; loadRecordMask
     * clears both so a failed or skipped query shows no marks rather than the previous month's.
     */
    private boolean[] cloudMask = null;
    private boolean[] localMask = null;
    private GridView gridView;

    private RecordInfo.RecordType recordType;
    private String channelIndex;
    private String deviceSnCode;
    /**
     * Each permission defaults to true when its argument is absent.
     */
    private boolean hasLocalVideoRecordAuthority = true;
    private boolean hasVideoRecordAuthority = true;
    private boolean hasCloudRecordManageAuthority = true;
    /**
     * While visible it also makes moveMonth return early, so the month arrows cannot start a
     * second query before the first one ends.
     */
    private LinearLayout loadingLayout;//加载动画布局,避免在加载日历的过程中进行其他操作

    private TextView titleCenterView; // [center]title
    private ImageView titleBackView;
    private ImageView lastMonthView;
    private ImageView nextMonthView;

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    private OnDateSelectedListener dateSelectedListener;

    public static RecordCalendarFragment newInstance(Bundle args) {
        RecordCalendarFragment calendarFragment = new RecordCalendarFragment();
        calendarFragment.setArguments(args);
        return calendarFragment;
    }

    public void setDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        // Pops one back stack entry when there is one, then still defers to the base class for the
        // return value.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.onBackPressed();
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            recordType = (RecordInfo.RecordType) arguments.getSerializable(EXTRA_TYPE);
            channelIndex = arguments.getString(EXTRA_CHANNEL_INDEX);
            deviceSnCode = arguments.getString(EXTRA_DEVICE_SNCODE);
            hasLocalVideoRecordAuthority = arguments.getBoolean(EXTRA_CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY, true);
            hasVideoRecordAuthority = arguments.getBoolean(EXTRA_CHANNEL_HAS_VIDEO_RECORD_AUTHORITY, true);
            hasCloudRecordManageAuthority = arguments.getBoolean(EXTRA_CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_TYPE, recordType);
        outState.putString(EXTRA_DEVICE_SNCODE, deviceSnCode);
        outState.putString(EXTRA_CHANNEL_INDEX, channelIndex);
        outState.putBoolean(EXTRA_CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY, hasLocalVideoRecordAuthority);
        outState.putBoolean(EXTRA_CHANNEL_HAS_VIDEO_RECORD_AUTHORITY, hasVideoRecordAuthority);
        outState.putBoolean(EXTRA_CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY, hasCloudRecordManageAuthority);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are reloaded on every onCreateView, even when the existing rootView is reused.
        loadArguments();
        // The view is inflated once and returned again on later calls; with no activity nothing is
        // inflated and null is returned.
        if (rootView == null) {
            if (getActivity() != null) {
                rootView = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);
                initViews(rootView);
                gridView = (GridView) rootView.findViewById(R.id.grid_date);
                loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
            }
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
        // Consuming every touch keeps taps from reaching the views underneath this full-screen
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {// 消费事件，屏蔽事件向下级传递
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Bundle bundle = getArguments();
        // The optional "calendar" argument sets the starting month; without it the adapter chooses
        // its own month and no mask is loaded until the user changes month.
        Calendar calendar = (Calendar) (bundle == null ? null : bundle.getSerializable("calendar"));
        calendarAdapter = new CalendarAdapter(getActivity(), calendar);

        // The title stays disabled until the first mask load enables it.
        titleCenterView.setEnabled(false);
        titleCenterView.setText(formatTitle(calendarAdapter.getDisplayedMonth()));

        bindListeners();

        if (calendar != null) {
            // Calendar.MONTH is zero-based and is passed through unchanged; only the queries add
            // 1.
            updateCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }

        gridView.setAdapter(calendarAdapter);
    }

    /**
     * 更新日历显示，刷新标题
     *
     * @param year
     * @param month
     * @param dayOfMonth
     */
    private void updateCalendar(int year, int month, int dayOfMonth) {
        calendarAdapter.setDate(year, month, dayOfMonth);

        if (nextMonthView != null) {
            // The next arrow is enabled only when DateUtils.isBeforeCurrentMonth accepts the month
            // just set on the adapter, so it is rechecked on every month change.
            nextMonthView.setEnabled((DateUtils.isBeforeCurrentMonth(calendarAdapter.getDisplayedMonth())));
        }

        titleCenterView.setText(formatTitle(calendarAdapter.getDisplayedMonth()));

        loadRecordMask();
    }

    private void clearMasks() {
        cloudMask = null;
        localMask = null;
    }

    /**
     * 刷新当前月的含有录像数据的天的标记
     */
    private void loadRecordMask() {
        // The overlay goes up first and the masks are cleared before any query. Without the needed
        // permission, or for any other record type, updateRecordView runs at once with a null
        // mask, which leaves no marked days and so shows a toast.
        loadingLayout.setVisibility(View.VISIBLE);
        clearMasks();
        titleCenterView.setEnabled(true);
        if (recordType == RecordInfo.RecordType.PublicCloud) {
            if (hasVideoRecordAuthority || hasCloudRecordManageAuthority) {
                queryCloudRecordMask(deviceSnCode, channelIndex);
            } else {
                updateRecordView();
            }
        } else if (recordType == RecordInfo.RecordType.DeviceLocal) {
            if (hasLocalVideoRecordAuthority) {
                queryLocalRecordMask(deviceSnCode, channelIndex);
            } else {
                updateRecordView();
            }
        } else {
            updateRecordView();
        }
    }


    //如果当前没有录像内容弹出try是否有权限
    private void updateRecordView() {
        if (calendarAdapter != null) {
            // Every type other than DeviceLocal reads cloudMask. An empty selection shows "no
            // authority" when the permission for that type is missing, otherwise "no record here".
            calendarAdapter.setSelectedDays((recordType != RecordInfo.RecordType.DeviceLocal ? cloudMask : localMask));
            if (calendarAdapter.isEmptySelection()) {
                if (recordType == RecordInfo.RecordType.PublicCloud && !hasVideoRecordAuthority && !hasCloudRecordManageAuthority) {
                    toast(R.string.common_no_authority);
                } else if (recordType == RecordInfo.RecordType.DeviceLocal && !hasLocalVideoRecordAuthority) {
                    toast(R.string.common_no_authority);
                } else {
                    toast(R.string.play_module_media_play_no_record_here);
                }
            }
        }
        // The overlay is hidden on every path through here, which unblocks moveMonth.
        titleCenterView.setEnabled(true);//不管结果如何先设置年月可点击
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 查询云录像的标记
     *
     * @param deviceSnCode
     * @param channelIndex
     */
    private void queryCloudRecordMask(String deviceSnCode, String channelIndex) {
        // MONTH is zero-based, so 1 is added for the query: MONTH 0 is sent as month 1.
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;

        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

        // loadRecordMask calls this only for PublicCloud, so the event type passed is
        // CloudAlarmMsg.
        ProviderFactory.getRecordProvider().getRecordCloudMask(deviceSnCode, channelIndex, year, month, recordType == RecordInfo.RecordType.PublicCloud ? RecordInfo.RecordEventType.CloudAlarmMsg : RecordInfo.RecordEventType.DeviceAll, new RecordQueryCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void handleBusiness(Message msg) {
                // A reply after the fragment lost its activity is logged and dropped, leaving the
                // overlay as it was.
                if (getActivity() == null) {
                    Logger2.error(TAG, "getRecordPublicCloudMask Activity detached");
                    return;
                }

                int newYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                Logger2.debug(TAG, "getRecordPublicCloudMask year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);
                // year and month are the values captured when the query started; a reply for a
                // month no longer displayed is dropped without touching the mask or the overlay.
                if ((year == newYear) && (month == newMonth)) {
                    if (msg.what == 1) {
                        boolean[] temp = (boolean[]) msg.obj;
                        Logger2.debug(TAG, "getRecordPublicCloudMask get mark: " + (temp == null ? null : Arrays.toString(temp)));
                        cloudMask = temp;
                    } else {
                        Logger2.debug(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                    }
                    updateRecordView();
                }
            }
        });
    }

    /**
     * 查询设备本地录像的标记
     *
     * @param deviceSnCode
     * @param channelIndex
     */
    private void queryLocalRecordMask(String deviceSnCode, String channelIndex) {
        // Same one-based month conversion as the cloud query, e.g. MONTH 11 is sent as 12.
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;

        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

        ProviderFactory.getRecordProvider().getRecordLocalMask(deviceSnCode, channelIndex, year, month, new RecordQueryCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    Logger2.error(TAG, "getRecordLocalMask Activity detached");
                    return;
                }

                int newYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;

                Logger2.debug(TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);
                // Same stale-reply check as the cloud query: only a reply for the month still
                // displayed updates localMask and hides the overlay.
                if ((year == newYear) && (month == newMonth)) {
                    if (msg.what == 1) {
                        boolean[] temp = (boolean[]) msg.obj;
                        Logger2.debug(TAG, "getRecordLocalMask get mark: " + (temp == null ? null : Arrays.toString(temp)));
                        localMask = temp;
                    } else {
                        Logger2.debug(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                    }
                    updateRecordView();
                }
            }
        });
    }

    /**
     * Base for both mask callbacks; it stores the request's serial code, channel, year and month
     * with the handler when the query is issued.
     */
    private abstract static class RecordQueryCallback extends BusinessHandler {
        // rebuild a state for observing changes of parameter
        final String deviceSnCode;
        final String channelIndex;
        final int year, month;

        public RecordQueryCallback(String deviceSnCode, String channelIndex, int year, int month) {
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
    public void onDayClick(int position) {
        Calendar queryDay = null;
        // getItem may return null for cells without a record object, and days outside the
        // displayed month are ignored.
        Object obj = calendarAdapter.getItem(position);
        if (obj != null) {
            CollectionPointRecord record = (CollectionPointRecord) obj;
            queryDay = record.getTime();
            if (queryDay != null && calendarAdapter.isInDisplayedMonth(queryDay)) {
                //返回CalenderFragment
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    // The back stack is popped before the listener runs, so the listener sees the
                    // calendar already closed.
                    getFragmentManager().popBackStack();
                }
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(queryDay);
                }
            }
        }
    }

    //update title
    private StringBuffer formatTitle(Calendar calendar) {
        StringBuffer title;
        // Without an attached fragment getString cannot be used, so an empty title is returned.
        if (!isAdded()) {
            title = new StringBuffer();
            title.append("");
            return title;
        }
        title = new StringBuffer();
        // Year, the localised year suffix, then the one-based month with no padding; a Calendar
        // with MONTH 2 ends in "3".
        title.append(calendar.get(Calendar.YEAR)).append(getString(R.string.play_module_string_piece_year)).append(calendar.get(Calendar.MONTH) + 1);
        return title;
    }

    /**
     * toast
     */
    @Override
    public void toast(int resId) {
        // Toasts are suppressed while the fragment is not added or not visible, so late query
        // replies stay silent.
        if (isAdded() && isVisible())
            super.toast(resId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back arrow and the background pop the calendar off the back stack.
        if (id == R.id.title_back || id == R.id.btn_bg) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == R.id.iv_last_month) {
            moveMonth(-1);
        } else if (id == R.id.iv_next_month) {
            moveMonth(1);
        } else if (id == R.id.title_center) {
        }
    }

    private void moveMonth(int s) {
        // Blocked while a mask is loading, while detached or hidden, and for rapid repeated taps
        // as judged by UiUtils.isFastClick.
        if (!isAdded() || !isVisible() || getActivity() == null || loadingLayout.getVisibility() == View.VISIBLE || UiUtils.isFastClick()) {
            return;
        }
        if (calendarAdapter != null) {
            // The adapter's month is cloned so it is not changed before setDate runs; Calendar.add
            // rolls the year, so MONTH 0 minus 1 becomes MONTH 11 of the previous year, and the
            // day resets to 1.
            Calendar calendar = (Calendar) calendarAdapter.getDisplayedMonth().clone();
            calendar.add(Calendar.MONTH, s);
            updateCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }
    }
}
