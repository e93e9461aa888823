/*
 * Each method wraps one share request to the SaaS provider in an anonymous HandlerRunnable, with a
 * 15000 timeout argument. When the handler is non-null, the result is posted to it as message what
 * 1 with the result as obj. Some calls also update the device cache manager so that the auto-login
 * flag or the device name matches the server outcome. Running doWork and handling a thrown
 * BusinessException are left to HandlerRunnable; these methods only construct it.
 */
package com.mm.android.devicemanagermodule.deviceshare.p_share;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareModelImpl extends Object implements ShareModel {

    public ShareModelImpl() {
    }


    @Override
    public void loadShareInfo(final String uuid, final String devSn, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceShareInfo deviceShareInfo = ProviderFactory.getSaasProvider().getDeviceShareInfo(uuid, devSn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, deviceShareInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadShareInfoDetail(final String uuid, final String devSn, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceShareInfo deviceShareInfo = ProviderFactory.getSaasProvider().getDeviceShareDetail(uuid, devSn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, deviceShareInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * No state is held, so releasing does nothing.
     */
    @Override
    public void release() {

    }

    @Override
    public void addShareFriends(final String uuid, final String devSn, final List<ShareFriendInfo> friends, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().addDeviceShareFriends(uuid, devSn, friends, 15000);
                // Auto-login is switched on only when the server reports success. A false result
                // leaves the cached flag as it was.
                if (result) {
                    ProviderFactory.getDeviceCacheManager().setDeviceAutoLogin(uuid, devSn, true);
                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void removeShareFriends(final String uuid, final String devSn, final List<ShareFriendInfo> friends, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The server call takes user ids, not ShareFriendInfo objects. An empty friends
                // list sends an empty id list.
                List<String> userNames = new ArrayList<String>();
                for (ShareFriendInfo item : friends) {
                    userNames.add(item.getUserId());
                }
                boolean result = ProviderFactory.getSaasProvider().removeDeviceShareFriends(uuid, devSn, userNames, 15000);
                // The remaining shares are re-read whatever the removal result was, so the
                // auto-login flag follows the server's list rather than the request. For example,
                // removing the last friend leaves size 0, which turns auto-login off, while one
                // remaining friend keeps it on. A null list counts as zero.
                DeviceShareInfo deviceShareInfo = ProviderFactory.getSaasProvider().getDeviceShareInfo(uuid, devSn, 15000);
                int listSize = 0;
                if (deviceShareInfo.getShareFriendInfolist() != null) {
                    listSize = deviceShareInfo.getShareFriendInfolist().size();
                }
                boolean hasShareRecords = listSize > 0;
                ProviderFactory.getDeviceCacheManager().setDeviceAutoLogin(uuid, devSn, hasShareRecords);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadFriendInfo(final String uuid, final String devSn, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                ShareFriendInfo result = ProviderFactory.getSaasProvider().getShareFriendInfo(uuid, devSn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadFriendDetail(final String uuid, final String devSn, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                ShareFriendInfo result = ProviderFactory.getSaasProvider().getShareFriendDetail(uuid, devSn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadMyFriendDevices(final String userId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Builds exactly two groups in fixed order: index 0 holds devices shared by the
                // friend and index 1 holds unshared ones. Both have shareType set true, and each
                // count equals its list size.
                List<MyFriendDeviceInfo> result = new ArrayList<>();
                //被好友共享的设备列表
                MyFriendDeviceInfo info1 = new MyFriendDeviceInfo();
                List<MyFriendDeviceDetailInfo> deviceInfoList = ProviderFactory.getSaasProvider().getFriendSharedDevices(-1L, 128, true, userId, 15000);
                info1.setDeviceDetailList(deviceInfoList);
                info1.setDeviceCount(deviceInfoList.size());
                info1.setBeShare(true);
                info1.setShareType(true);
                result.add(info1);

                //没被好友共享的设备列表
                MyFriendDeviceInfo info2 = new MyFriendDeviceInfo();
                deviceInfoList = ProviderFactory.getSaasProvider().getFriendUnsharedDevices(-1L, 128, true, userId, 15000);
                info2.setDeviceDetailList(deviceInfoList);
                info2.setDeviceCount(deviceInfoList.size());
                info2.setBeShare(false);
                info2.setShareType(true);
                result.add(info2);

                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void cancelShare(final String uuid, final String devSn, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The cancel and the cache update run on the HandlerRunnable's work path. The
                // handler is told only the server's boolean.
                boolean result = ProviderFactory.getSaasProvider().cancelDeviceShare(uuid, devSn, 15000);
                // The shared channel leaves the cache only when the server confirms the cancel.
                if(result) {
                    ProviderFactory.getDeviceCacheManager().setDeviceName(uuid, devSn);
                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

}
