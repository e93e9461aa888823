/*
 * Shows cloud-stored human-detection records for one channel on a chosen day. readArguments sets
 * the inherited query state: a CloudHeaderDetect event on PublicCloud, for the date in the
 * "calendar" argument or today. The right title button switches an edit mode. onEditModeChanged
 * then disables pull-to-refresh, swaps the date bar for a share/download/delete bar, and changes
 * the title labels. When cloud storage is not open, the empty state becomes a tappable layout that
 * opens the cloud service page. An EventBus subscriber rechecks the channel's cloud state and
 * reloads records once storage turns open.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.eventbus.event.StringListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HumanCloudRecordQueryFragment extends BaseRecordQueryFragment implements CommonTitle.CommonTitleListener {

    /**
     * The right slot (position 2) toggles edit mode. The left slot (position 0) goes back, or
     * toggles select-all while selecting.
     */
    private CommonTitle commonTitle;

    private LinearLayout cloudNullLayout;//无云存储布局

    @Override
    public void onResume() {
        super.onResume();
        // The adapter may not exist yet, so it is only refreshed and redrawn once it does.
        if (recordAdapter != null) {
            recordAdapter.refreshDeviceName();
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle param = getArguments();
        if (param != null) {
            // The date is cloned so that the in-place day stepping in onClick never changes the
            // Calendar held in the arguments bundle. A missing "calendar" falls back to today. A
            // null bundle leaves all these fields as they were.
            Calendar calendar = (Calendar) param.getSerializable("calendar");
            selectedDate = null != calendar ? (Calendar) calendar.clone() : Calendar.getInstance();
            eventType = RecordInfo.RecordEventType.CloudHeaderDetect;
            eventTypes.add(RecordInfo.RecordEventType.CloudHeaderDetect);
            recordType = RecordInfo.RecordType.PublicCloud;
        }
    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.play_module_fragment_human_record_query, container, false);
        initTitle(rootView);
        initCloudNullLayout(rootView);
        return rootView;
    }

    private void initTitle(View rootView) {
        commonTitle = (CommonTitle) rootView.findViewById(R.id.common_title);
        // Sets a back icon on the left, the edit icon on the right and the human-detect title.
        commonTitle.initView(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_edit_selector, R.string.play_module_record_query_human_detect);
        commonTitle.setTextColorLeft(R.color.c10);
        commonTitle.setTextColorRight(R.color.c10);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setVisibleBottom(View.GONE);
    }

    private void initCloudNullLayout(final View rootView) {
        cloudNullLayout = (LinearLayout) rootView.findViewById(R.id.ll_cloud_null);
        cloudNullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEventTypeDescriptions();
            }
        });
    }

    /**
     * Passes the channel UUID, serial code and numeric channel index to the cloud service page.
     * For example, a channelIndex of "3" is sent as 3. A null or non-numeric value such as "abc"
     * throws NumberFormatException, is logged, and is sent as 0.
     */
    private void getEventTypeDescriptions() {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putString("DEVICE_SNCODE", deviceSnCode);
        try {
            int i = Integer.valueOf(channelIndex);
            bundle.putInt("CHANNEL_INDEX", i);
        } catch (NumberFormatException e) {
            bundle.putInt("CHANNEL_INDEX", 0);
            Logger2.e("channelIndexerror", "channel_Index_error");
        }
        ProviderFactory.getAPPProvider().gotoCloudServicePage(getActivity(), bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inherited query button is not shown on this screen; records follow the date chosen
        // in onClick.
        queryButton.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyChanged(boolean mIsEmpty) {
        // Only becoming empty while selecting has an effect: edit mode ends and the right title
        // button is disabled. Becoming non-empty changes nothing here.
        if (mIsEmpty && isSelectionMode()) {
            setAdapterEditMode(false);
            setLoadComplete(false);
        }
    }


    @Override
    protected void setLoadComplete(boolean mIsLoadComplete) {
        // A shared channel without cloud-record management authority always keeps the edit button
        // disabled, whatever the load state.
        if (isShareFrom && !hasCloudRecordManageAuthority) {
            commonTitle.setTitleEnabled(false, 2);
        } else {
            commonTitle.setTitleEnabled(mIsLoadComplete, 2);
        }
    }


    @Override
    protected void onArgumentsLoaded() {

    }

    /**
     * 设置指定位置的标题文字
     *
     * @param resId 需要显示的资源id
     * @param pos   位置
     */
    private void setTitleByPosition(int resId, int pos) {
        // Positions other than 2 (right) or 0 (left) are ignored.
        if (pos == 2) {
            commonTitle.setTitleRight(resId);
        } else if (pos == 0) {
            commonTitle.setTitleLeft(resId);
        }
    }

    /**
     * 设置指定位置的标题图标
     *
     * @param resId 图标资源id
     * @param pos   位置
     */
    private void setIconByPosition(int resId, int pos) {
        if (pos == 2) {
            commonTitle.setIconRight(resId);
        } else if (pos == 0) {
            commonTitle.setIconLeft(resId);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean isAllSelected) {
        // In text mode, a fully selected list shows "cancel select all" and any other state shows
        // "select all". In icon mode the select-all and cancel-all icons are chosen the other way
        // round by the same flag.
        if (ProviderFactory.getFuncControlProvider().useIconTitle()) {
            setTitleByPosition(isAllSelected ? R.drawable.play_module_nav_icon_selectall : R.drawable.play_module_nav_icon_cancelall, 0);
        } else {
            setTitleByPosition(isAllSelected ? R.string.play_module_common_title_cancel_select_all : R.string.play_module_common_title_select_all, 0);
        }
    }

    @Override
    public void onEditModeChanged(boolean isOnEditMode) {
        // On every mode switch, share, download and delete start out disabled.
        UiUtils.setEnabledWithAnimation(false, socialShareLayout, downloadLayout, deleteLayout);
        if (isOnEditMode) {
            // Edit mode freezes pull-to-refresh and replaces the date bar with the action bar;
            // leaving edit mode restores pulls in both directions and the date bar.
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectTitleLayout.setVisibility(View.GONE);

            if (ProviderFactory.getFuncControlProvider().useIconTitle()) {
                setTitleByPosition(R.drawable.play_module_nav_icon_save_selector, 2);
                setTitleByPosition(R.drawable.play_module_nav_icon_cancelall, 0);
            } else {
                setTitleByPosition(R.string.common_done, 2);
                setTitleByPosition(R.string.play_module_common_title_select_all, 0);
            }
        } else {
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectTitleLayout.setVisibility(View.VISIBLE);
            // Leaving edit mode puts the edit and back icons back through the icon setters, not
            // the title setters.
            setIconByPosition(R.drawable.play_module_common_title_edit_selector, 2);
            setIconByPosition(R.drawable.play_module_common_title_back, 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_video_record_social_share) {
            shareSelectedRecord();
        } else if (id == R.id.ll_video_record_down_load) {
            checkNetworkThenDownload();
        } else if (id == R.id.ll_video_record_delete) {
            onDeleteClick();
        } else if (id == R.id.tv_choose_date) {
            // Opening the calendar or stepping a day drops any current selection.
            showCalendar();
            if (isSelectionMode()) {
                setAdapterEditMode(false);
            }
        } else if (id == R.id.tv_last_day) {
            // The selected date is shifted in place, and Calendar carries the change over month
            // ends. For example, March 1 minus one day becomes the last day of February.
            getSelectedDate().add(Calendar.DATE, -1);
            changeDate(getSelectedDate());
            if (isSelectionMode()) {
                setAdapterEditMode(false);
            }
        } else if (id == R.id.tv_next_day) {
            getSelectedDate().add(Calendar.DATE, 1);
            changeDate(getSelectedDate());
            if (isSelectionMode()) {
                setAdapterEditMode(false);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int pos) {
        if (pos == CommonTitle.ID_LEFT) {
            if (recordAdapter != null && isSelectionMode()) {
                // While selecting, the left button sets every row's checked state to
                // canSelectRecords' result. Otherwise it pops one back-stack entry if any exists.
                recordAdapter.setAllChecked(canSelectRecords(recordAdapter));
            } else {
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        } else if (pos == CommonTitle.ID_RIGHT) {
            final boolean isOnEditMode = isSelectionMode();
            // The right button can always leave edit mode. It enters edit mode only when the list
            // has records or the adapter has not been created yet.
            if (recordAdapter == null || isOnEditMode || !recordAdapter.isEmpty()) {
                setAdapterEditMode(!isOnEditMode);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without doing anything when there is no activity or fragment manager.
        boolean goBackSelf = true;
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            Fragment calendarFragment = getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
            // Back goes to a visible calendar fragment first, then ends selection mode. Only after
            // both does it pop the stack and take the base result; the first two cases report
            // true.
            if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
                Logger2.d("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
                ((BaseFragment) calendarFragment).onBackPressed();
            } else if (isSelectionMode()) {
                setAdapterEditMode(false);
            } else {
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                goBackSelf = super.onBackPressed();
            }
        }
        return goBackSelf;
    }

    @Override
    public void showEmptyView(boolean isShow) {
        // The no-cloud layout replaces the base empty view only when all of these hold: cloud is
        // not open, the channel is not shared, an empty view is being shown, and public cloud is
        // supported.
        if (!cloudStorageNotOpen || isShareFrom || !isShow || !ProviderFactory.getFuncControlProvider().isPublicCloudSupported()) {
            cloudNullLayout.setVisibility(View.GONE);
            super.showEmptyView(isShow);
        } else {
            cloudNullLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(StringListEvent eventList) {
        // The previous value is kept so that only a change from not-open to open triggers a
        // reload.
        boolean preCloudNotOpened = cloudStorageNotOpen;
        try {
            UniChannelInfo uniChannelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannel(channelUuid);
            // NoneOpen and Fail both count as not open. A BusinessException from the channel cache
            // counts as open.
            cloudStorageNotOpen = (uniChannelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen) || (uniChannelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
        } catch (BusinessException e) {
            cloudStorageNotOpen = false;
        }
        if (!cloudStorageNotOpen) {
            if (preCloudNotOpened) {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    // The argument flag is cleared so the bundle matches the new open state before
                    // records are reloaded.
                    arguments.putSerializable("cloud_storage_not_open", false);
                }
                reloadRecords(true);
            }
        }
    }

    @Override
    protected void clearAdapter() {

    }
}
