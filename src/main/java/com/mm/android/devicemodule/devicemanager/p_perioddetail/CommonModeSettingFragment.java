/*
 * Fragment for the mode that edits one list of periods. newInstance stores the starting slices in
 * the arguments under TIME_SLICES_LIST, and initData hands those arguments to a
 * TimeSlicePresenter3. The presenter pushes the list back through showTimeSlices. Row taps go to
 * selectSlice, and long presses open the inherited delete menu, which ends in removeSlice. The add
 * button consults the presenter through getSliceTitle.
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
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract2;
import com.mm.android.devicemodule.devicemanager.presenter.TimeSlicePresenter3;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class CommonModeSettingFragment<T extends TimeSliceContract2.Presenter> extends BaseModeSettingFragment<T> implements TimeSliceContract2.View2, PeriodSelectDialog.PeriodSelectListener {
    protected LinearLayout addButton;
    protected ListView periodList;
    protected TimeSliceListAdapter adapter;
    protected ScrollView scrollView;
    /**
     * Callers pass an empty list when this mode does not start with the saved periods, as
     * PeriodSettingActivity.showFragments does.
     */
    public static CommonModeSettingFragment newInstance(ArrayList<TimeSlice> slices) {
        CommonModeSettingFragment result = new CommonModeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", slices);
        result.setArguments(bundle);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_mode_setting, container,false);
    }

    @Override
    void deletePeriod(int position) {
        mPresenter.removeSlice(position);
    }

    @Override
    protected void initView(View rootView) {
        addButton = (LinearLayout) rootView.findViewById(R.id.add_period_btn);
        periodList = (ListView) rootView.findViewById(R.id.everyday_period_list);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the click only calls getSliceTitle. The period-limit toast appears only
                // when that call returns TIME_VALIDITY_MAX, ignoring case.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(mPresenter.getSliceTitle())) {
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
                // Returning true consumes the long press, so the item click listener does not fire
                // as well.
                return true;
            }
        });
        // The adapter starts empty and is filled only by showTimeSlices.
        adapter = new TimeSliceListAdapter(new ArrayList<TimeSlice>(), getActivity());
        periodList.setAdapter(adapter);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
    }

    @Override
    public void initPresenter() {
        // The cast is unchecked, so any T this class is used with must be a type that
        // TimeSlicePresenter3 satisfies.
        mPresenter = (T)new TimeSlicePresenter3(this);
    }

    @Override
    protected void initData() {
        mPresenter.parsePeriodBundle(getArguments());
    }



    @Override
    public void showTimeSlices(List<TimeSlice> mSlices) {
        // The items are replaced rather than merged, so each call shows exactly the list passed
        // in.
        adapter.clearItems();
        adapter.addItems(mSlices);
        adapter.notifyDataSetChanged();
        // getHandler is null while the view is not attached to a window, and the scroll is then
        // skipped. Posting delays fullScroll until after the changed list is laid out, so the view
        // ends at the bottom of the new content.
        if (scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }



}
