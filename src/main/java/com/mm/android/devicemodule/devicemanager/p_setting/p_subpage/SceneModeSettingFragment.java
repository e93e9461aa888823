/*
 * Presents a menu of home, away and away-delay settings for a gateway device and opens the
 * matching configuration screen on a tap. The device arrives in the arguments under
 * "DHDEVICE_INFO". initView sets the titles and registers this fragment as the click listener for
 * all three rows. initData then reads the device and shows the away-delay row only when the device
 * reports the "DDT" ability.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.p_mode.GatewayModeConfigActivity;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SceneModeSettingFragment extends BaseMvpFragment
    implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    protected CommonItem homeItem;
    protected CommonItem awayItem;
    protected CommonItem awayDelayItem;

    private DHDevice device;

    /**
     * The device is stored under "DHDEVICE_INFO", the key initData reads it back from.
     */
    public static SceneModeSettingFragment newInstance(DHDevice deviceInfo) {
        SceneModeSettingFragment SceneModeSettingFragment = new SceneModeSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHDEVICE_INFO", deviceInfo);
        SceneModeSettingFragment.setArguments(args);
        return SceneModeSettingFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenemode_setting, container, false);
    }

    @Override
    protected void initView(View view) {
        // All three rows share this fragment as their click listener. onClick tells them apart by
        // comparing view references.
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.setTitleContent(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_scenemode_setting);
        titleBar.setOnTitleClickListener(this);
        homeItem = view.findViewById(R.id.scenemode_home_setting);
        awayItem = view.findViewById(R.id.scenemode_away_setting);
        awayDelayItem = view.findViewById(R.id.scenemode_away_delay_setting);

        homeItem.setTitle(R.string.mobile_common_mode_config_home_title);
        awayItem.setTitle(R.string.mobile_common_mode_config_away_title);
        awayDelayItem.setTitle(R.string.device_manager_away_delay_setting);

        homeItem.setOnClickListener(this);
        awayItem.setOnClickListener(this);
        awayDelayItem.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (null != args) {
            device = (DHDevice) args.getSerializable("DHDEVICE_INFO");
            // The device is read here, after initView, so the away-delay row already exists when
            // its visibility is set from hasAbility("DDT").
            awayDelayItem.setVisibility(device.hasAbility("DDT") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCommonTitleClick(int itemIndex) {
        switch (itemIndex) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Home and away both open GatewayModeConfigActivity, passing the scene-mode name plus the
     * whole device. Away delay opens its own screen and passes only the device id.
     */
    @Override
    public void onClick(View v) {
        if (v == homeItem) {
            GatewayModeConfigActivity.launch(getActivity(), DHDevice.SceneMode.Home.name(), device);
        } else if (v == awayItem) {
            GatewayModeConfigActivity.launch(getActivity(), DHDevice.SceneMode.Away.name(), device);
        } else if (v == awayDelayItem) {
            AwayDelayedTimeConfigActivity.start(getActivity(), device.getDeviceId());
        }
    }
}
