/*
 * Shows a per-month statistics report for one channel, with the same layout and flow as the day
 * report. The chart has one series per selected month, the list of months can be swiped, refresh
 * requests carry yyyyMM strings, and dataHandler takes the replies. Months and TimeNumberInfo
 * entries are matched by index, as with days. It differs in three ways: every refresh call posts a
 * request, the first two list totals come from the reply's server statistics, and a non-vip report
 * keeps the lock layout visible and the adapter non-editable.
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
import com.mm.android.devicemanagermodule.report.adapter.SelectedMonthAdapter;
import com.mm.android.devicemanagermodule.report.entity.SelectedMonthItem;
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
import com.mm.android.mobilecommon.widget.calendar.month.MonthPickerView;
import com.mm.android.mobilecommon.widget.calendar.month.MonthSelectDialog;
import com.mm.android.mobilecommon.widget.calendar.month.SelectedMonth;
import com.mm.android.mobilecommon.widget.linechart.LineChartData;
import com.mm.android.mobilecommon.widget.linechart.LineChartHelper;
import com.mm.android.mobilecommon.widget.linechart.charts.LineChart;
import com.mm.android.mobilecommon.widget.linechart.util.PointF2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MonthReportFragment extends LazyLoadFragment implements View.OnClickListener, View.OnTouchListener,
        SelectedMonthAdapter.OnMonthCheckListener, SwipeItemAdapter.OnItemChildClickListener,
        MonthSelectDialog.OnMonthSelectListener {

    private TextView timeText;
    private TextView dayText;
    private TextView addCompareText;
    private LineChart chart;
    private ListView listView;
    private View lockLayout;
    private ImageView lockIcon;

    private View refreshView;

    /**
     * Latest reply; while it is null, updateView, updateChart and openBuyReport do nothing.
     */
    private ReportStatisticDataInfo reportData;
    private String channelUuid;
    /**
     * Only given to LineChartHelper.setType; requestRefresh sends the literal "month".
     */
    private String reportUnit = "month";

    private SelectedMonthAdapter adapter;

    private EventEngine requestEngine;
    private EventEngine responseEngine;

    private MonthSelectDialog monthDialog;

    /**
     * Months in list order, matching the yyyyMM strings sent by requestRefresh and the reply's
     * TimeNumberInfo entries index by index.
     */
    private List<SelectedMonthItem> monthItems;

    private List<LineChartData> chartDataList;
    private LineChartHelper chartHelper;

    /**
     * Milliseconds before the first chart zoom; the zoom task drops it to 0 for later redraws.
     */
    private int refreshDelay = 100;

    /**
     * Handles only the month-report event id and ignores any other event on this engine.
     */
    private EventHandler dataHandler = new EventHandler() {

        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.report_received_data_for_month) {
                reportData = (ReportStatisticDataInfo) event.getSerializable("REPORT_DATA");
                updateView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as the day report, so both fragments use the same view ids.
        View rootView = inflater.inflate(R.layout.fragment_report_day, container, false);

        // initData must run first: it registers the handler and reads the channel before the views
        // and chart helper are set up.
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
        if (getActivity() == null || getActivity().getIntent() == null ||
                getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
            return;
        }

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle.containsKey("CHANNEL_UUID")) {
            channelUuid = bundle.getString("CHANNEL_UUID");
        }

        requestEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
        responseEngine = EventEngine.getEventEngine("RESPONSE_DATA_EVENT_ENGINE");
        responseEngine.register(dataHandler);
    }

    private void initViews(View rootView) {
        timeText = rootView.findViewById(R.id.tv_time);
        dayText = rootView.findViewById(R.id.tv_day);

        refreshView = rootView.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(this);

        chart = rootView.findViewById(R.id.chart);

        addCompareText = rootView.findViewById(R.id.tv_add_compare);
        addCompareText.setVisibility(View.GONE);
        addCompareText.setOnClickListener(this);
        listView = rootView.findViewById(R.id.listview);
        lockLayout = rootView.findViewById(R.id.layout_lock);
        // Starts visible, unlike the day report; updateView hides it only when a reply's strategy
        // type is vip.
        lockLayout.setVisibility(View.VISIBLE);
        lockIcon = rootView.findViewById(R.id.iv_lock);
        lockIcon.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);

        initAdapter();
        updateView();
    }

    /**
     * Seeds the list with the current month (a SelectedMonth built with no arguments, checked) and
     * the previous month (unchecked). Calendar.add on MONTH rolls the year, so January yields
     * December of the year before.
     */
    private void initAdapter() {
        monthItems = new ArrayList<SelectedMonthItem>();

        SelectedMonth currDay = new SelectedMonth();
        SelectedMonthItem currItem = new SelectedMonthItem(currDay, true);
        monthItems.add(currItem);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        SelectedMonth lastDay = new SelectedMonth(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH));
        SelectedMonthItem lastItem = new SelectedMonthItem(lastDay, false);
        monthItems.add(lastItem);

        adapter = new SelectedMonthAdapter(R.layout.fragment_report_item, monthItems, getActivity(),
                this);
        adapter.setListener(this);

        listView.setAdapter(adapter);
    }

    private void initChart() {
        chartDataList = new ArrayList<LineChartData>();
        chartHelper = new LineChartHelper(chart);
        chartHelper.setType(reportUnit);
    }

    /**
     * Draws nothing unless monthItems and the reply's TimeNumberInfo list exist and have equal
     * sizes. Each month i is paired with TimeNumberInfo i, and its numbers become one series with
     * the month's colour and checked flag.
     */
    private void updateChart() {
        if (monthItems == null || reportData == null || reportData.getTimeNumberInfoList() == null ||
                (monthItems.size() != reportData.getTimeNumberInfoList().size())) {
            return;
        }

        chartDataList.clear();

        List<TimeNumberInfo> timeNumberInfos = reportData.getTimeNumberInfoList();
        for (int i = 0; i < monthItems.size(); i++) {
            SelectedMonthItem dateItem = monthItems.get(i);
            TimeNumberInfo timeNumberInfo = timeNumberInfos.get(i);
            if (dateItem == null || timeNumberInfo == null || timeNumberInfo.getNumbers() == null) {
                continue;
            }

            long[] numbers = new long[timeNumberInfo.getNumbers().size()];
            for (int j = 0; j < timeNumberInfo.getNumbers().size(); j++) {
                numbers[j] = timeNumberInfo.getNumbers().get(j);
            }

            // The first two entries take their totals from the server statistics
            long count = 0;
            // Without NumberStatListInfo, every count stays 0, including for months after the
            // first two. With it, entries from the third on sum their own numbers; for example,
            // [2, 4] gives 6.
            if (reportData.getNumberStatListInfo() != null) {
                if (i == 0) {
                    count = reportData.getNumberStatListInfo().getMonth();
                } else if (i == 1) {
                    count = reportData.getNumberStatListInfo().getLastmonth();
                } else {
                    for (int j = 0; j < timeNumberInfo.getNumbers().size(); j++) {
                        count += numbers[j];
                    }
                }
            }

            dateItem.setCount(count);

            LineChartData chartData = new LineChartData(numbers, dateItem.getMonth().getColor(), dateItem.isChecked());
            chartDataList.add(chartData);
        }

        chartHelper.setData(chartDataList);
        chartHelper.draw();

        // Apply the initial zoom once the chart has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Maps data point (0, 0) to the screen and zooms by 0.5 horizontally and 1
                // vertically around it; every updateChart call posts another zoom.
                PointF2 pointf2 = chart.get_MappingManager().mapPoint(0.0, 0.0);
                chart.get_MappingManager().zoom(0.5f, 1f, pointf2.getX(), pointf2.getY());

                chart.invalidate();
                refreshDelay = 0;
            }
        }, refreshDelay);
    }

    /**
     * Waits for a reply, then uses the vip check to show or hide both the compare button and the
     * lock layout and to set the adapter's editable flag. The update time is parsed as
     * yyyyMMdd'T'HHmmss and shown as a yy/MM/dd date and an HH:mm time.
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

        lockLayout.setVisibility(vip ? View.GONE : View.VISIBLE);

        // The chart is redrawn before the adapter is notified, so the list shows the counts that
        // updateChart has just stored.
        updateChart();
        adapter.setEditable(vip);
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
     * popBackStack is queued, so the next count check still sees the count from before the pop:
     * with two or more entries a pop is queued, and with exactly one entry the activity finishes.
     */
    private void handleBack() {
        if (getFragmentManager() != null) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            }

            if (getFragmentManager().getBackStackEntryCount() == 1 && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any action runs.
        if (UiUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_refresh) {
            requestRefresh();
        } else if (id == R.id.tv_buy_tip || id == R.id.iv_lock) {
            openBuyReport();
        } else if (id == R.id.tv_add_compare) {
            showMonthDialog();
        }
    }

    /**
     * Sends the channel and the report id to the purchase screen with request code 200, which
     * onActivityResult checks for. It does nothing before the first reply.
     */
    private void openBuyReport() {
        if (reportData != null && getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BuyReportActivity.class);
            intent.putExtra("CHANNEL_UUID", channelUuid);
            intent.putExtra("REPORT_ID", String.valueOf(reportData.getReportId()));
            getActivity().startActivityForResult(intent, 200);
        }
    }

    /**
     * Unlike the day report, no first call is skipped: each call posts one yyyyMM string per list
     * month, in list order. requestEngine is null only when initData returned early.
     */
    private void requestRefresh() {
        if (requestEngine == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (SelectedMonthItem monthItem : monthItems) {
            String time = DateUtils.formatDate(monthItem.getMonth().getCalendar().getTime(), "yyyyMM");
            list.add(time);
        }

        Event event = Event.obtain(R.id.report_refresh_data);
        event.putString("REPORT_UNIT", "month");
        event.putSerializable("REPORT_TIME_LIST", list);
        requestEngine.post(event);
    }

    /**
     * Reuses one dialog and passes the current months under KEY_REPORT_MONTH; the user's choice
     * returns through onMonthsSelected.
     */
    private void showMonthDialog() {
        if (monthDialog == null) {
            monthDialog = new MonthSelectDialog();
            monthDialog.setListener(this);
        }

        Bundle bundle = new Bundle();
        ArrayList<SelectedMonth> calendarDays = new ArrayList<SelectedMonth>();
        for (SelectedMonthItem monthItem : monthItems) {
            calendarDays.add(monthItem.getMonth());
        }

        bundle.putSerializable("KEY_REPORT_MONTH", calendarDays);
        monthDialog.setArguments(bundle);
        monthDialog.show(getFragmentManager(), MonthSelectDialog.class.getSimpleName());
    }

    /**
     * A check change only redraws the chart from the data already held; no request is sent.
     */
    @Override
    public void onCheck(int position) {
        SelectedMonthItem monthItem = adapter.getItem(position);
        updateChart();
    }

    /**
     * Removes months that are no longer selected, walking backwards so a removal does not shift
     * indices still to be visited, then appends newly selected months as checked. Whether an
     * existing month counts as present depends on SelectedMonthItem equality. A refresh is
     * requested only if the list changed.
     */
    @Override
    public void onMonthsSelected(MonthPickerView view) {
        boolean require = false;
        Map<String, SelectedMonth> selectedMonths = view.getSelectedMonthList();

        for (int index = monthItems.size() - 1; index >= 0; index--) {
            SelectedMonthItem item = monthItems.get(index);
            if (!selectedMonths.containsKey(CalendarUtils.toMonthKey(item.getMonth()))) {
                monthItems.remove(index);
                require = true;
            }
        }

        for (Map.Entry<String, SelectedMonth> entry : selectedMonths.entrySet()) {
            SelectedMonthItem dayItem = new SelectedMonthItem(entry.getValue(), true);
            if (!monthItems.contains(dayItem)) {
                monthItems.add(dayItem);
                require = true;
            }
        }

        if (require) {
            requestRefresh();
        }
    }

    @Override
    public void onItemChildClick(int viewId, int groupPosition, int position) {
        // Swipe-menu delete. When both lists are aligned, the item and its data are removed at
        // the same index so they stay aligned for updateChart.
        if (viewId == R.id.ll_menu) {
            if (monthItems != null && reportData != null && reportData.getTimeNumberInfoList() != null &&
                    adapter != null) {
                // Measured before the removal changes the size of monthItems.
                boolean aligned = reportData.getTimeNumberInfoList().size() == monthItems.size();
                monthItems.remove(position);
                if (aligned) {
                    reportData.getTimeNumberInfoList().remove(position);
                }
                adapter.notifyDataSetChanged();
                updateChart();
            }
        }
    }

    /**
     * Unregistered in onDestroy, so the handler stays registered while the fragment exists, even
     * after its view is destroyed.
     */
    @Override
    public void onDestroy() {
        if (responseEngine != null) {
            responseEngine.unregister(dataHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives LazyLoadFragment a chance to load on every resume, which takes effect after
        // onActivityResult clears loaded.
        lazyLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // Clearing loaded after a successful purchase lets the next lazyLoad call loadData
                // again and request the months anew.
                loaded = false;
            }
        }
    }
}
