/*
 * Presenter for user push messages that turns a tapped push into navigation. bindPushMessage picks
 * a route from the message type: a cloud storage expiry goes forward to the cloud storage route,
 * and a share strategy expiry goes back to the share strategy route. Both of those carry the
 * Bundle from buildBundle, with the device serial code and channel index. Any other type hands the
 * click back to the view. openPushTarget opens a route through ARouter, and isSameUser checks the
 * device cache for the channel, showing a toast when it is missing.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.UserPushContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;

public class PushMessagePresenter<T extends UserPushContract.UserPushView, F extends MessageControl> extends BasePresenter2<T>
        implements UserPushContract.UserPushPresenter {
    public PushMessagePresenter(T view) {
        super(view);
    }

    @Override
    public void bindPushMessage(UniUserPushMessageInfo pushMessageInfo, View view) {
        // A null message is ignored entirely; not even the click is forwarded to the view.
        if (pushMessageInfo != null) {
            String pushType = pushMessageInfo.getType();
            String targetActivity;
            // Type strings are compared case-insensitively with the enum constant's name, so
            // "CLOUDSTORAGESTRATEGYEXPIRE" matches as well.
            if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(pushType)) {
                targetActivity = ProviderFactory.getAPPProvider().getCloudStorageRoute();
                viewRef.get().navigateWithView(view, targetActivity, buildBundle(pushMessageInfo));
            } else if (UniAlarmMessageType.shareStrategyDueExpire.name().equalsIgnoreCase(pushType)) {
                targetActivity = ProviderFactory.getAPPProvider().getShareStrategyRoute();
                viewRef.get().navigateBackWithView(view, targetActivity, buildBundle(pushMessageInfo));
            } else {
                viewRef.get().onViewClick(view);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    protected Bundle buildBundle(UniUserPushMessageInfo pushMessageInfo) {
        Bundle args = new Bundle();
        String sncode = pushMessageInfo.getDeviceId();
        // The channel id string is parsed to an int, e.g. "3" becomes 3. A null or non-numeric id
        // throws NumberFormatException out of bindPushMessage.
        int channelIndex = Integer.valueOf(pushMessageInfo.getChannelId());
        args.putInt("CHANNEL_INDEX", channelIndex);
        args.putString("DEVICE_SNCODE", sncode);
        return args;
    }

    @Override
    public void openPushTarget(String targetRouteName, Bundle bundle) {
        // An empty route name or a null bundle makes this a no-op.
        if (!TextUtils.isEmpty(targetRouteName) && bundle != null) {
            int loginState = ProviderFactory.getAPPProvider().getLoginState();
            // With login state 0, the cloud storage route shows the device channel instead of navigating.
            // Every other route and state goes through ARouter.
            if (loginState == 0 && ProviderFactory.getAPPProvider().getCloudStorageRoute().equals(targetRouteName)) {
                viewRef.get().showDeviceChannel();
            } else {
                ARouter.getInstance().build(targetRouteName).with(bundle).navigation();
            }
        }
    }

    @Override
    public boolean isSameUser(String sncode, String channelIndex) {
        // A channel counts as present only if the device cache returns a non-null entry for this
        // serial code and channel index. Otherwise the result is false and a device-not-found
        // toast is shown.
        boolean isContain = !(ProviderFactory.getDeviceCacheManager().getChannel(sncode, channelIndex) == null);
        if (!isContain) {
            viewRef.get().showToastInfo(R.string.message_linkage_devicenotfound);
        }
        return isContain;
    }
}
