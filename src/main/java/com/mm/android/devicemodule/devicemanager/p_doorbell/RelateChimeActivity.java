/*
 * Shows the chimes related to a doorbell and lets the user open ring settings, start a new
 * relation, or cancel an existing one. Views and the adapter are built in initViews, where the
 * adapter is handed the chimes list. The presenter later pushes data back through showChimes,
 * which refills that same list in place. Button taps, the cancel confirmation and returned
 * activity results are all forwarded to the presenter, so showChimes relies on initViews having
 * created the adapter first.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.RelateChimeAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.ChimeRelateContract;
import com.mm.android.devicemodule.devicemanager.presenter.RelateChimePresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateChimeActivity<T extends ChimeRelateContract.Presenter> extends BaseManagerFragmentActivity<T> implements View.OnClickListener, ChimeRelateContract.View2, RelateChimeAdapter.OnChimeCancelListener, CommonTitle.OnTitleClickListener {
    CommonTitle titleBar;
    CommonItem ringConfigItem;
    ImageView newlyRelateButton;
    ListView chimeList;
    RelateChimeAdapter adapter;
    /**
     * Same list object the adapter was given in initViews, so showChimes changes its contents
     * rather than the reference to keep the adapter and list in step.
     */
    List<RelateChimeInfo> chimes;

    @Override
    public void createPresenter() {
        super.createPresenter();
        // Unchecked cast to T; the presenter receives this activity as its view so it can call
        // showChimes.
        presenter = (T) new RelateChimePresenter<>(this);
    }

    @Override
    protected void initPresenterData() {
        presenter.onNewIntent(getIntent());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_relate_chime);
    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_relate_chime);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ringConfigItem = (CommonItem) findViewById(R.id.doorbell_ring_config);
        newlyRelateButton = (ImageView) findViewById(R.id.doorbell_newly_relate);
        chimeList = (ListView) findViewById(R.id.doorbell_chime_list);
        ringConfigItem.setTitle(R.string.device_manager_ring_setting);
        ringConfigItem.setOnClickListener(this);
        newlyRelateButton.setOnClickListener(this);

        chimes = new ArrayList<>();
        adapter = new RelateChimeAdapter(R.layout.item_relate_chime, chimes, this, this);
        chimeList.setAdapter(adapter);

        // testChime runs 100 ms after the views are set up, on a Handler bound to the thread
        // running initViews; unlike the sibling screens, no destroyed-check wraps this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.testChime();
            }
        }, 100);

    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left title button is handled, and it closes the screen; any other id is
        // ignored.
        switch (id) {
            case CommonTitle.ID_LEFT:
                this.finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by reference against the views stored in initViews, so only those two exact
        // views trigger the presenter.
        if (v == ringConfigItem) {
            presenter.openRingConfig();
        } else if (v == newlyRelateButton) {
            presenter.saveChime();
        }
    }

    @Override
    public void onCancel(final RelateChimeInfo info) {
        // The left button has no listener; only the right button calls presenter.setChime with the
        // item whose cancel was tapped, captured through the final parameter.
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.device_manager_is_cancel_relate)
                .setLeftButton(R.string.device_manager_continue_relate, null)
                .setRightButton(R.string.device_manager_cancel_relate, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isMutual) {
                        presenter.setChime(info);
                    }
                })
                .build();
        alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getName());
    }

    @Override
    public void showChimes(List<RelateChimeInfo> data) {
        // A non-empty list, say of 3 chimes, replaces the old contents with those 3; null or empty
        // data clears the list. Either way the adapter is then notified.
        if (data != null && !data.isEmpty()) {
            if (chimes == null) {
                chimes = new ArrayList<>();
            } else {
                chimes.clear();
            }
            chimes.addAll(data);
        } else {
            chimes.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 205 reaches the presenter; any other result stops
        // after the base class handling.
        if (resultCode == Activity.RESULT_OK && requestCode == 205) {
            presenter.handleIntent(data);
        }
    }

}
