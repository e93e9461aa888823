/*
 * Shows which permissions a device carries when it is shared or authorized between the user and a
 * friend. The hosting activity passes a serialized device detail and the friend's nickname as
 * arguments. onActivityCreated reads them, sets the title and tip texts by direction (from the
 * friend or to the friend) and by kind (share or authorization), and turns the device's function
 * value into PowerInfo items. The nested PowerAdapter shows these items in a grid. Views are
 * looked up in onCreateView, so they exist before onActivityCreated uses them.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.PowerInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 好友分享授权给我或是我分享授权给好友时的详情页
 */
public class MyFriendDevicePowerDetailFragment extends BaseFragment implements CommonTitle.OnTitleClickListener{
    /**
     * These package-private view references are filled by initViews.
     */
    CommonTitle title;
    TextView deviceName;
    TextView deviceTip;
    TextView powerLayout;
    GridView powerGrid;
    /**
     * Read from the FRIEND_DEVICE_INFO argument; it stays null when the fragment has no arguments.
     */
    private MyFriendDeviceDetailInfo deviceInfo;
    /**
     * Formatted into the direction and kind tip strings in refreshViews.
     */
    private String nickname;

    /**
     * Filled by addPowerInfos and passed to the grid adapter.
     */
    private List<PowerInfo> powerInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mRootView = inflater.inflate(R.layout.fragment_friend_device_power_detail, container, false);
        initViews(mRootView);
        return mRootView;
    }

    private void initViews(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        deviceName = (TextView) rootView.findViewById(R.id.device_name);
        deviceTip = (TextView) rootView.findViewById(R.id.device_tip);
        powerLayout = (TextView) rootView.findViewById(R.id.power_layout);
        powerGrid = (GridView) rootView.findViewById(R.id.power_grid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: arguments must load before refreshViews and addPowerInfos read
        // deviceInfo, and the list must be filled before the adapter is built from it.
        loadArguments();
        refreshViews();
        addPowerInfos();
        // Each grid cell uses the item_select_power_50 layout.
        PowerAdapter powerAdapter= new PowerAdapter(R.layout.item_select_power_50, powerInfos, getActivity());
        powerGrid.setAdapter(powerAdapter);
    }

    /**
     * A deviceType device has eight function values checked and an apType device has two. One
     * PowerInfo is added for each value that hasFlag reports present, holding its icon, its label,
     * the same value and true. Entries follow the order written here, not numeric order. For
     * example, if hasFlag is true only for 2 and 16, the grid shows the real-time entry first and
     * then the configure entry. Any other type, or a null device, leaves the grid empty.
     */
    private void addPowerInfos() {
        if (deviceInfo != null) {
            if (TextUtils.equals(deviceInfo.getType(), "deviceType")) {
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 16)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_lookvideo,R.string.share_power_real_time, 16,true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 1)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_controlvideo,R.string.share_power_video_monitor, 1,true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 4)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_lookmessges,R.string.share_power_alarm_msg, 4,true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 8)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_lookcloudvideo,R.string.share_power_video_record, 8,true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 2)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_devicemanage,R.string.share_power_configure, 2,true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 64)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_cloudvideomanage,R.string.share_power_cloud_record_manager, 64,true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 32)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_looklocalvideo, R.string.share_power_local_video_record, 32, true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 128)) {
                    powerInfos.add(new PowerInfo(R.drawable.share_rights_vipseeting, R.string.share_power_senior_configure, 128, true));
                }
            }else if(TextUtils.equals(deviceInfo.getType(), "apType")){
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 512)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_partsmanage,R.string.share_power_ap_manager, 512,true));
                }
                if (CommonUtils.hasFlag(deviceInfo.getFunctions(), 256)) {
                    powerInfos.add(new PowerInfo(R.drawable.rights_lookmessges,R.string.share_power_ap_alarm_msg, 256,true));
                }
            }
        }
    }

    private void loadArguments() {
        // When there are no arguments, both fields keep their current values, which are null on
        // first use.
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            deviceInfo = (MyFriendDeviceDetailInfo) bundle.getSerializable("FRIEND_DEVICE_INFO");
            nickname = bundle.getString("FRIEND_NICKNAME");
        }
    }

    /**
     * isBeFrom picks the from-friend texts and isShare picks share or authorization wording, and
     * the nickname fills each tip. In the from case the power label is the same for both kinds. In
     * the to case it differs by kind. The title gets a back icon and reports clicks to this
     * fragment.
     */
    private void refreshViews() {
        deviceName.setText(deviceInfo.getName());
        if (deviceInfo.isBeFrom()) {
            powerLayout.setText(R.string.friend_power_from_tip);
            if (deviceInfo.isShare()) {
                deviceTip.setText(getResources().getString(R.string.friend_share_from_tip, nickname));
            } else {
                deviceTip.setText(getResources().getString(R.string.friend_author_from__tip, nickname));
            }
        } else {
            if (deviceInfo.isShare()) {
                deviceTip.setText(getResources().getString(R.string.friend_share_to_tip, nickname));
                powerLayout.setText(R.string.friend_power_share_to_tip);
            } else {
                deviceTip.setText(getResources().getString(R.string.friend_author_to_tip, nickname));
                powerLayout.setText(R.string.friend_power_author_to_tip);
            }
        }
        title.initView(R.drawable.common_title_back, 0, R.string.friend_power_title);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int viewID) {
        // Only the left back button is handled, and it finishes the host activity; the null check
        // covers a detached fragment.
        switch (viewID) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Static, so it keeps no implicit reference to the fragment. It binds each PowerInfo's icon
     * and label resource ids into the cell.
     */
    public static class PowerAdapter extends SimpleListAdapter<PowerInfo> {

        public PowerAdapter(int itemRes, List<PowerInfo> mDataSet, Context mContext) {
            super(itemRes, mDataSet, mContext);
        }

        @Override
        public void bindView(ViewHolder holder, final PowerInfo obj, final int position, ViewGroup parent) {
            ImageView icon = (ImageView) holder.findView(R.id.img);
            icon.setImageResource(obj.getInconId());
            TextView typeText = (TextView) holder.findView(R.id.type);
            typeText.setText(obj.getStringId());
        }
    }
}
