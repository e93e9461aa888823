/*
 * Sets up the delete button on device, channel, alarm peripheral and fitting detail screens, and
 * runs the confirm-then-delete flow for each kind. Each initDeleteBtn overload decides visibility
 * from the launching intent and the entity's state, then attaches a click listener that logs a
 * statistics event and opens a kind-specific bottom menu. Those menus share one helper that
 * appends a cancel entry, packs title, message and entries into a Bundle and shows the dialog on
 * the host fragment. Picking the destructive entry calls a provider, behind a progress dialog,
 * whose callback posts a device-deleted event and finishes the activity, or toasts the mapped
 * error code.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.airdetect.storage.AirDetectStorage;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 用来删除设备或者移除分享设备的操作
 * 0：设备未开通云存储，弹框删除---{"dev_manager_delete_device", "dev_manager_delete_device_no_use"};
 * 1：设备开通云存储且有CloudStorage能力，弹框带按钮删除和删除所有数据---{"dev_manager_delete_storage_device", "dev_manager_delete_device_service_close"};
 * 2：分享来的设备，移除---{"dev_manager_is_remove_device", "dev_manager_remove_device_no_use"};
 */
public class DeletePresenter extends BasePresenter{
    /**
     * 判定跳转到此界面的上一个界面是否不是设备列表，用于判定删除按钮的可见性
     *
     * @return 上一个界面不是设备列表返回true，否则返回false
     */
    private boolean isNotFromDeviceList(){
        // With no activity, or an activity with no intent, this yields false, so the button counts
        // as coming from the device list and stays visible.
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;

        // The flag is read from the launching intent's "IS_NOT_FROM_DEVICELIST" extra, defaulting
        // to false when the extra is absent.
        return getActivity() != null && intent != null ? intent.getBooleanExtra("IS_NOT_FROM_DEVICELIST",
                false) : false;
    }

