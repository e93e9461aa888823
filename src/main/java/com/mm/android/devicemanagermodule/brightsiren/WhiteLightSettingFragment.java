/*
 * Shows two items for a channel's white light: an alarm-linked on/off switch and a brightness
 * entry that opens BrightnessSettingActivity. onCreate resolves the channel by uuid argument, and
 * onViewCreated's refresh runs both loaders when a channel was found. The brightness label shows
 * the level divided by 25, e.g. 75 displays as stall 3. onMessageEvent keeps brightnessStall and
 * the label in step with the brightness screen, which posts EVENT_MESSAGE_BRIGHTNESS_CHANGE after
 * its own fetch and after a save.
 */
package com.mm.android.devicemanagermodule.brightsiren;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class WhiteLightSettingFragment extends BaseFragment
        implements CommonTitle.CommonTitleListener {
    public static final String KEY_UUID = "CHANNEL_UUID";
    private CommonTitle title;
    private CommonItem lightSwitchItem;
    private CommonItem brightnessItem;

    private ChannelInfo channel;

    /**
     * Stays 25 until a fetch or event replaces it; if the brightness entry is tapped before that,
     * 25 is passed on and the brightness screen highlights the first level without fetching.
     */
    private int brightnessStall = 25;

    public static WhiteLightSettingFragment newInstance(Bundle args) {
        WhiteLightSettingFragment fragment = new WhiteLightSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadChannel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_whitelight_setting_page, container,
                false);
        initTitle(contentView);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh();
    }

    /**
     * A missing uuid or a failed lookup leaves channel null and finishes the host; refresh checks
     * channel before either loader runs.
     */
    private void loadChannel() {
        if (getArguments().containsKey(KEY_UUID)) {
            String uuid = getArguments().getString(KEY_UUID);
            try {
                channel = ProviderManager.getChannelCacheProvider().findChannel(uuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        if (channel == null) {
            getActivity().finish();
        }
    }

    private void refresh() {
        if (channel != null) {
            loadLightSwitch();
            loadBrightness();
        }
    }

    /**
     * Same flow as the siren switch, except a failed read writes the failure text into the item
     * name instead of showing a toast.
     */
    private void loadLightSwitch() {
        boolean isOnline = channel.getState() == ChannelInfo.ChannelState.Online;

        if (isOnline) {
            lightSwitchItem.setLoadingVisible(true);
            lightSwitchItem.setSubVisible(false);
            ProviderManager.getChannelProvider().getAbilitySwitch(channel.getDeviceSnCode(), null,
                    DeviceInfo.AbilitysSwitch.linkageWhiteLight.name(),
                    new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (isAdded() && getActivity() != null) {
                                lightSwitchItem.setLoadingVisible(false);
                                if (msg.what == 1) {
                                    boolean enabled = (boolean) msg.obj;
                                    lightSwitchItem.setSwitchSelected(enabled);
                                } else {
                                    lightSwitchItem.setSwitchSelected(false);
                                    lightSwitchItem.setName(R.string.common_failed);
                                }
                            }
                        }
                    });

            boolean hasPermission = UiUtils.hasChannelShareFunction(
                    EntityConverter.convertChannelInfo(channel),
                    2);
            if (hasPermission) {
                lightSwitchItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
                    @Override
                    public void onCommonTitleClick(View commonTitleView) {
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        // Inverts the displayed state and only applies it after the device
                        // confirms, so on failure the switch keeps its old state and a toast is
                        // shown.
                        final boolean targetState = !lightSwitchItem.isSwitchSelected();
                        ProviderManager.getChannelProvider().setAbilitySwitch(channel.getDeviceSnCode(), null,
                                DeviceInfo.AbilitysSwitch.linkageWhiteLight.name(), targetState,
                                new BusinessHandler() {
                                    @Override
                                    public void handleBusiness(Message msg) {
                                        dissmissProgressDialog();
                                        if (isAdded() && getActivity() != null) {
                                            if (msg.what == 1) {
                                                lightSwitchItem.setSwitchSelected(targetState);
                                            } else {
                                                toast(R.string.storage_save_cfg_failed);
                                            }
                                        }
                                    }
                                });
                    }
                });
            } else {
                lightSwitchItem.setItemEnable(false);
            }
        } else {
            lightSwitchItem.showOffline();
        }
    }

    /**
     * Requests the "bright" gear and keeps the first value. Integer division gives the label, e.g.
     * 50 shows 2 and 60 would also show 2. An empty list or failed reply shows the failure text
     * and keeps the previous brightnessStall.
     */
    private void loadBrightness() {
        boolean isOnline = channel.getState() == ChannelInfo.ChannelState.Online;

        if (isOnline) {
            brightnessItem.setLoadingVisible(true);
            List<String> lightList = new ArrayList<String>();
            lightList.add("bright");
            ProviderManager.getChannelProvider().getGears(channel.getDeviceSnCode(), lightList,
                    new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (isAdded() && getActivity() != null) {
                                brightnessItem.setLoadingVisible(false);
                                if (msg.what == 1) {
                                    @SuppressWarnings("unchecked")
                                    List<GearInfo> list = (List<GearInfo>) msg.obj;
                                    if (list.size() > 0) {
                                        brightnessStall = list.get(0).getValue();
                                        brightnessItem.setName(getResources().getString(
                                                R.string.device_manager_brightness_stall,
                                                brightnessStall / 25));
                                    } else {
                                        brightnessItem.setName(R.string.common_failed);
                                    }
                                } else {
                                    brightnessItem.setName(R.string.common_failed);
                                }
                            }
                        }
                    });

            boolean hasPermission = UiUtils.hasChannelShareFunction(
                    EntityConverter.convertChannelInfo(channel),
                    2);
            if (hasPermission) {
                // Passes the latest known level; any non-negative value makes
                // BrightnessSettingFragment show it directly instead of fetching it again.
                brightnessItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrightnessSettingActivity.start(getActivity(), channel.getUuid(),
                                brightnessStall);
                    }
                });
            } else {
                // Without the share-function pass the brightness entry is disabled, so the
                // brightness screen cannot be opened from here.
                brightnessItem.setItemEnable(false);
            }

        } else {
            brightnessItem.showOffline();
        }
    }

    private void initTitle(View contentView) {
        title = (CommonTitle) contentView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.device_manager_white_light_setting);
        title.setOnTitleClickListener(this);
    }

    private void initViews(View contentView) {
        lightSwitchItem = (CommonItem) contentView.findViewById(R.id.switch_link_whitelight);
        lightSwitchItem.setTitle(R.string.device_manager_alarm_link_white_light);
        brightnessItem = (CommonItem) contentView.findViewById(R.id.brightness_setting);
        brightnessItem.setTitle(R.string.device_manager_white_light_brightness_setting);
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof DataMessageEvent) {
            if (BrightnessSettingFragment.EVENT_MESSAGE_BRIGHTNESS_CHANGE.equals(baseEvent.getCode())) {
                DataMessageEvent event = (DataMessageEvent) baseEvent;
                Bundle data = event.getBundle();
                brightnessStall = data.getInt(BrightnessSettingFragment.KEY_WHITE_LIGHT_BRIGHTNESS);
                brightnessItem.setName(getResources().getString(
                        R.string.device_manager_brightness_stall, brightnessStall / 25));
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left button is acted on; both settings take effect immediately, so closing
        // needs no confirmation.
        switch (id) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
