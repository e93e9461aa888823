/*
 * Supplies the data for the base friend-device fragment by querying DeviceManager.getFriendDevices
 * with friendId. The list it gets back is passed to updateDeviceList. loadData covers the first
 * fetch behind a progress dialog, and refreshData covers pull-to-refresh, where the list's own
 * indicator shows progress. buildDeviceList gives the two empty groups shown before any data
 * arrives.
 */
package com.mm.android.lc.friendmanager;

import android.os.Message;

import com.android.business.device.DeviceManager;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class MyFriendDeviceAuthorDetailFragment extends MyFriendBaseDeviceDetailFragment {


    @Override
    public void loadData() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        DeviceManager.getInstance().getFriendDevices(friendId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results arriving after the fragment has left its activity are dropped before any
                // dialog or view is touched.
                if (!MyFriendDeviceAuthorDetailFragment.this.isAdded()) {
                    return;
                }
                if (MyFriendDeviceAuthorDetailFragment.this.getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if(msg.what == 1){
                    List<MyFriendDeviceInfo> list = (List<MyFriendDeviceInfo>) msg.obj;
                    updateDeviceList(list);
                }else{
                    // A failed first load only shows an error, so the placeholder groups from
                    // buildDeviceList stay on screen.
                    toast(ErrorMessages.getDefaultErrorMessage(msg.arg1));
                }
            }
        });
    }

    @Override
    public void refreshData() {
        DeviceManager.getInstance().getFriendDevices(friendId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!MyFriendDeviceAuthorDetailFragment.this.isAdded()) {
                    return;
                }
                if (MyFriendDeviceAuthorDetailFragment.this.getActivity() == null) {
                    return;
                }
                if(msg.what == 1){
                    List<MyFriendDeviceInfo> list = (List<MyFriendDeviceInfo>) msg.obj;
                    updateDeviceList(list);
                }else{
                    // Passing null makes updateDeviceList stop the pull-to-refresh animation while
                    // keeping the rows already shown.
                    updateDeviceList(null);
                    toast(ErrorMessages.getDefaultErrorMessage(msg.arg1));
                }
            }
        });
    }


    @Override
    public List<MyFriendDeviceInfo> buildDeviceList() {
        // Two groups each start with a count of 0 and an empty detail list: the first has beShare
        // true and the second has beShare false. They fill positions 0 and 1, the groups
        // updateDeviceList expands.
        List<MyFriendDeviceInfo> deviceList = new ArrayList<MyFriendDeviceInfo>();
        MyFriendDeviceInfo newFriendDeviceInfo = new MyFriendDeviceInfo();
        newFriendDeviceInfo.setDeviceDetailList(new ArrayList<MyFriendDeviceDetailInfo>());
        newFriendDeviceInfo.setDeviceCount(0);
        newFriendDeviceInfo.setShareType(false);
        newFriendDeviceInfo.setBeShare(true);
        deviceList.add(newFriendDeviceInfo);

        MyFriendDeviceInfo newFriendDeviceInfo2 = new MyFriendDeviceInfo();
        newFriendDeviceInfo2.setDeviceDetailList(new ArrayList<MyFriendDeviceDetailInfo>());
        newFriendDeviceInfo2.setDeviceCount(0);
        newFriendDeviceInfo2.setShareType(false);
        newFriendDeviceInfo2.setBeShare(false);
        deviceList.add(newFriendDeviceInfo2);

        return deviceList;
    }

}
