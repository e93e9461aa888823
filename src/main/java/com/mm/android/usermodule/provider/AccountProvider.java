/*
 * Exposes the user module's account operations to other modules through ARouter under the path
 * given on the class, backed by the AccountManager singleton and the SaaS and app providers from
 * ProviderFactory. init must run before any method that touches accountManager, and release sets
 * it back to null. Synchronous getters delegate straight to AccountManager. Every asynchronous
 * method constructs a HandlerRunnable whose doWork calls one backend method and, if a handler was
 * given, posts the result as message what 1 with the result as obj, so callers tell results apart
 * by handler rather than by what. Navigation methods build ARouter routes to user module
 * activities, some with request codes so that a result comes back.
 */
package com.mm.android.usermodule.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.WebUrlInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.okhttp.client.HttpRequests;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.account.AccountControl;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.verification.VerificationUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * ARouter registers this class under this path, and other modules reach it as their AccountControl
 * implementation by that path.
 */
@Route(path = "/UserModule/provider/AccountProvider")
public class AccountProvider implements AccountControl {

    /**
     * Set only by init and cleared by release; every method that dereferences it throws
     * NullPointerException while it is null, including doWork bodies, which read the field when
     * they execute.
     */
    private AccountManager accountManager;

    /**
     * The context is ignored; only the shared AccountManager instance is kept.
     */
    @Override
    public void init(Context context) {
        accountManager = AccountManager.getInstance();
    }

    /**
     * After this call, any delegate or asynchronous method that uses accountManager fails until
     * init runs again.
     */
    @Override
    public void release() {
        accountManager = null;
    }

    /**
     * Returns whatever AccountManager holds in memory, with no network call; use refreshUserInfo
     * to fetch a fresh copy.
     */
    @Override
    public UniUserInfo getUserInfo() {
        return accountManager.getUserInfo();
    }

