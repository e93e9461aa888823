/*
 * Lists snap keys in a pull-to-refresh list and routes each user action to an ApSnapKeyPresenter
 * created in initPresenter. Pulling down refreshes, pulling up loads more, tapping a row opens its
 * detail and the obtain button requests a new key. The presenter calls back through the View2
 * methods to fill the adapter, toggle the empty text, show errors or a valid-code dialog, and
 * start activities for result. A result with request code 1 adds a returned key, and code 2
 * expires a key by record id, both through the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.ApSnapKeyAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.ApSnapContract;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.presenter.ApSnapKeyPresenter;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogs;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ApSnapKeyListFragment<T extends ApSnapContract.Presenter> extends BaseManagerFragment<T>
			implements View.OnClickListener, AdapterView.OnItemClickListener,
			PullToRefreshBase.OnRefreshListener2<ListView>, ApSnapContract.View2, CommonTitle.OnTitleClickListener {
	public CommonTitle title;

	/*************************************************************************
	 *          View
	 *************************************************************************/
	private Button obtainButton;
	public PullToRefreshListView pullToRefreshListView;
	public TextView emptyText;
	private ListView refreshableListView;

	/*************************************************************************
	 *          Data
	 *************************************************************************/
	private ApSnapKeyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ap_snap_key_list, container, false);
	}

	@Override
	protected void initView(View root) {
		pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.lv_snapkey_list);
		emptyText = (TextView) root.findViewById(R.id.tv_snapkey_null);
		obtainButton = (Button) root.findViewById(R.id.btn_obtain_snapkey);
		obtainButton.setOnClickListener(this);
		refreshableListView = pullToRefreshListView.getRefreshableView();
		refreshableListView.setOnItemClickListener(this);
		// BOTH allows refresh from the top and load-more from the bottom. The start-up refresh
		// narrows this to PULL_FROM_START until showEmptyView(false) restores BOTH.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		// The (true, false) proxy labels the top header used for refreshing; the (false, true)
		// proxy below labels the bottom footer used for loading more.
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
		// The adapter starts empty; showApSnapItems later replaces its whole contents.
		adapter = new ApSnapKeyAdapter(new ArrayList<IApSnapKeyItem>(), getActivity());
		refreshableListView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		((ApSnapContract.Presenter) mPresenter).onNewIntent(getActivity().getIntent());
		// Clears any refreshing state left over before the start-up refresh begins.
		onLoadFinished();
		Handler handler = new Handler();
		// The header indicator is turned on 200 ms later from a posted runnable, while
		// refreshApSnap below starts at once; narrowing the mode to PULL_FROM_START keeps the
		// footer out of this first load.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				pullToRefreshListView.setRefreshing(true);
			}
		}, 200L);
		((ApSnapContract.Presenter) mPresenter).refreshApSnap();
	}

	@Override
	protected View initTitle(View view) {
		title = (CommonTitle) view.findViewById(R.id.title);
		// A right resource of 0 gives the title no right icon, so onCommonTitleClick only needs to
		// handle the back button.
		title.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.device_manager_snap_key);
		title.setOnTitleClickListener(this);
		return title;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_obtain_snapkey) {
			onObtainSnapKey();
			return;
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses any valid-code dialog that showValidCodeDialog opened for this activity before
		// the fragment goes away.
		ImageValidCodeDialogs.dismiss(getActivity());
		super.onDestroy();
	}

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		case CommonTitle.ID_LEFT:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/*************************************************************************
	 *          OnClick
	 *************************************************************************/
	public void onObtainSnapKey() {
		((ApSnapContract.Presenter) mPresenter).obtainSnapKey();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list view's header takes position 0
		((ApSnapContract.Presenter) mPresenter).openApSnapDetail(position - 1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((ApSnapContract.Presenter) mPresenter).refreshApSnap();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		((ApSnapContract.Presenter) mPresenter).loadMoreApSnap();
	}

	@Override
	public void showLoadError(int errorCode) {
		// The numeric error code is turned into a message for the toast by ErrorMessages.
		toast(ErrorMessages.getMessage(errorCode, getActivity()));
	}

	@Override
	public void onLoadFinished() {
		// Ends whichever header refresh or footer load-more indicator is running.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void showValidCodeDialog(boolean isPhone) {
		// isPhone picks which tag is passed to ImageValidCodeDialogs.show: the phone tag when
		// true, the email tag when false.
		ImageValidCodeDialogs.show(getActivity(), isPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
	}

	@Override
	public void startSnapActivity(Intent intent, Class cls, int resultId) {
		// The caller supplies the intent and target class; the result comes back to
		// onActivityResult below, with resultId as its request code.
		intent.setClass(this.getActivity(), cls);
		startActivityForResult(intent, resultId);
	}

	@Override
	public void showEmptyView(boolean show) {
		// Showing the empty text leaves the mode unchanged, so after the start-up refresh an empty
		// list still only pulls from the top. A non-empty result restores BOTH, which makes
		// loading more possible.
		if(show) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			emptyText.setVisibility(View.GONE);
		}
	}

	@Override
	public void showApSnapItems(List<IApSnapKeyItem> list) {
		// The adapter's contents are replaced, then the list is told to redraw.
		adapter.replaceItems(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled screen, change nothing.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 1) {
				ApSnapKeyInfo item = (ApSnapKeyInfo) data.getSerializableExtra("SNAP_KEY_INFO");
				((ApSnapContract.Presenter) mPresenter).addApSnap(item);
			} else if(requestCode == 2) {
				// A missing record id extra falls back to 0.
				long id = data.getLongExtra("AP_SNAP_KEY_INFO_RECORD_ID", 0);
				((ApSnapContract.Presenter) mPresenter).expireApSnap(id);
			}
		}
	}

	@Override
	public void initPresenter() {
		// The presenter receives this fragment as its view; the cast to T is unchecked.
		mPresenter = (T) new ApSnapKeyPresenter<>(this);
	}
}
