/*
 * Lets the user pick a ring tone from a list. The ring that arrives already checked sets both
 * originalIndex and selectedIndex, and each tap updates selectedIndex. The save control and the
 * unsaved-changes prompt both depend on whether the two indices differ. The right title button
 * passes the chosen index to the presenter, and refreshRings closes the screen.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.RingsListAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.RingsContract;
import com.mm.android.devicemodule.devicemanager.presenter.ChimeBindPresenter;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RingConfigActivity<T extends RingsContract.Presenter> extends BaseManagerFragmentActivity<T> implements RingsContract.View2, RingsListAdapter.OnRingSelectListener, CommonTitle.OnTitleClickListener {
    CommonTitle titleBar;
    ListView listView;
    RingsListAdapter adapter;
    List<RingsInfo> rings;

    /**
     * Both indices default to 0 until showRings finds a checked ring. Example: ring 2 arrives
     * checked, so both become 2. Picking 4 turns on save and the prompt; picking 2 again turns
     * them off.
     */
    int originalIndex;
    int selectedIndex;

    @Override
    public void createPresenter() {
        super.createPresenter();
        presenter = (T) new ChimeBindPresenter<>(this);
    }

    @Override
    protected void initPresenterData() {
        presenter.onNewIntent(getIntent());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.common_list_view);
    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.device_manager_ring_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.data_list_lv);
        rings = new ArrayList<>();
        adapter = new RingsListAdapter(R.layout.common_select_item, rings, this, this);
        listView.setAdapter(adapter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The load is skipped if the activity was destroyed during the 100 ms delay.
                if(!isActivityDestory()) {
                    presenter.loadData();
                }
            }
        }, 100);
    }

    @Override
    protected boolean showUnSaveAlertDialog() {
        return originalIndex != selectedIndex;
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            onBackPressed();
        } else if (id == CommonTitle.ID_RIGHT) {
            // Passes the current selectedIndex, not the item, to presenter.playRing.
            presenter.playRing(selectedIndex);
        }
    }

    @Override
    public void onRingSelected(RingsInfo info) {
        selectedIndex = info.getIndex();
        updateSaveButton(originalIndex != selectedIndex);
        // Every tap also sends the index to the presenter right away, separate from the title
        // button action.
        presenter.setRingIndex(info.getIndex());
    }

    @Override
    public void showRings(List<RingsInfo> data) {
        // This runs before the list is refilled, so the indices are set from the new data. If no
        // item is checked, the indices and the save control keep their previous state.
        markCheckedRing(data);
        if (rings == null) {
            rings = new ArrayList<>();
        } else {
            rings.clear();
        }
        rings.addAll(data);
        adapter.notifyDataSetChanged();
    }

    private void markCheckedRing(List<RingsInfo> list) {
        for (RingsInfo item : list) {
            if (item.isChecked()) {
                originalIndex = item.getIndex();
                selectedIndex = originalIndex;
                updateSaveButton(false);
                // Stops at the first checked item, so later checked items are ignored.
                break;
            }
        }
    }

    private void updateSaveButton(boolean visible) {
        titleBar.setTitleEnabled(visible, 2);
    }

    @Override
    public void refreshRings() {
        finish();
    }

}
