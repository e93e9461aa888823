/*
 * Lists device-local records of all event types for one channel on a chosen day. readArguments
 * fills in the inherited query state from the "calendar" argument. There is no edit mode: the
 * title has only a back button, setLoadComplete does nothing, and clicks handle only date
 * navigation. A back press goes first to a visible calendar fragment; otherwise it pops the back
 * stack and defers to the base class.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;

import java.util.Calendar;

public class HumanDeviceRecordQueryFragment extends BaseRecordQueryFragment implements CommonTitle.CommonTitleListener {

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle param = getArguments();
        if (param != null) {
            Calendar calendar = (Calendar) param.getSerializable("calendar");
            // The date is cloned so that day stepping never changes the Calendar held in the
            // arguments. A missing date falls back to today. A null bundle leaves these fields
            // untouched.
            selectedDate = null != calendar ? (Calendar) calendar.clone() : Calendar.getInstance();
            // The query covers every device event type on device-local storage.
            eventType = RecordInfo.RecordEventType.DeviceAll;
            eventTypes.add(RecordInfo.RecordEventType.DeviceAll);
            recordType = RecordInfo.RecordType.DeviceLocal;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean goBackSelf = true;
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            Fragment calendarFragment = getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
            // A visible calendar fragment takes the back press and true is returned. Otherwise one
            // back-stack entry is popped and the base result is returned.
            if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
                Logger2.d("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
                ((BaseFragment) calendarFragment).onBackPressed();
            } else {
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                goBackSelf = super.onBackPressed();
            }
        }
        return goBackSelf;
    }

    /**
     * No title button here depends on the load state, so this override does nothing.
     */
    @Override
    protected void setLoadComplete(boolean isLoadComplete) {

    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.play_module_fragment_human_record_query, container, false);
        CommonTitle mTitle = (CommonTitle) rootView.findViewById(R.id.common_title);
        // Passes 0 as the right-side resource, unlike the cloud screen's edit icon.
        mTitle.initView(R.drawable.play_module_common_title_back, 0, R.string.play_module_record_query_human_detect);
        mTitle.setOnTitleClickListener(this);
        mTitle.setVisibleBottom(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inherited query button is hidden; date navigation in onClick drives the records
        // instead.
        queryButton.setVisibility(View.GONE);
    }

    @Override
    protected void onArgumentsLoaded() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_choose_date) {
            showCalendar();
        } else if (id == R.id.tv_last_day) {
            // Shifts the selected date in place before requerying. For example, January 1 minus
            // one day becomes December 31 of the previous year.
            getSelectedDate().add(Calendar.DATE, -1);
            changeDate(getSelectedDate());
        } else if (id == R.id.tv_next_day) {
            getSelectedDate().add(Calendar.DATE, 1);
            changeDate(getSelectedDate());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // Redraws the rows after returning to this screen, if the adapter exists.
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommonTitleClick(int arg) {
        // Only the left slot is handled; taps on any other position are ignored.
        if (arg == CommonTitle.ID_LEFT) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void clearAdapter() {

    }
}
