/*
 * Lists the unlock records of one device in a pull-to-refresh list, driven by a presenter that
 * reports back through the View2 callbacks. The presenter is injected from outside and must be set
 * before onViewCreated, which shows a progress dialog and calls presenter.start. Pulling down
 * calls refresh and pulling up calls loadMore. The presenter then updates the list with
 * showRecords, toggles the empty text with showEmpty, and ends both the dialog and the pull
 * animation with hideLoading. Tapping the title bar's back button finishes the activity.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.UnlockRecordAdapter2;
import com.mm.android.devicemanagermodule.doorlock.contract.UnlockRecordContract;
import com.mm.android.devicemanagermodule.doorlock.entity.UnlockRecordItem;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class UnLockFragment1 extends BaseFragment
        implements
        PullToRefreshBase.OnRefreshListener2<ListView>,
        UnlockRecordContract.View2,
        CommonTitle.OnTitleClickListener {
    private static final String logTag = "28140-" + UnLockFragment1.class.getSimpleName();
    /**
     * unlockrecord列表view
     */
    public PullToRefreshListView refreshListView;
    /**
     * 标题栏view
     */
    public CommonTitle titleBar;
    /**
     * 无记录view
     */
    public TextView emptyView;

    /**
     * Supplied by UnLockActivity through setPresenter. It is not created here, so onViewCreated
     * and the pull callbacks depend on it being set.
     */
    private UnlockRecordContract.Presenter presenter;
    private ListView innerListView;
    private UnlockRecordAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlock, container, false);
        bindViews(view);
        initTitle();
        // bindViews has to come first, because initTitle and initListView use the views it
        // assigns.
        initListView();
        return view;
    }

    /**
     * 获取界面组件
     */
    private void bindViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_unlock_list);
        emptyView = (TextView) view.findViewById(R.id.tv_unlock_null);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        innerListView = refreshListView.getRefreshableView();
        // BOTH enables pulling down at the top and pulling up at the bottom, which reach
        // onPullDownToRefresh and onPullUpToRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        // The (true, false) proxy sets the labels for the top refresh header.
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));

        // The (false, true) proxy sets the labels for the bottom load-more footer.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        // The adapter starts with an empty list, and showRecords replaces its contents.
        adapter = new UnlockRecordAdapter2(new ArrayList<UnlockRecordItem>(), getActivity());
        innerListView.setAdapter(adapter);
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_unlock);
        titleBar.setOnTitleClickListener(this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up until the presenter calls hideLoading.
        showProgressDialog(R.layout.common_progressdialog_layout);
        presenter.start();
    }

    @Override
    public void onCommonTitleClick(int flag) {
        switch (flag) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts a new load. Completion comes back through hideLoading and showRecords.
        presenter.refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks the presenter for further records. The pull state is ended by hideLoading.
        presenter.loadMore();
    }

    @Override
    public void showError() {

    }

    @Override
    public boolean isActive() {
        // The presenter can check this before it touches views after asynchronous work.
        return getActivity() != null && isAdded();
    }


    @Override
    public void showErrorCode(int code) {
        // Converts the presenter's error code into a localized message for the toast.
        String info = ErrorMessages.getMessage(code, getActivity());
        toast(info);
    }

    @Override
    public void hideLoading() {
        dissmissProgressDialog();
        // Used to end both the first load and a pull load, so it closes the dialog and the refresh
        // state together.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        if (isEmpty) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRecords(List<UnlockRecordItem>  records) {
        // The whole item list is replaced, so the presenter must pass every record to display, not
        // only the new ones.
        adapter.replaceItems(records);
        adapter.notifyDataSetChanged();
    }

    public void setPresenter(UnlockRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
