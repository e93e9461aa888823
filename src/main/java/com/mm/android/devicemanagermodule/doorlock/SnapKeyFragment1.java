/*
 * Shows the user's snap keys in a pull-to-refresh list and forwards user actions to a presenter
 * that reports back through the View2 callbacks. The presenter is injected with setPresenter and
 * must be set before onViewCreated, which shows a progress dialog and calls presenter.start.
 * Pulling down reloads the list, and pulling up loads expired keys. The obtain button asks the
 * presenter for a validation code. Screens started through goToActivityForResult come back in
 * onActivityResult, where request code 1 adds a new key and request code 2 expires one.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.doorkey.SnapKeyInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.SnapKeyAdapter;
import com.mm.android.devicemanagermodule.doorlock.contract.SnapKeyContract;
import com.mm.android.devicemanagermodule.doorlock.entity.ISnapKeyItem;
import com.mm.android.devicemanagermodule.widget.ImageValidCodeDialogLauncher;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyFragment1 extends BaseFragment
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        SnapKeyContract.View2,
        CommonTitle.OnTitleClickListener {
    private static final String logTag = "28140-" + SnapKeyFragment1.class.getSimpleName();

    /**
     * snap key列表view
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

    private Button obtainButton;
    /**
     * Not created here, so onViewCreated and every user action depend on setPresenter having been
     * called.
     */
    private SnapKeyContract.Presenter presenter;
    private ListView innerListView;
    private SnapKeyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snapkey, container, false);
        bindViews(view);
        initTitle();
        // initTitle and initListView read the fields that bindViews assigns, so bindViews has to
        // run first.
        initListView();
        return view;
    }

    /**
     * 获取界面组件
     */
    private void bindViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_snapkey_list);
        emptyView = (TextView) view.findViewById(R.id.tv_snapkey_null);

        obtainButton = (Button) view.findViewById(R.id.btn_obtain_snapkey);
        obtainButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_obtain_snapkey) {
            obtainSnapKey();
        }
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        innerListView = refreshListView.getRefreshableView();
        innerListView.setOnItemClickListener(this);
        // BOTH enables the header and the footer, so both onPullDownToRefresh and
        // onPullUpToRefresh can fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        // The (true, false) proxy sets the labels for the pull-down header. The (false, true)
        // calls below set the labels for the pull-up footer.
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));

        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        // Starts empty. showSnapKeys swaps in the presenter's items later.
        adapter = new SnapKeyAdapter(new ArrayList<ISnapKeyItem>(), getActivity());
        innerListView.setAdapter(adapter);
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_snap_key);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up until the presenter calls hideLoading, which also ends any pull
        // animation.
        showProgressDialog(R.layout.common_progressdialog_layout);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        // Closes the image validation code dialog that showPhoneAuth may have opened, before the
        // activity goes away.
        DialogUtils.dismissImageValidCodeDialog(getActivity());
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int flag) {
        switch (flag) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
        }
    }

    /**
     * 获取snap key
     */
    public void obtainSnapKey() {
        presenter.requestValidateCode();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts the pull-to-refresh header row in the inner ListView, so one
        // is subtracted to get the adapter index. For example, the first key arrives as position 1
        // and is passed as 0.
        presenter.openKeyDetail(position-1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger2.debug(logTag, "onPullDownToRefresh");
        presenter.reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger2.debug(logTag, "onPullUpToRefresh");
        presenter.loadExpiredKeys();
    }

    @Override
    public void showError() {

    }

    @Override
    public boolean isActive() {
        // Lets the presenter check that the fragment is still attached before it updates views
        // after asynchronous work.
        return getActivity() != null && isAdded();
    }

    @Override
    public void showToast(int id) {
        toast(id);
    }

    @Override
    public void showErrorCode(int code) {
        // Turns a numeric error code into a localized message for the toast.
        String info = ErrorMessages.getMessage(code, getActivity());
        toast(info);
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideLoading() {
        dissmissProgressDialog();
        // Ends the header or footer refresh state as well as the dialog, so the same call finishes
        // both the first load and pull loads.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void showPhoneAuth(boolean usePhone) {
        // Passes one of two fixed keys to the launcher, chosen by whether the code goes to a phone
        // or to an email.
        ImageValidCodeDialogLauncher.show(getActivity(), usePhone?"GetValidCodeToPhone":"GetValidCodeToEmail");

    }

    @Override
    public void goToActivityForResult(Intent intent, Class cls, int requestCode) {
        // Only the target class is filled in here, so the presenter supplies the extras. The
        // result returns to onActivityResult with the given request code.
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent,requestCode);
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        if (isEmpty) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showSnapKeys(List<ISnapKeyItem> records) {
        // The items are replaced first and the adapter is notified second, so the list redraws
        // from the new data.
        adapter.replaceItems(records);
        adapter.notifyDataSetChanged();

    }

    public void setPresenter(SnapKeyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Code 1 reads the SnapKeyInfo extra that the
        // obtain path in SnapKeyWaitFragment1 puts in its result. Code 2 reads the record id extra
        // from its reset path, falling back to 0 when it is absent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                SnapKeyInfo snapKey = (SnapKeyInfo) data.getSerializableExtra("SNAP_KEY_INFO");
                presenter.addKeyInfo(snapKey);
            } else if (requestCode == 2) {
                long recordId = data.getLongExtra("SNAP_KEY_INFO_RECORD_ID",0);
                presenter.expireKey(recordId);
            }
        }
    }
}
