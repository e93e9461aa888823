/*
 * Lists doorbell names as plain strings, or shows a placeholder when there are none. After the
 * views are built, loading is posted 100 ms later and skipped if the activity is already
 * destroyed. The presenter answers through showChimeList, which switches between the list and the
 * empty layout. Only the back button is handled in the title.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.StringListAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.ChimeListContract;
import com.mm.android.devicemodule.devicemanager.presenter.ChimeListPresenter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateDoorbellActivity<T extends ChimeListContract.Presenter> extends BaseManagerFragmentActivity<T> implements ChimeListContract.View2, CommonTitle.OnTitleClickListener {
    RelativeLayout emptyLayout;
    ListView listView;
    StringListAdapter adapter;
    /**
     * Holds the Handler used to post the delayed load.
     */
    Handler handler;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.common_list_view);
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_relate_doorbell);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyLayout = (RelativeLayout) findViewById(R.id.no_data_rl);
        TextView emptyTextView = (TextView) findViewById(R.id.no_data_tv);
        emptyTextView.setText(getString(R.string.device_manager_no_relate_doorbell));
        ImageView emptyImageView = (ImageView) findViewById(R.id.no_data_iv);
        emptyImageView.setImageResource(R.drawable.mobile_common_common_pic_fail);
        listView = (ListView) findViewById(R.id.data_list_lv);
        // The adapter starts empty; showChimeList fills it through replaceItems.
        adapter = new StringListAdapter(R.layout.adapter_single_text_item, new ArrayList<String>(), this);
        listView.setAdapter(adapter);
        loadDoorbellsDelayed();
    }

    private void loadDoorbellsDelayed() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity was destroyed within the 100 ms delay, loadData is not called.
                if (!isActivityDestory()) {
                    presenter.loadData();
                }
            }
        }, 100);
    }

    @Override
    public void createPresenter() {
        presenter = (T) new ChimeListPresenter<>(this);
    }

    @Override
    protected void initPresenterData() {
        presenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                this.finish();
                break;
        }
    }

    @Override
    public void showChimeList(List<String> data) {
        // data must be non-null because size() is called directly. With 0 items the empty view is
        // shown and the adapter's earlier items stay as they were, only hidden.
        if (data.size() > 0) {
            showEmptyView(false);
            if (adapter != null) {
                adapter.replaceItems(data);
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmptyView(true);
        }
    }

    /**
     * The two views are always set opposite each other, so exactly one of them is visible.
     */
    private void showEmptyView(boolean show) {
        emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

}
