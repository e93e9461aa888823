/*
 * Bundles the inputs of account flows that identify a user by phone number or email: the account
 * string, its type, what it is being used for, a verification code, new and original passwords and
 * a device serial for transfer or cancel flows. The two static factories fill type, usage and
 * account together; the remaining fields are set afterwards through setters.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniAccountUniversalInfo extends DataInfo {
    
    // 用来决定登录时的用户名是邮箱还是手机号
    public enum AccountType {
        Email("email"),
        Phone("phone");
        
        /**
         * Lowercase string form of each constant, e.g. Phone carries "phone".
         */
        public String type;
        AccountType(String type) {
            this.type = type;
        }
    }
    
    /*
     * 邮箱或手机的用途：
     * Register: 注册新账号
     * ChangeAccount: 更换登录用的用户名
     * BindAccount: 跟第三方账号绑定
     * UnBindAccount: 取消跟第三方账号的绑定
     * ResetPassword：重置密码（找回密码）
     * GenerateSnapkey: 重新生成三道杠密码（找回密码）
     * ResetCustomPassword: 重置设备保护密码（添加非首次保护密码）
     * TransferDevices: 设备转让
     * AccountCancellation:　注销账号
     * ExportAccountInfo: 导出账号信息
     * CloudStorage: 用来开通云存储
     * DeviceCancel: 用来取消开通的设备
     */
    public enum Usage {
        /**
         * Ordinals follow this declaration order, in which ResetCustomPassword comes last.
         */
        Register,
        ChangeAccount,
        BindAccount,
        UnBindAccount,
        ResetPassword,
        GenerateSnapkey,
        TransferDevices,
        AccountCancellation,
        ExportAccountInfo,
        CloudStorage,
        DeviceCancel,
        ResetCustomPassword
    }

    // 手机号或email
    private String account = "";
    // 重置密码时传进来的新密码，或者登录时的密码
    private String password;
    // 邮箱或手机号的用途
    private Usage usage;
    // 验证码
    private String valideCode;
    // 用户名的类型，是手机号还是email
    private AccountType accountType;
    // 需要转让或取消的设备的devsn
    private String cancelDeviceSn;
    // 原密码
    private String originalPassword;

    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    /**
     * Starts as "" rather than null, but setAccount stores whatever it is given, including null.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public String getCancelDeviceSn() {
        return cancelDeviceSn;
    }

    public void setCancelDeviceSn(String cancelDeviceSn) {
        this.cancelDeviceSn = cancelDeviceSn;
    }
    
    // 三方用户登录的第三方账号类型
    public enum ThirdAccountType {
        Weixin("weixin"),
        Facebook("facebook");

        /**
         * Lowercase string form of each third-party type, e.g. Weixin carries "weixin".
         */
        public String type;

        ThirdAccountType(String type) {
            this.type = type;
        }
    }

    /**
     * 新建修改手机号的info
     */
    public static UniAccountUniversalInfo createChangePhoneInfo(String phoneNumber, Usage usage) {
        // Fills account type, usage and account only; password, valideCode and the rest stay null,
        // and account takes phoneNumber as given, replacing the "" default even with null.
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(AccountType.Phone);
        info.setUsage(usage);
        info.setAccount(phoneNumber);
        return info;
    }

    /**
     * 新建修改邮箱的info
     */
    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        // Same as createChangePhoneInfo but tagged Email; usage is taken as given, so either
        // factory serves any Usage, not only changing the account.
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(AccountType.Email);
        info.setUsage(usage);
        info.setAccount(email);
        return info;
    }
}
