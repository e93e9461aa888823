/*
 * Lists a device's local alarm-input channels, one switch per channel, and writes switch changes
 * back to the device. initData creates the model and builds one all-false entry per channel index.
 * It then attaches a LocalAlarmAdapter and asks the model for the real states. The load handler
 * sets the adapter status to 1 when it starts and 2 on failure, and merges the returned states on
 * success. Toggling a switch calls setChannelEnabled, and the adapter is updated only when the
 * reply says a refresh is needed. unInit cancels pending handlers and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.LocalAlarmAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * F is the model type, but initData always creates a DeviceModelImpl and casts it to F.
 */
public class LocalAlarmFragment<F extends DeviceManagerModel> extends BaseManagerFragment implements
        LocalAlarmAdapter.OnSwitchChangeListener, CommonTitle.OnTitleClickListener {
    ListView listView;
    CommonTitle titleBar;
    LocalAlarmAdapter adapter;

    F model;
    DHDevice device;

    BusinessHandler loadCallback;
    BusinessHandler alarmCallback;

    public static Fragment newInstance(DHDevice device) {
        LocalAlarmFragment localAlarmFragment = new LocalAlarmFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHDEVICE_INFO", device);
        localAlarmFragment.setArguments(args);
        return localAlarmFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_view, container, false);
    }

    @Override
    protected void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.data_list_lv);
    }

    @Override
    protected void initData() {
        model = (F) new DeviceModelImpl();
        Bundle args = getArguments();
        if (null != args) {
            device = (DHDevice) args.getSerializable("DHDEVICE_INFO");
            // When the device is missing or reports zero alarm inputs, no adapter is set and no
            // request is made, so the list stays empty.
            if (null != device && device.getAlarmInChannels() > 0) {
                // For three channels this yields keys 0, 1 and 2, all false, and ids [0, 1, 2].
                // The defaults hold until the load reply replaces them.
                SparseBooleanArray intervals = new SparseBooleanArray(device.getAlarmInChannels());
                List<Integer> ids = new ArrayList<>();
                for (int i = 0; i < device.getAlarmInChannels(); i++) {
                    intervals.put(i, false);
                    ids.add(i);
                }

                adapter = new LocalAlarmAdapter(getContext(), intervals, this);
                listView.setAdapter(adapter);
                loadAlarmStates(ids);
            }
        }
    }

    @Override
    protected View initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.setTitleContent(R.drawable.mobile_common_title_back, 0,
                R.string.device_manager_local_alarm);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onCommonTitleClick(int itemIndex) {
        switch (itemIndex) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    /**
     * position is used directly as the channel index for setChannelEnabled. Each change builds a
     * new handler that replaces alarmCallback, so unInit can cancel only the most recent one.
     */
    @Override
    public void onSwitchChanged(final int position, final boolean checked) {
        alarmCallback = new BusinessCallback(new WeakReference<>(this)) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (isViewActive()) {
                    if (msg.what == 1) {
                        // The reply carries a boolean. When it is false, the adapter keeps its
                        // current checked state for that row.
                        boolean needRefresh = (boolean) msg.obj;
                        if (needRefresh) {
                            adapter.updateItemChecked(position, checked);
                        }
                    } else {
                        // Status 0 is set on a failed write, alongside the failure toast.
                        adapter.setStatus(0);
                        showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };

        model.setChannelEnabled(device.getDeviceId(), position, checked, alarmCallback);
    }

    private void loadAlarmStates(final List<Integer> ids) {
        // onStart moves the adapter to status 1 before the state request is answered.
        loadCallback = new BusinessCallback(new WeakReference<>(this)) {
            @Override
            public void onStart() {
                if (adapter != null) {
                    adapter.setStatus(1);
                }
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (isViewActive()) {
                    if (msg.what == 1) {
                        SparseBooleanArray states = (SparseBooleanArray) msg.obj;
                        // A null or empty reply leaves the all-false defaults in place.
                        if (null != states && states.size() > 0) {
                            refreshAdapter(states);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.setStatus(2);
                        }
                    }
                }
            }
        };

        model.getAlarmInAbility(device.getDeviceId(), ids, loadCallback);
    }

    /**
     * Merges the loaded states into the adapter and redraws the list. It does nothing if no
     * adapter was created.
     */
    private void refreshAdapter(SparseBooleanArray states) {
        if (adapter != null) {
            adapter.updateCheckedStates(states);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases the model, then cancels and clears both handlers so late replies are not delivered
     * to this fragment.
     */
    @Override
    public void unInit() {
        super.unInit();
        if (model != null) {
            model.release();
            model = null;
        }
        if (loadCallback != null) {
            loadCallback.cancle();
            loadCallback = null;
        }
        if (alarmCallback != null) {
            alarmCallback.cancle();
            alarmCallback = null;
        }
    }
}
