/*
 * Shows a weekly statistics report as a line chart with one line per week, above a list of those
 * weeks. A refresh request carrying each week's start date is posted to the shared request event
 * engine. The reply comes back through a handler registered on the response engine, which stores
 * it in reportData and redraws. weekItems and reportData's number list are paired by index, so the
 * chart is drawn only while both have the same length. The list starts with this week (checked)
 * and last week. The compare dialog can add or remove weeks, and the swipe menu can delete them;
 * the dialog's button shows only when the report's strategy type is "vip".
 */
package com.mm.android.devicemanagermodule.report.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.SelectedWeekAdapter;
import com.mm.android.devicemanagermodule.report.entity.SelectedDaysItem;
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
import com.mm.android.mobilecommon.widget.calendar.day.CalendarSelectDialog;
import com.mm.android.mobilecommon.widget.calendar.day.DayPickerView;
import com.mm.android.mobilecommon.widget.calendar.day.SelectedDays;
import com.mm.android.mobilecommon.widget.linechart.ChartLineData;
import com.mm.android.mobilecommon.widget.linechart.LineChartHelper;
import com.mm.android.mobilecommon.widget.linechart.charts.LineChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeekReportFragment extends LazyLoadFragment implements View.OnClickListener,
        View.OnTouchListener, SelectedWeekAdapter.OnWeekCheckListener,
        SwipeItemAdapter.OnItemChildClickListener, CalendarSelectDialog.OnDaySelectedListener {

    private TextView dayText;
    private TextView timeText;
    private View refreshView;
    private ImageView lockImage;
    private ListView listView;
    private View lockLayout;
    private LineChart lineChart;
    private SelectedWeekAdapter adapter;

    private TextView addCompareText;

    /**
     * Read from the host activity's intent extras; it is only passed on to the purchase screen.
     */
    private String channelUuid;

    private CalendarSelectDialog calendarDialog;

    private String unit = "week";
    /**
     * Reused across redraws: cleared and refilled by updateChart with one line per week item that
     * has data.
     */
    private List<ChartLineData> chartDataList;
    private LineChartHelper chartHelper;

    private EventEngine requestEngine;
    private EventEngine responseEngine;
    /**
     * Reacts only to the weekly data event. It replaces reportData with whatever the event carries
     * and then refreshes the whole UI on the UI thread.
     */
    private EventHandler responseHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.report_received_data_for_week) {
                reportData = (ReportStatisticDataInfo) event.getSerializable("REPORT_DATA");
                refreshUi();
            }
        }
    };

    /**
     * Ordered weeks on screen; index i pairs with index i of reportData's number list, and
     * requestData sends start dates in this same order.
     */
    private List<SelectedDaysItem> weekItems;

    /**
     * Latest reply, null until the first one arrives; the UI update methods return early while it
     * is null.
     */
    private ReportStatisticDataInfo reportData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before initChart, because the chart helper wraps the LineChart found
        // there.
        View view = inflater.inflate(R.layout.fragment_report_day, container, false);

        initArguments();
        bindViews(view);
        initChart();

        return view;
    }

    @Override
    public void loadData() {
        // Needs weekItems, which is only built in onViewCreated, so this must not run before the
        // view exists.
        requestData();
    }

    private void initArguments() {
        // With no intent extras the host is finished and no engines are obtained, which leaves
        // responseEngine null for onDestroy's check.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
            return;
        }

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle.containsKey("CHANNEL_UUID")) {
            channelUuid = bundle.getString("CHANNEL_UUID");
        }

        //获取requestEngine
        requestEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");

        //获取responseEngine用于注册
        responseEngine = EventEngine.getEventEngine("RESPONSE_DATA_EVENT_ENGINE");
        // Registration lets replies reach responseHandler; it is undone in onDestroy.
        responseEngine.register(responseHandler);
    }

    private void bindViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_time);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        refreshView = view.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(this);
        lineChart = (LineChart) view.findViewById(R.id.chart);
        addCompareText = (TextView) view.findViewById(R.id.tv_add_compare);
        // Hidden until a reply marks the report as "vip".
        addCompareText.setVisibility(View.GONE);
        addCompareText.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        lockLayout = view.findViewById(R.id.layout_lock);
        // The lock overlay stays hidden in this fragment; nothing here shows it again.
        lockLayout.setVisibility(View.GONE);
        lockImage = (ImageView) view.findViewById(R.id.iv_lock);
        lockImage.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onTouch returns true, so touches that no child view handles end at this root view.
        view.setOnTouchListener(this);

        setupAdapter();
        // Redraws from any reply already stored; it does nothing if none has arrived yet.
        refreshUi();
    }

    private void setupAdapter() {
        weekItems = new ArrayList<>();

        // This week is checked so its line starts selected; last week is added unchecked.
        SelectedDays days = new SelectedDays(CalendarUtils.getThisWeekStart(), CalendarUtils.getThisWeekEnd());
        SelectedDaysItem item = new SelectedDaysItem(days, true);
        weekItems.add(item);

        days = new SelectedDays(CalendarUtils.getLastWeekStart(), CalendarUtils.getLastWeekEnd());
        item = new SelectedDaysItem(days, false);
        weekItems.add(item);

        adapter = new SelectedWeekAdapter(R.layout.fragment_report_item, weekItems, getActivity(), this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void initChart() {
        chartDataList = new ArrayList<>();
        chartHelper = new LineChartHelper(lineChart);
        chartHelper.setUnit(unit);
    }

    /**
     * For each index, the reply's numbers are copied into a long array and summed; the sum becomes
     * the week's count. The line takes the colour of the week's first day and the item's checked
     * flag. Example: numbers [3, 0, 5] give the array {3, 0, 5} and a count of 8.
     */
    private void updateChart() {
        if (weekItems == null) {
            return;
        }

        if (reportData == null) {
            return;
        }

        if (reportData.getTimeNumberInfoList() == null) {
            return;
        }

        // Example: right after onDaySelected adds a week, the list has three items but the old
        // reply still has two entries. Nothing is redrawn and the old chart stays until the new
        // reply arrives.
        if (weekItems.size() != reportData.getTimeNumberInfoList().size()) {
            return;            //异常
        }

        chartDataList.clear();

        List<TimeNumberInfo> listData = reportData.getTimeNumberInfoList();
        for (int i = 0; i < weekItems.size(); i++) {
            SelectedDaysItem item = weekItems.get(i);
            TimeNumberInfo data = listData.get(i);

            // Skipped entries add no line, so chartDataList can hold fewer lines than there are
            // weeks.
            if (item == null || data == null) {
                continue;
            }

            if (data.getNumbers() == null) {
                continue;
            }

            long[] arrays = new long[data.getNumbers().size()];
            long sum = 0;
            for (int n = 0; n < data.getNumbers().size(); n++) {
                arrays[n] = data.getNumbers().get(n);
                sum += arrays[n];
            }

            // Stored on the shared item so the list shows totals after the adapter is notified.
            item.setCount(sum);
            ChartLineData chart = new ChartLineData(arrays, item.getDays().getFirst().getColor(), item.isChecked());
            chartDataList.add(chart);
        }

        chartHelper.setData(chartDataList);
        chartHelper.refresh();
    }

    private void refreshUi() {
        if (reportData == null) {
            return;
        }

        /*
         * 如果是VIP则显示添加对比按钮
         */
        if ("vip".equals(reportData.getStrategyType())) {
            // Only reports of the "vip" strategy offer the compare dialog.
            addCompareText.setVisibility(View.VISIBLE);
        } else {
            addCompareText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(reportData.getUpdateTime())) {
            // The update time is parsed with the yyyyMMdd'T'HHmmss pattern and split into a date
            // label and a time label.
            dayText.setText(DateUtils.convertFormat(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
            timeText.setText(DateUtils.convertFormat(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "HH:mm"));
        }

        // Counts are set here before the list is notified, so the rebound rows show them.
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
     * 处理返回事件
     */
    private void handleBack() {
        // popBackStack is queued rather than run at once, so the second check still sees the count
        // from before the pop; the activity finishes here only when exactly one entry was present.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }

        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that UiUtils.isFastClick reports are dropped.
        if (UiUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_refresh) {                                   //刷新
            requestData();
        } else if (id == R.id.tv_buy_tip || id == R.id.iv_lock ) {     //查看售卖页面
            openBuyReport();
        } else if (id == R.id.tv_add_compare) {                        //添加比较数据
            showCompareDialog();
        }
    }

    private void openBuyReport() {
        // Needs the report id from the latest reply. Request code 200 is the one onActivityResult
        // checks.
        if (reportData == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyReportActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("REPORT_ID", String.valueOf(reportData.getReportId()));
        getActivity().startActivityForResult(intent, 200);
    }

    /**
     * Sends the first day of each week as yyyyMMdd, in weekItems order; two weeks give two
     * strings. The reply's list is then paired with weekItems by index.
     */
    private void requestData() {
        List<String> timeList = new ArrayList<>();

        for (SelectedDaysItem item : weekItems) {
            timeList.add(DateUtils.format(item.getDays().getFirst().getCalendar().getTime(), "yyyyMMdd"));
        }

        Event requestEvent = Event.obtain(R.id.report_refresh_data);
        requestEvent.putString("REPORT_UNIT", "week");
        requestEvent.putSerializable("REPORT_TIME_LIST", (Serializable) timeList);
        requestEngine.post(requestEvent);
    }

    private void showCompareDialog() {
        // Created once and reused. Its arguments are replaced before each show, so it always
        // receives the current weeks under KEY_REPORT_WEEK.
        if (calendarDialog == null) {
            calendarDialog = new CalendarSelectDialog();
            calendarDialog.setListener(this);
        }

        Bundle bundle = new Bundle();
        List<SelectedDays> list = new ArrayList<>();
        for (SelectedDaysItem item : weekItems) {
            list.add(item.getDays());
        }
        bundle.putSerializable("KEY_REPORT_WEEK", (Serializable) list);

        calendarDialog.setArguments(bundle);
        calendarDialog.show(getFragmentManager(), CalendarSelectDialog.class.getSimpleName());
    }

    @Override
    public void onCheck(int position) {
        // The position is not used; the chart is rebuilt from every item's checked flag.
        updateChart();
    }

    @Override
    public void onDaySelected(DayPickerView view) {
        // Brings weekItems in line with the dialog's selection, which is keyed by
        // CalendarUtils.toKey of each week's first day. Example: items [this week, last week] and
        // a selection {last week, two weeks ago} remove this week, add two weeks ago, and post one
        // request.
        boolean update = false;

        Map<String, SelectedDays> map = view.getSelectedWeekList();
        int size = weekItems.size();
        // Walking backwards keeps indices that are not yet visited valid while items are removed.
        for (int i = size - 1; i >= 0 ; i--) {
            if (!map.containsKey(CalendarUtils.toKey(weekItems.get(i).getDays().getFirst()))) {
                weekItems.remove(i);
                update = true;
            }
        }

        for (Map.Entry<String, SelectedDays> entry : map.entrySet()) {
            SelectedDaysItem item = new SelectedDaysItem(entry.getValue(), true);
            // The duplicate check relies on SelectedDaysItem equality; newly added weeks start
            // checked.
            if (!weekItems.contains(item)) {
                weekItems.add(item);
                update = true;
            }
        }

        adapter.notifyDataSetChanged();

        // A new request is posted only when the set of weeks changed; the list is notified in
        // every case.
        if (update) {
            requestData();
        }
    }

    @Override
    public void onItemChildClick(int id, int groupPostion, int position) {
        // Deletes one week from the swipe menu without posting a new request.
        if (id == R.id.ll_menu) {
            if (weekItems == null) {
                return;
            }

            if (reportData == null) {
                return;
            }

            if (reportData.getTimeNumberInfoList() == null) {
                return;
            }

            if (adapter == null) {
                return;
            }

            // When both lists are aligned, the same position is removed from both so they stay
            // aligned by index and the chart can be redrawn without a request.
            boolean aligned = reportData.getTimeNumberInfoList().size() == weekItems.size();
            weekItems.remove(position);
            if (aligned) {
                reportData.getTimeNumberInfoList().remove(position);
            }
            adapter.notifyDataSetChanged();

            updateChart();
        }
    }

    @Override
    public void onDestroy() {
        // Null when initArguments returned early, in which case nothing was registered.
        if (responseEngine != null) {
            responseEngine.unregister(responseHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        lazyLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the purchase screen returns OK for request 200, the inherited loaded flag is
        // cleared so the report can load again.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            loaded = false;
        }
    }
}
