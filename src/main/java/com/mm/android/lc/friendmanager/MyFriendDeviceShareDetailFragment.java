/*
 * Loads the devices shared between the user and one friend into a detail screen whose layout and
 * state come from MyFriendBaseDeviceDetailFragment. Both loads call shareManager with friendUserId
 * and pass the result to updateDeviceList. loadData shows a progress dialog for the first load.
 * refreshData loads without a dialog and clears the list on failure. buildDeviceList supplies the
 * starting list of two empty groups.
 */
package com.mm.android.lc.friendmanager;

import android.os.Message;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class MyFriendDeviceShareDetailFragment extends MyFriendBaseDeviceDetailFragment {
    private BusinessHandler shareHandler;
    private BusinessHandler refreshHandler;

    @Override
    public void loadData() {
        shareHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached, and this check then skips
                // all UI work. what of 1 carries the device list in obj; any other value carries
                // an error code in arg1.
                if (isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        List<MyFriendDeviceInfo> infos = (List<MyFriendDeviceInfo>) msg.obj;
                        updateDeviceList(infos);
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The dialog is dismissed only inside the handler, so a reply that arrives after detaching
        // leaves it to the fragment's teardown.
        shareManager.loadMyFriendDevices(friendUserId, shareHandler);

    }

    @Override
    public void refreshData() {
        refreshHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && getActivity() != null) {
                    if (msg.what == 1) {
                        List<MyFriendDeviceInfo> infos = (List<MyFriendDeviceInfo>) msg.obj;
                        updateDeviceList(infos);
                    } else {
                        // On failure the list is reset through updateDeviceList(null) before the
                        // toast; loadData's failure path leaves the list unchanged.
                        updateDeviceList(null);
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };
        shareManager.loadMyFriendDevices(friendUserId, refreshHandler);

    }

    /**
     * Returns two share-type groups with zero devices and empty detail lists: the first has
     * beShare true and the second beShare false.
     */
    @Override
    public List<MyFriendDeviceInfo> buildDeviceList() {
        List<MyFriendDeviceInfo> infos = new ArrayList<>();
        MyFriendDeviceInfo beShareInfos = new MyFriendDeviceInfo();
        beShareInfos.setDeviceDetailList(new ArrayList<>());
        beShareInfos.setDeviceCount(0);
        beShareInfos.setShareType(true);
        beShareInfos.setBeShare(true);
        infos.add(beShareInfos);
        MyFriendDeviceInfo shareInfos = new MyFriendDeviceInfo();
        shareInfos.setDeviceDetailList(new ArrayList<>());
        shareInfos.setDeviceCount(0);
        shareInfos.setShareType(true);
        shareInfos.setBeShare(false);
        infos.add(shareInfos);
        return infos;
    }
}
