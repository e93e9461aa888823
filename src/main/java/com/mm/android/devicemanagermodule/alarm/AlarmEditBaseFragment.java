/*
 * Base for the alarm-plan edit screen: it builds Monday-to-Sunday key and display arrays from
 * resources, then reads the arguments to pick the plan to edit. When a valid position is given, it
 * edits that entry of the passed plan list. Otherwise it appends a new enabled plan to the list
 * and edits that, with editingExisting telling subclasses which case applies.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.RemindPlanInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmEditBaseFragment extends BaseFragment {

    protected RemindPlanInfo planInfo;
    protected boolean editingExisting;
    /**
     * -1 means no position argument, which leads to a new plan.
     */
    protected int position = -1;
    protected DHChannel channel;
    protected AlarmPeripheralInfo peripheralInfo;
    protected String deviceId;
    protected String channelId;
    protected boolean fromDevice;
    protected ArrayList<RemindPlanInfo> planList;
    /**
     * weekKeys and weekValues are parallel: index 0 is Monday through index 6 for Sunday, so a key
     * and its display value share an index.
     */
    protected String[] weekKeys;
    protected String[] weekValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weekKeys = new String[]{getActivity().getString(R.string.ap_manager_monday_key), getActivity().getString(R.string.ap_manager_tuesday_key),
                getActivity().getString(R.string.ap_manager_wednesday_key), getActivity().getString(R.string.ap_manager_thursday_key),
                getActivity().getString(R.string.ap_manager_friday_key), getActivity().getString(R.string.ap_manager_saturday_key),
                getActivity().getString(R.string.ap_manager_sunday_key)};

        weekValues = new String[]{getActivity().getString(R.string.ap_manager_monday_value), getActivity().getString(R.string.ap_manager_tuesday_value),
                getActivity().getString(R.string.ap_manager_wednesday_value), getActivity().getString(R.string.ap_manager_thursday_value),
                getActivity().getString(R.string.ap_manager_friday_value), getActivity().getString(R.string.ap_manager_saturday_value),
                getActivity().getString(R.string.ap_manager_sunday_value)};
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {

            // Device id, channel id and list are read only when the list key is present; otherwise
            // planList stays null and no plan is chosen.
            if (getArguments().containsKey("RESULT_OBJECT_4_LIST")) {
                fromDevice = getArguments().getBoolean("RESULT_OBJECT_ISFROM_DEVICE");
                Serializable serializable = getArguments().getSerializable("RESULT_OBJECT_4_LIST");
                deviceId = getArguments().getString("device_id");
                channelId = getArguments().getString("channel_id");

                if (serializable != null) {
                    // The list object is used as deserialized, so plans added here go straight
                    // into this list.
                    planList = (ArrayList<RemindPlanInfo>) serializable;
                } else {
                    planList = new ArrayList<RemindPlanInfo>();
                }
            }
            // The channel is fetched from the device cache only for plans opened from a device,
            // keyed by the passed device and channel ids.
            if (fromDevice) {
                channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
            }
            if (getArguments().containsKey("RESULT_OBJECT_POSITION")) {
                position = getArguments().getInt("RESULT_OBJECT_POSITION");
            }

            // size >= position + 1 is the range check: with 3 plans, positions 0 to 2 pass, while
            // 3 fails and falls through to a new plan.
            if (position != -1 && planList != null && planList.size() >= position + 1) {
                planInfo = planList.get(position);
                editingExisting = true;
            }

            // A new plan starts enabled and is appended at the end of the list.
            if (planInfo == null && planList != null) {
                planInfo = new RemindPlanInfo();
                planInfo.setEnable(true);
                planList.add(planInfo);
                editingExisting = false;
            }
        }
    }


}
