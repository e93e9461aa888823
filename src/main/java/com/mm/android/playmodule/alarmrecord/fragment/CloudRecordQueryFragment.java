/*
 * Lists one day's cloud records for a channel and serves as the cloud tab of a two-tab switch
 * title, with the device tab on the other side. It works with DeviceRecordQueryFragment only
 * through EventBus. Tapping the device tab posts a TimeSlot tagged go_device_record_query and a
 * TitleTapEvent that carries a clone of the selected date. The sibling's events come back through
 * handleEventOnUI, which moves to the same day or resets the tab states. Edit mode switches the
 * bottom action bar, the title buttons and the pull-to-refresh mode together. When cloud storage
 * is not open, the empty view opens the cloud storage screen, and a later StringListEvent rechecks
 * the state and reloads.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.GridDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.eventbus.event.StringListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.alarmrecord.model.TimeSlot;
import com.mm.android.playmodule.alarmrecord.model.TitleTapEvent;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements CommonSwitchTitle.OnTitleClickListener {
    private CommonSwitchTitle titleBar;
    private LinearLayout emptyView;
    /**
     * Read from the arguments and written back in saveArguments. It only shows the human-record
     * query button when the app type is 0 and the user holds either the cloud-manage or the
     * video-record authority.
     */
    private boolean supportHumanRecord = false;

    /**
     * Handles TitleTapEvents. calendar_sync_from_device_record carries the device tab's date,
     * posted by DeviceRecordQueryFragment.clearAdapter. enable_title_tap makes this tab the
     * current one again.
     */
    @Override
    public void handleEventOnUI(TitleTapEvent timeSlot) {
        if (timeSlot.getId() == R.id.calendar_sync_from_device_record) {
            Calendar calendar = timeSlot.getTime();
            Logger2.d("CloudRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
            Logger2.d("CloudRecordQueryFragment", "handleEventOnUI Day = " + selectedDate.get(Calendar.DAY_OF_MONTH));
            // Only a different day calls changeDate, so an event for the day already shown changes
            // nothing.
            if (!isSameDay(calendar)) {
                changeDate(calendar);
            }
        } else if (timeSlot.getId() == R.id.enable_title_tap) {
            refreshCloudRecords();
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // App type 1 queries CloudAll and any other type queries CloudAlarmMsg, but eventTypes
        // gets CloudAll in both cases.
        eventType = ProviderFactory.getAPPProvider().getAppType() == 1 ? RecordInfo.RecordEventType.CloudAll : RecordInfo.RecordEventType.CloudAlarmMsg;
        eventTypes.add(RecordInfo.RecordEventType.CloudAll);
        recordType = RecordInfo.RecordType.PublicCloud;
        Calendar c;
        // Without arguments the date defaults to now. An argument bundle with no "calendar" entry
        // gives null, which leaves selectedDate as the base class set it.
        if (getArguments() != null) {
            c = (Calendar) getArguments().getSerializable("calendar");
        } else {
            c = Calendar.getInstance();
        }
        if (c != null) {
            // Cloned because the day buttons mutate selectedDate in place, and the argument's
            // Calendar must not move with it.
            selectedDate = (Calendar) c.clone();
        }
        if (getArguments() != null) {
            supportHumanRecord = getArguments().getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", false);
        }
    }

    @Override
    protected void saveArguments(Bundle outState) {
        super.saveArguments(outState);
        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", supportHumanRecord);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The device tab inflates this same layout.
        View view = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);
        initTitleBar(view);
        bindEmptyView(view);
        return view;
    }

    private void bindEmptyView(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.ll_cloud_null);
        // A tap on the empty view opens the cloud storage screen.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEventTypeDescriptions();
            }
        });
    }

    /**
     * Forwards the result to the stacked fragment that onRecordsEnd adds under the tag
     * "BaseRecordQueryFragment", but only while that fragment is visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
        if (UiUtils.isFragmentVisible(fragment)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the channel extras and starts the cloud storage activity with request_code 1.
     */
    private void getEventTypeDescriptions() {
        Bundle extras = new Bundle();
        extras.putString("CHANNEL_UUID", this.channelUuid);
        extras.putString("DEVICE_SNCODE", this.deviceSnCode);
        try {
            // A non-numeric channelIndex such as "abc" throws, so index 0 is sent and an error is
            // logged.
            extras.putInt("CHANNEL_INDEX", Integer.valueOf(this.channelIndex));
        } catch (NumberFormatException e) {
            extras.putInt("CHANNEL_INDEX", 0);
            Logger2.e("channelIndexerror", "channel_Index_error");
        }
        extras.putInt("request_code", 1);
        ProviderFactory.getAPPProvider().startCloudStorageActivity(getActivity(), extras);
    }

    private void initTitleBar(View view) {
        this.titleBar = (CommonSwitchTitle) view.findViewById(R.id.common_switch_title);
        // Four icons: back at position 0, edit at 3, and the cloud and device tabs at views 1 and
        // 2.
        this.titleBar.setTitleIcons(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_edit_selector, R.drawable.play_module_record_list_cloud_selector, R.drawable.play_module_record_list_device_selector);
        // The tab icons are plain pictures; each tab also shows its name beside the icon.
        ((TextView) titleBar.getTitleView(1)).setText(R.string.play_module_record_tab_cloud);
        ((TextView) titleBar.getTitleView(2)).setText(R.string.play_module_record_tab_device);
        titleBar.setOnTitleClickListener(this);
        // The device tab stays enabled so it can be tapped and reach onCommonTitleClick(2). The
        // disabled cloud tab marks the current tab.
        titleBar.getTitleView(2).setEnabled(true);
        titleBar.getTitleView(1).setEnabled(false);
        titleBar.setVisibleBottomDivider(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onEditModeChanged repeats this condition, so keep the two in step.
        if (ProviderFactory.getAPPProvider().getAppType() == 0 && supportHumanRecord && (hasCloudRecordManageAuthority || hasVideoRecordAuthority)) {
            queryButton.setVisibility(View.VISIBLE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
        // Only app type 1 shows the event-type filter. The date picker's weight becomes 3, while
        // the device tab hides the filter and uses 2.
        if (ProviderFactory.getAPPProvider().getAppType() == 1) {
            filterParent.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chooseDateLayout.getLayoutParams();
            layoutParams.weight = 3;
            chooseDateLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_video_record_social_share) {
            // Each bottom-bar action reports a statistics event before it acts.
            ProviderFactory.getStatisticsProvider().reportEvent("C17_cloud_Record_List_Share", "C17_cloud_Record_List_Share");
            shareSelectedRecord();
        } else if (viewId == R.id.ll_video_record_down_load) {
            ProviderFactory.getStatisticsProvider().reportEvent("C16_cloud_Record_List_Download", "C16_cloud_Record_List_Download");
            checkNetworkThenDownload();
        } else if (viewId == R.id.ll_video_record_delete) {
            ProviderFactory.getStatisticsProvider().reportEvent("C15_cloud_Record_List_Delete", "C15_cloud_Record_List_Delete");
            onDeleteClick();
        } else if (viewId == R.id.tv_choose_date) {
            showCalendar();
            // Opening the calendar leaves edit mode.
            if (isSelectionMode()) {
                setAdapterEditMode(false);
            }
        } else if (viewId == R.id.tv_last_day) {
            // Calendar.add rolls over months, so 1 March minus one day becomes the last day of
            // February. changeDate receives the same mutated object.
            getSelectedDate().add(Calendar.DAY_OF_MONTH, -1);
            changeDate(getSelectedDate());
            if (isSelectionMode()) {
                setAdapterEditMode(false);
            }
        } else if (viewId == R.id.tv_next_day) {
            getSelectedDate().add(Calendar.DAY_OF_MONTH, 1);
            changeDate(getSelectedDate());
            if (isSelectionMode()) {
                setAdapterEditMode(false);
            }
        } else if (viewId == R.id.human_record_query_btn) {
            onRecordsEnd();
        } else if (viewId == R.id.ll_filter_parent) {
            showEventTypeDialog();
        }
    }

    /**
     * Pushes HumanCloudRecordQueryFragment on top of this one under the tag that onBackPressed and
     * onActivityResult search for. Fast repeat clicks are ignored.
     */
    private void onRecordsEnd() {
        if (UiUtils.isFastClick() || getActivity() == null) {
            return;
        }
        HumanCloudRecordQueryFragment itemFragment = new HumanCloudRecordQueryFragment();
        // Reuses this fragment's own argument bundle, so its "calendar" entry is overwritten with
        // the current date. A new Bundle is made only when there are no arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("calendar", getSelectedDate());
        itemFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.content_fragment, itemFragment, "BaseRecordQueryFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // When the list empties during edit mode, edit mode ends and the edit button is disabled
        // through setLoadComplete(false).
        if (isEmpty && isSelectionMode()) {
            setAdapterEditMode(false);
            setLoadComplete(false);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        // Icon-style titles get an icon on the left button and text-style titles get a string,
        // chosen by allSelected.
        if (ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
            setTitleButton(allSelected ? R.drawable.play_module_nav_icon_selectall : R.drawable.play_module_nav_icon_cancelall, 0);
        } else {
            setTitleButton(allSelected ? R.string.play_module_common_title_cancel_select_all : R.string.play_module_common_title_select_all, 0);
        }
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        // Share, download and delete start out disabled each time the mode changes.
        UiUtils.setEnabledWithAnimation(false, socialShareLayout, downloadLayout, deleteLayout);
        if (isEditMode) {
            // Edit mode disables pull-to-refresh and swaps the date row for the bottom action bar.
            // Leaving edit mode turns refresh back on in both directions.
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectTitleLayout.setVisibility(View.GONE);
            if (ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
                setTitleButton(R.drawable.play_module_nav_icon_save_selector, 3);
                setTitleButton(R.drawable.play_module_nav_icon_cancelall, 0);
            } else {
                setTitleButton(R.string.common_done, 3);
                setTitleButton(R.string.play_module_common_title_select_all, 0);
            }
        } else {
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectTitleLayout.setVisibility(View.VISIBLE);
            setTitleIcon(R.drawable.play_module_common_title_edit_selector, 3);
            setTitleIcon(R.drawable.play_module_common_title_back, 0);
        }
        // The query button is hidden while editing and is otherwise shown under the same condition
        // used in onViewCreated.
        if (ProviderFactory.getAPPProvider().getAppType() == 0 && supportHumanRecord && (hasCloudRecordManageAuthority || hasVideoRecordAuthority)) {
            queryButton.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCommonTitleClick(int resid) {
        switch (resid) {
            // right title button: toggles edit mode
            case 3:
                boolean isEnabled = !isSelectionMode();
                // Entering edit mode with an empty adapter is ignored. Leaving edit mode is always
                // allowed.
                if (recordAdapter != null && isEnabled && recordAdapter.isEmpty()) {
                    return;
                } else {
                    setAdapterEditMode(isEnabled);
                }
                break;
            // left title button: select all in edit mode, otherwise back
            case 0:
                if (recordAdapter != null && isSelectionMode()) {
                    // The result of canSelectRecords is applied to every item through
                    // setAllChecked.
                    boolean allSelected = canSelectRecords(recordAdapter);
                    recordAdapter.setAllChecked(allSelected);
                } else {
                    returnResult();
                }
                break;
            // switch to the device record tab
            case 2:
                // Order: leave edit mode, post the date sync (clearAdapter), post the device-query
                // TimeSlot, then let the base class post its title tap event.
                if (isSelectionMode()) {
                    setAdapterEditMode(false);
                }
                clearAdapter();
                refreshLocalRecords();
                postTitleTapEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Only toggles which tab is enabled. The disabled cloud tab marks it as current.
     */
    private void refreshCloudRecords() {
        UiUtils.setEnabled(true, titleBar.getTitleView(2));
        UiUtils.setEnabled(false, titleBar.getTitleView(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // Device names are refreshed before the list is redrawn.
            recordAdapter.refreshDeviceName();
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        // The custom empty view appears only when storage is not open, the view is not shared, an
        // empty state is requested and the secondary feature is on. In that case the progress bar
        // is hidden and the base empty view is skipped.
        if (cloudStorageNotOpen && !isShareFrom && show && MediaPlayFuncSupportUtils.isSecondaryFeatureEnabled()) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            super.showEmptyView(show);
        }
    }

    /**
     * Back goes, in order, to a visible calendar fragment, then a visible stacked query fragment,
     * then leaving edit mode, and finally returnResult plus the base handler. With no activity,
     * back counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (getActivity() == null) {
            handled = true;
        } else {
            Fragment calendarFragment = getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
            if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
                Logger2.d("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
                ((BaseFragment) calendarFragment).onBackPressed();
                handled = true;
            } else {
                Fragment itemFragment = getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
                if (itemFragment != null && itemFragment.isAdded() && itemFragment.isVisible()) {
                    Logger2.d("RecordManagerActivity", "onKeyDown = " + itemFragment.getClass().getSimpleName());
                    ((BaseFragment) itemFragment).onBackPressed();
                    handled = true;
                } else if (isSelectionMode()) {
                    setAdapterEditMode(false);
                    handled = true;
                } else {
                    returnResult();
                    handled = super.onBackPressed();
                }
            }
        }
        return handled;
    }

    private void refreshLocalRecords() {
        EventBus.getDefault().post(new TimeSlot(R.id.go_device_record_query, getSelectedDate()));
    }

    @Override
    protected void setLoadComplete(boolean isComplete) {
        // A shared view without manage authority keeps the edit button disabled whatever the load
        // state.
        if (isShareFrom && !hasCloudRecordManageAuthority) {
            titleBar.setTitleEnabled(false, 3);
        } else {
            titleBar.setTitleEnabled(isComplete, 3);
        }
    }

    /**
     * Builds the filter list with "All" first and preselected. Person, vehicle, face and
     * abnormal-sound items follow, one for each ability the channel has. For example, a channel
     * with only FaceDetect gets two items: All and face.
     */
    @Override
    protected void onArgumentsLoaded() {
        selectedFilterItems = new ArrayList<>();
        GridDialog.CommonData commonData = new GridDialog.CommonData<>(getString(R.string.play_module_event_type_all), 0, R.drawable.livepreview_bottom_check, RecordInfo.RecordEventType.CloudAll);
        commonData.setSelect(true);
        selectedFilterItems.add(commonData);

        if (channel.hasAbilityInDevice("HeaderDetect")) {
            commonData = new GridDialog.CommonData<>(getString(R.string.play_module_event_type_person), R.drawable.livepreview_icon_person, R.drawable.livepreview_bottom_check, RecordInfo.RecordEventType.CloudHeaderDetect);
            selectedFilterItems.add(commonData);
        }

        if (channel.hasAbilityInDevice("AiCar")) {
            commonData = new GridDialog.CommonData<>(getString(R.string.play_module_event_type_vehicle), R.drawable.livepreview_icon_vehicle, R.drawable.livepreview_bottom_check, RecordInfo.RecordEventType.CloudVehicle);
            selectedFilterItems.add(commonData);
        }

        if (channel.hasAbilityInDevice("FaceDetect")) {
            commonData = new GridDialog.CommonData<>(getString(R.string.play_module_event_type_face), R.drawable.livepreview_icon_face, R.drawable.livepreview_bottom_check, RecordInfo.RecordEventType.CloudFace);
            selectedFilterItems.add(commonData);
        }

        if (channel.hasAbilityInDevice("AbAlarmSound")) {
            commonData = new GridDialog.CommonData<>(getString(R.string.play_module_event_type_abnoraml_sound), R.drawable.livepreview_icon_abnormalsound, R.drawable.livepreview_bottom_check, RecordInfo.RecordEventType.CloudAbnormalSound);
            selectedFilterItems.add(commonData);
        }
    }

    /**
     * Id 3 is the right button and 0 the left; any other id is ignored. This sets the title
     * button, while setTitleIcon sets only the icon.
     */
    private void setTitleButton(int srcId, int btnId) {
        if (btnId == 3) {
            titleBar.setTitleRight(srcId);
        } else if (btnId == 0) {
            titleBar.setTitleLeft(srcId);
        }
    }

    private void setTitleIcon(int srcId, int btnId) {
        if (btnId == 3) {
            titleBar.setIconRight(srcId);
        } else if (btnId == 0) {
            titleBar.setIconLeft(srcId);
        }
    }

    /**
     * Nothing is cleared here. The date is posted as a clone so the device tab can adopt it
     * without sharing this Calendar.
     */
    @Override
    protected void clearAdapter() {
        EventBus.getDefault().post(new TitleTapEvent(R.id.calendar_sync_from_cloud_record, (Calendar) getSelectedDate().clone()));
    }

    /**
     * Runs on the main thread for any StringListEvent and reads the channel's storage state again
     * from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(StringListEvent stringListEvent) {
        boolean beforeState = this.cloudStorageNotOpen;
        try {
            UniChannelInfo channelEntity = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannel(channelUuid);
            // NoneOpen and Fail both count as not open. A BusinessException counts as open.
            this.cloudStorageNotOpen = channelEntity.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelEntity.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail;
        } catch (BusinessException e) {
            this.cloudStorageNotOpen = false;
        }

        // Reloads only when storage goes from not open to open. The argument is cleared as well so
        // the stored bundle matches the new state.
        if (!this.cloudStorageNotOpen && beforeState) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putSerializable("cloud_storage_not_open", false);
            }
            reloadRecords(true);
        }
    }
}
