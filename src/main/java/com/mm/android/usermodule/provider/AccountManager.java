/*
 * A process-wide singleton that holds the signed-in user's profile and login state and wraps the
 * SaaS provider's account calls, passing 10000 as the last argument to each. The profile lives in
 * memory and is mirrored to preferences under "USER_DATA" by setUserInfo and updateAvatar;
 * getUserInfo reloads it from there when memory is empty. login sets the app provider's login
 * account, calls the SaaS login, then saves the name and an AES-encrypted password so autoLogin
 * can replay them. logout and clearUserData wipe this state and restore the server-config host and
 * URL as the login account.
 */
package com.mm.android.usermodule.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.base.CellWindowManager;
import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AesHelper;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class AccountManager implements IAccountManager {
    /**
     * Declared volatile so that double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile AccountManager instance = null;

    /**
     * The cached profile. It is null after logout or clearUserData until getUserInfo reloads it
     * from preferences.
     */
    private UniUserInfo userInfo;
    private UniLoginInfo loginInfo;
    /**
     * Set true by a successful login. Set false by logout, by clearUserData, and by a failed login
     * with closeOnfail false.
     */
    private boolean loggedIn = false;

    private AccountManager() {

    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }

        return instance;
    }

    /**
     * Clears the encrypted password but keeps the saved user name and real name, so
     * getSavedPassword returns "" and autoLogin returns false afterwards. Storing an empty
     * UniUserInfo as USER_DATA makes a later reload yield a blank profile instead of the old one.
     */
    public void logout() {
        setLoggedIn(false);
        clearSavedPassword();
        userInfo = null;
        loginInfo = null;
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putObject("USER_DATA", new UniUserInfo());

        // This must come after the clearing, so the app provider's login account ends up as the
        // server host and URL pair.
        restoreCredentials();
    }

    @Override
    public UniUserInfo login(String userName, String password, double latitude, double longitude, boolean isCu, boolean closeOnfail) throws BusinessException {
        UniUserInfo result = new UniUserInfo();

        // Reads the device token and writes it straight back to the app provider.
        String deviceToken = ProviderFactory.getAPPProvider().getDeviceToken();
        ProviderFactory.getAPPProvider().setDeviceToken(deviceToken);

        try {
            if (isCu) {
                userName = "account\\" + userName;
                password = Md5Utils.md5HexLower(password);
                // Sets the prefixed name and hashed password as the app provider's login account
                // before getLoginToken runs.
                saveCredentials(userName, password);

                // This local shadows the loginInfo field, which is left unchanged here.
                UniLoginInfo loginInfo = ProviderFactory.getSaasProvider().getLoginToken(latitude, longitude, 10000);
                // Stores the name with the prefix stripped, together with the MD5 hash rather than
                // the plain password.
                saveRealNameCredentials(userName.replace("account\\", ""), password);

                userName = "token/" + loginInfo.getUsername();
                password = loginInfo.getToken();
                saveSessionId(loginInfo.getSessionId());
                // The session id is saved to preferences for getSessionId and also applied to the
                // app provider.
                applySessionId(loginInfo.getSessionId());
            }

            // On the isCu path these are the token credentials; otherwise they are the caller's
            // values as given.
            saveCredentials(userName, password);
            int date = DateUtils.getCurrentDate();
            result = ProviderFactory.getSaasProvider().loginAccount(date, 10000);

            setUserInfo(result);
            // Saves exactly the credentials used for this login. After an isCu login, autoLogin
            // therefore replays the token credentials, and it calls login with isCu false.
            saveLoginHelp(userName, password);
            setLoggedIn(true);
            ProviderFactory.getAPPProvider().setUserPhone(result.getPhone());
        } catch (BusinessException businessException) {
            // With closeOnfail true, which autoLogin passes, the attempted credentials stay set
            // and loggedIn is not changed.
            if (!closeOnfail) {
                restoreCredentials();
                setLoggedIn(false);
            }

            throw businessException;
        } finally {
            // Runs after both success and failure. On a failure with closeOnfail false, this
            // overwrites the credentials that restoreCredentials just set with the attempted ones.
            ProviderFactory.getAPPProvider().setLoginAccount(userName, password);
            // Copied into final locals because the anonymous Runnable can only capture final or
            // effectively final variables, and userName and password are reassigned above.
            final String username = userName;
            final String pwd = password;
            CellWindowManager.execute(new Runnable() {
                @Override
                public void run() {
                    P2pServerInfo p2pServerInfo = new P2pServerInfo();
                    String thirdUdid = "";
                    int thirdPort = 0;
                    // The key used when no "p2p" entry supplies one. It reaches setP2PServerInfo
                    // only for app types other than 0.
                    String p2pKey = "YOUR_P2P_KEY";
                    List<ServerInfo> serverList = ProviderFactory.getP2PProvider().getServerList();
                    // A null or empty list triggers initServerConfig and a second fetch. If the
                    // list is still null, no P2P setup happens.
                    if (serverList == null || serverList.isEmpty()) {
                        // the first sign-in: the server config is not fetched yet
                        ProviderFactory.getAPPProvider().initServerConfig();
                        serverList = ProviderFactory.getP2PProvider().getServerList();
                    }
                    if (serverList != null) {
                        // When several entries share a type, the last one wins. Entries of other
                        // types are ignored.
                        for (ServerInfo server : serverList) {
                            if (server != null) {
                                if (server.getType().equals("p2p")) {
                                    p2pServerInfo.setIp(server.getIp());
                                    p2pServerInfo.setPort(server.getPort());

                                    p2pKey = server.getP2pKey();
                                } else if (server.getType().equals("pss")) {
                                    thirdUdid = server.getIp();
                                    thirdPort = server.getPort();
                                }
                            }
                        }

                        String uniLoginName = new String(username);
                        // App type 0 passes a login name and password. Other types pass an empty
                        // name and the P2P key. For type 0, a name starting with "token/" has
                        // every "token/" removed and a fixed path prefix prepended; for example,
                        // "token/abc" becomes that prefix followed by "abc".
                        if (ProviderFactory.getAPPProvider().getAppType() == 0) {
                            if (uniLoginName.startsWith("token/")) {
                                uniLoginName = "Acme\\Base\\phone\\acmebaseapp\\" + uniLoginName.replace("token/", "");
                            }
                            ProviderFactory.getAPPProvider().setP2PServerInfo(p2pServerInfo.getIp(), p2pServerInfo.getPort(), thirdUdid, thirdPort, uniLoginName, pwd);
                        } else {
                            ProviderFactory.getAPPProvider().setP2PServerInfo(p2pServerInfo.getIp(), p2pServerInfo.getPort(), thirdUdid, thirdPort, "", p2pKey);
                        }

                    }
                }
            });
            // Errors in this block are printed and swallowed, so they never replace the login's
            // result or its rethrown exception.
            try {
                // Runs only when an encrypted password is saved. After a failed first login,
                // result is still the empty UniUserInfo created at the top.
                if (hasSavedPassword()){
                    ProviderFactory.getAPPProvider().setUserId(String.valueOf(result.getUserId()));

                    boolean realNameAuthStatus = ProviderFactory.getSaasProvider().getRealNameAuthStatus(10000);
                    ProviderFactory.getAPPProvider().setEnabled(realNameAuthStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public boolean autoLogin(double latitude, double longitude) throws BusinessException {
        String userName = getSavedUsername();
        String password = getSavedPassword();

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        }

        UniUserInfo userInfo = login(userName, password, latitude, longitude, false, true);
        return userInfo != null;
    }

    @Override
    public boolean verifyCode(String code) throws BusinessException {
        boolean result = ProviderFactory.getSaasProvider().verifyCode(code, 10000);
        return result;
    }

    @Override
    public List<UniClientLoginInfo> getClientLoginHistory() throws BusinessException {
        return ProviderFactory.getSaasProvider().getClientLoginHistory(10, 10000);
    }

    @Override
    public boolean loginWithPassword(String username, String password_temp, String countryLocation, String pwd) throws BusinessException {
        return ProviderFactory.getSaasProvider().loginWithPassword(username, password_temp, countryLocation, pwd, 10000);
    }

    @Override
    public void saveCredentials(String account, String password) {
        ProviderFactory.getAPPProvider().setLoginAccount(account, password);
    }

    @Override
    public void restoreCredentials() {
        String acc = ProviderFactory.getServerConfigProvider().getServerHost();
        String pwd = ProviderFactory.getServerConfigProvider().getServerUrl();
        ProviderFactory.getAPPProvider().setLoginAccount(acc, pwd);
    }

    @Override
    public UniUserInfo updateNickName(String nickName) throws BusinessException {

        boolean result = ProviderFactory.getSaasProvider().modifyNickName(nickName, 10000);
        if (result) {
            if (userInfo != null) {
                userInfo.setNickName(nickName);
                setUserInfo(userInfo);
            }

        }

        return userInfo;
    }

    @Override
    public UniUserInfo fetchUserIcon(String iconMd5) throws BusinessException {
        UniUserInfo.UserIcon userIcon = ProviderFactory.getSaasProvider().modifyUserIcon(iconMd5, 10000);
        if (userIcon != null) {
            if (userInfo != null) {
                return updateAvatar(userIcon);
            }
        }

        return userInfo;
    }

    @Override
    public boolean changePassword(String oldPassword, String newPassword) throws BusinessException {
        return ProviderFactory.getSaasProvider().changePassword(oldPassword, newPassword, 10000);
    }

    @Override
    public boolean checkAccountCode(UniAccountUniversalInfo accountUniversalInfo, String code) throws BusinessException {
        return ProviderFactory.getSaasProvider().checkAccountCode(accountUniversalInfo, code, 10000);
    }

    @Override
    public boolean checkAccountRegistered(UniAccountUniversalInfo accountUniversalInfo) throws BusinessException {
        return ProviderFactory.getSaasProvider().checkAccountRegistered(accountUniversalInfo, 10000);
    }

    @Override
    public UniLoginInfo loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String thirdAccount) throws BusinessException {
        UniLoginInfo info = ProviderFactory.getSaasProvider().loginWithThirdAccount(type, thirdAccount, 10000);
        if (info != null) {
            applySessionId(info.getSessionId());
        }
        return info;
    }

    @Override
    public UniUserInfo registerAccount(UniAccountUniversalInfo accountInfo) throws BusinessException {
        UniUserInfo newUserInfo = ProviderFactory.getSaasProvider().registerAccount(accountInfo, 10000);
        UniUserInfo curUserInfo = getUserInfo();
        if (newUserInfo.getUserId() != 0) {
            curUserInfo.setUserId(newUserInfo.getUserId());
            curUserInfo.setNickName(newUserInfo.getNickName());
            curUserInfo.setCountry(newUserInfo.getCountry());
            curUserInfo.setUserIcon(newUserInfo.getUserIcon());
        }

        if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            curUserInfo.setPhone(accountInfo.getAccount());
        } else {
            curUserInfo.setEmail(accountInfo.getAccount());
        }

        setUserInfo(curUserInfo);

        try {
            refreshUserInfo();
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return getUserInfo();
    }

    @Override
    public boolean isThirdAccountBound(UniAccountUniversalInfo.ThirdAccountType accountType, String accountId) throws BusinessException {
        boolean result = ProviderFactory.getSaasProvider().isThirdAccountBound(accountType, accountId, 10000);
        return result;
    }

    @Override
    public UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo accountUniversalInfo) throws BusinessException {
        // Updates the local phone or email only when binding succeeds. On failure it returns a new
        // empty UniUserInfo instead of the cached profile.
        boolean loginResult = ProviderFactory.getSaasProvider().bindAccount(accountUniversalInfo, 10000);
        UniUserInfo result = new UniUserInfo();

        if (loginResult) {
            if (accountUniversalInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                result = updatePhone(accountUniversalInfo.getAccount());
            } else {
                result = updateEmail(accountUniversalInfo.getAccount());
            }
        }
        return result;
    }

    public boolean updateAccount(UniAccountUniversalInfo accountInfo) throws BusinessException {

        return ProviderFactory.getSaasProvider().updateAccount(accountInfo, 10000);
    }

    @Override
    public UniUserInfo changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount) throws BusinessException {
        UniUserInfo result;

        boolean ret = ProviderFactory.getSaasProvider().changeAccount(oldAccount, newAccount, 10000);
        if (ret) {
            if (oldAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = updatePhone("");
            } else {
                userInfo = updateEmail("");
            }

            if (newAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = updatePhone(newAccount.getAccount());
            } else {
                userInfo = updateEmail(newAccount.getAccount());
            }

            saveRealName(newAccount.getAccount());
        }
        result = getUserInfo();
        return result;
    }

    @Override
    public boolean requestAccountCode(UniAccountUniversalInfo accountInfo) throws BusinessException {
        return ProviderFactory.getSaasProvider().sendAccountCode(accountInfo, 10000);
    }

    @Override
    public String getAccountKey(UniAccountUniversalInfo accountInfo) throws BusinessException {
        return ProviderFactory.getSaasProvider().getAccountKey(accountInfo, 10000);
    }

    @Override
    public void saveSessionId(String sessionId) {
        // Only persists the id. applySessionId is what hands it to the app provider.
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_SESSIONID", sessionId);
    }

    @Override
    public void applySessionId(String sessionId) {
        ProviderFactory.getAPPProvider().setSessionId(sessionId);
    }

    @Override
    public String getSessionId() {
        return PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getString("USER_SESSIONID");
    }

    /**
     * Edits the current profile in place, loading it from preferences if needed, and persists it
     * through setUserInfo. Because the object passed is the cached one, its icon's lastMD5 becomes
     * its own current avatarMD5.
     */
    public UniUserInfo updatePhone(String newPhone) {
        UniUserInfo curUserInfo = getUserInfo();
        curUserInfo.setPhone(newPhone);
        setUserInfo(curUserInfo);
        return curUserInfo;
    }

    public UniUserInfo updateEmail(String newEmail) {
        UniUserInfo curUserInfo = getUserInfo();
        curUserInfo.setEmail(newEmail);
        setUserInfo(curUserInfo);
        return curUserInfo;
    }

    /**
     * Writes the field and preferences directly instead of going through setUserInfo, so lastMD5
     * and preCountry are not touched.
     */
    public UniUserInfo updateAvatar(UniUserInfo.UserIcon userIcon) {
        UniUserInfo curUserInfo = getUserInfo();
        curUserInfo.setUserIcon(userIcon);

        userInfo = curUserInfo;
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putObject("USER_DATA", userInfo);

        return curUserInfo;
    }

    @Override
    public void saveLoginHelp(String userName, String password) {
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_NAME_HELP", userName);
        String pswCrypto = AesHelper.encrypt(password, userName);
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_PSW_HELP", pswCrypto);
    }

    @Override
    public String getSavedUsername() {
        return PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getString("USER_NAME_HELP");
    }

    /**
     * Returns "" when no name or no encrypted password is saved. Otherwise it decrypts using the
     * saved name.
     */
    public String getSavedPassword() {
        String userName = getSavedUsername();
        if (TextUtils.isEmpty(userName)) {
            return "";
        }

        String pswCrypto = PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getString("USER_PSW_HELP");
        if (TextUtils.isEmpty(pswCrypto)) {
            return "";
        }

        String password = AesHelper.decrypt(pswCrypto, userName);

        return password;
    }

    @Override
    public void saveRealNameCredentials(String userName, String password) {
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_REAL_NAME_HELP", userName);
        String pswCrypto = AesHelper.encrypt(password, userName);
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_REAL_PSW_HELP", pswCrypto);
    }

    @Override
    public void saveRealName(String userName) {
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_REAL_NAME_HELP", userName);
    }

    @Override
    public String getSavedRealName() {
        return PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getString("USER_REAL_NAME_HELP");
    }

    @Override
    public void clearSavedPassword() {
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_PSW_HELP", "");
    }

    @Override
    public void clearSavedRealName() {
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putString("USER_REAL_NAME_HELP", "");
    }

    @Override
    public String getPhone() {
        UniUserInfo curUserInfo = getUserInfo();
        return curUserInfo.getPhone();
    }

    public String getEmail() {
        UniUserInfo curUserInfo = getUserInfo();
        return curUserInfo.getEmail();
    }

    @Override
    public void clearUserData() {
        setLoggedIn(false);

        userInfo = null;
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putObject("USER_DATA", new UniUserInfo());
        clearSavedPassword();
        clearSavedRealName();

        restoreCredentials();
    }

    @Override
    public String getPreCountry() {
        // Falls back to "" when nothing is stored. setUserInfo copies this value into every
        // profile it saves.
        return PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getString("user_pre_country", "");
    }

    @Override
    public boolean hasSavedPassword() {
        String pswCrypto = PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getString("USER_PSW_HELP");

        if (TextUtils.isEmpty(pswCrypto)) {
            return false;
        } else {
            return true;
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUserInfo(UniUserInfo userInfo) {
        // A null argument is ignored and the previous profile is kept. Before the swap, the
        // outgoing profile's avatarMD5 is copied into the incoming icon's lastMD5, or "" if there
        // was none. For example, an old avatar "a1" and a new one "b2" give the new icon lastMD5
        // "a1".
        if (userInfo != null) {
            String lastMD5 = "";
            if (this.userInfo != null) {
                if (this.userInfo.getUserIcon() != null) {
                    lastMD5 = this.userInfo.getUserIcon().avatarMD5;
                }
            }

            if (userInfo.getUserIcon() != null) {
                UniUserInfo.UserIcon userIcon = userInfo.getUserIcon();
                userIcon.lastMD5 = lastMD5;
                userInfo.setUserIcon(userIcon);
            }

            userInfo.setPreCountry(getPreCountry());
            this.userInfo = userInfo;
            PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putObject("USER_DATA", this.userInfo);
        }
    }

    public UniUserInfo getUserInfo() {
        // Lazily restores the profile from preferences. A missing or non-UniUserInfo value becomes
        // a new empty profile, so this never returns null.
        if (userInfo != null) {
            return userInfo;
        } else {
            Object recoverObject = PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getObject("USER_DATA", new UniUserInfo());
            if (recoverObject instanceof UniUserInfo) {
                userInfo = (UniUserInfo) recoverObject;
            } else {
                userInfo = new UniUserInfo();
            }
            return userInfo;
        }

    }

    public UniUserInfo refreshUserInfo() throws BusinessException {
        // Carries the cached entry URL over into the profile returned by the server before storing
        // it.
        UniUserInfo newUniUserInfo = ProviderFactory.getSaasProvider().queryUserInfo(10000);
        if (userInfo != null) {
            newUniUserInfo.setEntryUrl(userInfo.getEntryUrl());
        }

        setUserInfo(newUniUserInfo);

        return getUserInfo();
    }

    @Override
    public long getUserId() {
        UniUserInfo curUserInfo = getUserInfo();
        return curUserInfo.getUserId();
    }

    @Override
    public boolean isAccountBound(UniAccountUniversalInfo accountInfo) throws BusinessException {
        boolean result = ProviderFactory.getSaasProvider().checkAccountBound(accountInfo, 10000);
        return result;
    }

    public AccountCancellationInfo getCancellationInfo() throws BusinessException {
        return ProviderFactory.getSaasProvider().getCancellationInfo(10000);
    }

    @Override
    public AccountCancellationInfo getCancellationInfoByAccount(UniAccountUniversalInfo accountUniversalInfo) throws BusinessException {
        AccountCancellationInfo info = ProviderFactory.getSaasProvider().getCancellationInfoByAccount(accountUniversalInfo, 10000);
        return info;
    }
}
