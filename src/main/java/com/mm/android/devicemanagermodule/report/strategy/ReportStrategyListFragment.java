/*
 * Lists the purchasable report strategies and hands a chosen one to the payment page. The host
 * activity must implement FragmentChangeListener, which this fragment receives in onAttach. A row
 * tap builds a PayDetailFragment whose ReportStrategyPayPresenter gets the device, channel and
 * report ids from the arguments plus the tapped item, then asks the host to show it. The list
 * loads once while the view is built and again on each pull-down, and the empty view's picture and
 * text show whether the last load succeeded.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.FragmentChangeListener;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.devicemanagermodule.pay.presenter.ReportStrategyPayPresenter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * 功能描述：云录购买策略
 */
public class ReportStrategyListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CommonTitle.OnTitleClickListener {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private BusinessHandler handler;
    private ImageView errorImage;
    private TextView errorText;
    private FragmentChangeListener payNavigator;

    /**
     * The bundle is expected to hold "device_id", "channel_id" and "REPORT_ID", which are read
     * again on each row tap.
     */
    public static ReportStrategyListFragment newInstance(Bundle bundle) {
        ReportStrategyListFragment fragment = new ReportStrategyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // UiUtils.isFastClick filters rapid repeat taps, so one tap cannot push two payment pages.
        if (!UiUtils.isFastClick()) {
            String deviceId = getArguments().getString("device_id");
            String channelId = getArguments().getString("channel_id");
            String reportId = getArguments().getString("REPORT_ID");

            // The item is read through the list's own header-wrapped adapter, so position is used
            // as given, without subtracting header rows.
            ReportStrategyListInfo item = (ReportStrategyListInfo) parent.getAdapter().getItem(position);
            PayDetailFragment fragment = PayDetailFragment.newInstance();
            fragment.setPresenter(new ReportStrategyPayPresenter(fragment, deviceId, channelId, reportId, item));
            payNavigator.onFragmentChanged(this, fragment);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reruns the same full load, which replaces the list contents.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_buy_report_strategy, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load has already started in onCreateView; the dialog shown here is closed by the
        // load's handler.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement FragmentChangeListener, or this cast throws when the fragment is
        // attached.
        payNavigator = (FragmentChangeListener) activity;
    }

    private void initViews(View view) {
        initListView(view);
        loadData();
    }

    private void initListView(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        initTitle(title);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Proxies for (true, false) set the header labels and proxies for (false, true) set the
        // footer labels.
        pullListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        pullListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        listView = pullListView.getRefreshableView();
        View emptyView = view.findViewById(R.id.emptyView);
        // The list shows emptyView when it has no rows; the error image and text inside it are set
        // by each load result.
        listView.setEmptyView(emptyView);
        errorImage = (ImageView) view.findViewById(R.id.error_tip_iv);
        errorText = (TextView) view.findViewById(R.id.error_tip_tv);

        listView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setScrollEmptyView(false);
    }

    private void initTitle(CommonTitle title) {
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.device_manager_report_buy_straregy);
        title.setOnTitleClickListener(this);
    }

    private void loadData() {
        // Each load installs a new handler, and only its result updates the list.
        handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A result arriving after the fragment has left its activity is dropped before
                // touching any view.
                if (ReportStrategyListFragment.this.getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                pullListView.onRefreshComplete();
                // The list starts empty and is replaced only on success (what == 1, list in obj).
                List<ReportStrategyListInfo> list = new LinkedList<>();
                if (msg.what == 1) {
                    list = (List<ReportStrategyListInfo>) msg.obj;
                    // The first success creates the adapter. Later ones reach the
                    // SimpleListAdapter inside the list's HeaderViewListAdapter wrapper, then
                    // replace its items and notify it.
                    if (listView.getAdapter() == null) {
                        ReportStrategyListAdapter adapter = new ReportStrategyListAdapter(R.layout.listitem_report_strategy, list, getActivity());
                        listView.setAdapter(adapter);
                    } else {
                        SimpleListAdapter adapter = (SimpleListAdapter<ReportStrategyListInfo>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                        adapter.replaceItems(list);
                        adapter.notifyDataSetChanged();
                    }
                    // On success the empty view is set to the "no strategy" tip, which is seen
                    // only if the returned list is empty.
                    errorImage.setImageResource(R.drawable.cloudstorage_defaultpage_noticket);
                    errorText.setText(R.string.device_manager_report_straregy_null_tip);
                } else {
                    // On failure the error code in arg1 is shown as a toast and the empty view
                    // switches to the network-error picture and text; rows from an earlier
                    // successful load stay in place.
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    errorImage.setImageResource(R.drawable.common_defaultpage_nonetwork);
                    errorText.setText(R.string.device_manager_report_network_error);
                }
            }
        };
        ProviderFactory.getReportProvider().getReportStrategyList(handler);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                getActivity().setResult(Activity.RESULT_CANCELED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
