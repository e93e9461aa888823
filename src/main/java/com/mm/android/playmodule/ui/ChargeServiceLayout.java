/*
 * Shows a list of ChargeServiceDetailInfo items with loading, empty and error states, and stays
 * hidden until one of the show methods runs. initView inflates the layout, connects a vertical
 * RecyclerView to a ChargeServiceRvAdapter and builds the two-colour retry message. showList,
 * showLoading and showError make the layout visible and switch which child is shown. Item clicks
 * and taps on the error message are posted to the default EventBus as ViewEvent objects once
 * UiUtils.isFastClick has filtered out repeated taps.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.eventbus.event.ViewEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.ChargeServiceRvAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.ListContainer;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Description: 计费业务列表</p>.
 */

public class ChargeServiceLayout extends RelativeLayout implements View.OnClickListener {

    private ProgressBar loadingBar;
    private TextView errorTips;
    private RecyclerView recordList;
    private View noneTips;
    private ChargeServiceRvAdapter adapter;

    public ChargeServiceLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChargeServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargeServiceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_module_charge_service_layout, this);
        recordList = (RecyclerView) findViewById(R.id.rv_record_item_list);
        loadingBar = (ProgressBar) findViewById(R.id.record_query_loading);
        errorTips = (TextView) findViewById(R.id.tv_charge_service_error_tips);
        errorTips.setOnClickListener(this);
        noneTips = findViewById(R.id.tv_charge_service_none_tips);
        // The layout manager is given the application context rather than the view's own context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recordList.getContext().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        adapter = new ChargeServiceRvAdapter();
        adapter.setOnItemClickListener(new ChargeServiceRvAdapter.ChargeClickListener() {
            @Override
            public void onItemClick(View view, String type, int position) {
                // Only positions from 0 to itemCount - 1 pass; with 3 items, only 0, 1 and 2 reach
                // the event.
                if (adapter.getItemCount() == 0 || position >= adapter.getItemCount() || position < 0) {
                    return;
                }

                if (UiUtils.isFastClick()) {
                    return;
                }

                ChargeServiceDetailInfo item = adapter.getItem(position);
                // The event carries both the clicked view and the item, so subscribers can tell
                // which entry was chosen.
                EventBus.getDefault().post(new ViewEvent(view, item));
            }
        });
        recordList.setAdapter(adapter);
        recordList.setVisibility(VISIBLE);
        String queryFailedStr = getResources().getString(R.string.play_module_query_failed);
        String clickTryStr = getResources().getString(R.string.play_module_click_to_try_again);
        String errorTipStr = queryFailedStr + clickTryStr;
        SpannableString errorTips = new SpannableString(errorTipStr);
        // Only the retry part is recoloured: the span starts right after the query-failed text and
        // runs to the end, so lengths of 4 and 6 give a span over characters 4 to 10.
        errorTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c10)), queryFailedStr.length(), errorTipStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.errorTips.setText(errorTips);
        //默认隐藏该控件
        setVisibility(GONE);
    }

    /**
     * listContainer must be non-null; its list replaces the adapter's items and the whole list is
     * rebound.
     */
    public void showList(ListContainer<ChargeServiceDetailInfo> listContainer) {
        setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        noneTips.setVisibility(GONE);
        errorTips.setVisibility(GONE);
        recordList.setVisibility(VISIBLE);
        adapter.setItems(listContainer.getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * The list stays visible under the progress bar, so the current items remain on screen while
     * loading.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);
        recordList.setVisibility(VISIBLE);
        noneTips.setVisibility(GONE);
        errorTips.setVisibility(GONE);
    }

    /**
     * true shows the tappable error message and false the empty-result message; the list is hidden
     * either way.
     */
    public void showError(boolean hasError) {
        setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        recordList.setVisibility(GONE);
        if (hasError) {
            noneTips.setVisibility(GONE);
            errorTips.setVisibility(VISIBLE);
        } else {
            noneTips.setVisibility(VISIBLE);
            errorTips.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // initView gives this listener to errorTips, and its click is posted with the view alone
        // so subscribers can match it by id.
        if (UiUtils.isFastClick()) {
            return;
        }

        EventBus.getDefault().post(new ViewEvent(v));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, recordList is null until the layout is attached again. showList,
        // showLoading and showError must not be called on a detached layout.
        recordList = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Finds the list again after onDetachedFromWindow cleared the field; the RecyclerView
        // keeps the adapter and layout manager from initView, so nothing needs rebinding.
        recordList = (RecyclerView) findViewById(R.id.rv_record_item_list);
    }
}
