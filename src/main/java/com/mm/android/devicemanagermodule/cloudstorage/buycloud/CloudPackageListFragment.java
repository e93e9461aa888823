/*
 * Shows the cloud-storage packages that can be bought for a channel, using the arguments set up by
 * BuyCloudActivity. onCreateView builds the views and starts the first load, and onViewCreated
 * then shows a progress dialog that the load's handler dismisses. Pulling down reruns the same
 * load. Results come back on a BusinessHandler: what == 1 carries the package list, and any other
 * value carries an error code in arg1 that is shown as a toast. A link opens BuyStrategyActivity
 * with request code 100, and a RESULT_OK from it closes the host activity with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.cloudstorage.buycloud;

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

import com.android.business.entity.CloudStrategy;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.BuyStrategyActivity;
import com.mm.android.devicemanagermodule.pay.FragmentChangeListener;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.LinkedList;
import java.util.List;

public class CloudPackageListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CommonTitle.CommonTitleListener {
    private ImageView errorTipIcon;
    private TextView errorTipText;
    private ListView listView;
    private PullToRefreshListView pullListView;
    /**
     * Replaced by a fresh handler on every load; the channel provider reports the package list
     * back through it.
     */
    private BusinessHandler dataHandler;
    private TextView inputPasswordLink;
    /**
     * The host activity, which must implement FragmentChangeListener.
     */
    private FragmentChangeListener fragmentSwitcher;

    /**
     * The click handlers read CHANNEL_UUID back from these arguments and use an empty string when
     * no bundle was set.
     */
    public static CloudPackageListFragment newInstance(Bundle args) {
        CloudPackageListFragment fragment = new CloudPackageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_buy_cloud_strategy, container, false);
        setupViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load has already started in onCreateView, and the result handler dismisses this
        // dialog on both success and failure.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // FragmentChangeListener.
        fragmentSwitcher = (FragmentChangeListener) activity;
    }

    private void setupViews(View contentView) {
        bindViews(contentView);
        loadPackages();
    }

    private void bindViews(View contentView) {
        setupTitle((CommonTitle) contentView.findViewById(R.id.title));
        pullListView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
        listView = pullListView.getRefreshableView();
        View emptyView = contentView.findViewById(R.id.emptyView);
        // The empty view appears only when the adapter has no rows. Its icon and text are
        // rewritten after each load to show either "no packages" or "network error".
        listView.setEmptyView(emptyView);
        errorTipIcon = (ImageView) contentView.findViewById(R.id.error_tip_iv);
        errorTipText = (TextView) contentView.findViewById(R.id.error_tip_tv);
        listView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);
        // Only pull-from-start is enabled, so a refresh gesture reaches onPullDownToRefresh.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setScrollEmptyView(false);
        pullListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        pullListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        inputPasswordLink = (TextView) contentView.findViewById(R.id.input_card_password_link);
        inputPasswordLink.setOnClickListener(this);
    }

    private void setupTitle(CommonTitle title) {
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.buy_cloud);
        title.setOnTitleClickListener(this);
    }

    private void loadPackages() {
        dataHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The handler can fire after the fragment has detached. The calls below need the
                // activity, so the handler stops here.
                if (getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // Ends the refresh spinner whether the load succeeded or failed.
                pullListView.onRefreshComplete();
                List<CloudStrategy> datas = new LinkedList<CloudStrategy>();
                if (msg.what == 1) {
                    datas = (List<CloudStrategy>) msg.obj;
                    // The first successful load creates the adapter. Later loads reuse it: the
                    // list returns a HeaderViewListAdapter wrapping the one that was set, so it is
                    // unwrapped before its items are replaced.
                    if (listView.getAdapter() == null) {
                        CloudStrategyAdapter adapter = new CloudStrategyAdapter(R.layout.listitem_cloud_strategy, datas, getActivity());
                        listView.setAdapter(adapter);
                    } else {
                        SimpleListAdapter adapter = (SimpleListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                        adapter.replaceItems(datas);
                        adapter.notifyDataSetChanged();
                    }
                    // These tip texts are visible only when the returned list is empty, since the
                    // empty view is hidden otherwise.
                    errorTipIcon.setImageResource(R.drawable.cloudstorage_defaultpage_noticket);
                    errorTipText.setText(R.string.cloud_storage_combo_null_tip);
                } else {
                    // arg1 holds the error code, which is mapped to a readable message for the
                    // toast.
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    errorTipIcon.setImageResource(R.drawable.common_defaultpage_nonetwork);
                    errorTipText.setText(R.string.cloud_storage_network_error);
                }
            }
        };
        // The provider reports the result to dataHandler, where it is processed as described
        // above.
        ProviderManager.getChannelProvider().getCloudStrategyList(dataHandler);
    }

    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                    // Signals cancellation to whatever started the purchase flow.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used in onClick for BuyStrategyActivity. A successful purchase
        // there ends this whole flow with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops rapid repeated taps, so one tap reports one statistics event.
        if (UiUtils.isFastClick()) {
            return;
        }
        ProviderFactory.getStatisticsProvider().reportEvent("D03_device_buy_cloud_storageStrategy",  "D03_device_buy_cloud_storageStrategy");
        String channelId = getArguments() != null ? getArguments().getString("CHANNEL_UUID") : "";
        // The item is taken from the parent's adapter, so the position is resolved through the
        // header wrapper rather than the inner adapter.
        CloudStrategy cloudStrategy = (CloudStrategy) parent.getAdapter().getItem(position);
        PayDetailFragment.newInstance();
    }

    @Override
    public void onClick(View v) {
        ProviderFactory.getStatisticsProvider().reportEvent("D7_device_enter_cloud_buy_card", "D7_device_enter_cloud_buy_card");
        String channelId = getArguments() != null ? getArguments().getString("CHANNEL_UUID") : "";
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyStrategyActivity.class);
        intent.putExtra("CHANNEL_UUID", channelId);
        // The result returns to onActivityResult under request code 100.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reruns the full load with a new handler; the progress dialog is not shown again, and the
        // pull spinner is ended by the handler.
        loadPackages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
