/*
 * Shows one device channel's recordings for a single day in a four-column pull-to-refresh grid,
 * and lets the user play, share, download and delete them. Loading runs as a chain: public cloud
 * records first, then private cloud, then local records, moving to the next source whenever one is
 * skipped, comes back empty or fails. Every query installs its handler in businessCallback and
 * cancels the one before it, so only the newest answer can change the adapter. queryStartTime and
 * queryEndTime come from selectedDate and act as shared paging cursors: public pages move the end
 * back, while private and local pages move the start forward. Subclasses supply the layout, the
 * adapter, the load-complete display and a hook that runs after arguments are read.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.GridDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.eventbus.event.ApDetailEvent;
import com.mm.android.mobilecommon.eventbus.event.CalendarEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.AdapterRecordDataInfo;
import com.mm.android.playmodule.alarmrecord.adapter.RecordListener;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.alarmrecord.model.TitleTapEvent;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadManager2;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseRecordQueryFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, RecordListener {
    /**
     * EventBus subscriber for the TitleTapEvent that postTitleTapEvent sends; it runs on the main
     * thread whenever this instance is registered, and its empty body means this class takes no
     * action of its own on a title tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(TitleTapEvent event) {
    }

    /**
     * Bundle keys used in several places: for argument reading, for saved state, for the calendar
     * fragment's arguments and for the playback intent extras. A key must match on the writing and
     * the reading side, or the value silently falls back to its default.
     */
    private static final String CHANNEL_UUID = "CHANNEL_UUID";
    private static final String TYPE = "TYPE";
    private static final String CHANNEL_INDEX = "CHANNEL_INDEX";
    private static final String DEVICE_SNCODE = "DEVICE_SNCODE";
    private static final String HAS_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_VIDEO_RECORD_AUTHORITY";
    private static final String HAS_LOCAL_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY";
    private static final String HAS_CLOUD_RECORD_MANAGE_AUTHORITY = "CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY";
    private static final String ISSHAREFROM = "issharefrom";
    private static final String IS_RECORD_PLAY_BACK = "IS_RECORD_PLAY_BACK";
    private static final String MEDIA_PLAY_BACK_RECORD_ITEM = "MediaPlayBackRecordItem";
    private static final String REMOVE_PUBLIC_RECORD_CALENDAR = "REMOVE_PUBLIC_RECORD_CALENDAR";

    ProgressBar progressBar;
    /**
     * Starts out true and is replaced from the arguments. When false, the private cloud and local
     * stages are skipped, and the local stage shows the no-authority empty view instead.
     */
    private boolean hasLocalVideoRecordAuthority = true;
    private View rootView;
    /**
     * The public cloud query runs only if this flag or hasCloudRecordManageAuthority is true; when
     * both are false, loading goes straight to the private cloud stage.
     */
    boolean hasVideoRecordAuthority = true;
    /**
     * Besides allowing the public query, this flag also has to be true for the download and delete
     * buttons to be enabled in onSelectedCountChanged.
     */
    boolean hasCloudRecordManageAuthority = true;
    /**
     * Only copied from the arguments and written to saved state in this class.
     */
    boolean cloudStorageNotOpen = false;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    PullToRefreshStickyListHeadersGridView pullToRefreshGridView;
    private GridView gridView;
    protected ViewGroup chooseDateLayout;
    private ImageView lastDayButton;
    private ImageView nextDayButton;
    private TextView dateText;
    LinearLayout dateSelectTitleLayout;
    LinearLayout socialShareLayout;
    LinearLayout downloadLayout;
    LinearLayout deleteLayout;
    LinearLayout bottomBarLayout;
    String deviceSnCode;
    String channelUuid;
    String channelIndex;
    boolean isShareFrom = false;
    /**
     * The public cloud stage runs only when this is PublicCloud, and returnResult reports that
     * case back. This class never assigns the field.
     */
    RecordInfo.RecordType recordType;
    /**
     * The single event type that drives each query; the private cloud and local stages run only
     * when it is DeviceAll. It is set to the first entry chosen in the filter dialog.
     */
    RecordInfo.RecordEventType eventType;
    /**
     * Every event type chosen in the filter dialog; its descriptions go into the public cloud
     * query. readArguments recreates it as an empty list.
     */
    List<RecordInfo.RecordEventType> eventTypes;
    protected RelativeLayout filterIconParent;
    protected TextView filterText;
    protected ViewGroup filterParent;
    /**
     * The full item list the filter dialog returned last time; it is passed back to the next
     * dialog so that earlier choices reappear.
     */
    protected ArrayList<GridDialog.CommonData> selectedFilterItems;
    VideoPlaybackAdapter recordAdapter;
    TextView queryButton;
    private final String logTag = this.getClass().getSimpleName();
    protected DHDevice device;
    protected DHChannel channel;
    /**
     * The day being shown. It starts as the current moment, and its time of day is ignored because
     * updateTimeRange and the day helpers reset the clock fields.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Paging cursors for the day. updateTimeRange resets them to midnight and 23:59:59,
     * updateStartTime moves the start forward and updateEndTime moves the end back.
     */
    private long queryStartTime;
    private long queryEndTime;
    /**
     * The last checked-record snapshot taken by share, download or delete; confirmDeleteSingle
     * later works on this same list.
     */
    private ArrayList<RecordInfo> selectedRecords = null;
    /**
     * While true, each query handler first removes the records of its own source, so a refresh
     * replaces data instead of appending to it. hideLoading clears it.
     */
    private boolean refreshing = false;
    /**
     * Tells loadMoreRecords whether the public cloud stage can still fetch pages. It is set again
     * on every date change or reload, and cleared by onRecordsEnd.
     */
    private boolean hasMoreRecords = false;
    /**
     * The handler of whichever record query is in flight. Each new query cancels it before it is
     * replaced, and each handler drops results once it has been cancelled.
     */
    private BusinessHandler businessCallback;
    /**
     * Kept apart from businessCallback so that a pending delete is not cancelled when records are
     * reloaded, except by cancelCallbacks.
     */
    private BusinessHandler deleteCallback;
    /**
     * At most one dialog is tracked; each builder first dismisses the previous one through
     * dismissAlertDialog.
     */
    private LCAlertDialog alertDialog;

    /**
     * Reloads with the pull spinner when the day value from DateUtils has changed since the
     * fragment was built or last resumed. This way a view left open past midnight gets fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lastDateCheck != DateUtils.getCurrentDay()) {
            reloadRecords(true);
            lastDateCheck = DateUtils.getCurrentDay();
        }
    }

    /**
     * Cancels both pending handlers so that late replies do nothing, and dismisses any open
     * dialog, allowing state loss.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCallbacks();
        dismissAlertDialog();
    }

    /**
     * Arguments are read on every call, but the view tree is built only once and the cached
     * rootView is returned after that. Skipping the build when there is no activity returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the adapter exists, so subclasses' onArgumentsLoaded cannot rely on
        // recordAdapter.
        readArguments();
        if (rootView == null && getActivity() != null) {
            rootView = createContentView(inflater, container);
            queryButton = (TextView) rootView.findViewById(R.id.human_record_query_btn);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro_loading);
            emptyText = (TextView) rootView.findViewById(R.id.video_null);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_null);
            pullToRefreshGridView = (PullToRefreshStickyListHeadersGridView) rootView.findViewById(R.id.pull_to_refresh_record_grid_view);
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            pullToRefreshGridView.setOnRefreshListener(this);
            gridView = pullToRefreshGridView.getRefreshableView();
            // The four-column grid, with transparent cache colour and selector, and a 3dp
            // horizontal gap converted to pixels.
            gridView.setNumColumns(4);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setHorizontalSpacing(ScreenUtils.dp2px(getActivity(), 3));

            lastDayButton = (ImageView) rootView.findViewById(R.id.tv_last_day);
            nextDayButton = (ImageView) rootView.findViewById(R.id.tv_next_day);
            dateText = (TextView) rootView.findViewById(R.id.tv_choose_date);
            chooseDateLayout = (ViewGroup) rootView.findViewById(R.id.ll_choose_date);
            dateSelectTitleLayout = (LinearLayout) rootView.findViewById(R.id.rll_date_select_title);
            socialShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_social_share);
            downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_down_load);
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_delete);
            bottomBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_bottom_bar);
            filterParent = (ViewGroup) rootView.findViewById(R.id.ll_filter_parent);
            filterIconParent = (RelativeLayout) rootView.findViewById(R.id.filter_icon_parent);
            filterText = (TextView) rootView.findViewById(R.id.tv_filter);
            filterText.setText(R.string.play_module_event_type_all);

            // Order matters: the adapter has to exist and carry its listener before it is attached
            // and before changeDate starts the first query. Otherwise isInvalidState would stop
            // the load.
            recordAdapter = createAdapter();
            bindAdapterListener();
            gridView.setAdapter(recordAdapter);
            bindClickListeners();
            // Starts the first load for the initial selectedDate.
            changeDate(selectedDate);
        }

        return rootView;
    }

    /**
     * Switches the view to a new day: it updates the label, clears the grid and restarts the chain
     * at the public cloud stage with fresh cursors. A null date does nothing.
     */
    void changeDate(Calendar selectDate) {
        if (isInvalidState()) {
            return;
        }

        if (selectDate != null) {
            this.selectedDate = selectDate;
            Logger2.debug(logTag, "Calendar" + selectDate.get(Calendar.DAY_OF_MONTH));
            // The next-day arrow stays enabled only for days before today, so the user cannot step
            // into the future.
            UiUtils.setEnabledWithAnimation(DateUtils.isBeforeToday(selectDate), nextDayButton);
            String dateString = formatDate(selectDate);
            dateText.setText(dateString);
            if (recordAdapter != null) {
                recordAdapter.clear();
            }
            progressBar.setVisibility(View.VISIBLE);

            if (selectedDate != null) {
                updateTimeRange(selectedDate);
            }
            // The empty view is hidden and the progress bar shown until a handler decides whether
            // the day has records.
            showEmptyView(false);
            recordAdapter.setHasMore(true);
            // Any query still running for the previous day is cancelled before the new one starts,
            // so its results cannot mix into this day.
            cancelCallbacks();
            setLoadComplete(false);
            hasMoreRecords = true;
            queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
        }
    }

    protected void showEventTypeDialog() {
        GridDialog dialog = GridDialog.newInstance(getString(R.string.play_module_event_type), selectedFilterItems);
        dialog.setListener(new GridDialog.OnSubmitListener() {
            @Override
            public void onSubmit(ArrayList<GridDialog.CommonData> list, ArrayList<GridDialog.CommonData> select) {
                // The callback reads select.get(0), so it relies on the dialog submitting at least
                // one chosen item.
                String selectContent = "";
                for (GridDialog.CommonData listItem : select) {
                    selectContent += listItem.getKey() + ",";
                }

                // Keeps the full list, with its selection state, for the next time the dialog
                // opens.
                selectedFilterItems = list;
                updateFilterIcons(select);
                // Rebuilds the filter from scratch; the first choice becomes eventType, which
                // decides which stages of the chain run.
                eventTypes.clear();
                for (GridDialog.CommonData data : select) {
                    eventTypes.add((RecordInfo.RecordEventType) data.getKey());
                }

                eventType = eventTypes.get(0);
                // Reloads with the pull spinner so that the grid is refilled under the new filter.
                reloadRecords(true);
            }
        });
        dialog.setCancelOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show(getActivity().getSupportFragmentManager(), "GridDialog");

    }


    /**
     * If the first chosen item is the all-types entry, the label text is shown. Otherwise the
     * label is cleared and one icon is drawn per chosen type.
     */
    private void updateFilterIcons(ArrayList<GridDialog.CommonData> select) {
        filterIconParent.removeAllViews();
        if (select.get(0).isAllItem()) {
            filterText.setText(R.string.play_module_event_type_all);
        } else {
            filterText.setText("");
            for (int i = 0; i < select.size(); ++i) {
                ImageView img = new ImageView(getActivity());
                img.setImageResource(select.get(i).getDrawableResId());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The icons overlap in a RelativeLayout, each shifted 20dp further right. For
                // example, the third icon (i = 2) gets a 40dp left margin.
                params.setMargins(UiUtils.dip2px(getActivity(), 20.0F) * i, 0, 0, 0);
                filterIconParent.addView(img, params);
            }
        }
    }

    /**
     * Restarts the chain for the current day without clearing the adapter first. refreshing makes
     * each handler remove its own old records when its reply arrives.
     */
    void reloadRecords(boolean isRefresh) {
        if (isInvalidState()) {
            return;
        }

        // A pull refresh shows only the list spinner; a non-pull reload, for example after a cache
        // event, shows the centred progress bar instead.
        pullToRefreshGridView.setRefreshing(isRefresh);
        progressBar.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
        cancelCallbacks();
        if (selectedDate != null) {
            updateTimeRange(selectedDate);
        }
        recordAdapter.setHasMore(true);
        refreshing = true;
        setLoadComplete(false);
        hasMoreRecords = true;
        queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
    }

    /**
     * Posts a TitleTapEvent that carries the enable_title_tap id and no payload, through the
     * default EventBus.
     */
    void postTitleTapEvent() {
        EventBus.getDefault().post(new TitleTapEvent(R.id.enable_title_tap, null));
    }

    /**
     * First stage of the loading chain. It asks the record provider for one page of public cloud
     * records, newest first, and each full page moves queryEndTime back for the next page.
     */
    private void queryPublicCloudRecords(long startTime, long endTime, final String sncode, final String channel, RecordInfo.RecordEventType eventtype) {
        // Cancels whatever query is pending, so that only this stage can write to the adapter.
        cancelCallback(businessCallback);
        // When the record type is not public cloud, or neither public authority is granted, this
        // stage is skipped and the private cloud stage runs.
        if ((RecordInfo.RecordType.PublicCloud != recordType) || (!hasVideoRecordAuthority && !hasCloudRecordManageAuthority)) {
            refreshCloudRecords();
            return;
        }

        businessCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Replies that arrive after the fragment detached, or after a newer query
                // cancelled this handler, are dropped.
                if (!isFragmentReady() || isCanceled()) {
                    return;
                }

                // During a refresh the old public records are removed only once a reply arrives,
                // so the grid keeps its content while the request is pending.
                if (pullToRefreshGridView != null && refreshing && recordAdapter != null && (!recordAdapter.noPublicRecords())) {
                    recordAdapter.clearPublicCloudRecords();
                }

                // Codes 1 and 3 carry a record list in msg.obj; code 2 carries an error code in
                // msg.arg1.
                switch (msg.what) {
                    case 1:
                    case 3:
                        List<RecordInfo> publicCloudRecords = (List<RecordInfo>) msg.obj;
                        if (publicCloudRecords == null || publicCloudRecords.isEmpty()) {
                            onRecordsEnd();
                        } else {
                            recordAdapter.addRecords(publicCloudRecords, AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);
                            // Scrolls down by one pixel and back again over 10ms, so the grid ends
                            // where it was.
                            gridView.smoothScrollBy(1, 10);
                            gridView.smoothScrollBy(-1, 10);
                            // A page shorter than the provider's page size ends the public source;
                            // a full page means more may follow.
                            if (publicCloudRecords.size() != ProviderFactory.getRecordProvider().getPageSize()) {
                                onRecordsEnd();
                            } else {
                                hideLoading();
                                // A full page moves the end cursor to just before the oldest
                                // record shown, and the next loadMoreRecords continues from there.
                                updateEndTime(publicCloudRecords);
                                setLoadComplete(true);
                            }
                        }
                        // If nothing is in the adapter at all, the no-records state is refreshed
                        // and the no-record text set.
                        if (recordAdapter.noRecords()) {
                            recordAdapter.refreshNoRecordsState();
                            emptyText.setText(R.string.play_module_media_play_no_record_here);
                        }
                        break;
                    // On failure the error code picks the empty-view text and image: 12 and 11 get
                    // the network-style picture, 4 gets the no-authority picture, and any other
                    // code gets the generic query-failed text.
                    case 2:
                        hideLoading();
                        if (recordAdapter != null && recordAdapter.noRecords()) {
                            recordAdapter.refreshNoRecordsState();
                        } else {
                            setLoadComplete(true);
                        }
                        if (12 == msg.arg1) {
                            emptyText.setText(R.string.mobile_common_bec_common_network_unusual);
                            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                        } else if (11 == msg.arg1) {
                            emptyText.setText(R.string.mobile_common_bec_common_timeout);
                            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                        } else if (4 == msg.arg1) {
                            emptyText.setText(R.string.mobile_common_bec_common_forbidden);
                            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.play_module_common_pic_noauth, 0, 0);
                        } else {
                            emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
                            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mobile_common_common_pic_novideotape, 0, 0);
                        }
                        Logger2.debug(logTag, "querypublicEXCEPT" + recordAdapter.getPublicCount());
                        break;

                }
            }
        };

        // The offset id of -1 and the page size of 30 are sent as they are. The size check above
        // compares against the provider's getPageSize instead.
        RecordQueryParam queryParam = new RecordQueryParam();
        queryParam.setDeviceSnCode(sncode);
        queryParam.setChannelIndex(Integer.valueOf(channel).intValue());
        queryParam.setStartTime(startTime);
        queryParam.setEndTime(endTime);
        queryParam.setOffsetId(-1L);
        queryParam.setPageSize(30);
        queryParam.setRecordType(eventtype.getDescription());
        queryParam.setEventType(eventtype.getDescription());
        // The public query carries both the single eventType description and the whole list of
        // chosen descriptions.
        queryParam.setEventTypes(getEventTypeDescriptions());
        ProviderFactory.getRecordProvider().queryPublicCloudRecords(queryParam, businessCallback);
    }

    /**
     * Maps each chosen event type to its description string, in the order chosen; an empty filter
     * list gives an empty list.
     */
    private List<String> getEventTypeDescriptions() {
        List<String> list = new ArrayList<>();
        for (RecordInfo.RecordEventType type : eventTypes) {
            list.add(type.getDescription());
        }
        return list;
    }

    /**
     * Called when the public source has no more pages. If the adapter is still empty, the chain
     * falls through to private cloud; otherwise paging stops and loading ends.
     */
    private void onRecordsEnd() {
        if (recordAdapter.noRecords()) {
            refreshCloudRecords();
        } else {
            hasMoreRecords = false;
            recordAdapter.setHasMore(false);
            hideLoading();
            setLoadComplete(true);
        }
    }


    /**
     * Entry to the private cloud stage. Unless a pull refresh is running it shows the centred
     * progress bar and drops old private records; it then resets the cursors to the whole day and
     * queries.
     */
    private void refreshCloudRecords() {
        if (isInvalidState()) return;

        if ((pullToRefreshGridView != null) && (!pullToRefreshGridView.isRefreshing())) {
            showLoading();
            if (recordAdapter != null) {
                recordAdapter.removePrivateCloudRecords();
            }
        }
        if (selectedDate != null) {
            updateTimeRange(selectedDate);
        }
        if (recordAdapter != null) {
            recordAdapter.setHasMore(true);
        }
        queryPrivateCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
    }

    /**
     * Entry to the local stage. It works like refreshCloudRecords but drops local records, and it
     * leaves the adapter's has-more flag as it is.
     */
    private void refreshLocalRecords() {
        if (isInvalidState()) {
            return;
        }

        if ((pullToRefreshGridView != null) && (!pullToRefreshGridView.isRefreshing())) {
            showLoading();
            if (recordAdapter != null) {
                recordAdapter.removeLocalRecords();
            }
        }
        if (selectedDate != null) {
            updateTimeRange(selectedDate);
        }
        queryLocalRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
    }

    /**
     * Second stage: one page of private cloud records, walking forward from queryStartTime.
     * Skipped stages and empty first replies fall through to the local stage.
     */
    private void queryPrivateCloudRecords(long queryStartTime, long queryEndTime, final String sncode, final String channel, RecordInfo.RecordEventType eventtype) {
        cancelCallback(businessCallback);
        // This test reads the field eventType, not the parameter; all callers shown pass the
        // field, so both hold the same value.
        if (ProviderFactory.getFuncControlProvider().isPrivateCloudDisabled() || eventType != RecordInfo.RecordEventType.DeviceAll || !hasLocalVideoRecordAuthority) {
            refreshLocalRecords();
            return;
        }

        businessCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentReady() || isCanceled()) {
                    return;
                }

                // During a refresh the previous private records are cleared only once the reply
                // arrives.
                if (pullToRefreshGridView != null && refreshing && (!recordAdapter.noPrivateRecords())) {
                    recordAdapter.removePrivateCloudRecords();
                }

                switch (msg.what) {
                    case 1:
                    case 3:
                        List<RecordInfo> privateCloudRecords = (List<RecordInfo>) msg.obj;
                        if (privateCloudRecords == null || privateCloudRecords.isEmpty()) {
                            // An empty reply ends paging when the adapter reports it is not on its
                            // first query; on the first query it moves on to local records.
                            if (!recordAdapter.isFirstQuery()) {
                                recordAdapter.setHasMore(false);
                                hideLoading();
                            } else {
                                refreshLocalRecords();
                            }
                        } else {
                            recordAdapter.addRecords(privateCloudRecords, AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord);
                            gridView.smoothScrollBy(1, 10);
                            gridView.smoothScrollBy(-1, 10);
                            // A short page means the source is exhausted. A full page moves
                            // queryStartTime past the newest record for the next loadMoreRecords.
                            if (privateCloudRecords.size() != ProviderFactory.getRecordProvider().getPageSize()) {
                                recordAdapter.setHasMore(false);
                                hideLoading();
                            } else {
                                updateStartTime(privateCloudRecords);
                                hideLoading();
                            }
                        }
                        Logger2.debug(logTag, "queryprivateBATCH" + recordAdapter.getPrivateCount());
                        break;
                    case 2:
                        // Errors fall through to local records while no private records exist.
                        // Once some are shown, the error is toasted instead: codes 12, 4, 11,
                        // 14700 and 3009 map to their own messages, and anything else to the
                        // query-failed text.
                        if (recordAdapter != null && recordAdapter.noPrivateRecords()) {
                            refreshLocalRecords();
                        } else {
                            hideLoading();

                            if (12 == msg.arg1) {
                                toast(R.string.mobile_common_bec_common_network_unusual);
                            } else if (4 == msg.arg1) {
                                toast(R.string.mobile_common_bec_common_forbidden);
                            } else if (11 == msg.arg1) {
                                toast(R.string.mobile_common_bec_common_timeout);
                            } else if (14700 == msg.arg1) {
                                toast(R.string.mobile_common_bec_no_such_medium_error);
                            } else if (3009 == msg.arg1) {
                                toast(R.string.mobile_common_bec_device_offline);
                            } else {
                                toast(R.string.play_module_alarm_video_record_query_failed);
                            }
                        }
                        Logger2.debug(logTag, "queryprivateEXCEPT" + recordAdapter.getPrivateCount());
                        break;
                }
            }
        };

        RecordQueryParam queryParam = new RecordQueryParam();
        queryParam.setDeviceSnCode(sncode);
        queryParam.setChannelIndex(Integer.valueOf(channel).intValue());
        queryParam.setStartTime(queryStartTime);
        queryParam.setEndTime(queryEndTime);
        queryParam.setEventType(eventtype.getDescription());
        ProviderFactory.getRecordProvider().queryPrivateCloudRecords(queryParam, businessCallback);
    }


    /**
     * Last stage: local records for DeviceAll with local authority. It asks for pages of 30, and
     * the first full page of a query can trigger one more page automatically.
     */
    private void queryLocalRecords(long queryStartTime, long queryEndTime, final String sncode, final String channel, RecordInfo.RecordEventType eventtype) {
        cancelCallback(businessCallback);
        int nodataRes = R.string.play_module_media_play_no_record_here;
        int nodataImage = R.drawable.mobile_common_common_pic_novideotape;
        // When local records cannot be queried, no request is sent; the code only picks the
        // empty-view text. The no-authority text is used when DeviceAll lacks local authority, or
        // when a public cloud type lacks both public authorities.
        if (eventType != RecordInfo.RecordEventType.DeviceAll || !hasLocalVideoRecordAuthority) {
            boolean isPublicCloud = (eventType == RecordInfo.RecordEventType.CloudAll
                    || eventType == RecordInfo.RecordEventType.CloudAlarmMsg
                    || eventType == RecordInfo.RecordEventType.CloudHeaderDetect);
            if (!isPublicCloud || hasVideoRecordAuthority || hasCloudRecordManageAuthority) {
                if (eventType == RecordInfo.RecordEventType.DeviceAll && !hasLocalVideoRecordAuthority) {
                    nodataRes = R.string.common_no_authority;
                    nodataImage = R.drawable.play_module_common_pic_noauth;
                }
            } else {
                nodataRes = R.string.common_no_authority;
                nodataImage = R.drawable.play_module_common_pic_noauth;
            }
            // The empty view is shown only if this is still the first query and nothing at all was
            // loaded. Later pages keep the grid as it is.
            if (recordAdapter.isFirstQuery() && recordAdapter.noRecords()) {
                recordAdapter.refreshNoRecordsState();
                emptyText.setText(nodataRes);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, nodataImage, 0, 0);
            }
            Logger2.debug(logTag, "queryLocalBATCH" + recordAdapter.getLocalCount());
            hideLoading();
            return;
        }
        businessCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Set only by a non-empty reply on the first query; it is checked after the switch
                // to decide on an automatic extra page.
                boolean need_query_more = false;
                if (!isFragmentReady() || isCanceled()) {
                    return;
                }

                // During a refresh the old local records are cleared only when the reply arrives.
                if ((pullToRefreshGridView != null) && (refreshing) && (recordAdapter != null)) {
                    if (!recordAdapter.noLocalRecords()) {
                        recordAdapter.removeLocalRecords();
                    }
                }

                switch (msg.what) {
                    case 1:
                    case 3:
                        List<RecordInfo> localRecords = (List<RecordInfo>) msg.obj;
                        if (localRecords == null || localRecords.isEmpty()) {
                            if (!recordAdapter.isFirstQuery()) {
                                recordAdapter.setHasMore(false);
                            }
                            need_query_more = false;
                        } else {
                            // Read before addRecords, because adding may change the adapter's
                            // first-query state.
                            need_query_more = recordAdapter.isFirstQuery();
                            recordAdapter.addRecords(localRecords, AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
                            gridView.smoothScrollBy(1, 10);
                            gridView.smoothScrollBy(-1, 10);
                            // A full page moves queryStartTime just past the newest record; a
                            // short page ends paging.
                            if (localRecords.size() != ProviderFactory.getRecordProvider().getPageSize()) {
                                recordAdapter.setHasMore(false);
                            } else {
                                updateStartTime(localRecords);
                            }
                        }
                        if (recordAdapter.isFirstQuery() && recordAdapter.noRecords()) {
                            recordAdapter.refreshNoRecordsState();
                            emptyText.setText(R.string.play_module_media_play_no_record_here);
                        }
                        Logger2.debug(logTag, "queryLocalBATCH" + recordAdapter.getLocalCount());
                        hideLoading();
                        break;
                    case 2:
                        hideLoading();
                        // Errors change the empty view only on the first query. Codes without a
                        // branch here keep whatever text the view already had.
                        if (recordAdapter.isFirstQuery()) {
                            if (recordAdapter.noRecords()) {
                                recordAdapter.refreshNoRecordsState();
                            }
                            if (12 == msg.arg1) {
                                emptyText.setText(R.string.mobile_common_bec_common_network_unusual);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                            } else if (11 == msg.arg1) {
                                emptyText.setText(R.string.mobile_common_bec_common_timeout);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mobile_common_common_pic_nointernet, 0, 0);
                            } else if (4 == msg.arg1) {
                                emptyText.setText(R.string.mobile_common_bec_common_forbidden);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.play_module_common_pic_noauth, 0, 0);
                            } else if (14700 == msg.arg1) {
                                emptyText.setText(R.string.mobile_common_bec_no_such_medium_error);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.play_module_devicemanage_icon_notfcard, 0, 0);
                            } else if (3009 == msg.arg1) {
                                emptyText.setText(R.string.mobile_common_bec_device_offline);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.play_module_devicemanage_icon_notfcard, 0, 0);
                            }
                        }
                        Logger2.debug(logTag, "query_local_EXCEPT" + recordAdapter.getLocalCount());
                        break;
                }

                // The extra page is requested only when the app provider reports app type 1.
                if (need_query_more && ProviderFactory.getAppProvider().getAppType() == 1) {
                    loadMoreRecords();
                }
            }
        };

        RecordQueryParam queryParam = new RecordQueryParam();
        queryParam.setDeviceSnCode(sncode);
        queryParam.setChannelIndex(Integer.valueOf(channel).intValue());
        queryParam.setStartTime(queryStartTime);
        queryParam.setEndTime(queryEndTime);
        queryParam.setPageSize(30);
        queryParam.setMaxCount(30);
        queryParam.setEventType(eventtype.getDescription());
        ProviderFactory.getRecordProvider().queryLocalRecords(queryParam, businessCallback);
    }


    /**
     * Ends every kind of loading indicator and clears refreshing, which stops later handlers from
     * removing records as if a refresh were still running.
     */
    private void hideLoading() {
        refreshing = false;
        pullToRefreshGridView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Showing the empty view also hides the progress bar; hiding it leaves the progress bar as it
     * is.
     */
    void showEmptyView(boolean isNoRecord) {
        if (isNoRecord) {
            emptyText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels both the record query and any delete that is in flight.
     */
    private void cancelCallbacks() {
        cancelCallback(deleteCallback);
        cancelCallback(businessCallback);
    }

    /**
     * Only a dialog that is still visible is dismissed and forgotten; a hidden one stays
     * referenced until the next builder replaces it.
     */
    private void dismissAlertDialog() {
        if ((alertDialog != null) && (alertDialog.isVisible())) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    private void cancelCallback(BusinessHandler callback) {
        if (callback != null) {
            callback.cancle();
        }
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Subclass hook; not called in this class.
     */
    protected abstract void clearAdapter();


    /**
     * Returns true when there is no adapter or no activity, after clearing what it can and setting
     * the no-record text. Callers then do nothing.
     */
    private boolean isInvalidState() {
        if ((recordAdapter == null) || (getActivity() == null)) {
            if (recordAdapter != null) {
                recordAdapter.clear();
            }
            emptyText.setText(R.string.play_module_media_play_no_record_here);
            return true;
        }
        return false;
    }

    /**
     * Handlers check this before touching views, because replies can arrive after the fragment has
     * been detached.
     */
    private boolean isFragmentReady() {
        return (getActivity() != null) && isAdded() && (recordAdapter != null);
    }


    /**
     * Recreates selectedDate as the current moment if it was nulled, so callers always get a
     * Calendar.
     */
    Calendar getSelectedDate() {
        if (selectedDate == null)
            selectedDate = Calendar.getInstance();
        return selectedDate;
    }


    /**
     * True when year, month and day of month match selectedDate; the hours are ignored.
     * selectedDate must not be null here.
     */
    boolean isSameDay(Calendar date) {
        Calendar self = selectedDate;
        return (self.get(Calendar.YEAR) == date.get(Calendar.YEAR))
                && (((self.get(Calendar.MONTH) + 1) == ((date.get(Calendar.MONTH) + 1))))
                && (self.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Works on a clone so that selectedDate is not changed. For a day chosen at 14:30, the start
     * becomes 00:00:00.000 and the end 23:59:59.000 of that day, in the Calendar's own time zone.
     */
    private void updateTimeRange(Calendar date) {
        Calendar calendar = (Calendar) date.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        queryStartTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        queryEndTime = calendar.getTimeInMillis();
    }

    /**
     * Formats as year/month/day with slashes, using the default locale's digits.
     */
    private String formatDate(Calendar date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return dateFormat.format(date.getTime());
    }


    /**
     * Routes every button to this fragment's onClick, which subclasses implement; grid taps go to
     * itemClickListener instead.
     */
    private void bindClickListeners() {
        queryButton.setOnClickListener(this);
        dateSelectTitleLayout.setClickable(true);
        dateSelectTitleLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        lastDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        socialShareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        filterParent.setOnClickListener(this);

    }

    /**
     * Makes the adapter report selection, edit-mode and empty changes back to the RecordListener
     * methods below.
     */
    private void bindAdapterListener() {
        if (recordAdapter != null) {
            recordAdapter.setListener(this);
        }
    }


    /**
     * In edit mode a tap toggles only public cloud items; other kinds cannot be selected. Outside
     * edit mode, a tap opens playback for the tapped record.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoPlaybackAdapter adapter = recordAdapter;
            if (adapter.isEditMode()) {
                if (adapter.getItemViewType(position) == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    adapter.toggleChecked(position);
                }
            } else {
                RecordInfo item = adapter.getRecordInfo(position);
                // Stores the tapped record's uuid on the grid under a resource-id tag, where other
                // code can read it back.
                gridView.setTag(R.id.play_module_file_selected_item, item.getUuid());
                Logger2.debug(logTag, item.getUuid());

                // Records that are not public cloud get the current filter's event type stamped on
                // them before they are handed to the player.
                if (recordType != RecordInfo.RecordType.PublicCloud) {
                    item.setEventType(eventType);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_RECORD_PLAY_BACK, true);
                bundle.putSerializable(MEDIA_PLAY_BACK_RECORD_ITEM, item);
                bundle.putSerializable(REMOVE_PUBLIC_RECORD_CALENDAR, selectedDate);
                bundle.putString(CHANNEL_UUID, channelUuid);
                Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                intent.putExtras(bundle);
                // Opens MediaPlayActivity for a result with request code 17; the bundle also
                // carries selectedDate and the channel uuid.
                startActivityForResult(intent, 17);
            }
        }
    };


    /**
     * Reads channel, device and authority values from the fragment arguments and looks up the
     * cached device and channel. Without arguments, all fields keep their defaults and
     * onArgumentsLoaded is not called.
     */
    void readArguments() {
        // eventTypes is replaced on every call, so a recreated view starts with an empty filter
        // list while eventType keeps its value.
        eventTypes = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelUuid = bundle.getString(CHANNEL_UUID);
            channelIndex = bundle.getString(CHANNEL_INDEX);
            deviceSnCode = bundle.getString(DEVICE_SNCODE);
            isShareFrom = bundle.getBoolean(ISSHAREFROM, false);
            hasLocalVideoRecordAuthority = bundle.getBoolean(HAS_LOCAL_VIDEO_RECORD_AUTHORITY, true);
            hasVideoRecordAuthority = bundle.getBoolean(HAS_VIDEO_RECORD_AUTHORITY, true);
            hasCloudRecordManageAuthority = bundle.getBoolean(HAS_CLOUD_RECORD_MANAGE_AUTHORITY, true);
            cloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceSnCode);
            channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceSnCode, channelIndex);

            // Called last, so that subclasses can use the device and channel fields that were just
            // looked up.
            onArgumentsLoaded();
        }
    }

    protected abstract void onArgumentsLoaded();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveArguments(outState);
    }

    /**
     * Writes the same keys that readArguments reads.
     */
    void saveArguments(Bundle outState) {
        outState.putString(DEVICE_SNCODE, deviceSnCode);
        outState.putString(CHANNEL_INDEX, channelIndex);
        outState.putString(CHANNEL_UUID, channelUuid);
        outState.putBoolean(ISSHAREFROM, isShareFrom);
        outState.putBoolean(HAS_LOCAL_VIDEO_RECORD_AUTHORITY, hasLocalVideoRecordAuthority);
        outState.putBoolean(HAS_VIDEO_RECORD_AUTHORITY, hasVideoRecordAuthority);
        outState.putBoolean(HAS_CLOUD_RECORD_MANAGE_AUTHORITY, hasCloudRecordManageAuthority);
        outState.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
    }

    /**
     * Share needs exactly one checked record. Download and delete need at least one, and also the
     * cloud-manage authority.
     */
    @Override
    public void onSelectedCountChanged(int selectCount) {
        UiUtils.setEnabledWithAnimation(selectCount == 1, socialShareLayout);
        UiUtils.setEnabledWithAnimation((selectCount != 0) && hasCloudRecordManageAuthority, downloadLayout, deleteLayout);
    }

    @Override
    public void onAllSelectedChanged(boolean hasSelectAll) {
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
    }

    /**
     * The adapter reports when it becomes empty or non-empty, and the empty view follows.
     */
    @Override
    public void onNoRecordsChanged(boolean isNoRecord) {
        showEmptyView(isNoRecord);
    }

    /**
     * Pull-down restarts the whole chain for the current day.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
        refreshing = true;
        reloadRecords(true);
    }

    /**
     * Pull-up continues from whichever stage is currently paging.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
        loadMoreRecords();
    }

    /**
     * Moves the start past the last record in the page. For example, if it ends at 10:15:30.000,
     * the next query starts at 10:15:31.000. The list must not be empty.
     */
    private void updateStartTime(List<RecordInfo> data) {
        queryStartTime = data.get(data.size() - 1).getEndTime() + 1000;
    }

    /**
     * Moves the end to just before the last record in the page. For example, if it starts at
     * 09:00:00.000, the next query ends at 08:59:59.000.
     */
    private void updateEndTime(List<RecordInfo> data) {
        queryEndTime = data.get(data.size() - 1).getStartTime() - 1000;
    }

    /**
     * Opens the calendar as a child fragment, or shows the existing one, and passes it the current
     * day, filter and authorities. Fast repeat clicks are ignored.
     */
    void showCalendar() {
        if (UiUtils.isFastClick()) {
            return;
        }
        if (getActivity() == null) return;
        if (getArguments() == null) return;


        // Looks up the child fragment by its class's simple name, the same tag used when it is
        // added, so repeat calls reuse one instance.
        RecordCalendarFragment calendarFragment = (RecordCalendarFragment) getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());

        // Writes into the fragment's own arguments bundle, so these values also stay in
        // getArguments afterwards.
        Bundle bundle = getArguments();
        bundle.putSerializable("calendar", getSelectedDate());
        bundle.putSerializable(TYPE, eventType);
        bundle.putString(DEVICE_SNCODE, deviceSnCode);
        bundle.putString(CHANNEL_INDEX, channelIndex);
        bundle.putBoolean(HAS_LOCAL_VIDEO_RECORD_AUTHORITY, hasLocalVideoRecordAuthority);
        bundle.putBoolean(HAS_VIDEO_RECORD_AUTHORITY, hasVideoRecordAuthority);
        bundle.putBoolean(HAS_CLOUD_RECORD_MANAGE_AUTHORITY, hasCloudRecordManageAuthority);
        if (calendarFragment == null) {
            calendarFragment = RecordCalendarFragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit).add(R.id.root_layout, calendarFragment, RecordCalendarFragment.class
                    .getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(calendarFragment).commitAllowingStateLoss();
        }
        // The listener is set on every call, so a reused fragment also reports to this instance. A
        // chosen day is logged as a statistics event and then loaded through changeDate.
        calendarFragment.setDateSelectListener(new RecordCalendarFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar selectedDate) {
                ProviderFactory.getStatisticsProvider().onEvent("C01_playBack_clickCalendar_queryRecord", "C01_playBack_clickCalendar_queryRecord");
                changeDate(selectedDate);
            }
        });
    }

    /**
     * Without a network it only ends the pull. If the adapter has no more records, it briefly
     * shows the no-more label. Otherwise it continues the stage the adapter shows data for.
     */
    private void loadMoreRecords() {
        if (!isAdded()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            pullToRefreshGridView.onRefreshComplete();
        } else {
            if ((recordAdapter != null) && !recordAdapter.hasMore()) {
                // The no-more label is set, the pull is completed, and then the default label is
                // put back, so the next pull starts with the normal text.
                pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
                pullToRefreshGridView.onRefreshComplete();
                pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
            } else {
                // Any pending reply is cancelled, so the next page cannot race with an older
                // request.
                cancelCallback(businessCallback);
                // While the adapter reports its first query, paging stays on public cloud, using
                // the end cursor that the last full page moved back.
                if ((recordAdapter != null) && recordAdapter.isFirstQuery()) {
                    if (!this.hasMoreRecords) {
                        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
                        pullToRefreshGridView.onRefreshComplete();
                        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                    } else {
                        setLoadComplete(false);
                        queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
                    }
                } else if (((recordAdapter != null) && recordAdapter.noLocalRecords()) && (!recordAdapter.noPrivateRecords())) {
                    queryPrivateCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
                } else if (((recordAdapter != null) && recordAdapter.noPrivateRecords()) && (!recordAdapter.noLocalRecords())) {
                    queryLocalRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
                }
            }
        }
    }

    protected abstract VideoPlaybackAdapter createAdapter();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Toasts are dropped while the fragment is detached or hidden, so late replies do not pop
     * messages over other screens.
     */
    @Override
    public void toast(int resId) {
        if (!isAdded() || !isVisible()) {
            return;
        }
        super.toast(resId);
    }

    /**
     * Shares one checked record that has already been downloaded. A record still being downloaded,
     * or one missing from the download folder, gets a toast instead.
     */
    void shareSelectedRecord() {
        if (!isAdded()) {
            return;
        }
        String shareTitle = this.getString(R.string.common_share);
        selectedRecords = getSelectedRecords();
        if ((selectedRecords == null) || (selectedRecords.size() != 1)) {
            return;
        }
        RecordInfo record = selectedRecords.get(0);
        // A download task for this record means the file is not complete yet, so sharing stops
        // here.
        DownloadTask task = DownloadManager2.getInstance(ProviderFactory.getAppProvider().getAppContext()).findTaskByRecord(record);
        if (task != null) {
            toast(R.string.play_module_downloading_record);
            return;
        }
        Logger2.debug(logTag, "filePath" + record.getId());
        // Collects the trailing tags of the .mp4 files in the download folder, for checking
        // whether this record's file is there.
        ArrayList<String> fileTagList = RecordFileNames.listTrailingTags(RecordFileNames.getDownloadDir(), ".mp4");
        String[] paths = RecordFileNames.generateFileNames(
                record.getDeviceSnCode(), (RecordInfo.RecordEventType.CloudHeaderRecord == record.getEventType()) ? "T" : "C", record.getStartTime());
        String currentTag = RecordFileNames.getTrailingTag(paths[0]);
        // When the tag list is null, this check is skipped and the code goes on to look up the
        // file.
        if ((fileTagList != null) && !fileTagList.contains(currentTag)) {
            toast(R.string.play_record_share_download_first);
            return;
        }
        Logger2.debug(logTag, "filePath paths[0] == " + paths[0]);
        String shareFilePath = RecordFileNames.findMp4Containing(currentTag);
        Logger2.debug(logTag, "filePath" + shareFilePath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileUtils2.getFileUri(getActivity(), new File(shareFilePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/*");
        startActivityForResult(Intent.createChooser(shareIntent, shareTitle), 113);
    }

    /**
     * Hands all checked records to the cloud download provider, labelled with the device name or,
     * if that is empty, the serial code. It then leaves edit mode.
     */
    private void downloadSelectedRecords() {
        selectedRecords = getSelectedRecords();
        if ((selectedRecords == null) || (selectedRecords.size() == 0)) {
            return;
        }
        String devName = ProviderFactory.getDeviceProvider().getDeviceName(deviceSnCode);
        if (TextUtils.isEmpty(devName)) {
            devName = deviceSnCode;
        }
        // getSelectedRecords is called a second time here, so the list passed on is a fresh copy
        // of the checked records.
        ProviderFactory.getCloudRecordDownloadProvider().downloadRecords(getSelectedRecords(), deviceSnCode, devName);
        startDownloadCheck();
    }

    /**
     * No network gives a toast, Wi-Fi downloads at once, and any other connection goes through the
     * mobile-data prompt.
     */
    void checkNetworkThenDownload() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            toast(R.string.mobile_common_bec_common_network_unusual);
        } else if (NetworkUtils.isWifiConnected(getActivity())) {
            downloadSelectedRecords();
        } else {
            showMobileNetworkTip();
        }
    }

    /**
     * FlagEvent.visible is a static flag. After the user once chooses to continue on mobile data,
     * later downloads skip the prompt for as long as it stays false.
     */
    private void showMobileNetworkTip() {
        if (FlagEvent.visible) {
            showMobileNetworkTip(R.string.mobile_common_download_manager_use_mobile_msg);
        } else {
            downloadSelectedRecords();
        }
    }

    /**
     * Builds the mobile-data warning: cancel does nothing, and continue clears the static flag and
     * starts the download.
     */
    private void showMobileNetworkTip(int messageRes) {
        dismissAlertDialog();
        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.mobile_common_media_play_mobile_network_tip_title)
                .setMessage(messageRes)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_download_continue, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean on) {
                        FlagEvent.visible = false;
                        downloadSelectedRecords();
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Confirms that the download started and leaves edit mode, which clears the selection state in
     * the adapter.
     */
    private void startDownloadCheck() {
        toast(R.string.common_download_start_check_in_download_list);
        setAdapterEditMode(false);
    }

    /**
     * Picks one of three confirmations. If none of the checked records is being downloaded, there
     * is a plain confirm. For one record that is being downloaded, the dialog names its task. For
     * several records with any being downloaded, there is a warning.
     */
    void onDeleteClick() {
        selectedRecords = getSelectedRecords();
        if ((selectedRecords == null) || (selectedRecords.size() == 0)) {
            return;
        }

        if (selectedRecords.size() == 1) {
            List<DownloadTask> tasks = ProviderFactory.getCloudRecordDownloadProvider().getDownloadTasks(selectedRecords);
            if ((tasks == null) || (tasks.size() == 0)) {
                confirmDelete(selectedRecords);
                return;
            } else {
                confirmDeleteSingle(tasks.get(0));
            }
        } else {
            List<DownloadTask> tasks = ProviderFactory.getCloudRecordDownloadProvider().getDownloadTasks(selectedRecords);
            if ((tasks == null) || (tasks.size() == 0)) {
                confirmDelete(selectedRecords);
            } else {
                confirmDeleteDownloading(selectedRecords);
            }
        }
    }

    /**
     * Both buttons dismiss the dialog through LCAlertDialog; only the delete button acts, removing
     * every listed record by id.
     */
    private void confirmDeleteDownloading(final List<RecordInfo> a) {
        if (!isAdded()) {
            return;
        }
        dismissAlertDialog();
        alertDialog = new LCAlertDialog.Builder(this.getActivity())
                .setTitle(R.string.common_hint)
                .setMessage(getResources().getString(R.string.common_download_is_delete_downloading_files))
                .setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean on) {

                    }
                })
                .setRightButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean on) {
                        deleteRecords(a);
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Deleting with every record checked, and more than one selected, removes the whole day in one
     * request. For example, if all 5 of a day's records are checked, deleteDayRecords runs; a
     * single checked record always goes through deleteRecords.
     */
    private void confirmDelete(final ArrayList<RecordInfo> a) {
        dismissAlertDialog();
        alertDialog = new LCAlertDialog.Builder(this.getActivity())
                .setTitle(R.string.play_module_alarm_video_records_delete_tip)
                .setRightButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean on) {
                        if ((recordAdapter != null) && recordAdapter.isAllChecked() && (a.size() != 1)) {
                            deleteDayRecords();
                        } else {
                            deleteRecords(a);
                        }
                    }
                })
                .setLeftButton(R.string.common_cancel, null)
                .build();
        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * The title is the download task id. The left button deletes the selected records other than
     * the one being downloaded, and the right button deletes all of them.
     */
    private void confirmDeleteSingle(final DownloadTask a) {
        if (!isAdded()) {
            return;
        }
        dismissAlertDialog();
        alertDialog = new LCAlertDialog.Builder(this.getActivity())
                .setTitle(a.getTaskId())
                .setMessage(getResources().getString(R.string.play_module_alarm_video_record_delete_msg))
                .setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean on) {
                        // removeRecordFrom changes selectedRecords itself. With a single selected
                        // record the result is empty and nothing is deleted.
                        List<RecordInfo> temp = removeRecordFrom(a, selectedRecords);
                        if (temp.size() >= 1) {
                            deleteRecords(temp);
                        }
                    }
                })
                .setRightButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean on) {
                        deleteRecords(selectedRecords);
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Removes the record whose id equals the task's record id from the given list, in place, and
     * returns that same list. If several match, the last one is removed.
     */
    private List<RecordInfo> removeRecordFrom(DownloadTask a_, List<RecordInfo> list) {
        RecordInfo tmp = new RecordInfo();
        for (RecordInfo info : list) {
            if (a_.getRecordId() == info.getId()) {
                tmp = info;
            }
        }
        list.remove(tmp);
        return list;
    }

    /**
     * Deletes every record of the selected day for the current event type, in a single provider
     * request covering midnight to 23:59:59.
     */
    private void deleteDayRecords() {
        cancelCallback(deleteCallback);
        deleteCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentReady() || isCanceled()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    Boolean isDeleted = (Boolean) msg.obj;
                    if (isDeleted) {
                        // Posts a clone of selectedDate, so that receivers of the time event do
                        // not hold the fragment's own Calendar.
                        Calendar date = selectedDate == null ? Calendar.getInstance() : (Calendar) selectedDate.clone();
                        EventUtils.postTime(date);
                        toast(getResources().getString(R.string.common_delete_success));
                    } else {
                        toast(R.string.play_module_delete_failed);
                    }
                } else {
                    // Any reply other than 1 is turned into a message by BusinessErrorTip from the
                    // error code in arg1.
                    String errorMsg = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(errorMsg);
                }
            }
        };
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        // The progress dialog appears before the request; the handler closes it once a reply
        // arrives, unless the fragment is gone or the handler was cancelled.
        ProviderFactory.getRecordProvider().deleteDayRecords(deviceSnCode, channelIndex, eventType, getDayStartTime(), getDayEndTime(), deleteCallback);
    }

    /**
     * The start of the selected day, midnight with zero milliseconds, computed on a clone so that
     * selectedDate stays as it is.
     */
    private long getDayStartTime() {
        Calendar calendar = (Calendar) getSelectedDate().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The end of the selected day at 23:59:59.000 on a clone; the last second's milliseconds are
     * not included.
     */
    private long getDayEndTime() {
        Calendar calendar = (Calendar) getSelectedDate().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Deletes the given records through the provider and reports the outcome in a toast. On
     * success it posts selectedDate itself, not a clone, through EventUtils.
     */
    private void deleteRecords(List<RecordInfo> records) {
        List<Long> ids = new ArrayList<>();
        for (RecordInfo info : records) {
            ids.add(info.getId());
        }
        cancelCallback(deleteCallback);
        deleteCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentReady() || isCanceled()) {
                    return;
                }

                dissmissProgressDialog();
                if (msg.what == 1) {
                    Boolean isDeleted = (Boolean) msg.obj;
                    if (isDeleted) {
                        Logger2.debug(logTag, "deleteCloudRecordBatchisDeleted");
                        toast(getResources().getString(R.string.common_delete_success));
                        Calendar date = (selectedDate == null) ? Calendar.getInstance() : selectedDate;
                        EventUtils.postTime(date);
                    } else {
                        toast(R.string.play_module_delete_failed);
                    }
                } else {
                    String error = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(error);
                }
            }
        };
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getRecordProvider().deleteRecords(records, deviceSnCode, channelIndex, eventType, deleteCallback);
    }

    /**
     * Always returns a new list, which is empty when there is no adapter or nothing is checked.
     */
    private ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList<RecordInfo> records = new ArrayList<>();
        if (recordAdapter != null && recordAdapter.hasCheckedItems()) {
            records.addAll(recordAdapter.getCheckedRecords());
        }
        return records;
    }

    /**
     * False until an adapter exists.
     */
    boolean isSelectionMode() {
        return (recordAdapter != null) && recordAdapter.isEditMode();
    }


    /**
     * True only when the adapter has items and at least one of them is unchecked.
     */
    boolean canSelectRecords(VideoPlaybackAdapter adapter) {
        return !adapter.isEmpty() && !adapter.isAllChecked();
    }

    /**
     * Leaving edit mode this way is how download finishes off the selection.
     */
    void setAdapterEditMode(boolean isEditMode) {
        if (recordAdapter != null) {
            recordAdapter.setEditMode(isEditMode);
        }
    }

    /**
     * Subclass hook. It is called with false when a query starts and with true once a page has
     * arrived or an error ended loading.
     */
    protected abstract void setLoadComplete(boolean isComplete);

    /**
     * Returns the selected day, and whether public cloud was the record type, to the calling
     * activity with RESULT_OK, then finishes it.
     */
    void returnResult() {
        if (getActivity() != null) {
            Intent data = new Intent();
            // Reuses the fragment's arguments bundle when there is one, so all the original
            // arguments travel back together with the two result values.
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", recordType == RecordInfo.RecordType.PublicCloud);
            bundle.putSerializable("calendar", getSelectedDate());
            data.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * A calendar event reloads the day with the centred progress bar rather than the pull spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(CalendarEvent event) {
        reloadRecords(false);
    }

    /**
     * Delivered on a background thread, so the adapter update is posted to the UI thread. The
     * fragment's state is checked again there, because it may have detached in between.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final ApDetailEvent event) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadTask task = event.getDetail();
                    if (isFragmentReady() && recordAdapter != null) {
                        // Marks the finished task's record as downloaded and redraws the grid, so
                        // that its state shows at once.
                        recordAdapter.markDownloadedById(task.getRecordId());
                        recordAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The day value at construction. onResume compares against it and updates it after each
     * reload.
     */
    private int lastDateCheck = DateUtils.getCurrentDay();
}
