/*
 * Manages the camera-cover (close camera) switch for a channel. The initial state comes straight
 * from the cached channel info instead of a network request. If the share permission allows, taps
 * either ask for confirmation before covering or uncover immediately. A successful write updates
 * the channel object, saves it to the channel cache and posts a camera-close event, before the
 * fragment check, so other screens stay in sync even if this one is gone.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;
import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.UiUtils;

public class CameraCoverPresenter extends BasePresenter {

    public void initCameraCoverPresenter(final ChannelInfo channelInfo, final CommonItem commonItem) {
        if (channelInfo == null || commonItem == null) return;

        boolean isCameraCloseVisible = (channelInfo.getState() == ChannelInfo.ChannelState.Online);
        if (isCameraCloseVisible) {
            // A cameraClose value of 1 means covered; any other value shows the switch as off.
            commonItem.setSwitchSelected(channelInfo.getCameraClose() == 1);
        } else {
            commonItem.setOfflineMode();
        }

        // Permission flag 2 is checked; without it the row is disabled. Otherwise the listener is
        // attached even when the channel is offline.
        if(UiUtils.isShareFunctionSupported(EntityConverter.convertChannelInfo(channelInfo), 2)) {
            commonItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
                @Override
                public void onCommonTitleClick(View v) {
                    // An unselected switch means the camera is uncovered, so only covering it
                    // needs the confirmation dialog.
                    if (!commonItem.isSwitchSelected()){
                        showDialog(channelInfo, commonItem);
                    } else {
                        setCameraCoverEnable(channelInfo, commonItem);
                    }
                }
            });
        } else {
            commonItem.setDisabledMode();
        }
    }

    /**
     * The confirm button calls setCameraCoverEnable; cancel has no listener and leaves everything
     * unchanged.
     */
    private void showDialog(final ChannelInfo channelInfo, final CommonItem commonItem) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.common_title);
        builder.setMessage(R.string.dev_manager_detail_close_camera_remind);
        builder.setPositiveButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isLongTouch) {
                setCameraCoverEnable(channelInfo, commonItem);
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        LCAlertDialog cameraCloseDialog = builder.create();
        cameraCloseDialog.show(fragment.getFragmentManager(), cameraCloseDialog.getClass().getName());
    }

    private void setCameraCoverEnable(final ChannelInfo channelInfo, final CommonItem commonItem) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Captured before the request so the cache, the event and the switch all get the same
        // value that was sent.
        final boolean enable = !commonItem.isSwitchSelected();
        ProviderManager.getChannelProvider().setAbilitySwitch(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), DeviceInfo.AbilitysSwitch.closeCamera.name(), enable, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // This block runs regardless of the fragment's state. If saving to the cache
                // throws BusinessException, the stack trace is printed and the UI update below
                // still runs.
                if (msg.what == 1) {
                    try {
                        channelInfo.setCameraClose(enable ? 1 : 0);
                        ProviderManager.getChannelCacheProvider().saveChannel(channelInfo);
                        EventUtils.postCameraCloseState(channelInfo.getDeviceSnCode(), channelInfo.getIndex(), enable, getActivity());
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
                // The progress dialog is dismissed only while the fragment is added, so it is not
                // closed if the fragment has detached.
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (msg.what == 1) {
                        commonItem.setSwitchSelected(enable);
                    } else {
                        toast(R.string.storage_save_cfg_failed);
                    }
                }
            }
        });
    }
}
