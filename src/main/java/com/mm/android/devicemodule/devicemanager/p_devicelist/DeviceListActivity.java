/*
 * Binds DeviceListPresenter to an ExpandableListView whose groups are devices and whose rows come
 * from DeviceGroupAdapter. initListeners wires the back, group and child taps, then asks for the
 * cached list and a cloud refresh. The presenter answers through showLoading, showDevices and
 * showEmpty. Group taps never expand a group; folding happens only through the adapter's
 * OnFoldListener.
 */
package com.mm.android.devicemodule.devicemanager.p_devicelist;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemanager.adapter.DeviceGroupAdapter;
import com.mm.android.devicemodule.devicemanager.contract.DeviceListContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceListPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * The account's devices as a tree (the mine page's device entry): each device with its channels
 * and accessories under it. The cached list shows at once and the cloud's follows; a tap on a
 * device or on one of its children opens its settings.
 */
public class DeviceListActivity extends BaseMvpFragmentActivity<DeviceListContract.Presenter>
        implements DeviceListContract.View2, DeviceGroupAdapter.OnFoldListener {

    private ExpandableListView listView;
    private TextView emptyView;
    private DeviceGroupAdapter adapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_device_list);
    }

    @Override
    public void bindPresenter() {
        presenter = new DeviceListPresenter<>(this);
    }

    @Override
    protected void onInitViews() {
        listView = (ExpandableListView) findViewById(R.id.device_list);
        emptyView = (TextView) findViewById(R.id.device_list_empty);
        adapter = new DeviceGroupAdapter(this, R.layout.item_device_list_group, R.layout.item_device_list_child);
        // Fold-button taps in group rows come back to onFold.
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.device_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                presenter.selectDevice(adapter.getGroup(groupPosition));
                // Returning true consumes the tap, so the list never expands or collapses the
                // group by itself.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                presenter.showDataInfo(adapter.getChild(groupPosition, childPosition));
                // Also consumed; the child object goes to the presenter as it is.
                return true;
            }
        });
        // loadData for the cached list, then refreshDevices for the cloud's; each answer replaces
        // the whole group list.
        presenter.loadData();
        presenter.refreshDevices();
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void showDevices(List<DHDevice> deviceList, DeviceMainPageHelper.ListSortState state) {
        cancelProgressDialog();
        // Replaces every group. The sort state is not used here.
        adapter.replaceGroups(deviceList);
        adapter.notifyDataSetChanged();
        // The empty text shows only when the new list has no groups. For example, an empty cloud
        // answer after 3 cached devices clears the list and shows the text.
        emptyView.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {
        cancelProgressDialog();
        // Leaves the list alone: if devices are already shown, the empty text stays hidden.
        emptyView.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFold(int position, boolean expand) {
        // position is the group index the adapter reported.
        if (expand) {
            listView.expandGroup(position);
        } else {
            listView.collapseGroup(position);
        }
    }
}
