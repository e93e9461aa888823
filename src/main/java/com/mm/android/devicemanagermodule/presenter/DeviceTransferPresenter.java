/*
 * Controls the device transfer button in the detail layout and the menu it opens.
 * initDeviceTransferBtn hides the button where transfer is not offered; otherwise it wires the
 * button to showBottomDialog(DeviceInfo). That method picks the title, message and menu entries
 * depending on whether the device uses cloud storage. The four-argument showBottomDialog appends a
 * cancel entry, packs everything into arguments and shows a BottomMenuDialog from the host
 * fragment. Choosing a transfer entry calls goToDeviceTransferFriendFragment, which pushes
 * DeviceTransferFriendFragment with a flag for deleting the device's data too.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.devicetransfer.DeviceTransferFriendFragment;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceTransferPresenter extends BasePresenter {
    public void initDeviceTransferBtn(final DeviceInfo deviceInfo, final ChannelInfo channelInfo, DetailBaseFragment.DisplayType displayType) {
        TextView cameraTransferTv = (TextView) rootView.findViewById(R.id.cam_transfer_tv);
        // Device checks only apply when device info is present
        if(isNotFromDeviceList() || (null != deviceInfo && (deviceInfo.getType() == DeviceInfo.DeviceType.BOX || deviceInfo.isShareFrom() || !deviceInfo.isOnline())) || displayType == DetailBaseFragment.DisplayType.AP || displayType == DetailBaseFragment.DisplayType.FITTING || displayType == DetailBaseFragment.DisplayType.CHANNEL){
            cameraTransferTv.setVisibility(View.GONE);
        }else{
            cameraTransferTv.setVisibility(View.VISIBLE);
            cameraTransferTv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(deviceInfo != null){
                        showBottomDialog(deviceInfo);
                    }
                }
            });
        }
    }
    private void showBottomDialog(final DeviceInfo deviceInfo) {
        ArrayList<CommonMenu4Lc> itemList = new ArrayList<CommonMenu4Lc>();
        // Both conditions must hold: some cached channel of the device has a cloud storage state
        // other than NoneOpen, and the device reports the "CloudStorage" ability.
        boolean isCloudStorageDevice = isUseCloudStorage(deviceInfo.getUuid()) && deviceInfo.hasAbility("CloudStorage");
        // A value of -1 means "no title" or "no message", and the four-argument showBottomDialog
        // then leaves that argument out; both branches below assign real ids.
        int titleId = -1;
        int msgId = -1;
        // Without cloud storage the menu offers a single transfer entry; with it, two entries:
        // transfer with data, and transfer the device only.
        if (!isCloudStorageDevice) {
            titleId = R.string.dev_manager_is_transfer_device;
            msgId = R.string.dev_manager_transfer_device_no_use;
            CommonMenu4Lc lc_item3 = new CommonMenu4Lc();
            lc_item3.setStringId(R.string.dev_manager_transfer_device);
            lc_item3.setTextAppearance(R.style.TextAppearance_17sp_lc_blue);
            lc_item3.setDrawId(R.drawable.greyline_btn);
            itemList.add(lc_item3);
        } else {
            titleId = R.string.dev_manager_transfer_storage_device;
            msgId = R.string.dev_manager_transfer_device_service_close;
            CommonMenu4Lc lc_item2 = new CommonMenu4Lc();
            lc_item2.setStringId(R.string.dev_manager_transfer_device_and_data);
            lc_item2.setTextAppearance(R.style.TextAppearance_17sp_lc_blue);
            lc_item2.setDrawId(R.drawable.greyline_btn);
            itemList.add(lc_item2);

            CommonMenu4Lc lc_item3 = new CommonMenu4Lc();
            lc_item3.setStringId(R.string.dev_manager_transfer_device_only);
            lc_item3.setTextAppearance(R.style.TextAppearance_17sp_lc_blue);
            lc_item3.setDrawId(R.drawable.greyline_btn);
            itemList.add(lc_item3);
        }
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {

            @Override
            public void onclick(CommonMenu4Lc entry) {
                // Entries are matched by their string id. The "and data" entry passes true, either
                // device-only entry passes false, and the cancel entry does nothing here.
                if (entry.getStringId() == R.string.dev_manager_transfer_device_and_data) {
                    goToDeviceTransferFriendFragment(deviceInfo,true);
                } else if (entry.getStringId() == R.string.dev_manager_transfer_device_only || entry.getStringId() == R.string.dev_manager_transfer_device) {
                    goToDeviceTransferFriendFragment(deviceInfo,false);
                } else if (entry.getStringId() == R.string.common_cancel) {
                } 
            }
        });
        showBottomDialog(titleId, msgId, itemList, menuDialog);
    }
    /**
     * Returns true at the first cached channel whose cloud storage state is not NoneOpen. A null
     * list, no such channel, or a BusinessException from the cache all give false.
     */
    private boolean isUseCloudStorage(String deviceUuid) {
        try {
            ArrayList<ChannelInfo> cms = ProviderManager.getChannelCacheProvider().getChannelList(deviceUuid);
            if (cms == null) {
                return false;
            }
            Iterator<ChannelInfo> iterator = cms.iterator();
            while (iterator.hasNext()) {
                ChannelInfo cm = iterator.next();
                if (cm != null && cm.getCloudStorageState() != ChannelInfo.CloudStorageState.NoneOpen) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }
    private void showBottomDialog(int titleId, int msgId, ArrayList<CommonMenu4Lc> itemList, BottomMenuDialog menuDialog) {
        // With no host fragment nothing is shown, and the cancel entry is not added either.
        if (fragment != null) {
            CommonMenu4Lc lc_item4 = new CommonMenu4Lc();
            lc_item4.setStringId(R.string.common_cancel);
            lc_item4.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
            lc_item4.setDrawId(R.drawable.greyline_btn);
            // The cancel entry sits 10dp below the entries above it and uses a different text
            // style.
            lc_item4.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
            itemList.add(lc_item4);
            Bundle argsMenu = new Bundle();
            if (titleId != -1) {
                argsMenu.putInt("TITLE", titleId);
            }
            if (msgId != -1) {
                argsMenu.putInt("MESSAGE", msgId);
            }
            argsMenu.putParcelableArrayList("BUTTON_KEY_LIST", itemList);
            menuDialog.setArguments(argsMenu);
            menuDialog.setCancelOnTouchOutside(true);
            menuDialog.show(fragment.getFragmentManager(), menuDialog.getClass().getSimpleName());
        }
    }
    private void goToDeviceTransferFriendFragment(DeviceInfo deviceInfo,boolean isDeleteDeviceData) {
        if (fragment != null) {
            DeviceTransferFriendFragment fragment1 = new DeviceTransferFriendFragment();
            Bundle args = new Bundle();
            args.putString("DEVICE_UUID", deviceInfo.getUuid());
            args.putString("DEVICE_CATALOG", deviceInfo.getCatalog().name());
            // This flag is true only when the transfer-with-data entry was chosen.
            args.putBoolean("IS_DELETE_DEVICE_DATA",isDeleteDeviceData);
            fragment1.setArguments(args);
            // The fragment is added over content_fragment rather than replacing it, and goes on
            // the back stack so back pops it off. commitAllowingStateLoss lets the commit go ahead
            // even after the activity has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out).add(R.id.content_fragment, fragment1).addToBackStack(null).commitAllowingStateLoss();
        }
    }
    /**
     * A missing activity, a missing intent or an absent extra all read as false.
     */
    private boolean isNotFromDeviceList(){
        if(getActivity() != null){
            if(getActivity().getIntent() != null){
                return getActivity().getIntent().getBooleanExtra("IS_NOT_FROM_DEVICELIST", false);
            }
        }
        return false;
    }
}
