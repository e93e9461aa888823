/*
 * Shows a channel's statistics report across four pages (day, week, month and year) in a pager
 * that only changes page through the menu tabs. Report queries go to the report provider with the
 * channel UUID taken from the activity extras. Each result is posted on the response event engine
 * under an event id chosen by the report unit. Refresh requests arrive as events on the request
 * event engine, where this fragment is registered as a handler. Three views (content, empty and
 * failed) are toggled by the outcome of each query, and the title shows the report name once data
 * arrives.
 */
package com.mm.android.devicemanagermodule.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.adapter.TabPagerAdapter;
import com.mm.android.devicemanagermodule.report.fragment.DayReportFragment;
import com.mm.android.devicemanagermodule.report.fragment.MonthReportFragment;
import com.mm.android.devicemanagermodule.report.fragment.WeekReportFragment;
import com.mm.android.devicemanagermodule.report.fragment.YearReportFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set from the strategy type of each received report and from buy-strategy events. It decides
     * whether refresh requests for yearly data are sent.
     */
    private boolean isVip;

    private ReportViewPager viewPager;

    private CommonTitle titleBar;

    /**
     * Replaced on every request; the field always holds the handler of the most recent query.
     */
    private BusinessHandler businessHandler;

    private List<Fragment> fragments;

    private ReportStatisticDataInfo reportData;

    /**
     * Stays null when the extras lack the key; it is passed to the provider as is.
     */
    private String channelUuid;

    private RelativeLayout yearMenu;

    private RelativeLayout monthMenu;

    private RelativeLayout weekMenu;

    private RelativeLayout dayMenu;

    /**
     * The empty, failed and content views are toggled together so that one of them is shown.
     */
    private View nullView;

    private View failedView;

    private View contentLayout;

    private View refreshButton;

    /**
     * Both engines are looked up by name. Only the request engine has this fragment's handler
     * registered; the response engine is only posted to.
     */
    private EventEngine requestEngine;

    private EventEngine responseEngine;

    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            // A refresh event carries the unit and the list of time strings for a new query.
            if (event.getEventId() == R.id.report_refresh_data) {
                String reportUnit = event.getString("REPORT_UNIT");
                ArrayList reportTimeList = (ArrayList) event
                        .getSerializable("REPORT_TIME_LIST");
                // Refreshes pass errorShowMode false, so a failed refresh only shows a toast and
                // keeps the current layout.
                if (ReportFragment.this.isVip || !"year".equals(reportUnit)) {
                    // 免费用户请求年数据时，拦截请求
                    ReportFragment.this.requestReport(reportUnit, reportTimeList, false);
                }
            } else if (event.getEventId() == R.id.report_buy_strategy_refresh_data) {
                ReportFragment.this.isVip = event.getBoolean("REPORT_IS_VIP");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // Arguments are read before the views are built, so the channel UUID is set before
        // onViewCreated sends the first query.
        initArguments();
        initTitle(view);
        initViews(view);
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    private void initArguments() {
        // With no extras the activity is finished and the method returns before either engine is
        // looked up.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
            return;
        }
        Bundle pramBundle = getActivity().getIntent().getExtras();
        if (pramBundle.containsKey("CHANNEL_UUID")) {
            this.channelUuid = pramBundle.getString("CHANNEL_UUID");
        }
        this.requestEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
        this.requestEngine.register(this.eventHandler);
        this.responseEngine = EventEngine.getEventEngine("RESPONSE_DATA_EVENT_ENGINE");
    }

    private void initViews(View view) {
        this.nullView = view.findViewById(R.id.ll_report_null);
        // The empty view set here is overridden by initPager at the end of this method, which
        // shows the content view.
        this.nullView.setVisibility(View.VISIBLE);

        this.failedView = view.findViewById(R.id.ll_report_failed);
        this.failedView.setVisibility(View.GONE);
        this.refreshButton = view.findViewById(R.id.tv_failed_refresh);
        this.refreshButton.setOnClickListener(this);

        this.contentLayout = view.findViewById(R.id.layout_content);
        this.contentLayout.setVisibility(View.GONE);

        this.yearMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_year);
        this.monthMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_month);
        this.dayMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_day);
        this.weekMenu = (RelativeLayout) view.findViewById(R.id.rl_menu_week);

        this.yearMenu.setOnClickListener(this);
        this.monthMenu.setOnClickListener(this);
        this.dayMenu.setOnClickListener(this);
        this.weekMenu.setOnClickListener(this);
        // The day tab starts selected to match pager page 0.
        UiUtils.setSelected(true, this.dayMenu);

        this.viewPager = (ReportViewPager) view.findViewById(R.id.viewPager);
        // Swiping is turned off, so pages change only through the menu tab clicks.
        this.viewPager.setSlipping(false);
        initPager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true from onTouch consumes touches on the root view, so they do not pass
        // through to whatever lies beneath the fragment.
        view.setOnTouchListener(this);
        requestDefaultReport();
    }

    /**
     * Builds a day query for today and yesterday as yyyyMMdd strings. Calendar.add rolls across
     * month and year boundaries, so on the first of a month the second entry is the last day of
     * the previous month. errorShowMode is true, so a failure switches to the failed view.
     */
    private void requestDefaultReport() {
        Calendar nowTime = Calendar.getInstance();
        List<String> defaultTimes = new ArrayList<>();
        String today = DateUtils.format(nowTime.getTime(), "yyyyMMdd");
        defaultTimes.add(today);
        nowTime.add(Calendar.DATE, -1);
        String yesterday = DateUtils.format(nowTime.getTime(), "yyyyMMdd");
        defaultTimes.add(yesterday);
        requestReport("day", defaultTimes, true);
    }

    private void requestReport(final String reportUnit, List<String> reportTimeList, final boolean errorShowMode) {
        // The dialog is dismissed first in the handler, whatever the outcome, even if the fragment
        // is no longer attached.
        showProgressDialog(R.layout.common_progressdialog_layout);
        this.businessHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                ReportFragment.this.dissmissProgressDialog();
                // Results that arrive after the fragment has been detached are dropped, apart from
                // dismissing the dialog.
                if (ReportFragment.this.isAdded() && ReportFragment.this.getActivity() != null) {
                    // what == 1 marks success with the report in obj. A null report leaves the
                    // views unchanged.
                    if (msg.what == 1) {
                        // report data received
                        ReportFragment.this.reportData = (ReportStatisticDataInfo) msg.obj;
                        if (ReportFragment.this.reportData != null) {
                            // isVip is refreshed from each successful response, so later year
                            // requests follow the latest strategy type.
                            ReportFragment.this.isVip = "vip".equals(ReportFragment.this.reportData.getStrategyType());
                            int reportEventId = R.id.report_received_data_for_day;
                            // The unit string selects the event id. Any unit other than the four
                            // listed keeps the day id.
                            switch (reportUnit) {
                                case "year":
                                    reportEventId = R.id.report_received_data_for_year;
                                    break;
                                case "month":
                                    reportEventId = R.id.report_received_data_for_month;
                                    break;
                                case "week":
                                    reportEventId = R.id.report_received_data_for_week;
                                    break;
                                case "day":
                                    reportEventId = R.id.report_received_data_for_day;
                                    break;
                                default:
                                    break;
                            }
                            Event reportEvent = Event.obtain(reportEventId);
                            reportEvent.putSerializable("REPORT_DATA", reportData);
                            ReportFragment.this.responseEngine.post(reportEvent);
                            ReportFragment.this.showReportTitle(reportData);
                            ReportFragment.this.contentLayout.setVisibility(View.VISIBLE);
                            ReportFragment.this.nullView.setVisibility(View.GONE);
                            ReportFragment.this.failedView.setVisibility(View.GONE);
                        }
                    } else {
                        // request failed
                        if (msg.arg1 == 3001 || msg.arg1 == 12006 || msg.arg1 == 3046 || msg.arg1 == 3045) {
                            ReportFragment.this.contentLayout.setVisibility(View.GONE);
                            ReportFragment.this.nullView.setVisibility(View.VISIBLE);
                            ReportFragment.this.failedView.setVisibility(View.GONE);
                        } else {
                            if (errorShowMode) {
                                ReportFragment.this.contentLayout.setVisibility(View.GONE);
                                ReportFragment.this.nullView.setVisibility(View.GONE);
                                ReportFragment.this.failedView.setVisibility(View.VISIBLE);
                            }
                            ReportFragment.this.toast(ErrorMessages.getErrorMessage(msg.arg1, ReportFragment.this.getActivity()));
                        }
                    }
                }
            }
        };
        // The query runs through the provider, and its result comes back through the handler built
        // above.
        ProviderFactory.getReportProvider().queryReport(this.channelUuid, reportUnit, reportTimeList, this.businessHandler);
    }


    private void initPager() {
        // Shows the content view right away, before any data has arrived.
        this.contentLayout.setVisibility(View.VISIBLE);
        this.nullView.setVisibility(View.GONE);
        this.failedView.setVisibility(View.GONE);
        this.fragments = new ArrayList<>();
        DayReportFragment dayReportFragment = new DayReportFragment();
        this.fragments.add(dayReportFragment);
        WeekReportFragment weekReportFragment = new WeekReportFragment();
        this.fragments.add(weekReportFragment);
        MonthReportFragment monthReportFragment = new MonthReportFragment();
        this.fragments.add(monthReportFragment);
        YearReportFragment yearReportFragment = new YearReportFragment();
        this.fragments.add(yearReportFragment);
        // Pages are built in the order day, week, month, year; onClick relies on indices 0 to 3
        // following this order.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this.fragments);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setCurrentItem(0);
        // A limit of 3 with four pages keeps every page alive, so switching tabs never destroys a
        // page.
        this.viewPager.setOffscreenPageLimit(3);
    }

    private void showReportTitle(ReportStatisticDataInfo reportData) {
        // Title item 2, hidden in initTitle, is shown once a report arrives, along with the report
        // name.
        this.titleBar.setTitleItemVisible(true, 2);
        this.titleBar.setTitleTextCenter(reportData.getReportName());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private void initTitle(View view) {
        this.titleBar = (CommonTitle) view.findViewById(R.id.title);
        this.titleBar.initView(R.drawable.common_title_back, 0, R.string.device_manager_report);
        this.titleBar.setTitleItemVisible(false, 2);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // The left title button finishes the host activity.
                        ReportFragment.this.closeReport();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The activity is finished first, and then the base class's result is returned.
        this.closeReport();
        return super.onBackPressed();
    }

    private void closeReport() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are ignored.
        if (!UiUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.rl_menu_day) {
                // Each tab moves the pager to its page and marks only its own menu as selected.
                // Week is index 1 and month is index 2, which matches the order of initPager.
                this.viewPager.setCurrentItem(0);
                UiUtils.setSelected(true, this.dayMenu);
                UiUtils.setSelected(false, this.weekMenu);
                UiUtils.setSelected(false, this.monthMenu);
                UiUtils.setSelected(false, this.yearMenu);
            } else if (id == R.id.rl_menu_month) {
                this.viewPager.setCurrentItem(2);
                UiUtils.setSelected(false, this.dayMenu);
                UiUtils.setSelected(false, this.weekMenu);
                UiUtils.setSelected(true, this.monthMenu);
                UiUtils.setSelected(false, this.yearMenu);
            } else if (id == R.id.rl_menu_week) {
                this.viewPager.setCurrentItem(1);
                UiUtils.setSelected(false, this.dayMenu);
                UiUtils.setSelected(true, this.weekMenu);
                UiUtils.setSelected(false, this.monthMenu);
                UiUtils.setSelected(false, this.yearMenu);
            } else if (id == R.id.rl_menu_year) {
                this.viewPager.setCurrentItem(3);
                UiUtils.setSelected(false, this.dayMenu);
                UiUtils.setSelected(false, this.weekMenu);
                UiUtils.setSelected(false, this.monthMenu);
                UiUtils.setSelected(true, this.yearMenu);
            } else if (id == R.id.tv_failed_refresh) {
                // Retrying sends the default day query again, so a new failure shows the failed
                // view.
                requestDefaultReport();
            }
        }
    }

    @Override
    public void onDestroy() {
        // the engine is not set up when the activity had no extras
        if (this.requestEngine != null) {
            this.requestEngine.unregister(this.eventHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to all four pages. The list stays null until initPager has run.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
