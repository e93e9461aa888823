/*
 * Lists one day's records stored on the device and serves as the device tab opposite
 * CloudRecordQueryFragment. It has no edit mode: the right title icon is 0, setLoadComplete does
 * nothing, and the filter list stays empty. Tapping the cloud tab posts a TimeSlot tagged
 * go_cloud_record_query, then a TitleTapEvent that carries a clone of the date, then the base
 * title tap event. In return, handleEventOnUI follows the cloud tab's date or makes this tab
 * current again.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.alarmrecord.model.TimeSlot;
import com.mm.android.playmodule.alarmrecord.model.TitleTapEvent;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class DeviceRecordQueryFragment extends BaseRecordQueryFragment implements CommonSwitchTitle.OnTitleClickListener {
    private CommonSwitchTitle titleBar;
    private boolean supportHumanRecord = false;

    /**
     * calendar_sync_from_cloud_record carries the date that CloudRecordQueryFragment.clearAdapter
     * posts.
     */
    @Override
    public void handleEventOnUI(TitleTapEvent timeSlot) {
        if (timeSlot.getId() == R.id.calendar_sync_from_cloud_record) {
            Calendar calendar = timeSlot.getTime();
            Logger2.d("DeviceRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
            Logger2.d("DeviceRecordQueryFragment", "handleEventOnUI Day = " + selectedDate.get(Calendar.DAY_OF_MONTH));
            // The same-day check stops an event for the day already shown from calling changeDate.
            if (!isSameDay(calendar)) {
                changeDate(calendar);
            }
        } else if (timeSlot.getId() == R.id.enable_title_tap) {
            getEventTypeDescriptions();
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        eventType = RecordInfo.RecordEventType.DeviceAll;
        eventTypes.add(RecordInfo.RecordEventType.DeviceAll);
        recordType = RecordInfo.RecordType.DeviceLocal;
        // Missing arguments or a null "calendar" keep selectedDate as the base class set it. The
        // date is cloned so the day buttons do not move the argument's Calendar.
        if (getArguments() != null) {
            Calendar c = (Calendar) getArguments().getSerializable("calendar");
            if (c != null) {
                selectedDate = (Calendar) c.clone();
            }
        }
    }

    @Override
    protected void saveArguments(Bundle outState) {
        super.saveArguments(outState);
        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", supportHumanRecord);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Shares the cloud tab's layout but binds no empty view.
        View view = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);
        initTitleBar(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes this tab current by disabling the device tab and enabling the cloud tab.
     */
    private void getEventTypeDescriptions() {
        UiUtils.setEnabled(false, titleBar.getTitleView(2));
        UiUtils.setEnabled(true, titleBar.getTitleView(1));
    }

    private void initTitleBar(View view) {
        this.titleBar = (CommonSwitchTitle) view.findViewById(R.id.common_switch_title);
        // The 0 in position 3 gives the right button no icon.
        this.titleBar.setTitleIcons(R.drawable.play_module_common_title_back, 0, R.drawable.play_module_record_list_cloud_selector, R.drawable.play_module_record_list_device_selector);
        // The tab icons are plain pictures; each tab also shows its name beside the icon.
        ((TextView) titleBar.getTitleView(1)).setText(R.string.play_module_record_tab_cloud);
        ((TextView) titleBar.getTitleView(2)).setText(R.string.play_module_record_tab_device);
        titleBar.setOnTitleClickListener(this);
        titleBar.getTitleView(2).setEnabled(false);
        titleBar.getTitleView(1).setEnabled(true);
        titleBar.setVisibleBottomDivider(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query button is hidden in every case. App type 1 also hides the filter and gives the
        // date picker weight 2, where the cloud tab uses 3.
        queryButton.setVisibility(View.GONE);
        if (ProviderFactory.getAPPProvider().getAppType() == 1) {
            filterParent.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chooseDateLayout.getLayoutParams();
            layoutParams.weight = 2;
            chooseDateLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Left empty, so load completion changes nothing in the title bar.
     */
    @Override
    protected void setLoadComplete(boolean isComplete) {
    }

    @Override
    protected void onArgumentsLoaded() {
        // An empty list gives the device tab no event-type filters.
        selectedFilterItems = new ArrayList<>();
    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_choose_date) {
            showCalendar();
        } else if (viewId == R.id.tv_last_day) {
            // Calendar.add rolls the date across months, as in the cloud tab, but no edit mode has
            // to be left.
            getSelectedDate().add(Calendar.DAY_OF_MONTH, -1);
            changeDate(getSelectedDate());
        } else if (viewId == R.id.tv_next_day) {
            getSelectedDate().add(Calendar.DAY_OF_MONTH, 1);
            changeDate(getSelectedDate());
        } else if (viewId == R.id.human_record_query_btn) {
            onRecordsEnd();
        }
    }

    /**
     * Back goes to a visible calendar fragment, then a visible stacked query fragment, then
     * returnResult plus the base handler. Without an activity or fragment manager, back counts as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return true;
        }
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
            } else {
                returnResult();
                handled = super.onBackPressed();
            }
        }
        return handled;
    }

    private void onRecordsEnd() {
        // Unlike the cloud tab, this returns when there are no arguments instead of making a new
        // Bundle.
        if (UiUtils.isFastClick() || getActivity() == null || getArguments() == null) {
            return;
        }
        HumanDeviceRecordQueryFragment deviceRecordQueryFragment = new HumanDeviceRecordQueryFragment();
        Bundle bundle = getArguments();
        // The shared argument bundle's "calendar" entry is overwritten with the current date
        // before it is handed on.
        bundle.putSerializable("calendar", getSelectedDate());
        deviceRecordQueryFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.content_fragment, deviceRecordQueryFragment, "BaseRecordQueryFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCommonTitleClick(int resid) {
        switch (resid) {
            // left title button: back
            case 0:
                returnResult();
                break;
            // switch to the cloud record tab
            case 1:
                // Posts the cloud-query TimeSlot first, then the date sync, then the base title
                // tap event.
                refreshCloudRecords();
                clearAdapter();
                postTitleTapEvent();
                break;
            default:
                break;
        }
    }

    private void refreshCloudRecords() {
        EventBus.getDefault().post(new TimeSlot(R.id.go_cloud_record_query, getSelectedDate()));
    }

    @Override
    protected void clearAdapter() {
        EventBus.getDefault().post(new TitleTapEvent(R.id.calendar_sync_from_device_record, (Calendar) getSelectedDate().clone()));
    }
}
