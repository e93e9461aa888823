/*
 * Fragment for the per-day mode: a WeekView picks the day, and the list below shows that day's
 * periods. newInstance puts the starting slices in the arguments, and initData hands them to a
 * CustomModePresenterImpl. The presenter then drives the screen through showPeriodSlices for the
 * chosen day and showPeriods for the set of days. Day taps go to selectPeriod and row taps to
 * selectSlice. Long presses open the inherited delete menu, which ends in removeSlice. The list
 * shown is whatever the presenter last pushed.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.TimeSliceListAdapter;
import com.mm.android.devicemodule.devicemanager.contract.PeriodContract2;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.presenter.CustomModePresenterImpl;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.devicemanager.views.WeekView;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class CustomModeSettingFragment<T extends PeriodContract2.Presenter> extends BaseModeSettingFragment<T> implements PeriodContract2.View2, PeriodSelectDialog.PeriodSelectListener {
    protected TextView titleView;
    protected WeekView weekView;
    protected LinearLayout addButton;
    protected ListView periodList;
    protected TimeSliceListAdapter adapter;
    protected ScrollView scrollView;

    /**
     * Callers pass an empty list when this mode does not start with the saved periods, as
     * PeriodSettingActivity.showFragments does.
     */
    public static CustomModeSettingFragment newInstance(ArrayList<TimeSlice> slices) {
        CustomModeSettingFragment result = new CustomModeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", slices);
        result.setArguments(bundle);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_mode_setting, container,false);
    }

    @Override
    void deletePeriod(int position) {
        mPresenter.removeSlice(position);
    }

    @Override
    protected void initView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.custom_period_title);
        weekView = (WeekView) rootView.findViewById(R.id.week_view);
        addButton = (LinearLayout) rootView.findViewById(R.id.add_period_btn);
        periodList = (ListView) rootView.findViewById(R.id.custom_period_list);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The period-limit toast appears only when getPeriodTitle returns
                // TIME_VALIDITY_MAX, ignoring case. Otherwise that call is all the click does
                // here.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(mPresenter.getPeriodTitle())) {
                    toast(getString(R.string.device_manager_no_more_than_six_periods));
                }

            }
        });

        periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.selectSlice(position);
            }
        });
        periodList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        // A day tap is only passed on to the presenter. The fragment changes the week view, list
        // and title only in showPeriodSlices.
        weekView.setOnItemClickListener(new WeekView.WeekViewListener() {
            @Override
            public void onPeriodClick(InterfaceConstant.Period period) {
                mPresenter.selectPeriod(period);
            }
        });
        // The adapter stays empty until showPeriodSlices fills it.
        adapter = new TimeSliceListAdapter(new ArrayList<TimeSlice>(), getActivity());
        periodList.setAdapter(adapter);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
    }

    @Override
    public void initPresenter() {
        mPresenter = (T)new CustomModePresenterImpl(this);
    }

    @Override
    protected void initData() {
        mPresenter.parsePeriodBundle(getArguments());
    }



    @Override
    public void showPeriodSlices(InterfaceConstant.Period period, List<TimeSlice> slices) {
        // A day is marked in the week view only when it has at least one period, and an empty or
        // null list unmarks it. For example, Tuesday with an empty list gets unmarked, and the
        // list below ends up cleared.
        if (slices != null && !slices.isEmpty()) {
            weekView.markPeriod(period);
        }
        else {
            weekView.unmarkPeriod(period);
        }
        adapter.clearItems();
        adapter.addItems(slices);
        adapter.notifyDataSetChanged();
        // The week view's selected day follows the day whose list is shown, which keeps the two in
        // step.
        weekView.setSelectedPeriod(period);
        // The title names the shown day. For any period other than the seven weekdays, the
        // previous title stays.
        if ( period== InterfaceConstant.Period.Monday) {
            titleView.setText(R.string.device_manager_monday);
        }
        else if ( period== InterfaceConstant.Period.Tuesday) {
            titleView.setText(R.string.device_manager_tuesday);
        }
        else if ( period== InterfaceConstant.Period.Wednesday) {
            titleView.setText(R.string.device_manager_wednesday);
        }
        else if ( period== InterfaceConstant.Period.Thursday) {
            titleView.setText(R.string.device_manager_thursday);
        }
        else if ( period== InterfaceConstant.Period.Friday) {
            titleView.setText(R.string.device_manager_friday);
        }
        else if ( period== InterfaceConstant.Period.Saturday) {
            titleView.setText(R.string.device_manager_saturday);
        }
        else if ( period== InterfaceConstant.Period.Sunday) {
            titleView.setText(R.string.device_manager_sunday);
        }
        // getHandler is null when the view is detached, and the scroll is then skipped. Posting
        // runs fullScroll after the updated list has been laid out.
        if (scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public void showPeriods(List<InterfaceConstant.Period> periods) {
        // Only the week view's selected days change here; the list and the title stay as they
        // were.
        weekView.setSelectedDays(periods);
    }
}
