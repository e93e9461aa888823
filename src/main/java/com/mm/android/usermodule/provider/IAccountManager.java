/*
 * Methods of two kinds sit side by side. Those declaring BusinessException must be wrapped in
 * error handling and kept off the main thread, since they block. The save, get, clear and restore
 * calls for names, passwords, real name and session id declare none, and return directly.
 */
package com.mm.android.usermodule.provider;

import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * The signed-in account: its sign-in, the credentials and user data kept on the phone, and the
 * account requests made to the cloud. Calls that reach the cloud block and throw
 * BusinessException.
 */
public interface IAccountManager {

    /**
     * Returns the signed-in user's data; the location goes in as two doubles, with isCu and
     * closeOnfail as two further flags.
     */
    UniUserInfo login(String userName, String password, double latitude, double longitude, boolean isCu, boolean closeOnfail) throws BusinessException;

    boolean autoLogin(double latitude, double longitude) throws BusinessException;

    boolean verifyCode(String code) throws BusinessException;

    List<UniClientLoginInfo> getClientLoginHistory() throws BusinessException;

    boolean loginWithPassword(String username, String password_temp, String countryLocation, String pwd) throws BusinessException;

    void saveCredentials(String account, String password);

    void restoreCredentials();

    UniUserInfo updateNickName(String nickName) throws BusinessException;

    UniUserInfo fetchUserIcon(String iconMd5) throws BusinessException;

    boolean changePassword(String oldPassword, String newPassword) throws BusinessException;

    /**
     * The account-based methods from here on take a UniAccountUniversalInfo, the type that also
     * carries the AccountType and Usage enums the code-entry fragments return.
     */
    boolean checkAccountCode(UniAccountUniversalInfo accountUniversalInfo, String code) throws BusinessException;

    boolean checkAccountRegistered(UniAccountUniversalInfo accountUniversalInfo) throws BusinessException;

    /**
     * Third-party sign-in answers a UniLoginInfo rather than the UniUserInfo that login returns.
     */
    UniLoginInfo loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String thirdAccount) throws BusinessException;

    UniUserInfo registerAccount(UniAccountUniversalInfo accountInfo) throws BusinessException;

    boolean isThirdAccountBound(UniAccountUniversalInfo.ThirdAccountType accountType, String accountId) throws BusinessException;

    UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo accountUniversalInfo) throws BusinessException;

    UniUserInfo changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount) throws BusinessException;

    boolean requestAccountCode(UniAccountUniversalInfo accountInfo) throws BusinessException;

    String getAccountKey(UniAccountUniversalInfo accountInfo) throws BusinessException;

    /**
     * The session id has three calls, saveSessionId, applySessionId and getSessionId, none of them
     * declaring BusinessException.
     */
    void saveSessionId(String sessionId);

    void applySessionId(String sessionId);

    String getSessionId();

    void saveLoginHelp(String userName, String password);

    String getSavedUsername();

    /**
     * saveRealNameCredentials takes a name and a password, while saveRealName takes only a name.
     */
    void saveRealNameCredentials(String userName, String password);

    void saveRealName(String userName);

    String getSavedRealName();

    void clearSavedPassword();

    void clearSavedRealName();

    String getPhone();

    void clearUserData();

    String getPreCountry();

    boolean hasSavedPassword();

    /**
     * Answers a primitive long, so callers have no null to check.
     */
    long getUserId();

    boolean isAccountBound(UniAccountUniversalInfo accountInfo) throws BusinessException;

    AccountCancellationInfo getCancellationInfoByAccount(UniAccountUniversalInfo accountUniversalInfo) throws BusinessException;
}
