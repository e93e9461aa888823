/*
 * Bridges account requests from the common module into this app. Two methods open
 * RegisterOneActivity with a POLICY_TYPE extra. Two others wrap a BusinessServiceHolder call in a
 * HandlerRunnable and report back through an Android Handler. authorize starts a WeChat login
 * request. The Context given to init is kept in a field that authorize reads, so init has to run
 * first.
 */
package com.mm.android.lcbridgemodule.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.impl.BusinessServiceHolder;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.account.ActivityControl;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * ARouter registers this provider under this path, so callers obtain it by path instead of by
 * class.
 */
@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements ActivityControl {

    /**
     * Written by init and read by authorize.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void showServiceAgreement(Context activity) {
        // Opens the same screen as showPrivacyPolicy; only the POLICY_TYPE extra differs.
        ARouter.getInstance().build("/app/activity/RegisterOneActivity").withString("POLICY_TYPE", "REGISTERPROTOCOL_URL").navigation();

    }

    @Override
    public void showPrivacyPolicy(Context activity) {
        ARouter.getInstance().build("/app/activity/RegisterOneActivity").withString("POLICY_TYPE", "PRIVACYPOLICY_URL").navigation();
    }

    @Override
    public void queryCloudDecode(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    // The Boolean reported is the login state from BusinessServiceHolder.
                    Boolean isCloudDecodeOpen = BusinessServiceHolder.getInstance().isLoggedIn();
                    if (handler != null) {
                        // The success reply is what = 1 with the Boolean in obj; a null handler
                        // gets no reply at all.
                        handler.obtainMessage(1, isCloudDecodeOpen).sendToTarget();
                    }
                } catch (com.android.business.exception.BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // The failure reply is what = 2, arg1 = the business error code and arg2 =
                        // 1; the exception does not leave doWork.
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void setCloudDecode(boolean enabled, Handler handler) {
        // Same reply protocol as queryCloudDecode, with the returned success flag in obj.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    // The flag is forwarded to setPushEnabled, and its Boolean result becomes obj.
                    Boolean isSettingSuccess = BusinessServiceHolder.getInstance().setPushEnabled(enabled);
                    if (handler != null) {
                        handler.obtainMessage(1, isSettingSuccess).sendToTarget();
                    }
                } catch (com.android.business.exception.BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void release() {

    }

    // Starts WeChat authorization; 22002 = WeChat not installed, 22003 = API not supported.
    @Override
    public int authorize(Activity activity, String code) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // The checks run in this order, so a device without WeChat returns 22002 even if the API
        // check would also fail.
        if (!api.isWXAppInstalled()) {
            return 22002;
        }
        if (!api.isWXAppSupportAPI()) {
            return 22003;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is sent with the request and, in WeChat's OAuth flow, comes back unchanged in
        // the response.
        req.state = "weixin_lc";
        api.sendReq(req);
        // 0 is returned once sendReq is called, whatever sendReq returns, and does not mean the
        // user has authorized.
        return 0;
    }

}
