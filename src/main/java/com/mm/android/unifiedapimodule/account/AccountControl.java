/*
 * Declares the account module's contract: sign-in and sign-out, registration, password changes,
 * profile and avatar, third-party binding, freezing and enabling accounts, location and session
 * values. Most requests are asynchronous and post their answer to the Handler they are given,
 * while the getters and is-checks return at once. The abstract members carry the work, and most
 * default methods only pass their arguments on to one of them under a second name, so an
 * implementation supplies just the abstract members. The default state checks all derive from
 * isLoggedIn, so they change together with it.
 */
package com.mm.android.unifiedapimodule.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.List;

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

    String getEmail();

    void unbindThirdParty(UniAccountUniversalInfo.ThirdAccountType accountType, String entity, Handler handler);

    void refreshUserInfo(Handler handler);

    void requestUploadInfo(UploadInfo.UploadType uploadType, int requestSource, Handler handler);

    void uploadAccountFile(UploadInfo.UploadType uploadType, byte[] data, Handler handler);

    void loginWithPassword(String requestSource, String password, Handler handler);

    void startAccountSafeActivity(boolean fromFingerGuide);

    void loginThirdParty(UniAccountUniversalInfo.ThirdAccountType line, String requestSource, Handler mHandler);

    void clearSession();

    void requestUserInfo(Handler handler);

    void registerAccount(UniAccountUniversalInfo entity, Handler handler);

    boolean hasBoundEmail();

    void clearUserData();

    void linkAccounts(UniAccountUniversalInfo entity, UniAccountUniversalInfo entity1, Handler handler);

    void resetPassword(String requestSource, String userToken, String newPassword, Handler handler);

    String getToken();

    /**
     * Whether the signed-in account may manage what it holds (delete an AP's snap keys). The app
     * knows no sub-accounts, so any signed-in account is its own admin.
     */
    default boolean isAdminAccount() {
        // The result follows isLoggedIn exactly, so it turns false as soon as the session ends,
        // and any override of isLoggedIn changes it too.
        return isLoggedIn();
    }

    UniUserInfo getUserInfo();

    void bindAccount(UniAccountUniversalInfo verify, String token, Handler loginHandler);

    void saveUserInfo(UniUserInfo userInfo);

    String getRealName();

    void updateNickname(String nickname, Handler handler);

    void startFragmentLogin(Activity fragmentActivity);

    String getSessionId();

    void startFragmentLoginForResult(Activity fragmentActivity, int netVersion);

    void finishLogin(Activity fragmentActivity);

    boolean isLogining();

    boolean hasBoundPhone();

    void finishLoginForResult(Activity fragmentActivity, int netVersion);

    String getPhoneNumber();

    void changePassword(String srcToken, String oldPassword, String newPassword, String token, Handler loginHandler);

    void unfreezeAccount(UniAccountUniversalInfo entity, Handler handler);

    void verifyAccount(UniAccountUniversalInfo entity, Handler handler);

    void reportEvents(List<EventBean> events, Handler handler);

    void disableAccount(UniAccountUniversalInfo entity, Handler handler);

    void setRememberLogin(boolean checked);

    String getAccountName();

    boolean isLimitedAccount();

    boolean isLoggedIn();

    void deleteAccounts(String[] accountIds, Handler handler);

    long getUserId();

    void requestAccountDetail(Handler handler);

    void updateAccount(UniAccountUniversalInfo entity, Handler handler);

    void updateAccountLocation(String serverUrl, String loginname, double latitude, double longitude, boolean enabled, Handler mHandler);

    void updateLocation(double latitude, double longitude, Handler handler);

    void modifyUserIcon(String icon, Handler handler);

    void enableAccount(UniAccountUniversalInfo entity, Handler handler);

    void requestAccountList(Handler mHandler);

    // The names other callers use for the members above; each hands on to its member.

    default boolean isLogin() {
        return isLoggedIn();
    }

    default String getUsername() {
        return getAccountName();
    }

    default String getUserName() {
        return getAccountName();
    }

    /**
     * This returns whatever getToken yields, not a password the user typed.
     */
    default String getPassword() {
        return getToken();
    }

    default void startLogin(Activity activity) {
        startFragmentLogin(activity);
    }

    /**
     * The requestCode arrives in startFragmentLoginForResult's netVersion parameter;
     * startAccountAction does the same.
     */
    default void startLoginForResult(Activity activity, int requestCode) {
        startFragmentLoginForResult(activity, requestCode);
    }

    /**
     * This goes to submitAccountInfo, not to unbindThirdParty, so the entity's own fields decide
     * what the request does.
     */
    default void unbindAccount(UniAccountUniversalInfo entity, Handler handler) {
        submitAccountInfo(entity, handler);
    }

    default void setUserInfo(UniUserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    // The names the app shell (mine, settings, service centre) uses.

    default void goLogin(Activity activity) {
        startFragmentLogin(activity);
    }

    default void openLogin(Activity activity) {
        startFragmentLogin(activity);
    }

    default void gotoLogin(Activity activity) {
        startFragmentLogin(activity);
    }

    /**
     * Opening the account page goes through finishLogin, and the ForResult variant passes
     * requestCode on as finishLoginForResult's netVersion.
     */
    default void openAccount(Activity activity) {
        finishLogin(activity);
    }

    default void openAccountForResult(Activity activity, int requestCode) {
        finishLoginForResult(activity, requestCode);
    }

    default void openAccountSecurity(boolean fromFingerGuide) {
        startAccountSafeActivity(fromFingerGuide);
    }

    default void startAccountAction(Activity activity, int requestCode) {
        startFragmentLoginForResult(activity, requestCode);
    }

    default long getAccountId() {
        return getUserId();
    }

    default boolean isWeixinBound() {
        // TextUtils.isEmpty counts both null and "" as empty, so any non-empty name means bound;
        // getUserInfo() must return a non-null object here, because its result is read without a
        // check.
        return !TextUtils.isEmpty(getUserInfo().getWeixinName());
    }

    /**
     * The unbind request of this app is the apply screen (lc.unbinddevice).
     */
    default boolean isUnbindApplyOpened() {
        // This is a constant and does not depend on the login state.
        return true;
    }

    default void refreshAccountInfo(Handler handler) {
        refreshUserInfo(handler);
    }

    /**
     * This overload is chosen by its Handler argument and triggers refreshUserInfo; getUserInfo()
     * with no argument returns the local object at once.
     */
    default void getUserInfo(Handler handler) {
        refreshUserInfo(handler);
    }

    default UniUserInfo getLocalUserInfo() {
        return getUserInfo();
    }

    /**
     * This clears only through clearUserData; it does not call clearSession or logout.
     */
    default void clearLoginInfo() {
        clearUserData();
    }

    /**
     * Signs out of the cloud (requestUserInfo), then here once the cloud has answered, whatever
     * the answer; the handler gets that answer.
     */
    default void logout(final Handler handler) {
        // Binding the Handler to the main looper makes handleMessage, and so logout(), run on the
        // main thread, whatever thread called this method.
        requestUserInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                logout();
                // A null handler is allowed: the sign-out still runs, and only the forwarding is
                // skipped.
                if (handler != null) {
                    // The copy is needed because the looper marks msg as in use while it is being
                    // handled and recycles it afterwards, so sending the same instance would throw
                    // instead of delivering the answer.
                    handler.sendMessage(Message.obtain(msg));
                }
            }
        });
    }

    default void setAvatar(String data, Handler handler) {
        modifyUserIcon(data, handler);
    }

    // The names the main screen (lc.main.MainActivity) uses.

    default void startFingerprintLogin(Activity activity, boolean verifyBioFeature, int requestCode) {
        // verifyBioFeature becomes startPasswordPage's boolean flag.
        startPasswordPage(activity, verifyBioFeature, requestCode);
    }

    /** Signs in again with the stored account from where the phone is; what 1 with the result. */
    default void autoLogin(double latitude, double longitude, Handler handler) {
        // Nothing beyond updateLocation runs here, so the handler receives exactly what
        // updateLocation posts.
        updateLocation(latitude, longitude, handler);
    }

    default void setLoginState(boolean loggedIn) {
        // This only sets the remember-login flag; it neither signs in nor signs out.
        setRememberLogin(loggedIn);
    }

    /** The signed-in account owns its devices. */
    default boolean isOwner() {
        return isLogin();
    }

    /** Once signed out, the sign-out has been dealt with. */
    default boolean isLogoutProcessed() {
        // This is the inverse of isLogin, so it is true whenever no account is signed in.
        return !isLogin();
    }

    /** A recommended service's functions are for a signed-in account. */
    default boolean isServiceEnabled() {
        return isLogin();
    }
}
