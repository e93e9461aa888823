/*
 * Inflates a title bar above a pull-to-refresh list, sets the header and footer labels, and shows
 * a progress dialog once the view exists. Results arrive through handleMessage: the first
 * successful message creates the adapter and installs the empty view, later ones go to
 * updateAdapter, and failures show an error toast. Whenever a result is handled, the dialog is
 * dismissed and the refresh indicator is reset. The adapter is refreshed on resume and whenever
 * the fragment is shown again, and the pull callbacks do nothing here.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;

/**
 * Base fragment which implements common function of the fragment which uses pull to refresh list.
 * This class groups such tasks: binds the PullToRefreshUI and data set; sets common pull listener;
 * handle empty view visibility; handle list data.
 * Also, this class has some abstract methods which should be implemented by the subclasses.
 * The abstract methods are: define empty view layout res; create list adapter; update list adapter;
 * bind the title view.
 */
public abstract class BasePullToRefreshFragment
        extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView refreshLayout;
    CommonTitle title;

    /**
     * Null until the first successful result, and whether it is set decides between createAdapter
     * and updateAdapter.
     */
    private BaseAdapter adapter;
    protected abstract void bindTitle(CommonTitle commonTitle);
    protected abstract BaseAdapter createAdapter(Message msg);
	protected abstract void updateAdapter(Message msg, boolean isComplete);
	/**
	 * Created in initViews and used to defer swapping in the inflated empty view.
	 */
	private Handler handler;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container.
		View _view = inflater.inflate(R.layout.play_module_common_title_pulltorefresh, container,false);

		initViews(_view);
		return _view;
	}

	private void initViews(View _view) {
		handler=new Handler();
        refreshLayout = (PullToRefreshListView) _view.findViewById(R.id.refresh_layout);
        bindTitle((CommonTitle) _view.findViewById(R.id.title));
        
		// The (true, false) proxy holds the labels shown when pulling from the start edge.
		refreshLayout.getLoadingLayoutProxy(true, false)
				.setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
		refreshLayout.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.mobile_common_data_loading));
		refreshLayout.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.mobile_common_release_to_refresh));
		
		// The (false, true) proxy holds the end-edge labels, which appear only when a mode that
		// includes pulling from the end is used.
		refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
		refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
		refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
		refreshLayout.setOnRefreshListener(this);
		// Defaults to pulling from the start only; getRefreshMode is package-private, so only
		// subclasses in this package can override it.
		refreshLayout.setMode(getRefreshMode());
		refreshLayout.setScrollEmptyView(false);
	}

	/**
	 * Runs once, when the adapter is first created, because it needs getView() and a ViewStub can
	 * be inflated only once.
	 */
	private void setupEmptyView() {
		final int layoutRes = getEmptyLayoutRes();
		ViewStub viewStub = (ViewStub) getView().findViewById(R.id.empty);
		viewStub.setLayoutResource(layoutRes);
		viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
			@Override
			public void onInflate(ViewStub stub, final View inflated) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Posting defers replacing the stub with the inflated layout until after
						// the inflate callback has returned.
						refreshLayout.getRefreshableView().setEmptyView(inflated);
					}
				});
			}
		});
		// When the list is empty, ListView makes the stub visible, which inflates it and triggers
		// the listener above.
		refreshLayout.getRefreshableView().setEmptyView(viewStub);
	}

    PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }
    protected abstract int getEmptyLayoutRes();
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up until handleResult dismisses it.
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    void handleMessage(Message msg) {
        // This path always passes isComplete as false, so updateAdapter receives false here.
        handleResult(msg, false);
    }

    private void handleResult(Message msg, boolean isComplete) {
        // Results that arrive after the fragment is detached are dropped, and the dialog is left
        // as it is.
        if (!isAdded() || getActivity() == null) return;

        dissmissProgressDialog();
		refreshLayout.onRefreshComplete();
        // Success means what is 1 and arg1 is 0; e.g. what 1 with arg1 5 toasts the message for
        // error code 5.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                adapter = createAdapter(msg);
                refreshLayout.setAdapter(adapter);
                setupEmptyView();
			} else {
				updateAdapter(msg, isComplete);
            }
        } else {

            toast(ErrorMessages.getErrorMessage(msg.arg1));
        }
        // Keeps the list view visible when there is no adapter or it has no rows.
        if (adapter == null || adapter.isEmpty()) {
            refreshLayout.getRefreshableView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes rows only when the fragment becomes visible, not when it is hidden.
        if (adapter != null && !hidden)
            adapter.notifyDataSetChanged();
    }
}
