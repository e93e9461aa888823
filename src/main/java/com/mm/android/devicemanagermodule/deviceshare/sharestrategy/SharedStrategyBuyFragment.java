/*
 * Lists purchasable share strategies from the channel provider, with pull-to-refresh from the top
 * and a back button in the title bar. onCreateView reads the ids, binds the views, builds the
 * adapter over an empty list and starts the first load behind a progress dialog. Every load
 * result, success or failure, ends the refresh, clears the refreshing flag and hides the dialog.
 * On success the adapter contents are replaced and the empty view is toggled; on failure an error
 * toast appears. While refreshing is true, the recycler swallows touch input.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.StrategyInfo;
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

public class SharedStrategyBuyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
  CommonTitle.OnTitleClickListener {

  private CommonTitle titleBar;
  private RecyclerView recyclerView;
  private PullToRefreshRecyclerView refreshView;
  private TextView emptyView;

  private SharedStrategyBuyAdapter adapter;

  /**
   * Set in onRefresh and cleared in the load handler. The touch listener reads it.
   */
  private boolean refreshing;
  private String deviceId;
  private String channelId;

  public static Fragment newInstance() {
    Fragment fragment = new SharedStrategyBuyFragment();
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_shared_package_buy, container, false);
    Bundle arguments = getArguments();
    if (arguments != null) {
      deviceId = arguments.getString("device_id");
      channelId = arguments.getString("channel_id");
    }
    // This order is required: the setup steps use the views bound here, and the load handler uses
    // the adapter that setupRecycler creates.
    bindViews(rootView);
    setupTitle();
    setupRecycler();
    setupTouchBlock();
    showInitialLoad();
    return rootView;
  }

  private void showInitialLoad() {
    showProgressDialog(R.layout.common_progressdialog_layout);
    this.loadStrategies();
  }

  public void loadStrategies() {
    ProviderManager.getChannelProvider().getStrategyList(new BusinessHandler() {
      @Override
      public void handleBusiness(Message msg) {
        // The result can arrive after the fragment has left its activity, and in that case nothing
        // is touched, including the refresh state.
        if (isAdded() && getActivity() != null) {
          refreshView.onRefreshComplete();
          refreshing = false;
          dissmissProgressDialog();

          if (msg.what == 1) {
            List<StrategyInfo> strategyInfos = (List<StrategyInfo>) msg.obj;
            // The empty view changes only on a successful load. After a failure the previous list
            // and empty-view state remain.
            if (strategyInfos.size() == 0){
              emptyView.setVisibility(View.VISIBLE);
            }else {
              emptyView.setVisibility(View.GONE);
            }
            adapter.replaceAll(strategyInfos);
            adapter.notifyDataSetChanged();
          } else {
            toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
          }
        }
      }
    });
  }

  private void bindViews(View rootView) {
    emptyView = (TextView) rootView.findViewById(R.id.empty_layout);
    this.refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle);
    // PULL_FROM_START allows refreshing only by pulling down from the top of the list.
    this.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    this.refreshView.setOnRefreshListener(this);
    this.recyclerView = refreshView.getRefreshableView();
    this.titleBar = (CommonTitle) rootView.findViewById(R.id.title);
  }

  private void setupTitle() {
    titleBar.initView(R.drawable.common_title_back, 0, R.string.share_buy_strategy_title);
    titleBar.setOnTitleClickListener(this);
  }

  private void setupRecycler() {
    List<StrategyInfo> orders = new ArrayList<>();
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new SharedStrategyBuyAdapter(orders, getActivity(), deviceId, channelId);
    recyclerView.setAdapter(adapter);
  }

  @Override public void onCommonTitleClick(int id) {
    switch (id){
      case CommonTitle.ID_LEFT:
        getActivity().finish();
        break;
      default:
        break;
    }
  }

  @Override public void onRefresh(PullToRefreshBase refreshView) {
    refreshing = true;
    loadStrategies();
  }

  private void setupTouchBlock() {
    // Eat touch input when refreshing to avoid stacking loads
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the list ignores touches until the current load
        // has answered.
        return refreshing;
      }
    });
  }
}
