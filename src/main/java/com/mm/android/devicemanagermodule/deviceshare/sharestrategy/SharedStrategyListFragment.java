/*
 * Loads the order history of one device channel through the channel provider's syncChannel and
 * shows it in a pull-down list, with an empty label when nothing comes back. onCreateView reads
 * the serial and channel from the arguments, hands the adapter the orders list and starts the
 * first load behind a progress dialog. Each pull-down runs the same load, and its callback refills
 * that one list in place before notifying the adapter.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.business.entity.OrderHistoryInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * The share packages bought for a device (arguments DEVICE_SNCODE and CHANNEL_INDEX): the order
 * history of the device, reloaded by pulling the list down.
 */
public class SharedStrategyListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
  CommonTitle.OnTitleClickListener {

  private PullToRefreshRecyclerView refreshView;
  private TextView emptyView;
  /**
   * Only the load callback fills this list, and it is cleared and refilled rather than replaced,
   * because this instance is the one given to the adapter.
   */
  private final List<OrderHistoryInfo> orders = new ArrayList<>();
  private SharedStrategyListAdapter adapter;
  /**
   * Both ids stay null when the fragment has no arguments, as with newInstance, and go to
   * syncChannel as they are.
   */
  private String deviceId;
  private String channelId;

  public static Fragment newInstance() {
    return new SharedStrategyListFragment();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_shared_package_buy, container, false);
    Bundle arguments = getArguments();
    if (arguments != null) {
      deviceId = arguments.getString("DEVICE_SNCODE");
      channelId = arguments.getString("CHANNEL_INDEX");
    }
    emptyView = (TextView) rootView.findViewById(R.id.empty_layout);
    refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle);
    // Only a pull from the top refreshes; there is no loading from the bottom.
    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    refreshView.setOnRefreshListener(this);
    RecyclerView recyclerView = refreshView.getRefreshableView();
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new SharedStrategyListAdapter(orders, getActivity());
    recyclerView.setAdapter(adapter);
    CommonTitle titleBar = (CommonTitle) rootView.findViewById(R.id.title);
    titleBar.initView(R.drawable.common_title_back, 0, R.string.storage_strategy_mine_service);
    titleBar.setOnTitleClickListener(this);
    // The load callback closes this dialog on success and on failure alike, but only while the
    // fragment is still attached.
    showProgressDialog(R.layout.common_progressdialog_layout);
    loadOrders();
    return rootView;
  }

  private void loadOrders() {
    ProviderManager.getChannelProvider().syncChannel(deviceId, channelId, new BusinessHandler() {
      @Override
      public void handleBusiness(Message msg) {
        // A reply that arrives after the fragment was detached is dropped, so no view or toast is
        // touched without an activity.
        if (isAdded() && getActivity() != null) {
          // Stops the pull spinner whether this load came from a pull or from onCreateView.
          refreshView.onRefreshComplete();
          dissmissProgressDialog();
          // 1 means success with the order list in obj; any other value is an error whose code is
          // in arg1.
          if (msg.what == 1) {
            List<OrderHistoryInfo> infos = (List<OrderHistoryInfo>) msg.obj;
            orders.clear();
            // A null list counts as empty: the old orders are cleared and the empty label shows.
            if (infos != null) {
              orders.addAll(infos);
            }
            emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
          } else {
            // On failure the orders already shown stay as they were.
            toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
          }
        }
      }
    });
  }

  @Override public void onCommonTitleClick(int id) {
    if (id == CommonTitle.ID_LEFT) {
      getActivity().finish();
    }
  }

  @Override public void onRefresh(PullToRefreshBase refreshView) {
    loadOrders();
  }
}
