/*
 * Drag-to-reorder page for a device list. initView builds the title bar and a DragSortListView,
 * then asks a DeviceSortPresenter to load data, which comes back through showDevices into a lazily
 * built adapter. Each drop hands its from and to positions to the presenter, and the right title
 * button calls onPageShown before closing.
 */
package com.mm.android.devicemodule.devicemainpage.p_dragsort;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceSortAdapter;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceListContract;
import com.mm.android.devicemodule.devicemainpage.presenter.DeviceSortPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

@Route(path = "/DHDeviceModule/activity/DeviceSortActivity")
public class DeviceSortActivity<T extends DeviceListContract.DeviceListPresenter> extends BaseMvpFragmentActivity<T> implements DeviceListContract.DeviceListView, CommonTitle.OnTitleClickListener, DragSortListView.DropListener {
    protected DragSortListView listView;
    protected CommonTitle title;
    protected DeviceSortAdapter adapter;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_device_sort);
    }

    @Override
    protected void initView() {
        // title must be assigned before setLoading runs, because setLoading dereferences it.
        title = (CommonTitle) findViewById(R.id.common_title);

        // 初始化标题栏
        title.initView(R.drawable.mobile_common_nav_icon_back, R.drawable.mobile_common_nav_icon_save_disable, R.string.device_sort);
        title.setOnTitleClickListener(this);
        setLoading(false);

        listView = (DragSortListView) findViewById(R.id.device_list);

        // 设置拖拽排序
        DragSortController floatView = createFloatView();
        listView.setFloatViewManager(floatView);
        listView.setOnTouchListener(floatView);
        listView.setDropListener(this);
        // Runs last so that listView and title exist by the time the presenter answers through
        // showDevices or setLoading.
        mPresenter.loadData();
    }

    private DragSortController createFloatView() {
        DragSortController _floatView = new DragSortController(listView);
        _floatView.setDragHandleId(R.id.drag_img);
        _floatView.setBackgroundColor(getResources().getColor(R.color.c43));
        return _floatView;
    }

    protected void initAdapter() {
        adapter = new DeviceSortAdapter(this);
    }

    @Override
    public void createPresenter() {
        super.createPresenter();
        mPresenter = (T) new DeviceSortPresenter(this);
    }

    @Override
    protected void loadIntentData() {
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    public void showDevices(List<DHDevice> devices) {
        // The first call builds the adapter, fills it and attaches it to the list. Later calls
        // refill that same adapter and notify it of the change.
        if (adapter == null) {
            initAdapter();
            adapter.replaceItems(devices);
            listView.setAdapter(adapter);
        } else {
            adapter.replaceItems(devices);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // true shows the active save icon and enables title item 2. false shows the disabled icon
        // and disables that item, which is the state initView sets.
        title.setIconRight(isLoading ? R.drawable.mobile_common_nav_icon_save : R.drawable.mobile_common_nav_icon_save_disable);
        title.setTitleEnabled(isLoading, 2);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            case CommonTitle.ID_RIGHT:
                // The right button calls onPageShown on the presenter first and then closes the
                // page. The left button closes without calling the presenter.
                mPresenter.onPageShown();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void drop(int from, int to) {
        mPresenter.loadPage(from, to);
    }
}
