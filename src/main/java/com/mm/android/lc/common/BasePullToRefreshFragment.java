/*
 * Base fragment for a titled pull-to-refresh list screen. It inflates a shared layout, hands the
 * title bar to the subclass through setupTitle, and registers itself as the list's refresh
 * listener. Subclasses supply the pull callbacks and assign adapter. Whenever the fragment resumes
 * or becomes visible again, the adapter is told to redraw.
 */
package com.mm.android.lc.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 下拉刷新的抽象基类
 */
public abstract class BasePullToRefreshFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	protected PullToRefreshListView listView;
	protected BaseAdapter adapter;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.common_title_pulltorefresh,
				container, false);
		// Wiring has to happen before the view is returned, so listView is ready by the time
		// onViewCreated and the subclass callbacks run.
		initViews(root);
		return root;
	}

	private void initViews(View root) {
		handler = new Handler();
		listView = (PullToRefreshListView) root
				.findViewById(R.id.refresh_layout);
		CommonTitle commonTitle = (CommonTitle) root.findViewById(R.id.title);
		setupTitle(commonTitle);
		// Pull gestures call back into this fragment's OnRefreshListener2 methods, which the
		// concrete subclass implements.
		listView.setOnRefreshListener(this);
		listView.setMode(getMode());
		listView.setScrollEmptyView(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A progress dialog is shown as soon as the view exists, so it covers the first load.
		showProgressDialog(R.layout.common_progressdialog_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is null until the subclass assigns one, so refreshing is skipped before then.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment is being shown, not when it is hidden.
		if (adapter != null && !hidden) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Default allows pulling from the top only; override it to enable pulling from the bottom as
	 * well.
	 */
	protected PullToRefreshBase.Mode getMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	protected abstract void setupTitle(CommonTitle commonTitle);

}
