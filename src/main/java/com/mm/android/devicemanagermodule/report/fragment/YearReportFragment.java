/*
 * Shows a yearly statistics report as a line chart with one line per year, above a list of those
 * years. Requests go through the shared request event engine; replies come back to a handler on
 * the response engine that stores reportData and redraws. The list starts with the current year
 * (checked) and the previous year. Each request with exactly two years also asks for the year
 * before last. A "vip" reply appends that year to the list, hides the lock overlay and makes the
 * adapter editable. Years and the reply's number list are paired by index, so the chart is drawn
 * only when their lengths match.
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
import com.mm.android.devicemanagermodule.report.adapter.CompareYearAdapter;
import com.mm.android.devicemanagermodule.report.entity.CompareYearItem;
import com.mm.android.devicemanagermodule.report.strategy.BuyReportActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.TimeNumberInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.linechart.ChartLineData;
import com.mm.android.mobilecommon.widget.linechart.LineChartHelper;
import com.mm.android.mobilecommon.widget.linechart.charts.LineChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearReportFragment extends LazyLoadFragment implements View.OnClickListener,
        View.OnTouchListener, CompareYearAdapter.OnYearCheckListener {

    private TextView dayText;
    private TextView timeText;
    private View refreshView;
    private LineChart lineChart;
    private ImageView lockImage;
    private ListView listView;
    private View lockLayout;
    private CompareYearAdapter adapter;

    private TextView addCompareText;

    private String channelUuid;

    private String unit = "year";
    private List<ChartLineData> chartDataList;
    private LineChartHelper chartHelper;

    private EventEngine requestEngine;
    private EventEngine responseEngine;
    /**
     * Reacts only to the yearly data event. It replaces reportData and refreshes the UI on the UI
     * thread.
     */
    private EventHandler responseHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.report_received_data_for_year) {
                reportData = (ReportStatisticDataInfo) event.getSerializable("REPORT_DATA");
                refreshUi();
            }
        }
    };

    /**
     * Ordered years on screen, paired by index with reportData's number list.
     */
    private List<CompareYearItem> yearItems;

    private ReportStatisticDataInfo reportData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_day, container, false);

        initArguments();
        // bindViews must run before initChart, because the chart helper wraps the LineChart found
        // there.
        bindViews(view);
        initChart();

        return view;
    }

    @Override
    public void loadData() {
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
        responseEngine.register(responseHandler);
    }

    private void bindViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_time);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        refreshView = view.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(this);
        lineChart = (LineChart) view.findViewById(R.id.chart);
        addCompareText = (TextView) view.findViewById(R.id.tv_add_compare);
        addCompareText.setVisibility(View.GONE);
        addCompareText.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        lockLayout = view.findViewById(R.id.layout_lock);
        // The lock overlay is shown from the start; refreshUi hides it only for "vip" replies.
        lockLayout.setVisibility(View.VISIBLE);
        lockImage = (ImageView) view.findViewById(R.id.iv_lock);
        lockImage.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);

        // Only builds the list; the first redraw waits for a reply.
        setupAdapter();
    }

    private void setupAdapter() {
        yearItems = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // With current year Y, the list becomes [Y (checked), Y-1 (unchecked)].
        CompareYearItem item = new CompareYearItem(calendar.get(Calendar.YEAR), true);
        yearItems.add(item);

        calendar.add(Calendar.YEAR, -1);
        item = new CompareYearItem(calendar.get(Calendar.YEAR), false);
        yearItems.add(item);

        adapter = new CompareYearAdapter(R.layout.fragment_report_item, yearItems, getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void initChart() {
        chartDataList = new ArrayList<>();
        chartHelper = new LineChartHelper(lineChart);
        chartHelper.setUnit(unit);
    }

    /**
     * Same pairing as the request order: each year's numbers become a long array whose sum is
     * stored as the year's count. If the reply carries three entries while the list still has two,
     * nothing is drawn.
     */
    private void updateChart() {
        if (yearItems == null) {
            return;
        }

        if (reportData == null) {
            return;
        }

        if (reportData.getTimeNumberInfoList() == null) {
            return;
        }

        if (yearItems.size() != reportData.getTimeNumberInfoList().size()) {
            return;            //异常
        }

        chartDataList.clear();

        List<TimeNumberInfo> listData = reportData.getTimeNumberInfoList();
        for (int i = 0; i < yearItems.size(); i++) {
            CompareYearItem item = yearItems.get(i);
            TimeNumberInfo data = listData.get(i);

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

            item.setCount(sum);
            ChartLineData chart = new ChartLineData(arrays, item.getColor(), item.isChecked());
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
         * 如果是VIP且当前是2个年份则再加入前年，同时显示3个
         */
        if ("vip".equals(reportData.getStrategyType())) {
            // Appending only at exactly two items keeps repeated replies from adding the year
            // again. It also brings the list to the three years requestData asked for.
            if (yearItems != null && yearItems.size() == 2) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -2);
                CompareYearItem item = new CompareYearItem(calendar.get(Calendar.YEAR), false);
                yearItems.add(item);
            }
        }

        if (!TextUtils.isEmpty(reportData.getUpdateTime())) {
            dayText.setText(DateUtils.convertFormat(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
            timeText.setText(DateUtils.convertFormat(reportData.getUpdateTime(), "yyyyMMdd'T'HHmmss", "HH:mm"));
        }

        // The overlay covers the chart for every strategy type other than "vip".
        lockLayout.setVisibility("vip".equals(reportData.getStrategyType()) ? View.GONE : View.VISIBLE);

        updateChart();

        // Set before notifying, so rebound rows pick up the editable state.
        adapter.setEditable("vip".equals(reportData.getStrategyType()));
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
        // popBackStack is queued, so the second check still sees the old count; finishing happens
        // only when exactly one entry was present.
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
        if (id == R.id.tv_refresh) {
            requestData();
        } else if (id == R.id.tv_buy_tip || id == R.id.iv_lock) {
            openBuyReport();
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
     * Years are sent as plain numbers in list order. With [Y, Y-1] a third string for Y-2 is
     * added, so three years are requested. Once a "vip" reply has grown the list to three, nothing
     * extra is added.
     */
    private void requestData() {
        List<String> timeList = new ArrayList<>();

        for (CompareYearItem item : yearItems) {
            timeList.add(String.valueOf(item.getYear()));
        }

        /*
         * 如果输入的年是2个则默认多选一个同时显示3个
         */
        if (timeList.size() == 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -2);
            timeList.add(String.valueOf(calendar.get(Calendar.YEAR)));
        }

        Event requestEvent = Event.obtain(R.id.report_refresh_data);
        requestEvent.putString("REPORT_UNIT", "year");
        requestEvent.putSerializable("REPORT_TIME_LIST", (Serializable) timeList);
        requestEngine.post(requestEvent);
    }

    @Override
    public void onCheck(int position) {
        // Only the redraw below acts; the chart is rebuilt from every item's checked flag.
        CompareYearItem item = adapter.getItem(position);

        updateChart();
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
