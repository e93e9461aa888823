/*
 * Pairs the share list screen's view with its presenter. The presenter drives the view to render
 * the list, the count, the title mode and dialogs, and to open other screens. The view reports
 * clicks and lifecycle to the presenter and queries it for read-only state, counts and emptiness.
 */
package com.mm.android.devicemanagermodule.deviceshare.p_share;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import java.util.List;

public interface ShareDetailContract {
    interface ShareDetailView extends MvpView{
        void updateEmptyView();

        void openSelectFriend(Bundle bundle);

        void openShareStrategyBuy(String appuuid, String devSn);

        void setTitleMode(boolean isShare);

        /**
         * The fragment shows maxCount minus surplus over maxCount as the share count label.
         */
        void showShareList(int maxCount, int surplus, List<ShareFriendInfo> friendInfos);

        void showShareLimitDialog();

        void openFriendDetail(Bundle bundle);

        void openShareStrategyList(String appId, String devSn);
    }

    interface ShareDetailPresenter extends PresenterLifecycle {

        void stopSharing(int position);

        // true 时禁止添加、清空和滑动删除分享
        boolean isShareReadOnly();

        void onShareItemClick(int position);

        int getShareCount();

        boolean hasShareDevices();

        void onAddShareClick();

        void loadShareList();

        void clearShareList();

        void onBuyStorageClick();

        void onSharedPackageClick();

    }
}
