/*
 * Presents a two-tab record strip. Tapping a tab switches the highlight, shows the loading bar and
 * posts a ViewEvent on the EventBus; the result is then shown by calling showRecords or one of the
 * show* tip methods. Records sit in a horizontal RecyclerView whose LiveRecordListAdapter is
 * created on the first showRecords call and reused after that, and an item tap posts a ViewEvent
 * carrying the record as the view's tag. The tip text can be clicked only after showNoneTips,
 * which enables it and tags it with the failure flag. Detaching from the window drops the adapter
 * and the list reference.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.ViewEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.LiveRecordListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordTabLayout extends LinearLayout implements View.OnClickListener {

    private TextView cloudRecordTab;
    private TextView deviceRecordTab;

    private RecyclerView recordList;
    private TextView noneTipsView;
    private LinearLayout noneTipsLayout;

    private ProgressBar loadingBar;

    /**
     * Null until the first showRecords call, and null again after onDetachedFromWindow.
     */
    private LiveRecordListAdapter adapter;

    public RecordTabLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RecordTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this layout itself, so each findViewById below searches the inflated
        // content.
        LayoutInflater.from(context).inflate(R.layout.play_module_record_tab_layout, this);

        cloudRecordTab = (TextView) findViewById(R.id.tv_cloud_record_tab);
        deviceRecordTab = (TextView) findViewById(R.id.tv_device_record_tab);
        recordList = (RecyclerView) findViewById(R.id.rv_record_item_list);
        loadingBar = (ProgressBar) findViewById(R.id.record_query_loading);
        noneTipsLayout = (LinearLayout) findViewById(R.id.ll_none_tips);
        noneTipsView = (TextView) findViewById(R.id.tv_none_tips);
        cloudRecordTab.setOnClickListener(this);
        deviceRecordTab.setOnClickListener(this);
        noneTipsView.setOnClickListener(this);
        // Tips stay hidden until one of the show* methods reveals them.
        noneTipsView.setVisibility(GONE);
        noneTipsLayout.setVisibility(GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recordList.getContext()
                .getApplicationContext());
        // Records scroll sideways in a single row.
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recordList.setLayoutManager(layoutManager);

        // Sizes the list's parent rather than the list: 2/5 of the screen width at a 16:9 ratio.
        // Integer math runs left to right, so 1080 px gives 2160/5 = 432, then ×9 = 3888, then /16
        // = 243 px.
        ViewGroup.LayoutParams params = ((ViewGroup) recordList.getParent()).getLayoutParams();
        params.height = recordList.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
        ((ViewGroup) recordList.getParent()).setLayoutParams(params);
        String content = getResources().getString(R.string.play_module_none_record);
        String allContent = content + getResources().getString(R.string.play_module_get_more);
        emptyRecordText = new SpannableString(allContent);
        // Colours only the appended suffix, from the end of the first string to the end of the
        // whole text. The prompt keeps its default colour and the action part shows in c10.
        emptyRecordText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c10)),
                content.length(), allContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content = getResources().getString(R.string.play_module_query_failed);
        allContent = content + getResources().getString(R.string.play_module_click_to_try_again);
        failedRetryText = new SpannableString(allContent);
        failedRetryText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c10)),
                content.length(), allContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks switch the highlight first and skip the fast-click check. The selected tab is
        // disabled, so it cannot fire again. Any other view here, the tip text, is dropped when
        // UiUtils.isFastClick reports a rapid repeat.
        if (v.getId() == R.id.tv_cloud_record_tab) {
            selectCloudTab();
        } else if (v.getId() == R.id.tv_device_record_tab) {
            selectDeviceTab();
        } else if (UiUtils.isFastClick()) {
            return;
        }
        // Every click that reaches this line is posted with the clicked view as source. For the
        // tip, the view's tag carries the failure flag set by showNoneTips.
        EventBus.getDefault().post(new ViewEvent(v));
    }

    /**
     * Puts the view into the loading state for device records: loading bar on, list and tips
     * hidden. The device tab is highlighted and disabled, and the cloud tab is enabled again. The
     * selected flags set here are what isCloudTabSelected and filterRecords read.
     */
    public void selectDeviceTab() {
        loadingBar.setVisibility(VISIBLE);
        noneTipsView.setVisibility(GONE);
        noneTipsLayout.setVisibility(GONE);
        recordList.setVisibility(GONE);
        deviceRecordTab.setSelected(true);
        cloudRecordTab.setSelected(false);
        cloudRecordTab.setTextColor(getResources().getColor(R.color.c40));
        deviceRecordTab.setTextColor(getResources().getColor(R.color.c10));
        deviceRecordTab.setBackgroundResource(R.drawable
                .play_module_video_control_record_tab_selected);
        cloudRecordTab.setBackgroundColor(getResources().getColor(R.color.c43));
        cloudRecordTab.setEnabled(true);
        deviceRecordTab.setEnabled(false);
    }

    /**
     * Mirrors selectDeviceTab, with the cloud tab highlighted and disabled instead.
     */
    public void selectCloudTab() {
        loadingBar.setVisibility(VISIBLE);
        noneTipsLayout.setVisibility(GONE);
        noneTipsView.setVisibility(GONE);
        recordList.setVisibility(GONE);
        cloudRecordTab.setSelected(true);
        deviceRecordTab.setSelected(false);
        cloudRecordTab.setTextColor(getResources().getColor(R.color.c10));
        deviceRecordTab.setTextColor(getResources().getColor(R.color.c40));
        cloudRecordTab.setBackgroundResource(R.drawable
                .play_module_video_control_record_tab_selected);
        deviceRecordTab.setBackgroundColor(getResources().getColor(R.color.c43));
        cloudRecordTab.setEnabled(false);
        deviceRecordTab.setEnabled(true);
    }

    /**
     * Hands recordType to the adapter's setPassword and rebinds the list. Nothing happens when
     * there is no adapter, the adapter is empty, or the device tab is selected. This method is
     * synchronized on this view, as is showRecords, so the two never interleave on the adapter.
     */
    public synchronized void filterRecords(String recordType) {
        if (adapter == null || adapter.getItemCount() == 0 || deviceRecordTab.isSelected()) {
            return;
        }
        adapter.setPassword(recordType);
        adapter.notifyDataSetChanged();
    }

    public synchronized void showRecords(List<RecordInfo> records) {
        loadingBar.setVisibility(GONE);
        noneTipsView.setVisibility(GONE);
        noneTipsLayout.setVisibility(GONE);
        if (recordList != null) {
            recordList.setVisibility(VISIBLE);
        }
        // The first call creates and attaches the adapter; later calls only replace its records,
        // so the item listener is registered once.
        if (adapter == null) {
            adapter = new LiveRecordListAdapter(records);
            adapter.setOnItemClickListener(new LiveRecordListAdapter.OnRecordItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Ignores rapid repeats and positions outside the current item range, a range
                    // that setRecords can shrink.
                    if (adapter.getItemCount() == 0 || position >= adapter.getItemCount() || position < 0 || UiUtils.isFastClick()) {
                        return;
                    }
                    // The chosen record rides on the clicked view's tag, so subscribers can read
                    // it from the ViewEvent.
                    view.setTag(adapter.getRecord(position));
                    EventBus.getDefault().post(new ViewEvent(view));
                }
            });
            if (recordList != null) {
                recordList.setAdapter(adapter);
            }
        } else {
            adapter.setRecords(records);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the record at index 1 when the cloud tab is selected and at index 0 otherwise. It
     * returns null whenever the adapter holds fewer than two items, so a single item gives null on
     * either tab.
     */
    public RecordInfo getFirstRecordInList() {
        if (adapter.getItemCount() >= 2) {
            int pos = isCloudTabSelected() ? 1 : 0;
            return adapter.getRecord(pos);
        }
        return null;
    }

    /**
     * Final empty state with a plain message: no trailing icon, tip disabled so it cannot be
     * clicked, tag cleared. showNoAuthority, showDeviceOffline and showNoSdcard follow the same
     * steps with other texts.
     */
    public void showEmpty() {
        loadingBar.setVisibility(GONE);
        if (recordList != null) {
            recordList.setVisibility(GONE);
        }
        noneTipsLayout.setVisibility(VISIBLE);
        noneTipsView.setVisibility(VISIBLE);
        noneTipsView.setText(R.string.play_module_empty_record);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    /**
     * Shows an empty or failed state in which the tip can be clicked. Failure shows the retry text
     * with no icon; empty shows the get-more text with an icon on the right. The Boolean tag tells
     * click subscribers which case was shown.
     */
    public void showNoneTips(boolean isFailed) {
        loadingBar.setVisibility(GONE);
        if (recordList != null) {
            recordList.setVisibility(GONE);
        }
        noneTipsLayout.setVisibility(VISIBLE);
        noneTipsView.setVisibility(VISIBLE);
        noneTipsView.setText(isFailed ? failedRetryText : emptyRecordText);
        noneTipsView.setEnabled(true);
        noneTipsView.setTag(isFailed);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0, isFailed ? 0 : R.drawable
                        .play_module_icon_more_orange, 0);
    }

    public void showNoAuthority() {
        loadingBar.setVisibility(GONE);
        if (recordList != null) {
            recordList.setVisibility(GONE);
        }
        noneTipsLayout.setVisibility(VISIBLE);
        noneTipsView.setVisibility(VISIBLE);
        noneTipsView.setText(R.string.common_no_authority);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    public void showDeviceOffline() {
        loadingBar.setVisibility(GONE);
        if (recordList != null) {
            recordList.setVisibility(GONE);
        }
        noneTipsLayout.setVisibility(VISIBLE);
        noneTipsView.setVisibility(VISIBLE);
        noneTipsView.setText(R.string.common_device_offline);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    public void showNoSdcard() {
        loadingBar.setVisibility(GONE);
        if (recordList != null) {
            recordList.setVisibility(GONE);
        }
        noneTipsLayout.setVisibility(VISIBLE);
        noneTipsView.setVisibility(VISIBLE);
        noneTipsView.setText(R.string.play_module_no_sdcard);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    public boolean isCloudTabSelected() {
        return cloudRecordTab.isSelected();
    }

    /**
     * Unhooks the adapter, clears it and drops both references. Afterwards recordList is null,
     * which the null checks in showRecords and the tip methods tolerate.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recordList != null) {
            recordList.setAdapter(null);
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            recordList = null;
        }
    }

    /**
     * Both texts are built once in initViews and chosen between by showNoneTips.
     */
    SpannableString emptyRecordText;
    SpannableString failedRetryText;

}
