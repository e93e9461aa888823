/*
 * Shows a pull-to-refresh, single-column grid of records with sticky headers, and lets the user
 * select records to share, download or delete them. initView builds the views and the adapter,
 * then asks the presenter for the first page; the presenter answers through the RecordView methods
 * (showRecords, setHasMore, showLoadError, setRefreshing, removeRecords). The adapter reports edit
 * mode, selection and emptiness changes through the ItemModeCallbacks overrides, and these drive
 * the title buttons and the bottom action bar. EventBus events reload the whole list
 * (CalendarEvent) or redraw a single record's download state (ApDetailEvent).
 */
package com.velvara.timeline.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velvara.timeline.R;
import com.velvara.timeline.adapter.TimelineAdapter;
import com.velvara.timeline.contract.TimelineContract;
import com.velvara.timeline.presenter.TimelinePresenter;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.adapter.ItemModeCallbacks;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.ApDetailEvent;
import com.mm.android.mobilecommon.eventbus.event.CalendarEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.UriUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.recordfile.RecordFiles;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:时间轴录像列表
 */
@Route(path = "/TimeLineModule/activity/TimeLineListActivity")
public class TimeLineListActivity<E extends TimelineContract.RecordPresenter>
        extends BaseMvpFragmentActivity<E>
        implements View.OnClickListener,
        TimelineContract.RecordView,
        PullToRefreshBase.OnRefreshListener2<GridView>,
        ItemModeCallbacks,
        CommonTitle.OnTitleClickListener {

    /**
     * The right title button enters and leaves edit mode; the left button is back outside edit
     * mode and select-all inside it (see onCommonTitleClick).
     */
    private CommonTitle commonTitle;
    private ProgressBar loadingBar;
    private TextView emptyText;
    private LinearLayout emptyLayout;

    private PullToRefreshStickyListHeadersGridView pullToRefreshGrid;
    private GridView gridView;
    private TimelineAdapter adapter;

    private LinearLayout shareLayout;
    private LinearLayout downloadLayout;
    private LinearLayout deleteLayout;
    private LinearLayout bottomBarLayout;

    /**
     * Holds the DateUtils.getDateStamp value taken when the activity is constructed. onResume
     * reloads only when the current stamp differs, then stores the new one, so resumes with an
     * unchanged stamp do not reload.
     */
    private int lastState = DateUtils.getDateStamp();

    @Override
    protected void initLayout() {
        setContentView(R.layout.time_line_list_activity);
    }


    /**
     * Left empty because loading starts at the end of initView, once the grid, the adapter and the
     * title that the presenter callbacks touch all exist.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle();
        loadingBar = (ProgressBar) findViewById(R.id.pro_loading);
        emptyText = (TextView) findViewById(R.id.video_null);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_video_null);

        pullToRefreshGrid = (PullToRefreshStickyListHeadersGridView) findViewById(R.id.lv_pull_to_refresh);
        pullToRefreshGrid.setVisibility(View.VISIBLE);
        pullToRefreshGrid.setOnRefreshListener(this);
        gridView = pullToRefreshGrid.getRefreshableView();
        // One column, so the grid behaves like a list whose rows sit under sticky headers.
        gridView.setNumColumns(1);
        gridView.setCacheColorHint(0);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setHorizontalSpacing(ScreenUtils.dp2px(this, 1));

        pullToRefreshGrid.onRefreshComplete();
        // BOTH enables pull-down (onPullDownToRefresh reloads from the first page) and pull-up
        // (onPullUpToRefresh loads the next page); edit mode switches this to DISABLED.
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);

        shareLayout = (LinearLayout) findViewById(R.id.ll_video_record_social_share);
        downloadLayout = (LinearLayout) findViewById(R.id.ll_video_record_down_load);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_video_record_delete);
        bottomBarLayout = (LinearLayout) findViewById(R.id.ll_video_record_bottom_bar);
        // The activity is passed in both argument positions; as an ItemModeCallbacks it receives
        // the adapter's edit mode, selection and emptiness callbacks below.
        adapter = new TimelineAdapter(this, this);
        gridView.setAdapter(adapter);

        bindListeners();
        // The bar stays visible until hideLoading runs from showRecords, setHasMore or
        // showLoadError.
        loadingBar.setVisibility(View.VISIBLE);
        requestRecords();
    }

    private void bindListeners() {
        // In edit mode a tap only toggles the row's selection; outside it, a tap opens playback
        // for the record at that position, and a null record does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TimelineAdapter adapter = TimeLineListActivity.this.adapter;
                if (adapter.isEditMode()) adapter.toggleSelection(position);
                else {
                    RecordInfo recordInfo = adapter.getRecord(position);
                    if (recordInfo != null) {
                        // If the channel cache finds no channel or throws BusinessException, uuid
                        // keeps its initial value and playback still opens.
                        String uuid = "";
                        try {
                            UniChannelInfo uniChannelInfo = (UniChannelInfo) ProviderFactory.getChannelCacheProvider()
                                    .getChannelByKey(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
                            if (uniChannelInfo != null) uuid = uniChannelInfo.getUuid();
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        // Passes the record, a true playback flag and the channel uuid under these
                        // extra keys to the play activity's route.
                        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                                .withSerializable("MediaPlayBackRecordItem", recordInfo)
                                .withBoolean("IS_RECORD_PLAY_BACK", true)
                                .withString("CHANNEL_UUID", uuid)
                                .navigation();
                    }
                }
            }
        });

        pullToRefreshGrid.setOnRefreshListener(this);
        commonTitle.setOnTitleClickListener(this);
        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    private void initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        // Starts with the back icon on the left and the edit icon on the right, the same pair
        // onEditModeChanged restores when edit mode ends.
        commonTitle.init(R.drawable.common_title_back, R.drawable.time_line_edit_selector, R.string.cloud_record_title);
        commonTitle.setVisibleBottom(View.VISIBLE);
        // Title item 2 starts disabled; setEmptyState enables it once the adapter holds records
        // and disables it again when the list is empty.
        commonTitle.setTitleEnabled(false, 2);
        commonTitle.setTextColorLeft(R.color.c10);
        commonTitle.setTextColorRight(R.color.c10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when the date stamp changed since the last check, with the loading bar shown as
        // in initView.
        if (lastState != DateUtils.getDateStamp()) {
            loadingBar.setVisibility(View.VISIBLE);
            requestRecords();
            lastState = DateUtils.getDateStamp();
        }
    }

    private void requestRecords() {
        // Restores the normal pull-up label, undoing the no-more label that setHasMore(false) or
        // setRefreshing(false) may have set. It then asks for the first page: true marks a
        // refresh, false (from loadMore) asks for the next page.
        pullToRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        presenter.loadRecords(true);
    }

    private void replaceRecords(List<RecordInfo> records) {
        // Clearing first makes a refresh replace the list instead of appending duplicates of the
        // rows already shown.
        adapter.clear();
        adapter.addRecords(records);
    }


    @Override
    public void initPresenter() {
        // The cast to E is unchecked; after erasure it is checked only against
        // TimelineContract.RecordPresenter, which TimelinePresenter must satisfy.
        this.presenter = (E) new TimelinePresenter<>(this);
    }

    /**
     * Any CalendarEvent, whatever it carries, triggers a full reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(CalendarEvent event) {
        requestRecords();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Leaving edit mode is always allowed, but entering it needs at least one record; for
        // example, with an empty list and edit mode off the click does nothing.
        if (id == CommonTitle.ID_RIGHT) {
            if (adapter != null) {
                boolean isEditable = adapter.isEditMode();
                if (isEditable || !adapter.isEmpty()) {
                    adapter.setEditMode(!isEditable);
                }
            }
            return;
        }
        if (id == CommonTitle.ID_LEFT) {
            // Outside edit mode the left button closes the screen; inside it, it selects or
            // deselects all records instead.
            if (adapter == null || !adapter.isEditMode()) finish();
            else toggleSelectAll();
        }
    }

    private void toggleSelectAll() {
        if (adapter != null && adapter.isEditMode())
            adapter.toggleSelectAll();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        requestRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        loadMore();
    }

    /**
     * Hides the initial loading bar and ends any pull gesture still in progress, whichever one
     * started the load.
     */
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    public void showRecords(Object records, boolean refresh) {
        // Data arrived, so the empty views are hidden before the rows are added; the records
        // argument is cast to List<RecordInfo> without a check.
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // A refresh replaces the list; a later page is added below it.
        if (refresh) replaceRecords((List<RecordInfo>) records);
        else adapter.addRecords((List<RecordInfo>) records);
        hideLoading();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The empty state is judged from the adapter after the load, so a last page that adds
        // nothing keeps the earlier rows on screen.
        hideLoading();
        setEmptyState(adapter.getCount() <= 0);
        if (!hasMore) {
            // Only the label changes; the mode stays BOTH, so a further pull-up still calls
            // loadMore.
            pullToRefreshGrid.getLoadingLayoutProxy(false, true)
                    .setPullLabel(getString(R.string.record_query_alarm_record_no_more));
        }
    }

    /**
     * Events arrive on a background thread, so the adapter is refreshed for the task's record id
     * inside runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final ApDetailEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadTask detail = event.getDetail();
                if (adapter != null) {
                    adapter.refreshById(detail.getRecordId());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showLoadError(int error) {
        // Rows loaded before the error stay on screen; the empty views appear only if nothing is
        // loaded, and the error code is mapped to a message for the toast.
        hideLoading();
        setEmptyState(adapter.getCount() <= 0);
        toast(ErrorMessages.getMessage(error, this));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true clears the current rows before fresh data arrives; false switches the bottom label
        // to the no-more text. Only the true branch checks for null views.
        if (refreshing) {
            if (pullToRefreshGrid != null && adapter != null) {
                if (adapter.getCount() > 0) adapter.clear();
            }
        } else {
            pullToRefreshGrid.getLoadingLayoutProxy(false, true)
                    .setPullLabel(getString(R.string.record_query_alarm_record_no_more));
        }
    }


    private void loadMore() {
        presenter.loadRecords(false);
    }


    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // Called by the adapter, for example after removeRecords empties it.
        setEmptyState(isEmpty);
    }

    private void setEmptyState(boolean isEmpty) {
        // On empty, the adapter is notified so the grid redraws with no rows, and title item 2 is
        // disabled.
        if (isEmpty) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            emptyText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            commonTitle.setTitleEnabled(false, 2);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            commonTitle.setTitleEnabled(true, 2);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // All three actions start disabled on every switch; onSelectedCountChanged re-enables them
        // as records are selected.
        UiUtils.setEnabledWithAnimation(false, shareLayout, downloadLayout, deleteLayout);
        if (editMode) {
            // Pulling is turned off in edit mode so that a refresh or load-more cannot change the
            // rows while a selection is being made.
            pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            // The provider flag chooses icon or text buttons: right becomes done or save, left
            // becomes select-all.
            if (ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
                setTitleIcon(R.drawable.selector_common_title_save, 3);
                setTitleIcon(R.drawable.time_line_nav_icon_cancelall, 0);
            } else {
                setTitleText(R.string.common_done, 3);
                setTitleText(R.string.common_title_select_all, 0);
            }
        } else {
            pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            // Leaving edit mode always restores the icon pair, in either title style.
            setTitleIcon(R.drawable.time_line_edit_selector, 3);
            setTitleIcon(R.drawable.common_title_back, 0);
        }
    }

    /**
     * Position 3 maps to the right button and 0 to the left one; any other value is ignored.
     * setTitleText uses the same mapping.
     */
    private void setTitleIcon(int resId, int position) {
        if (position == 3) {
            commonTitle.setIconRight(resId);
        } else if (position == 0) {
            commonTitle.setIconLeft(resId);
        }
    }

    private void setTitleText(int resId, int position) {
        if (position == 3) {
            commonTitle.setTitleRight(resId);
        } else if (position == 0) {
            commonTitle.setTitleLeft(resId);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        // The left button offers the opposite action: once everything is selected it shows
        // cancel-select-all, otherwise select-all.
        if (ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
            this.setTitleIcon(allSelected ?
                            R.drawable.time_line_nav_icon_selectall : R.drawable.time_line_nav_icon_cancelall,
                    0);
        } else {
            this.setTitleText(allSelected ? R.string.common_title_cancel_select_all : R.string.common_title_select_all, 0);
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // Share needs exactly one record, while download and delete need at least one; with 2
        // selected, for example, share is disabled and the other two are enabled.
        UiUtils.setEnabledWithAnimation(count == 1, new View[]{shareLayout});
        UiUtils.setEnabledWithAnimation(count != 0, downloadLayout, deleteLayout);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_video_record_social_share) {
            shareRecord();
        } else if (id == R.id.ll_video_record_down_load) {
            checkNetworkAndDownload();
        } else if (id == R.id.ll_video_record_delete) {
            deleteSelected();
        }
    }

    /**
     * Returns a new list each call, empty when nothing is selected, so callers such as
     * excludeRecord can remove items without changing the adapter's own collection.
     */
    private ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
        if (adapter != null && adapter.hasSelection())
            recordInfos.addAll(adapter.getSelectedRecords());
        return recordInfos;
    }

    private void shareRecord() {
        String title = this.getString(R.string.common_share);
        ArrayList<RecordInfo> records = this.getSelectedRecords();
        // Sharing acts only on a single selection; any other count does nothing here.
        if (records != null && records.size() == 1) {
            RecordInfo info = records.get(0);
            DownloadTask task = ProviderFactory.getDownloadDbProvider().queryTask(info.getId());
            // A task whose state is 0 gets the downloading_record toast instead of a share.
            if (task != null && task.getState() == 0) {
                this.toast(R.string.downloading_record);
            } else {
                ArrayList<String> albumStrings = RecordFiles.listMediaFiles(ProviderFactory.getAPPProvider().getVideoDir(), "");
                // The expected local file name is built from the device code, the download tag and
                // the record start time, and the first built name is used. If the video directory
                // listing is null or contains that name, the file is shared through a chooser with
                // request code 113; otherwise the user is asked to download first.
                String[] strings = RecordFiles.buildMediaFileNames(info.getDeviceSnCode(),
                        ProviderFactory.getCloudRecordDownloadProvider().getDownloadTag(), info.getStartTime());
                String fileName = RecordFiles.toRelativePath(strings[0]);
                if (albumStrings == null || albumStrings.contains(fileName)) {
                    String sharePath = RecordFiles.findMediaFile(fileName);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, UriUtils.getShareUri(this, Uri.parse("file://" + sharePath)));
                    intent.setType("video/*");
                    this.startActivityForResult(Intent.createChooser(intent, title), 113);
                } else {
                    this.toast(R.string.record_share_download_first);
                }
            }
        }
    }

    private void checkNetworkAndDownload() {
        // No network gives a toast, Wi-Fi downloads at once, and any other connection goes through
        // checkMobileNetwork.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            this.toast(R.string.mobile_common_bec_common_network_unusual);
        } else if (NetworkUtils.isWifiConnected(this)) {
            this.downloadSelected();
        } else {
            this.checkMobileNetwork();
        }
    }

    private void checkMobileNetwork() {
        // FlagEvent.visible is static: while true, a mobile-network download asks first, and
        // confirming sets it false, so later downloads in the process skip the dialog.
        if (FlagEvent.visible) {
            this.showMobileDownloadDialog(R.string.mobile_common_download_manager_use_mobile_msg);
        } else {
            this.downloadSelected();
        }
    }

    private void downloadSelected() {
        ArrayList<RecordInfo> records = this.getSelectedRecords();
        if (records != null && records.size() != 0) {
            // The provider receives a freshly built selection list, not the one already checked
            // for emptiness above.
            ProviderFactory.getCloudRecordDownloadProvider().downloadRecords(this.getSelectedRecords(), null, null);
            this.onDownloadStarted();
        }
    }

    private void showMobileDownloadDialog(int msg) {
        DialogUtils.showTitledDialog(this,
                R.string.common_download_continue,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        FlagEvent.visible = false;
                        TimeLineListActivity.this.downloadSelected();
                    }
                },
                R.string.common_cancel,
                null,
                this.getResources().getString(msg),
                this.getResources().getString(R.string.mobile_common_media_play_mobile_network_tip_title),
                "ConnectMobileDialog");
    }

    private void onDownloadStarted() {
        this.toast(R.string.common_download_start_check_in_download_list);
        if (this.adapter != null) {
            // Leaving edit mode clears the bar and restores the title right after the download is
            // queued.
            this.adapter.setEditMode(false);
        }


    }

    /**
     * One selected record that has a download task gets the single-record dialog; several records
     * with any tasks get the downloading warning; otherwise the plain confirm dialog is shown.
     */
    private void deleteSelected() {
        ArrayList<RecordInfo> records = this.getSelectedRecords();
        if (records != null && records.size() != 0) {
            List<DownloadTask> list;
            if (records.size() == 1) {
                list = ProviderFactory.getCloudRecordDownloadProvider().getDownloadTasks(records);
                if (list != null && list.size() != 0) {
                    this.showDeleteSingleDialog(list.get(0));
                } else {
                    this.showDeleteDialog(records);
                }
            } else {
                list = ProviderFactory.getCloudRecordDownloadProvider().getDownloadTasks(records);
                if (list != null && list.size() != 0) {
                    this.showDeleteDownloadingDialog(records);
                } else {
                    this.showDeleteDialog(records);
                }
            }

        }
    }

    private void showDeleteDownloadingDialog(final List<RecordInfo> records) {
        DialogUtils.showTitledDialog(this,
                R.string.common_delete,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        TimeLineListActivity.this.deleteRecords(records);
                    }
                },
                R.string.common_cancel,
                null,
                this.getResources().getString(R.string.common_download_is_delete_downloading_files),
                this.getResources().getString(R.string.common_hint),
                "RecordsIsLoadingDialog.List<RecordInfo>");
    }


    private void showDeleteDialog(final ArrayList<RecordInfo> records) {
        DialogUtils.showDialog(this,
                R.string.common_delete,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // When every record is selected and more than one is chosen, the presenter
                        // clears everything in one call. A single record stays a per-record delete
                        // even if it is the only one in the list.
                        if (TimeLineListActivity.this.adapter != null &&
                                TimeLineListActivity.this.adapter.isAllSelected() &&
                                records.size() != 1) {
                            TimeLineListActivity.this.deleteAllRecords();
                        } else {
                            TimeLineListActivity.this.deleteRecords(records);
                        }

                    }
                },
                R.string.common_cancel,
                null,
                this.getResources().getString(R.string.alarm_video_records_delete_tip),
                "DeleteDialog");
    }


    private void showDeleteSingleDialog(final DownloadTask task) {
        DialogUtils.showTitledDialog(this,
                R.string.common_delete,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // The selection is read again at click time, not captured when the dialog
                        // opens.
                        TimeLineListActivity.this.deleteRecords(TimeLineListActivity.this.getSelectedRecords());
                    }
                },
                R.string.common_cancel,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // The second button deletes the selection without the record tied to the
                        // task, and does nothing if no record remains.
                        List<RecordInfo> list = TimeLineListActivity.this.excludeRecord(task, TimeLineListActivity.this.getSelectedRecords());
                        if (list.size() >= 1) {
                            TimeLineListActivity.this.deleteRecords(list);
                        }
                    }
                },
                this.getResources().getString(R.string.alarm_video_record_delete_msg),
                task.getTaskId(),
                "RecordsIsLoadingDialog.DownloadTask");
    }


    @Override
    public void removeRecords(List<RecordInfo> deleted) {
        if (adapter != null) adapter.removeRecords(deleted);
    }

    /**
     * Mutates and returns the list passed in. The last record whose id matches the task's record
     * id is removed through List.remove, which uses equals. If none matches, the newly made
     * RecordInfo is passed to remove instead.
     */
    private List<RecordInfo> excludeRecord(DownloadTask task, List<RecordInfo> deleteRecords) {
        RecordInfo info = new RecordInfo();

        for (RecordInfo deleteRecord : deleteRecords) {
            if (task.getRecordId() == deleteRecord.getId()) {
                info = deleteRecord;
            }
        }
        deleteRecords.remove(info);
        return deleteRecords;
    }

    private void deleteRecords(List<RecordInfo> deleteRecords) {
        // Deleting goes through the presenter, which reports back through removeRecords;
        // deleteAllRecords likewise calls clearRecords.
        presenter.deleteRecords(deleteRecords);
    }

    private void deleteAllRecords() {
        presenter.clearRecords();
    }
}