    /**
     * 初始化设备详情版的删除按钮
     *
     * @param deviceInfo
     */
    public void initDeleteBtn(final DeviceInfo deviceInfo) {
        // The button is looked up in rootView, so the view must already be inflated when any
        // initDeleteBtn overload runs.
        TextView deviceDelete = (TextView) rootView.findViewById(R.id.cam_delete_tv);
        //不是从设备列表进入时不显示删除
        if(isNotFromDeviceList()){
            deviceDelete.setVisibility(View.INVISIBLE);
        }else{
            deviceDelete.setVisibility(View.VISIBLE);
            deviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                    // deviceInfo is not null-checked here; the dialog builder calls getUuid on it
                    // before any check.
                    showBottonDialog(deviceInfo);
                }
            });
        }
    }

    /**
     * 初始化通道
     *
     * @param deviceInfo
     * @param chlInfo
     */
    public void initDeleteBtn(final DeviceInfo deviceInfo, final ChannelInfo chlInfo,final DetailBaseFragment.DisplayType type) {
        TextView deviceDelete = (TextView) rootView.findViewById(R.id.cam_delete_tv);
        // The button shows only when coming from the device list, the device is known, and the
        // screen is not a channel view unless the device is shared from another account; for
        // example a CHANNEL view of an owned device hides it.
        if (!isNotFromDeviceList() && deviceInfo != null&&(type != DetailBaseFragment.DisplayType.CHANNEL||deviceInfo.isShareFrom())) {
            deviceDelete.setVisibility(View.VISIBLE);
            // Share state 1 relabels the button as remove and routes the click to the
            // shared-device removal dialog.
            if(deviceInfo.getShareState()==1){
                deviceDelete.setText(R.string.common_title_remove);
                deviceDelete.setVisibility(View.VISIBLE);
            }else if(deviceInfo.getShareState()==2){
                // Share state 2 hides the button and returns before a listener is attached, so it
                // stays inert.
                deviceDelete.setVisibility(View.INVISIBLE);
                return;
            }
            deviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                    // The share state is read again at click time, so a change made after setup
                    // decides which dialog opens.
                    if(deviceInfo.getShareState()==1){
                        showBottonDialog(chlInfo);
                    }else {
                        // A NumberStat ability on either the device or the channel adds an extra
                        // confirmation dialog before the standard delete dialog.
                        if ((deviceInfo != null && deviceInfo.hasAbility("NumberStat")) ||
                                (chlInfo != null && chlInfo.hasAbility("NumberStat"))) {
                            showBottomDialog4Report(deviceInfo);
                        } else {
                            showBottonDialog(deviceInfo);
                        }
                    }
                }
            });
        }else{
            deviceDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化报警外设的删除按钮
     *
     * @param alarmPeripheralInfo
     * @param displayType 为AP时所属设备在线才可删除
     */
    public void initDeleteBtn(final AlarmPeripheralInfo alarmPeripheralInfo, DetailBaseFragment.DisplayType displayType) {
        TextView deviceDelete = (TextView) rootView.findViewById(R.id.cam_delete_tv);
        if (isNotFromDeviceList()) {
            deviceDelete.setVisibility(View.INVISIBLE);
        } else {
            deviceDelete.setVisibility(View.VISIBLE);
            // Only the AP display type requires the owning device to be online; other display
            // types get the listener without that check.
            if (displayType == DetailBaseFragment.DisplayType.AP) {
                if (alarmPeripheralInfo == null) {
                    // A null peripheral leaves the button visible but returns before any listener
                    // is attached.
                    return;
                }
                DeviceInfo  mDeviceInfo = null;
                try {
                    // The owning device is looked up in the local device cache by the peripheral's
                    // device uuid; a failed lookup is treated like a missing device.
                    mDeviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(alarmPeripheralInfo.getDeviceUUID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or offline owning device disables the button and skips the listener.
                if (null == mDeviceInfo || !mDeviceInfo.isOnline()) {
                    deviceDelete.setEnabled(false);
                    return;
                }
            }
            deviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                    showBottonDialog(alarmPeripheralInfo);
                }
            });
        }
    }

    /**
     * 初始化配件的删除按钮
     *
     * @param fittingInfo
     * @param displayType
     */
    public void initDeleteBtn(final FittingInfo fittingInfo, DetailBaseFragment.DisplayType displayType) {
        TextView deviceDelete = (TextView) rootView.findViewById(R.id.cam_delete_tv);
        // The button is hidden when not coming from the device list, or for the jack, move sensor,
        // infrared sensor and switch fitting types; a null fittingInfo does not hide it, and the
        // later delete step ignores null.
        if (isNotFromDeviceList() || (fittingInfo != null && (fittingInfo.getType() == DeviceInfo.DeviceType.JACK || fittingInfo.getType() == DeviceInfo.DeviceType.MOVE_SENSOR || fittingInfo.getType() == DeviceInfo.DeviceType.INFRARED_SENSOR || fittingInfo.getType() == DeviceInfo.DeviceType.SWITCH))) {
            deviceDelete.setVisibility(View.INVISIBLE);
        } else {
            deviceDelete.setVisibility(View.VISIBLE);
            deviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                    showBottonDialog(fittingInfo);
                }
            });
        }
    }

    /**
     * Builds the removal menu for a device shared to this account, with one red remove entry;
     * choosing it removes the share for the given channel.
     */
    private void showBottonDialog(ChannelInfo chlInfo) {
        final ChannelInfo  info = chlInfo;
        int title = R.string.dev_manager_is_remove_device;
        int message = R.string.dev_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> mList = new ArrayList<>();
        CommonMenu4Lc cloudStoragebtn1 = new CommonMenu4Lc();
        cloudStoragebtn1.setStringId(R.string.dev_manager_remove_device);
        cloudStoragebtn1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        cloudStoragebtn1.setDrawId(R.drawable.greyline_btn);
        mList.add(cloudStoragebtn1);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                if (menu.getStringId() == R.string.dev_manager_remove_device) {
                    deleteSharedDevice(info);
                } else if (menu.getStringId() == R.string.common_cancel) {

                }
            }
        });
        // The shared helper appends the cancel entry and shows the dialog; an empty cancel branch
        // in the listener does nothing beyond what the dialog does itself.
        showBottonDialog(title, message, mList, dialog);
    }

    /**
     * Builds the single-entry delete menu for an alarm peripheral; choosing the entry calls the
     * peripheral delete request.
     */
    private void showBottonDialog(AlarmPeripheralInfo AlarmPeripheralInfo) {
        final AlarmPeripheralInfo info = AlarmPeripheralInfo;
        int title = R.string.dev_manager_delete_device;
        int message = R.string.dev_manager_delete_device_no_use;
        ArrayList<CommonMenu4Lc> mList = new ArrayList<>();

        CommonMenu4Lc cloudStoragebtn1 = new CommonMenu4Lc();
        cloudStoragebtn1.setStringId(R.string.dev_manager_delete_device_one);
        cloudStoragebtn1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        cloudStoragebtn1.setDrawId(R.drawable.greyline_btn);
        mList.add(cloudStoragebtn1);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                if (menu.getStringId() == R.string.dev_manager_delete_device_one) {
                    deleteDevice(info);
                } else if (menu.getStringId() == R.string.common_cancel) {

                }

            }
        });
        showBottonDialog(title, message, mList, dialog);

    }


    /**
     * First step for devices with the NumberStat ability: its only delete entry leads to the
     * standard device delete dialog, so the user confirms twice.
     */
    private void showBottomDialog4Report(DeviceInfo deviceInfo) {
        final DeviceInfo info = deviceInfo;
        ArrayList<CommonMenu4Lc> commonMenu4Lcs = new ArrayList<>();
        int title = R.string.dev_manager_delete_device;
        int message = R.string.dev_manager_delete_device_report_unbind;

        CommonMenu4Lc delete = new CommonMenu4Lc();
        delete.setStringId(R.string.dev_manager_delete);
        delete.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        delete.setDrawId(R.drawable.greyline_btn);
        commonMenu4Lcs.add(delete);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                if (menu.getStringId() == R.string.dev_manager_delete) {
                    showBottonDialog(info);
                } else if (menu.getStringId() == R.string.common_cancel) {

                }

            }
        });
        showBottonDialog(title, message, commonMenu4Lcs, dialog);

    }

    /**
     * Chooses between two menu layouts from the cloud storage state; both end in deleteDevice,
     * differing only in the boolean passed on.
     */
    private void showBottonDialog(DeviceInfo deviceInfo) {
        final DeviceInfo info = deviceInfo;
        ArrayList<CommonMenu4Lc> mList = new ArrayList<>();
        int title;
        int message;

        // info must be non-null here, since its uuid is read before any check.
        boolean isCloudOpen = isUseCloudStorage(info.getUuid());

        // The two-entry layout needs both an opened channel and the CloudStorage ability; for
        // example an opened channel on a device lacking the ability still gets the single-entry
        // layout.
        if (isCloudOpen && info.hasAbility("CloudStorage")) {
            title = R.string.dev_manager_delete_storage_device;
            message = R.string.dev_manager_delete_device_service_close;

            CommonMenu4Lc cloudStoragebtn2 = new CommonMenu4Lc();
            cloudStoragebtn2.setStringId(R.string.dev_manager_delete_device_and_data);
            cloudStoragebtn2.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            cloudStoragebtn2.setDrawId(R.drawable.greyline_btn);
            mList.add(cloudStoragebtn2);
            CommonMenu4Lc cloudStoragebtn3 = new CommonMenu4Lc();
            cloudStoragebtn3.setStringId(R.string.dev_manager_delete_device_only);
            cloudStoragebtn3.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            cloudStoragebtn3.setDrawId(R.drawable.greyline_btn);
            mList.add(cloudStoragebtn3);
        } else {
            title = R.string.dev_manager_delete_device;
            message = R.string.dev_manager_delete_device_no_use;

            CommonMenu4Lc cloudStoragebtn1 = new CommonMenu4Lc();
            cloudStoragebtn1.setStringId(R.string.dev_manager_delete_device_one);
            cloudStoragebtn1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            cloudStoragebtn1.setDrawId(R.drawable.greyline_btn);
            mList.add(cloudStoragebtn1);
        }
        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                // Delete with data passes true to the provider; delete only and the single-entry
                // delete both pass false.
                if (menu.getStringId() == R.string.dev_manager_delete_device_and_data) {
                    deleteDevice(info,true );
                } else if (menu.getStringId() == R.string.dev_manager_delete_device_only ||
                        menu.getStringId() == R.string.dev_manager_delete_device_one) {
                    deleteDevice(info,false);
                } else if (menu.getStringId() == R.string.common_cancel) {

                }
            }
        });
        showBottonDialog(title, message, mList, dialog);
    }

    /**
     * 检查该设备uuid对应的通道中是否有开通云存储的，如有则返回true
     */
    private boolean isUseCloudStorage(String deviceUid) {
        // Returns true at the first non-null channel whose cloud storage state is anything but
        // NoneOpen; a null or empty list, all channels NoneOpen, or a BusinessException from the
        // cache all give false.
        try {
            ArrayList<ChannelInfo> channelInfos = ProviderManager.getChannelCacheProvider()
                    .getChannelList(deviceUid);
            if (channelInfos == null) {
                return false;
            }
            for (ChannelInfo i : channelInfos) {
                if (i != null && i.getCloudStorageState() != ChannelInfo.CloudStorageState
                        .NoneOpen) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fitting deletion uses a title only; the message argument is -1, so no message is put into
     * the dialog arguments.
     */
    private void showBottonDialog(FittingInfo fittingInfo) {
        final FittingInfo info = fittingInfo;
        int title = R.string.dev_manager_delete_zb;
        ArrayList<CommonMenu4Lc> mList = new ArrayList<>();
        CommonMenu4Lc cloudStoragebtn1 = new CommonMenu4Lc();
        cloudStoragebtn1.setStringId(R.string.add_device_title_del);
        cloudStoragebtn1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        cloudStoragebtn1.setDrawId(R.drawable.greyline_btn);
        mList.add(cloudStoragebtn1);
        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                if (menu.getStringId() == R.string.add_device_title_del) {
                    deleteDevice(info);
                } else if (menu.getStringId() == R.string.common_cancel) {
                }
            }
        });
        showBottonDialog(title, -1, mList, dialog);
    }

    /**
     * 封装了各种类型成套的删除设备的提示弹框，内容取决于在外部传入的参数
     *
     * @param title  标题id，-1则不设置
     * @param message  内容id，-1则不设置
     * @param mList  列表选项
     * @param dialog  弹框
     */
    private void showBottonDialog(int title, int message, ArrayList<CommonMenu4Lc> mList,
                              BottomMenuDialog dialog) {
        // Without a host fragment there is no FragmentManager, so the dialog is silently not shown
        // and the prepared listener is never used.
        if (fragment == null) {
            return;
        }

        // Cancel is appended after the caller's entries, so it is always the last entry; note this
        // modifies the list the caller passed in.
        CommonMenu4Lc cancelbtn1 = new CommonMenu4Lc();
        cancelbtn1.setStringId(R.string.common_cancel);
        cancelbtn1.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
        cancelbtn1.setDrawId(R.drawable.greyline_btn);
        // Cancel is set off from the entries above by a top margin of the dp_10 dimension.
        cancelbtn1.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        mList.add(cancelbtn1);

        Bundle bundle = new Bundle();
        // -1 is the sentinel for no title or message; only real resource ids are stored under
        // "TITLE" and "MESSAGE".
        if (title != -1) {
            bundle.putInt("TITLE", title);
        }
        if (message != -1) {
            bundle.putInt("MESSAGE", message);
        }

        bundle.putParcelableArrayList("BUTTON_KEY_LIST", mList);


        dialog.setArguments(bundle);
        dialog.setCancelOnTouchOutside(true);
        // The dialog is tagged with its class's simple name in the fragment's FragmentManager.
        dialog.show(fragment.getFragmentManager(), dialog.getClass().getSimpleName());

    }

    /**
     * Deletes an alarm peripheral by uuid; a null argument returns before the progress dialog is
     * shown.
     */
    private void deleteDevice(AlarmPeripheralInfo alarmPeripheralInfo) {
        if (alarmPeripheralInfo == null) {
            return;
        }

        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderManager.getApProvider().deleteAp(alarmPeripheralInfo.getUuid(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The progress dialog is dismissed before the attachment check, so it is cleared
                // even if the fragment has gone.
                dismissProgressDialog();
                if(!isAdded() || getActivity()==null){
                    return;
                }
                if (msg.what == 1) {
                    EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
                    // This path finishes the activity without setting a result code, unlike the
                    // full device and shared-device paths.
                    getActivity().finish();
                } else {
                    // On failure msg.arg1 carries the error code that ErrorMessages turns into the
                    // toast text.
                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                }
            }
        });

    }

    /**
     * Deletes a whole device; reserve is forwarded unchanged as the provider's first argument,
     * true for the delete-with-data entry and false otherwise.
     */
    private void deleteDevice(final DeviceInfo deviceInfo, final boolean reserve) {
        if (deviceInfo == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderManager.getDeviceProvider().deleteDevice(reserve, deviceInfo.getUuid(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                if(!isAdded() || getActivity()==null){
                    return;
                }
                if (msg.what == 1) {
                    // 当删除的是空气检测设备，清空本地数据
                    if (deviceInfo.getCatalog() == DeviceInfo.DeviceCatalog.ED) {
                        AirDetectStorage.clearDetails(getActivity(), deviceInfo.getSnCode());//删除保留的历史数据
                        AirDetectStorage.deleteRealtimeFile(getActivity(), deviceInfo.getSnCode());//删除最后一次实时数据
                    }
                    EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
                    // Cached media for the device uuid is cleared after the deleted event is
                    // posted.
                    MediaDataManager.clearCacheForDevice(deviceInfo.getUuid());
                    // setResult must come before finish so the calling activity receives
                    // RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                }
            }
        });
    }

    /**
     * Fitting deletion is sent through FittingManager2.saveFitting with the fitting object;
     * success and failure are handled like the peripheral path, and null input does nothing.
     */
    private void deleteDevice(FittingInfo fittingInfo) {
        if (fittingInfo != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            FittingManager2.getInstance().saveFitting(fittingInfo, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dismissProgressDialog();

                    if(!isAdded() || getActivity()==null){
                        return;
                    }
                    if (msg.what == 1) {
                        EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
                        getActivity().finish();
                    } else {
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            });
        }
    }

    /**
     * 删除分享来的设备
     *
     * @param chlInfo
     */
    private void deleteSharedDevice(final ChannelInfo chlInfo) {
        if (chlInfo != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // The share is identified by the device serial number plus the channel index as a
            // decimal string, for example index 0 is sent as "0".
            ProviderManager.getDeviceProvider().deleteShareDevice(chlInfo.getDeviceSnCode(), String.valueOf(chlInfo.getIndex()), new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dismissProgressDialog();
                    if(!isAdded() || getActivity()==null){
                        return;
                    }
                    if (msg.what == 1) {
                        // A success toast is shown only on this path; the other delete paths
                        // finish without one.
                        toast(R.string.dev_manager_remove_device_success);
                        EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
                        MediaDataManager.clearCacheForDevice(chlInfo.getDeviceUuid());
                        getActivity().setResult(Activity.RESULT_OK);
                        // finish is posted 500 ms later on a Handler bound to the callback
                        // thread's Looper, and getActivity is checked again because the fragment
                        // may detach during the delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, 500);
                    } else {
                        dismissProgressDialog();
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            });
        }
    }
}
