package com.mm.android.unifiedapimodule.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.List;

/**
 * Account, login and session operations. Methods that return a value answer synchronously; the
 * requests that take a Handler return void.
 */
public interface AccountControl extends ModuleProvider {

    void requestAccountStatus(Handler handler);

    void requestAccountPage(int requestSource, int requestType, Handler handler);

    void submitAccountInfo(UniAccountUniversalInfo entity, Handler handler);

    void freezeAccount(UniAccountUniversalInfo entity, Handler handler);

    void initAccount(Context context);

    void logout();

    void setCredentials(String requestSource, String password);

    void startAccountPage(Activity activity, Bundle bundle);

    void startPasswordPage(Activity context, boolean b, int requestCode);

    String getNickname();

    void unbindThirdParty(UniAccountUniversalInfo.ThirdAccountType accountType, String entity, Handler handler);

    void requestLogout(Handler handler);

    void requestUploadInfo(UploadInfo.UploadType uploadType, int requestSource, Handler handler);

    void uploadAccountFile(UploadInfo.UploadType uploadType, byte[] data, Handler handler);

    void loginWithPassword(String requestSource, String password, Handler handler);

    void setAutoLogin(boolean isChecked);

    void loginThirdParty(UniAccountUniversalInfo.ThirdAccountType line, String requestSource, Handler mHandler);

    void clearSession();

    void requestUserInfo(Handler handler);

    void registerAccount(UniAccountUniversalInfo entity, Handler handler);

    boolean isPasswordSet();

    void refreshSession();

    /**
     * Takes two account entities; their order is passed through as given.
     */
    void linkAccounts(UniAccountUniversalInfo entity, UniAccountUniversalInfo entity1, Handler handler);

    void resetPassword(String requestSource, String userToken, String newPassword, Handler handler);

    String getToken();

    UniUserInfo getUserInfo();

    void bindAccount(UniAccountUniversalInfo verify, String token, Handler loginHandler);

    void saveUserInfo(UniUserInfo userInfo);

    String getSessionId();

    void requestSmsCode(String requestSource, Handler handler);

    void startFragmentLogin(Activity fragmentActivity);

    String getPhoneNumber();

    void startFragmentLoginForResult(Activity fragmentActivity, int netVersion);

    void finishLogin(Activity fragmentActivity);

    boolean isVerified();

    boolean isThirdPartyLinked();

    void finishLoginForResult(Activity fragmentActivity, int netVersion);

    String getAvatarUrl();

    /**
     * Takes two tokens, srcToken and token, besides the old and new password.
     */
    void changePassword(String srcToken, String oldPassword, String newPassword, String token, Handler loginHandler);

    void unfreezeAccount(UniAccountUniversalInfo entity, Handler handler);

    void verifyAccount(UniAccountUniversalInfo entity, Handler handler);

    void reportEvents(List<EventBean> events, Handler handler);

    void disableAccount(UniAccountUniversalInfo entity, Handler handler);

    void setRememberLogin(boolean checked);

    String getAccountName();

    boolean isAutoLogin();

    boolean isLoggedIn();

    /**
     * Account ids are passed as an array, not a list.
     */
    void deleteAccounts(String[] accountIds, Handler handler);

    long getLastLoginTime();

    void requestAccountDetail(Handler handler);

    void updateAccount(UniAccountUniversalInfo entity, Handler handler);

    /**
     * Carries a server URL, a login name and an enabled flag besides the coordinates;
     * updateLocation sends only the coordinates.
     */
    void updateAccountLocation(String serverUrl, String loginname, double latitude, double longitude, boolean enabled, Handler mHandler);

    void updateLocation(double latitude, double longitude, Handler handler);

    void requestVerifyCode(String requestSource, Handler handler);

    void enableAccount(UniAccountUniversalInfo entity, Handler handler);

    void requestAccountList(Handler mHandler);

    // The names other callers use for the members above; each hands on to its member.

    default boolean isLogin() {
        return isLoggedIn();
    }

    default long getUserId() {
        return getLastLoginTime();
    }

    default String getUsername() {
        return getAccountName();
    }

    default String getUserName() {
        return getAccountName();
    }

    default String getPassword() {
        return getToken();
    }
}
