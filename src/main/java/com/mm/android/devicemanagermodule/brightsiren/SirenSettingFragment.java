/*
 * Shows and toggles a channel's alarm-linked siren switch. onCreate resolves the channel from the
 * cache by uuid argument and finishes the activity if none is found; onCreateView binds the title
 * and switch item, and onViewCreated then calls refresh. For an online channel the switch state is
 * fetched from the device and, when the share-function check passes, taps send the inverted state;
 * otherwise the item is disabled, and an offline channel shows the offline state.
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
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SirenSettingFragment extends BaseFragment implements CommonTitle.CommonTitleListener {
    public static final String KEY_UUID = "CHANNEL_UUID";
    private CommonTitle title;
    private ChannelInfo channel;

    private CommonItem sirenItem;

    public static SirenSettingFragment newInstance(Bundle args) {
        SirenSettingFragment fragment = new SirenSettingFragment();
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
        View contentView = inflater.inflate(R.layout.fragment_siren_setting_page, container, false);
        initTitle(contentView);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh();
    }

    private void loadChannel() {
        // A missing uuid or a failed lookup leaves channel null and finishes the host; the view
        // lifecycle still runs, so refresh guards against the null channel.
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
            loadSirenSwitch();
        }
    }

    private void loadSirenSwitch() {
        // Only the Online state queries the device; every other state goes to showOffline.
        boolean isOnline = channel.getState() == ChannelInfo.ChannelState.Online;

        if (isOnline) {
            // The loading indicator replaces the subtitle until the reply arrives.
            sirenItem.setLoadingVisible(true);
            sirenItem.setSubVisible(false);
            ProviderManager.getChannelProvider().getAbilitySwitch(channel.getDeviceSnCode(), null, DeviceInfo.AbilitysSwitch.linkageSiren.name(), new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Skips all view updates if the reply comes after the fragment is detached,
                    // which also leaves the loading indicator untouched.
                    if (isAdded() && getActivity() != null) {
                        sirenItem.setLoadingVisible(false);
                        if (msg.what == 1) {
                            boolean enabled = (boolean) msg.obj;
                            sirenItem.setSwitchSelected(enabled);
                        } else {
                            // On failure the switch is shown off and a failure toast is raised, so
                            // the user sees the state is unknown.
                            sirenItem.setSwitchSelected(false);
                            toast(R.string.common_failed);
                        }
                    }
                }
            });

            // This check is made right after the request is sent, independent of its reply;
            // without a pass the item is disabled so the switch cannot be changed.
            boolean hasPermission = UiUtils.hasChannelShareFunction(EntityConverter.convertChannelInfo(channel),
                    2);

            if (hasPermission) {
                sirenItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
                    @Override
                    public void onCommonTitleClick(View commonTitleView) {
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        // The target is the inverse of what is currently displayed; the switch is
                        // only flipped after the device confirms, so a failure leaves the shown
                        // state unchanged and toasts.
                        final boolean targetState = !sirenItem.isSwitchSelected();
                        ProviderManager.getChannelProvider().setAbilitySwitch(channel.getDeviceSnCode(), null,
                                DeviceInfo.AbilitysSwitch.linkageSiren.name(), targetState, new BusinessHandler() {
                                    @Override
                                    public void handleBusiness(Message msg) {
                                        // Dismissed before the attachment check so the dialog does
                                        // not linger when the fragment has gone.
                                        dissmissProgressDialog();
                                        if (isAdded() && getActivity() != null) {
                                            if (msg.what == 1) {
                                                sirenItem.setSwitchSelected(targetState);
                                            } else {
                                                toast(R.string.storage_save_cfg_failed);
                                            }
                                        }
                                    }
                                });
                    }
                });
            } else {
                sirenItem.setItemEnable(false);
            }
        } else {
            sirenItem.showOffline();
        }
    }

    private void initTitle(View contentView) {
        title = (CommonTitle) contentView.findViewById(R.id.title);
        // Passing 0 for the right-hand drawable leaves this screen without a save button; changes
        // take effect on each toggle.
        title.initView(R.drawable.common_title_back, 0, R.string.device_manager_siren_setting);
        title.setOnTitleClickListener(this);
    }

    private void initViews(View contentView) {
        sirenItem = (CommonItem) contentView.findViewById(R.id.switch_link_siren);
        sirenItem.setTitle(R.string.device_manager_alarm_link_siren);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left button is acted on, closing the screen; there is no pending state to
        // confirm.
        switch (id) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
