/*
 * Shows a per-day statistics report for one channel: a line chart with one series per selected
 * day, and a swipeable list of those days with their totals. Refresh requests go out as events on
 * the request engine and carry the days as yyyyMMdd strings. The reply comes back through
 * dataHandler on the response engine, which stores reportData and redraws. dateItems and the
 * reply's TimeNumberInfo list are matched by index, so their order and size must agree before the
 * chart is drawn. Setup runs in onCreateView and then onViewCreated, and LazyLoadFragment decides
 * when loadData fires.
 */
package com.mm.android.devicemanagermodule.report.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.CalendarDayAdapter;
import com.mm.android.devicemanagermodule.report.entity.CalendarDayItem;
import com.mm.android.devicemanagermodule.report.strategy.BuyReportActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.TimeNumberInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.calendar.CalendarUtils;
import com.mm.android.mobilecommon.widget.calendar.day.CalendarDay;
import com.mm.android.mobilecommon.widget.calendar.day.CalendarSelectDialog;
import com.mm.android.mobilecommon.widget.calendar.day.DayPickerView;
import com.mm.android.mobilecommon.widget.linechart.LineChartData;
import com.mm.android.mobilecommon.widget.linechart.LineChartHelper;
import com.mm.android.mobilecommon.widget.linechart.charts.LineChart;
import com.mm.android.mobilecommon.widget.linechart.util.PointF2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DayReportFragment extends LazyLoadFragment implements View.OnClickListener, View.OnTouchListener,
        CalendarDayAdapter.OnDayCheckListener, SwipeItemAdapter.OnItemChildClickListener,
        CalendarSelectDialog.OnDaySelectedListener {

    private TextView timeText;
    private TextView dayText;
    private TextView addCompareText;
    private LineChart chart;
    private ListView listView;
    private View lockLayout;
    private ImageView lockIcon;

    private View refreshView;

    /**
     * Latest reply from the response engine. It is null until the first reply arrives, and while
     * it is null updateView, updateChart and openBuyReport do nothing.
     */
    private ReportStatisticDataInfo reportData;
    private String channelUuid;
    /**
     * Only given to LineChartHelper.setType; the refresh event sends the literal "day" instead of
     * this field.
     */
    private String reportUnit = "day";

    private CalendarDayAdapter adapter;

    /**
     * Days shown in the list, kept in the same order as the time strings sent by requestRefresh
     * and as the TimeNumberInfo entries that updateChart pairs them with.
     */
    private List<CalendarDayItem> dateItems;
    private List<LineChartData> chartDataList;
    private LineChartHelper chartHelper;

    /**
     * Refresh requests are posted here, and replies arrive on responseEngine. dataHandler is
     * registered there in initData and removed in onDestroyView.
     */
    private EventEngine requestEngine;
    private EventEngine responseEngine;

    private CalendarSelectDialog calendarDialog;

    // The first refresh request is skipped
    private boolean skipRefresh = true;

    /**
     * Milliseconds to wait before the first chart zoom. The posted zoom task sets it to 0, so
     * later redraws queue their zoom with no delay.
     */
    private int refreshDelay = 100;

    /**
     * Reacts only to the day-report event id and ignores any other event on this engine.
     */
    private EventHandler dataHandler = new EventHandler() {

        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.report_received_data_for_day) {
                reportData = (ReportStatisticDataInfo) event.getSerializable("REPORT_DATA");
                updateView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initData registers the handler and reads the channel, initViews finds the
        // widgets, and initChart needs the chart view that initViews found.
        View rootView = inflater.inflate(R.layout.fragment_report_day, container, false);

        initData();
        initViews(rootView);
        initChart();

        return rootView;
    }

    @Override
    public void loadData() {
        requestRefresh();
    }

    private void initData() {
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
            return;
        }

        // If CHANNEL_UUID is absent, channelUuid stays null and openBuyReport sends it as null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("CHANNEL_UUID")) {
                channelUuid = bundle.getString("CHANNEL_UUID");
            }
        }

        requestEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
        responseEngine = EventEngine.getEventEngine("RESPONSE_DATA_EVENT_ENGINE");
        responseEngine.register(dataHandler);

        refreshDelay = 100;
    }

    private void initViews(View rootView) {
        timeText = rootView.findViewById(R.id.tv_time);
        dayText = rootView.findViewById(R.id.tv_day);

        refreshView = rootView.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(this);

        chart = rootView.findViewById(R.id.chart);

        addCompareText = rootView.findViewById(R.id.tv_add_compare);
        // The compare button and lock layout start hidden; updateView shows the compare button
        // only when the reply's strategy type is vip.
        addCompareText.setVisibility(View.GONE);
        addCompareText.setOnClickListener(this);
        listView = rootView.findViewById(R.id.listview);
        lockLayout = rootView.findViewById(R.id.layout_lock);
        lockLayout.setVisibility(View.GONE);
        lockIcon = rootView.findViewById(R.id.iv_lock);
        lockIcon.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true from onTouch makes the root view consume every touch that reaches it, so
        // no touch goes further up the hierarchy.
        view.setOnTouchListener(this);

        initAdapter();
        // Draws any reply that reached dataHandler before the views and adapter existed.
        updateView();
    }

    /**
     * Seeds the list with two days: a CalendarDay built with no arguments, checked, and yesterday
     * from Calendar, unchecked. Calendar.add rolls the month and year, so on the first of a month
     * yesterday is the previous month's last day.
     */
    private void initAdapter() {
        dateItems = new ArrayList<CalendarDayItem>();

        CalendarDay currDay = new CalendarDay();
        CalendarDayItem currItem = new CalendarDayItem(currDay, true);
        dateItems.add(currItem);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        CalendarDay lastDay = new CalendarDay(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        CalendarDayItem lastItem = new CalendarDayItem(lastDay, false);
        dateItems.add(lastItem);

        adapter = new CalendarDayAdapter(R.layout.fragment_report_item, dateItems, getActivity(), this);
        adapter.setListener(this);

        listView.setAdapter(adapter);
    }

    private void initChart() {
        chartDataList = new ArrayList<LineChartData>();
        chartHelper = new LineChartHelper(chart);
        chartHelper.setType(reportUnit);
    }

    /**
     * Pairs dateItems[i] with TimeNumberInfo[i], so it draws nothing when either list is missing
     * or their sizes differ. Each pair's numbers become one series with the day's colour and
     * checked flag. The sum of the numbers is stored on the item as its count; for example, [3, 0,
     * 5] gives a count of 8.
     */
    private void updateChart() {
        if (dateItems == null || reportData == null || reportData.getTimeNumberInfoList() == null ||
                (dateItems.size() != reportData.getTimeNumberInfoList().size())) {
            return;
        }

        // The series list is rebuilt on every call, so check changes and deletions are shown by
        // redrawing the whole set.
        chartDataList.clear();

        List<TimeNumberInfo> timeNumberInfos = reportData.getTimeNumberInfoList();
        for (int i = 0; i < dateItems.size(); i++) {
            CalendarDayItem dateItem = dateItems.get(i);
            TimeNumberInfo timeNumberInfo = timeNumberInfos.get(i);
            // A skipped pair adds no series, so the chart can hold fewer series than the list has
            // days.
            if (dateItem == null || timeNumberInfo == null || timeNumberInfo.getNumbers() == null) {
                continue;
            }

            long[] numbers = new long[timeNumberInfo.getNumbers().size()];
            long count = 0;
            for (int j = 0; j < timeNumberInfo.getNumbers().size(); j++) {
                numbers[j] = timeNumberInfo.getNumbers().get(j);
                count += numbers[j];
            }

            dateItem.setCount(count);

            LineChartData chartData = new LineChartData(numbers, dateItem.getDay().getColor(), dateItem.isChecked());
            chartDataList.add(chartData);
        }

        chartHelper.setData(chartDataList);
        chartHelper.draw();

        // Apply the initial zoom once the chart has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Maps data point (0, 0) to screen coordinates, then zooms by 0.5 horizontally and
                // 1 vertically around that point. Every call to updateChart posts another such
                // zoom.
                PointF2 pointf2 = chart.get_MappingManager().mapPoint(0.0, 0.0);
                chart.get_MappingManager().zoom(0.5f, 1f, pointf2.getX(), pointf2.getY());

                chart.invalidate();
                // Only the first zoom waits for layout; later zooms are posted with a delay of 0.
                refreshDelay = 0;
            }
        }, refreshDelay);
    }

    /**
     * Waits for a reply. The update time, parsed with the pattern yyyyMMdd'T'HHmmss, is split into
     * a yy/MM/dd date and an HH:mm time. The chart is redrawn before the adapter is notified, so
     * the list shows the counts that updateChart has just set.
     */
    private void updateView() {
        if (reportData == null) {
            return;
        }

        boolean vip = "vip".equals(reportData.getStrategyType());
        addCompareText.setVisibility(vip ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(reportData.getUpdateTime())) {
            dayText.setText(DateUtils.convertFormat(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
            timeText.setText(DateUtils.convertFormat(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "HH:mm"));
        }

        updateChart();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        handleBack();
        return super.onBackPressed();
    }

    /**
     * popBackStack is asynchronous, so the second check still sees the count from before the pop.
     * With two or more entries a pop is queued; with exactly one entry the activity finishes.
     */
    private void handleBack() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }

        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped by UiUtils.isFastClick before any action runs.
        if (UiUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_refresh) {
            requestRefresh();
        } else if (id == R.id.tv_buy_tip || id == R.id.iv_lock) {
            openBuyReport();
        } else if (id == R.id.tv_add_compare) {
            showCalendarDialog();
        }
    }

    /**
     * Opens the purchase screen with the channel and the report id, using request code 200, which
     * onActivityResult checks for. It does nothing before the first reply, because the report id
     * comes from reportData.
     */
    private void openBuyReport() {
        if (reportData != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BuyReportActivity.class);
            intent.putExtra("CHANNEL_UUID", channelUuid);
            intent.putExtra("REPORT_ID", String.valueOf(reportData.getReportId()));
            getActivity().startActivityForResult(intent, 200);
        }
    }

    /**
     * The first call only clears skipRefresh and posts nothing, whether it comes from loadData or
     * a refresh tap. Every later call sends one yyyyMMdd string per list day, in list order, so
     * the reply's TimeNumberInfo list lines up with dateItems by index.
     */
    private void requestRefresh() {
        if (!skipRefresh) {
            ArrayList<String> list = new ArrayList<String>();
            for (CalendarDayItem dayItem : dateItems) {
                String time = DateUtils.formatDate(dayItem.getDay().getCalendar().getTime(), "yyyyMMdd");
                list.add(time);
            }

            Event event = Event.obtain(R.id.report_refresh_data);
            event.putString("REPORT_UNIT", "day");
            event.putSerializable("REPORT_TIME_LIST", list);
            requestEngine.post(event);

        } else {
            skipRefresh = false;
        }
    }

    /**
     * Reuses one dialog instance and passes it the current days under KEY_REPORT_DAY. The user's
     * choice comes back through onDaySelected.
     */
    private void showCalendarDialog() {
        if (calendarDialog == null) {
            calendarDialog = new CalendarSelectDialog();
            calendarDialog.setListener(this);
        }

        Bundle bundle = new Bundle();
        ArrayList<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
        for (CalendarDayItem calendarDayItem : dateItems) {
            calendarDays.add(calendarDayItem.getDay());
        }
        bundle.putSerializable("KEY_REPORT_DAY", calendarDays);
        calendarDialog.setArguments(bundle);
        calendarDialog.show(getFragmentManager(), CalendarSelectDialog.class.getSimpleName());
    }

    /**
     * A check change only needs a redraw, because each series carries its item's checked flag; no
     * new data is requested.
     */
    @Override
    public void onCheck(int position) {
        updateChart();
    }

    /**
     * Makes dateItems match the dialog's selection. Days that are no longer selected are removed,
     * walking backwards so a removal does not shift indices still to be visited. Newly selected
     * days are appended as checked; whether a day already counts as present depends on
     * CalendarDayItem equality. A refresh is requested only if the list changed. Until the reply
     * arrives, the sizes may differ from reportData, and updateChart then draws nothing.
     */
    @Override
    public void onDaySelected(DayPickerView view) {
        boolean require = false;
        Map<String, CalendarDay> selectedDays = view.getSelectedDayList();

        for (int index = dateItems.size() - 1; index >= 0; index--) {
            CalendarDayItem item = dateItems.get(index);
            if (!selectedDays.containsKey(CalendarUtils.toKey(item.getDay()))) {
                dateItems.remove(index);
                require = true;
            }
        }

        for (Map.Entry<String, CalendarDay> entry : selectedDays.entrySet()) {
            CalendarDayItem dayItem = new CalendarDayItem(entry.getValue(), true);
            if (!dateItems.contains(dayItem)) {
                dateItems.add(dayItem);
                require = true;
            }
        }

        if (require) {
            requestRefresh();
        }
    }

    /**
     * Swipe-menu delete. When both lists are aligned, the item and its data are removed at the
     * same index so they stay aligned for updateChart.
     */
    @Override
    public void onItemChildClick(int viewId, int groupPosition, int position) {
        if (viewId == R.id.ll_menu) {
            if (dateItems != null && reportData != null && reportData.getTimeNumberInfoList() != null &&
                    adapter != null) {
                // Measured before the removal, which changes the size of dateItems.
                boolean aligned = reportData.getTimeNumberInfoList().size() == dateItems.size();
                dateItems.remove(position);
                if (aligned) {
                    reportData.getTimeNumberInfoList().remove(position);
                }
                adapter.notifyDataSetChanged();
                updateChart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume gives LazyLoadFragment a chance to load, which takes effect once
        // onActivityResult has cleared loaded.
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        if (responseEngine != null) {
            responseEngine.unregister(dataHandler);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // Clearing loaded after a successful purchase lets the next lazyLoad, such as the
                // one in onResume, call loadData again.
                loaded = false;
            }
        }
    }
}
