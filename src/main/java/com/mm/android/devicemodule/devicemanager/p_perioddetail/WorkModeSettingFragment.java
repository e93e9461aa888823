/*
 * Shows a device's work-mode time periods in two lists, workday and weekend, and hands every edit
 * to a presenter that implements TimeSliceSettingContract. The periods arrive as a serialized list
 * in the fragment arguments, which initData passes to the presenter. The presenter answers through
 * showTimeSliceSettings for the workday list and showTimeSliceDetail for the weekend list. A tap
 * toggles a period through the presenter, while a long press records which list was pressed and
 * opens the item menu, so a later deletePeriod knows which list the position belongs to.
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

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.TimeSliceListAdapter;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceSettingContract;
import com.mm.android.devicemodule.devicemanager.presenter.WorkModePresenter;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class WorkModeSettingFragment<T extends TimeSliceSettingContract.Presenter>
        extends BaseModeSettingFragment<T>
        implements TimeSliceSettingContract.View2, PeriodSelectDialog.PeriodSelectListener {

    protected ListView workdayPeriodList;
    protected ListView weekendPeriodList;
    protected LinearLayout addWorkdayPeriodBtn;
    protected LinearLayout addWeekendPeriodBtn;
    protected ScrollView scrollView;
    protected TimeSliceListAdapter workdayAdapter;
    protected TimeSliceListAdapter weekendAdapter;
    /**
     * Set by the long-press handlers just before showItemMenu and read by deletePeriod, so a
     * delete targets the list that was last long-pressed; it is false until the first long press.
     */
    protected boolean isWorkdaySelected;

    /**
     * Built with the raw type, so the presenter type parameter is unchecked. The list is stored
     * under TIME_SLICES_LIST, and the whole arguments bundle is handed to parsePeriodBundle in
     * initData.
     */
    public static WorkModeSettingFragment newInstance(ArrayList<TimeSlice> list) {
        WorkModeSettingFragment fragment = new WorkModeSettingFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", list);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_mode_setting, container, false);
    }

    @Override
    void deletePeriod(int position) {
        // The position is taken against the list chosen by the most recent long press, through
        // isWorkdaySelected.
        mPresenter.setTimeSliceIndex(isWorkdaySelected, position);
    }

    @Override
    protected void initView(View view) {
        addWorkdayPeriodBtn = view.findViewById(R.id.add_workday_period_btn);
        addWeekendPeriodBtn = view.findViewById(R.id.add_weekend_period_btn);
        workdayPeriodList = view.findViewById(R.id.workday_period_list);
        weekendPeriodList = view.findViewById(R.id.weekend_period_list);
        addWorkdayPeriodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is asked with true for the workday list. The limit toast appears
                // only when it answers with the TIME_VALIDITY_MAX marker, compared without regard
                // to case.
                String maxText = mPresenter.getTimeSliceText(true);
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(maxText)) {
                    toast(getString(R.string.device_manager_no_more_than_six_periods));
                }
            }
        });
        addWeekendPeriodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String maxText = mPresenter.getTimeSliceText(false);
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(maxText)) {
                    toast(getString(R.string.device_manager_no_more_than_six_periods));
                }
            }
        });
        workdayPeriodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // true selects the workday list; the weekend listener below passes false to the
                // same call.
                mPresenter.setTimeSliceEnabled(true, position);
            }
        });
        workdayPeriodList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag must be set before showItemMenu, since deletePeriod reads it to pick
                // the list that the position refers to.
                isWorkdaySelected = true;
                showItemMenu(position);
                return true;
            }
        });
        weekendPeriodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.setTimeSliceEnabled(false, position);
            }
        });
        weekendPeriodList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                isWorkdaySelected = false;
                showItemMenu(position);
                return true;
            }
        });
        // Both adapters start empty so the lists can be bound before any data arrives. They must
        // exist before the presenter calls back, because the show methods use them without a null
        // check.
        workdayAdapter = new TimeSliceListAdapter(new ArrayList<TimeSlice>(), getActivity());
        weekendAdapter = new TimeSliceListAdapter(new ArrayList<TimeSlice>(), getActivity());
        workdayPeriodList.setAdapter(workdayAdapter);
        weekendPeriodList.setAdapter(weekendAdapter);
        scrollView = view.findViewById(R.id.scroll_view);
    }

    @Override
    public void initPresenter() {
        // Unchecked cast: WorkModePresenter is assumed to satisfy whatever T is declared for this
        // fragment.
        mPresenter = (T) new WorkModePresenter<>(this);
    }

    @Override
    protected void initData() {
        // This is the same bundle built by newInstance; parsing it is left to the presenter.
        mPresenter.parsePeriodBundle(getArguments());
    }

    @Override
    public void showTimeSliceSettings(List<TimeSlice> timeSlices) {
        // Clearing before adding replaces the workday items instead of appending, so repeated
        // callbacks do not duplicate periods.
        workdayAdapter.clearItems();
        workdayAdapter.addItems(timeSlices);
        workdayAdapter.notifyDataSetChanged();
        // getHandler returns null while the view is not attached to a window. Posting defers the
        // scroll until after the list is laid out with its new rows, so the full scroll uses the
        // updated height. Here the page scrolls to the top.
        if (scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    @Override
    public void showTimeSliceDetail(List<TimeSlice> timeSlices) {
        // These are the same replace-and-scroll steps as above, done for the weekend list, but the
        // page scrolls to the bottom.
        weekendAdapter.clearItems();
        weekendAdapter.addItems(timeSlices);
        weekendAdapter.notifyDataSetChanged();
        if (scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

}