    /**
     * Fetches user info through AccountManager.refreshUserInfo and posts the UniUserInfo; a
     * BusinessException leaves doWork before anything is posted.
     */
    @Override
    public void refreshUserInfo(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniUserInfo userInfo = accountManager.refreshUserInfo();
                if (null != handler) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Delegates entirely to AccountManager.logout; no handler is involved, so the caller gets no
     * completion signal.
     */
    @Override
    public void logout() {
        accountManager.logout();
    }

    @Override
    public void saveUserInfo(UniUserInfo uniUserInfo) {
        accountManager.setUserInfo(uniUserInfo);
    }

    /**
     * The answer comes from AccountManager.hasSavedPassword, not from a session check;
     * reportEvents relies on this result to choose its SaaS call.
     */
    @Override
    public boolean isLoggedIn() {
        return accountManager.hasSavedPassword();
    }

    /**
     * Clears only the saved password through AccountManager, so after this isLoggedIn returns
     * false while the saved username can still be read.
     */
    @Override
    public void clearSession() {
        accountManager.clearSavedPassword();
    }

    /**
     * Forwards the flag unchanged to AccountManager.setLoggedIn.
     */
    @Override
    public void setRememberLogin(boolean b) {
        accountManager.setLoggedIn(b);
    }

    @Override
    public String getAccountName() {
        return accountManager.getSavedUsername();
    }

    /**
     * Returns AccountManager's saved password value; isLoggedIn and clearSession act on the same
     * stored value.
     */
    @Override
    public String getToken() {
        return accountManager.getSavedPassword();
    }

    @Override
    public String getRealName() {
        return accountManager.getSavedRealName();
    }

    /**
     * Navigates without a request code, so no result comes back; startPasswordPage opens the same
     * route for a result.
     */
    @Override
    public void startAccountSafeActivity(boolean fromFingerGuide) {
        ARouter.getInstance().build("/UserModule/activity/AccountSafetyActivity").withBoolean("FROM_FINGER_GUIDE", fromFingerGuide).navigation();
    }

    @Override
    public void clearUserData() {
        accountManager.clearUserData();
    }

    /**
     * Passes the given items to the SaaS getTabList call with 10000 as its last argument and posts
     * the TabListInfo it returns.
     */
    @Override
    public void deleteAccounts(final String[] deleteItems, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                TabListInfo listInfo = ProviderFactory.getSaasProvider().getTabList(deleteItems, 10000);
                if (null != handler) {
                    handler.obtainMessage(1, listInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the client login history list from AccountManager as returned, which may be empty.
     */
    @Override
    public void requestAccountList(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<UniClientLoginInfo> addresses = accountManager.getClientLoginHistory();
                if (null != handler) {
                    handler.obtainMessage(1, addresses).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts only when the cancellation info is non-null; a null result sends no message at all, so
     * the handler must not wait on it.
     */
    @Override
    public void requestAccountDetail(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                AccountCancellationInfo info = accountManager.getCancellationInfo();
                if (null != info) {
                    if (null != handler) {
                        handler.obtainMessage(1, info).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Posts the WebUrlInfo list from the SaaS listWebUrls call, made with the same 10000 argument
     * as the other SaaS calls here.
     */
    @Override
    public void requestAccountStatus(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<WebUrlInfo> addresses = ProviderFactory.getSaasProvider().listWebUrls(10000);
                if (null != handler) {
                    handler.obtainMessage(1, addresses).sendToTarget();
                }
            }
        };
    }

    /**
     * Chooses the SaaS call by login state: with a saved password the events go to reportJjEvents,
     * otherwise to sendJjEvents, and the boolean from whichever ran is posted boxed as obj.
     */
    @Override
    public void reportEvents(final List<EventBean> events, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean activate = false;
                if (isLoggedIn()) {
                    activate = ProviderFactory.getSaasProvider().reportJjEvents(events, 10000);
                } else {
                    activate = ProviderFactory.getSaasProvider().sendJjEvents(events, 10000);
                }
                if (null != handler) {
                    handler.obtainMessage(1, activate).sendToTarget();
                }
            }
        };
    }

    /**
     * Hands the icon string to AccountManager.fetchUserIcon and posts the UniUserInfo it returns.
     */
    @Override
    public void modifyUserIcon(final String icon, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniUserInfo userInfo = accountManager.fetchUserIcon(icon);
                if (null != handler) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Despite its name this calls AccountManager.changePassword with the verify code and new
     * password, and posts the boolean result.
     */
    @Override
    public void loginWithPassword(final String verifyCode, final String newPassword, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = accountManager.changePassword(verifyCode, newPassword);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Calls AccountManager.loginWithPassword with all four arguments in the order received and
     * posts its boolean result.
     */
    @Override
    public void changePassword(final String account, final String oldPassword, final String newPassword, final String smsCode, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = accountManager.loginWithPassword(account, oldPassword, newPassword, smsCode);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * The three strings go unchanged to the SaaS updateDevicePassword call and the boolean result
     * is posted; this is the only asynchronous method that takes its handler as final.
     */
    @Override
    public void resetPassword(final String type, final String  target, final String user, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().updateDevicePassword(type, target, user, 10000);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Reads the client info array from the app provider and uses its second element as the type
     * for AccountManager.verifyCode; a null array or one with fewer than two elements falls back
     * to an empty string, so for an array of length 2 the type is element 1 and for length 1 it
     * stays empty.
     */
    @Override
    public void requestUserInfo(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                String[] data = ProviderFactory.getAPPProvider().getClientInfo();
                String type = "";
                if (null != data && data.length >= 2) {
                    type = data[1];
                }
                boolean result = accountManager.verifyCode(type);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Logs in through AccountManager.loginWithThirdAccount with the given type and data, then
     * posts the UniLoginInfo.
     */
    @Override
    public void loginThirdParty(final UniAccountUniversalInfo.ThirdAccountType type, final String data, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniLoginInfo info = accountManager.loginWithThirdAccount(type, data);
                if (null != handler) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    /**
     * True when getPhoneNumber is neither null nor empty, as judged by TextUtils.isEmpty.
     */
    @Override
    public boolean hasBoundPhone() {
        return !TextUtils.isEmpty(getPhoneNumber());
    }

    /**
     * Stores the phone number and verification code through AccountManager.saveCredentials, with
     * no network call.
     */
    @Override
    public void setCredentials(String phoneNumber, String verificationCode) {
        accountManager.saveCredentials(phoneNumber, verificationCode);
    }

    @Override
    public void initAccount(Context context) {
        // The flags and "restart_mainactivity" are passed to the login screen together.
        // Changing one without the other alters how the screen is started.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).withBoolean("restart_mainactivity", true).navigation(context);
    }

    /**
     * Opens the login screen with fixed request code 10086, so the caller's onActivityResult sees
     * its result under that code.
     */
    @Override
        public void startFragmentLogin(Activity activity) {
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").navigation(activity, 10086);
    }

    /**
     * Despite its name this calls AccountManager.autoLogin with the coordinates and posts the
     * boolean it returns.
     */
    @Override
    public void updateLocation(double latitude, double longitude, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = accountManager.autoLogin(latitude, longitude);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the boolean from AccountManager.checkAccountCode for the given account info and code.
     */
    @Override
    public void bindAccount(final UniAccountUniversalInfo info, final String code, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean status = accountManager.checkAccountCode(info, code);
                if (null != handler) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the String from AccountManager.getAccountKey, which may be null.
     */
    @Override
    public void enableAccount(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                String data = accountManager.getAccountKey(info);
                if (null != handler) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts whether AccountManager.checkAccountRegistered reports the account as registered.
     */
    @Override
    public void disableAccount(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean status = accountManager.checkAccountRegistered(info);
                if (null != handler) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    /**
     * Registers through AccountManager.registerAccount and posts the resulting UniUserInfo.
     */
    @Override
    public void registerAccount(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniUserInfo userInfo = accountManager.registerAccount(info);
                if (null != handler) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Performs a full AccountManager.login with the credentials, coordinates and firstLogin flag,
     * always passing false as the last argument, and posts the UniUserInfo.
     */
    @Override
    public void updateAccountLocation(final String username, final String password, final double latitude, final double longitude, final boolean firstLogin, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniUserInfo userInfo = accountManager.login(username, password, latitude, longitude, firstLogin, false);
                if (null != handler) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Passes the original and the new account info to AccountManager.changeAccount in that order
     * and posts the UniUserInfo it returns.
     */
    @Override
    public void linkAccounts(final UniAccountUniversalInfo originalInfo, final UniAccountUniversalInfo newInfo, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniUserInfo userInfo = accountManager.changeAccount(originalInfo, newInfo);
                if (null != handler) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the boolean from AccountManager.isAccountBound for the given info.
     */
    @Override
    public void unfreezeAccount(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean status = accountManager.isAccountBound(info);
                if (null != handler) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the boolean from AccountManager.requestAccountCode for the given info.
     */
    @Override
    public void updateAccount(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean status = accountManager.requestAccountCode(info);
                if (null != handler) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    /**
     * Uploads the bytes in two steps: it gets an UploadInfo from the SaaS provider for a count of
     * 1, then posts the data directly to an address built from that info and posts the response
     * body text.
     */
    @Override
    public void uploadAccountFile(final UploadInfo.UploadType type, final byte[] data, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UploadInfo uploadInfo = ProviderFactory.getSaasProvider().getUploadInfo(type, 1, 10000);
                // Address A, TLS port P and token T give A:P/pcs/v1/cloud/pic/upload/stream/T/1;
                // the trailing 1 matches the count of 1 requested above.
                String url = uploadInfo.getAddr() + ":" + uploadInfo.getTlsPort() + "/pcs/v1/cloud/pic/upload/stream/" + uploadInfo.getToken() + "/" + 1;
                final Call call = HttpRequests.getInstance().newCall(HttpRequests.buildRequest(url, data));
                // The response is kept outside the try so the finally block can close it even when
                // reading the body fails.
                Response response = null;
                // Stays empty if the request or the read throws IOException, and that empty string
                // is still posted, so an empty obj means the upload produced no response text.
                String result = "";
                try {
                    response = call.execute();
                    // The body bytes are decoded with the platform default charset, because new
                    // String(byte[]) names no charset.
                    result = new String(readAllBytes(response.body().byteStream()));
                } catch (IOException e2) {
                    // Only IOException is caught; a BusinessException from getUploadInfo leaves
                    // doWork before any request is made or any message is sent.
                    e2.printStackTrace();
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Requests an UploadInfo for the caller's type and count and posts it unchanged.
     */
    @Override
    public void requestUploadInfo(UploadInfo.UploadType type, int count, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UploadInfo data = ProviderFactory.getSaasProvider().getUploadInfo(type, count, 10000);
                if (null != handler) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
    }

    /**
     * Every getter below forwards straight to AccountManager, so their values are only as current
     * as its stored state.
     */
    @Override
    public String getSessionId() {
        return accountManager.getSessionId();
    }

    @Override
    public String getEmail() {
        return accountManager.getEmail();
    }

    @Override
    public String getPhoneNumber() {
        return accountManager.getPhone();
    }

    @Override
    public long getUserId() {
        return accountManager.getUserId();
    }

    /**
     * Mirrors hasBoundPhone but checks getEmail, and isLimitedAccount combines the same two
     * checks.
     */
    @Override
    public boolean hasBoundEmail() {
        return !TextUtils.isEmpty(getEmail());
    }

    /**
     * Sends the new nickname through AccountManager.updateNickName and posts the UniUserInfo it
     * returns.
     */
    @Override
    public void updateNickname(final String nickName, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniUserInfo userInfo = accountManager.updateNickName(nickName);
                if (null != handler) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public boolean isLimitedAccount() {
        // True only when both getPhoneNumber() and getEmail() are empty. Changing either getter
        // also changes hasBoundPhone() and hasBoundEmail().
        return TextUtils.isEmpty(getPhoneNumber()) && TextUtils.isEmpty(getEmail());
    }

    @Override
    public boolean isLogining() {
        // True only while the top activity (ActivityUtils.getTopActivity()) is a UserLoginActivity.
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity() instanceof UserLoginActivity;
    }

    @Override
    public void startPasswordPage(Activity activity, boolean isVerifyBioFeature, int requestCode) {
        // Same route and extra as startAccountSafeActivity, but with a caller-supplied request code so a
        // result is delivered.
        ARouter.getInstance().build("/UserModule/activity/AccountSafetyActivity").withBoolean("FROM_FINGER_GUIDE", isVerifyBioFeature).navigation(activity, requestCode);
    }

    /**
     * Passes the caller's bundle as extras to the login screen and navigates without a request
     * code, so no result comes back.
     */
    @Override
    public void startAccountPage(Activity activity, Bundle bundle) {
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").with(bundle).navigation(activity);
    }

    /**
     * Despite the paging argument names, pageNum and pageSize go to the SaaS getImageValidCode
     * call, and the UniImageValidCodeInfo it returns is posted.
     */
    @Override
    public void requestAccountPage(int pageNum, int pageSize, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniImageValidCodeInfo list = ProviderFactory.getSaasProvider().getImageValidCode(pageNum, pageSize, 10000);
                if (null != handler) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
    }

    /**
     * Opens the user info screen for a result under fixed request code 8001.
     */
    @Override
    public void finishLogin(Activity activity) {
        ARouter.getInstance().build("/UserModule/activity/UserInfoActivity").navigation(activity, 8001);
    }

    /**
     * The USER_VERIFICATION_TYPE extra comes from VerificationUtils.addValues with 1 << 30 and 2;
     * finishLoginForResult opens the same screen with the value built from 0 and 3, so the two
     * differ only in that extra.
     */
    @Override
    public void startFragmentLoginForResult(Activity context, int requestCode) {
        int code = VerificationUtils.addValues(1 << 30, 2);
        ARouter.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", code).navigation(context, requestCode);
    }

    /**
     * Uses the caller's request code, so the result returns under whatever code the caller picked.
     */
    @Override
    public void finishLoginForResult(Activity activity, int requestCode) {
        int code = VerificationUtils.addValues(0, 3);
        ARouter.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", code).navigation(activity, requestCode);
    }

    /**
     * Like requestAccountDetail but looked up by account; a null AccountCancellationInfo sends no
     * message.
     */
    @Override
    public void freezeAccount(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                AccountCancellationInfo data = accountManager.getCancellationInfoByAccount(info);
                if (null != data) {
                    if (null != handler) {
                        handler.obtainMessage(1, data).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Fetches user info for the given account through AccountManager.getUserInfoByAccount and
     * posts it.
     */
    @Override
    public void submitAccountInfo(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniUserInfo userInfo = accountManager.getUserInfoByAccount(info);if (null != handler) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the boolean from AccountManager.isThirdAccountBound for the given type and data.
     */
    @Override
    public void unbindThirdParty(final UniAccountUniversalInfo.ThirdAccountType type, final String data, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean status = accountManager.isThirdAccountBound(type, data);
                if (null != handler) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the boolean from AccountManager.updateAccount for the given info.
     */
    @Override
    public void verifyAccount(final UniAccountUniversalInfo info, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean status = accountManager.updateAccount(info);
                if (null != handler) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    /**
     * Reads until end of stream. The input stream is always closed here, even though the caller
     * also closes the response.
     */
    private static byte[] readAllBytes(InputStream in) throws IOException {
        // Collects the stream in memory, so the whole body must fit in the heap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads at most 1024 bytes per call; a 2500 byte body arrives as reads of 1024, 1024 and
        // 452, and the next read returns -1.
        byte[] buf = new byte[1024];
        while (true) {
            // read returns -1 at end of stream, which is the only way out of the loop.
            int n = in.read(buf);
            if (n == -1) {
                break;
            }
            // Writes only the n bytes just read, because a short read leaves stale bytes from an
            // earlier pass at the end of buf.
            baos.write(buf, 0, n);
        }
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works after it.
        baos.close();
        in.close();
        return baos.toByteArray();
    }
}
