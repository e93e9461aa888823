/*
 * Shows every day's periods as a map keyed by day, loaded through the presenter shortly after the
 * views are built. A tap on a row or the right title button retargets this activity's own intent
 * to the setting screen and adds the current slices. Every activity result is passed to the
 * presenter. Leaving by back or the left title button returns the presenter's current slices under
 * TIME_SLICES_LIST with RESULT_OK. closePage leaves without setting a result here.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.PeriodListAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;
import java.util.Map;

/**
 * Overview of the periods for each day. The list and title button 2 stay disabled until
 * enableTimeSliceEditing. Any tap then opens the PeriodSettingActivity subclass that
 * getSettingActivityClass picks.
 */
public abstract class PeriodListActivity<T extends TimeSliceContract.Presenter> extends BaseManagerFragmentActivity<T> implements TimeSliceContract.View2, CommonTitle.CommonTitleListener {
    protected CommonTitle titleBar;
    protected ListView listView;
    protected PeriodListAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_period_list);
    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle)findViewById(R.id.period_list_title);
        // The right icon opens the setting screen through onCommonTitleClick.
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.common_title_setting_selector, R.string.device_manager_period_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void initPresenter() {
        // Subclasses choose the presenter, and the unchecked cast requires it to match T.
        mPresenter = (T) createPeriodPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView)findViewById(R.id.period_list);
        adapter = new PeriodListAdapter(this);
        listView.setAdapter(adapter);
        // loadTimeSlices is deferred by 100 ms on this thread's looper instead of being called
        // inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadTimeSlices();
            }
        }, 100);
        // The list is enabled again together with title button 2 in enableTimeSliceEditing.
        listView.setEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same setting screen, and the tapped position is not used.
                showAlertDialog();
            }
        });
        titleBar.setTitleEnabled(false, 2);
    }

    @Override
    protected void initData() {
        mPresenter.onNewIntent(getIntent());
    }


    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // The result carries whatever getTimeSlices returns at this moment.
                Intent data = new Intent();
                data.putExtra("TIME_SLICES_LIST", mPresenter.getTimeSlices());
                setResult(RESULT_OK, data);
                finish();
                break;
            case CommonTitle.ID_RIGHT:
                showAlertDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the left title button, then the default back handling finishes
        // the activity.
        Intent data = new Intent();
        data.putExtra("TIME_SLICES_LIST", mPresenter.getTimeSlices());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }


    @Override
    public void showTimeSlices(Map<InterfaceConstant.Period, List<TimeSlice>> mSlices) {
        // The adapter takes the whole day-to-slices map on each call.
        adapter.updateSlices(mSlices);
        adapter.notifyDataSetChanged();
    }

    public void showAlertDialog() {
        Intent intent = getIntent();
        Bundle bundle = null;
        // getExtras returns a copy or null, so changes to this bundle reach the intent only
        // through putExtras below.
        if (intent.getExtras() == null) {
            bundle = new Bundle();
        }
        else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("TIME_SLICES_LIST", mPresenter.getTimeSlices());
        // The subclass picks the setting activity from a bundle that already holds the current
        // slices.
        intent.setClass(this, getSettingActivityClass(bundle));
        intent.putExtras(bundle);
        // The request code 204 travels with the result to onActivityResultHandled.
        startActivityForResult(intent, 204);
    }

    @Override
    public void enableTimeSliceEditing() {
        titleBar.setTitleEnabled(true, 2);
        listView.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded for every request code, and the presenter decides what to do
        // with it.
        mPresenter.onActivityResultHandled(requestCode, resultCode, data);
    }

    protected abstract Class<? extends PeriodSettingActivity> getSettingActivityClass( Bundle args);

    protected abstract TimeSliceContract.Presenter createPeriodPresenter();
}
