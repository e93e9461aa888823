package com.mm.android.saasmodule;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.things.control.GenerateSnapkey;
import com.telberen.client.api.things.control.GetSnapkeyList;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetLoginHistory;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements CloudApiService by building one telberen request per call, sending it through the
 * TelberenSaasClient singleton with the caller's authenticationType passed unchanged, and mapping
 * the reply to the app's own entities. A null reply becomes BusinessException(9) in every method
 * except isDeviceOnline. ARouter resolves this provider by the path string, so changing it breaks
 * lookups that use the old path.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {


    /**
     * Returns the system messages the converter builds from one GetSystemMessageList reply,
     * requested with the given count and lastMessageId as msgId.
     */
    @Override
    public List<UniSystemMessageInfo> listSystemMessages(long lastMessageId, int count, int authenticationType) throws BusinessException {
        GetSystemMessageList getSystemMessageList = new GetSystemMessageList();
        getSystemMessageList.data.count = count;
        getSystemMessageList.data.msgId = lastMessageId;
        GetSystemMessageList.Response rsp = TelberenSaasClient.getInstance().execute(getSystemMessageList, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toSystemMessageInfos(rsp);
    }

    @Override
    public UniSystemMessageInfo getSystemMessage(long messageId, int authenticationType) throws BusinessException {
        GetSystemMessageDetail getSystemMessageDetail = new GetSystemMessageDetail();
        getSystemMessageDetail.data.msgId = messageId;
        GetSystemMessageDetail.Response rsp = TelberenSaasClient.getInstance().execute(getSystemMessageDetail, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        UniSystemMessageInfo uniInfo = new UniSystemMessageInfo();
        uniInfo.setId(rsp.data.msgId);
        uniInfo.setTitle(rsp.data.title);
        uniInfo.setContent(rsp.data.content);
        uniInfo.setImgURL(rsp.data.imgUrl);
        uniInfo.setURL(rsp.data.url);
        // The raw time from the reply goes through DateUtils.convertTime before it is stored.
        uniInfo.setTime(DateUtils.convertTime(rsp.data.time));
        return uniInfo;
    }

    @Override
    public UniUserPushMessageInfo getUserPushMessage(long messageId, int authenticationType) throws BusinessException {
        GetUserPushMessageDetail getUserPushMessageDetail = new GetUserPushMessageDetail();
        getUserPushMessageDetail.data.msgId = messageId;
        GetUserPushMessageDetail.Response rsp = TelberenSaasClient.getInstance().execute(getUserPushMessageDetail, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo uniInfo = new UniUserPushMessageInfo();
        uniInfo.setId(rsp.data.msgId);
        uniInfo.setTitle(rsp.data.title);
        uniInfo.setContent(rsp.data.content);
        uniInfo.setType(rsp.data.type);
        uniInfo.setChannelId(rsp.data.channelId);
        uniInfo.setDeviceId(rsp.data.deviceId);
        uniInfo.setUrl(rsp.data.contentH5Url);
        uniInfo.setTemplateParam(rsp.data.templateParam);
        uniInfo.setTime(DateUtils.convertTime(rsp.data.time));

        return uniInfo;
    }

    @Override
    public boolean deleteApAlarmMessageByTime(String deviceId, String channelId, String startTime, String endTime, int authenticationType) throws BusinessException {
        DeleteApAlarmMessageByTime deleteApAlarmMessageByTime = new DeleteApAlarmMessageByTime();
        deleteApAlarmMessageByTime.data.apId = channelId;
        deleteApAlarmMessageByTime.data.deviceId = deviceId;
        deleteApAlarmMessageByTime.data.beginTime = startTime;
        deleteApAlarmMessageByTime.data.endTime = endTime;
        DeleteApAlarmMessageByTime.Response rsp = TelberenSaasClient.getInstance().execute(deleteApAlarmMessageByTime, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        // Returns true whenever a reply arrives; a missing reply throws instead, so false is never
        // returned.
        return true;
    }

    @Override
    public boolean deleteDeviceAlarmMessage(String deviceId, String channelId, List<Long> ids, int authenticationType) throws BusinessException {
        DeleteDeviceAlarmMessage deleteDeviceAlarmMessage = new DeleteDeviceAlarmMessage();
        deleteDeviceAlarmMessage.data.alarmIds = ids;
        deleteDeviceAlarmMessage.data.channelId = channelId;
        deleteDeviceAlarmMessage.data.deviceId = deviceId;
        DeleteDeviceAlarmMessage.Response rsp = TelberenSaasClient.getInstance().execute(deleteDeviceAlarmMessage, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        // Same contract as the other deletes: true on any reply, exception on none.
        return true;
    }

    @Override
    public boolean removeDeviceItemFull(String deviceId, String channelId, String start, String end, int authenticationType) throws BusinessException {
        DeleteDeviceAlarmMessageByTime deleteDeviceAlarmMessageByTime = new DeleteDeviceAlarmMessageByTime();
        deleteDeviceAlarmMessageByTime.data.beginTime = start;
        deleteDeviceAlarmMessageByTime.data.endTime = end;
        deleteDeviceAlarmMessageByTime.data.channelId = channelId;
        deleteDeviceAlarmMessageByTime.data.deviceId = deviceId;
        DeleteDeviceAlarmMessageByTime.Response rsp = TelberenSaasClient.getInstance().execute(deleteDeviceAlarmMessageByTime, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the ids as-is as msgIds in one DeleteVideoMessage request.
     */
    @Override
    public boolean removeIds(List<Long> ids, int authenticationType) throws BusinessException {
        DeleteVideoMessage deleteVideoMessage = new DeleteVideoMessage();
        deleteVideoMessage.data.msgIds = ids;
        DeleteVideoMessage.Response rsp = TelberenSaasClient.getInstance().execute(deleteVideoMessage, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<VideoMessageInfo> listVideoMessages(long lastMessageId, String deviceId, String channelId, int count, int authenticationType) throws BusinessException {
        GetVideoMessageList getVideoMessageList = new GetVideoMessageList();
        getVideoMessageList.data.msgId = lastMessageId;
        getVideoMessageList.data.count = count;
        getVideoMessageList.data.channelId = channelId;
        getVideoMessageList.data.deviceId = deviceId;
        GetVideoMessageList.Response rsp = TelberenSaasClient.getInstance().execute(getVideoMessageList, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toVideoMessageInfos(rsp);
    }

    /**
     * This is the only message list that also requires non-null data before converting.
     */
    @Override
    public List<UniSystemMessageInfo> listSystemMessagesByType(int authenticationType) throws BusinessException {
        GetSystemMessagePop getSystemMessagePop = new GetSystemMessagePop();

        GetSystemMessagePop.Response rsp = TelberenSaasClient.getInstance().execute(getSystemMessagePop, authenticationType);
        // Both checks are needed because the converter reads rsp.data.
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toPopSystemMessageInfos(rsp);
    }

    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String pushClientKey, int authenticationType) throws BusinessException {
        GetClientPushConfig getClientPushConfig = new GetClientPushConfig();
        getClientPushConfig.data.appKey = appKey;
        getClientPushConfig.data.clientPushId = pushClientKey;
        GetClientPushConfig.Response rsp = TelberenSaasClient.getInstance().execute(getClientPushConfig, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        UniPushConfigInfo uniPushConfigInfo = new UniPushConfigInfo();
        uniPushConfigInfo.setStatus(rsp.data.status);
        uniPushConfigInfo.setLanguage(rsp.data.language);
        uniPushConfigInfo.setTimeFormat(rsp.data.timeFormat);
        uniPushConfigInfo.setSound(rsp.data.sound);
        uniPushConfigInfo.setTimezoneOffset(rsp.data.timezoneOffset);
        uniPushConfigInfo.setReceiveTime(rsp.data.receiveTime);
        return uniPushConfigInfo;
    }

    /**
     * Sends a SetClientPushConfig; unlike the list variant below, it sets no status and no
     * receiveTime.
     */
    @Override
    public boolean setDeviceFullProperty(String appore, String pushClientKey, String language, String timeFormat, String sound, int timezone, int authenticationType) throws BusinessException {
        SetClientPushConfig setClientPushConfig = new SetClientPushConfig();
        setClientPushConfig.data.appKey = appore;
        setClientPushConfig.data.clientPushId = pushClientKey;
        setClientPushConfig.data.language = language;
        setClientPushConfig.data.timeFormat = timeFormat;
        setClientPushConfig.data.sound = sound;
        setClientPushConfig.data.timezoneOffset = timezone;
        SetClientPushConfig.Response rsp = TelberenSaasClient.getInstance().execute(setClientPushConfig, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends an UpdateClientPushConfig that carries status and the receiveTime list in addition to
     * the fields set by setDeviceFullProperty.
     */
    @Override
    public boolean setDeviceFullPropertyWithList(String appore, String pushClientKey, String language, String timeFormat, String sound, int status, int timezone, List<String> list, int authenticationType) throws BusinessException {
        UpdateClientPushConfig updateClientPushConfig = new UpdateClientPushConfig();
        updateClientPushConfig.data.appKey = appore;
        updateClientPushConfig.data.clientPushId = pushClientKey;
        updateClientPushConfig.data.language = language;
        updateClientPushConfig.data.timeFormat = timeFormat;
        updateClientPushConfig.data.sound = sound;
        updateClientPushConfig.data.status = status;
        updateClientPushConfig.data.timezoneOffset = timezone;
        // The caller's list is assigned directly, not copied.
        updateClientPushConfig.data.receiveTime = list;
        UpdateClientPushConfig.Response rsp = TelberenSaasClient.getInstance().execute(updateClientPushConfig, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean updateAccount(UniAccountUniversalInfo uniAccountInfo, int authenticationType) throws BusinessException {
        BindEmailOrPhone bindEmailOrPhone = new BindEmailOrPhone();
        bindEmailOrPhone.data.type = uniAccountInfo.getAccountType().type;
        bindEmailOrPhone.data.account = uniAccountInfo.getAccount();
        bindEmailOrPhone.data.validCode = uniAccountInfo.getValideCode();
        BindEmailOrPhone.Response rsp = TelberenSaasClient.getInstance().execute(bindEmailOrPhone, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends an ExchangeEmailOrPhone request that moves the binding from the current account to the
     * new one.
     */
    @Override
    public boolean changeAccountBinding(UniAccountUniversalInfo currentAccInfo, UniAccountUniversalInfo newAcctInfo, int authenticationType) throws BusinessException {
        ExchangeEmailOrPhone exchangeInfo = new ExchangeEmailOrPhone();
        exchangeInfo.data.oldType = currentAccInfo.getAccountType().type;
        exchangeInfo.data.oldAccount = currentAccInfo.getAccount();
        // The current account's valid code goes into accessToken, while the new account's goes
        // into newValidCode; the two are not interchangeable.
        exchangeInfo.data.accessToken = currentAccInfo.getValideCode();
        exchangeInfo.data.newType = newAcctInfo.getAccountType().type;
        exchangeInfo.data.newAccount = newAcctInfo.getAccount();
        exchangeInfo.data.newValidCode = newAcctInfo.getValideCode();
        ExchangeEmailOrPhone.Response rsp = TelberenSaasClient.getInstance().execute(exchangeInfo, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a ForgetPassword request built from the account's type, account, valid code and new
     * password.
     */
    @Override
    public boolean logoutAccount(UniAccountUniversalInfo uniAccountInfo, int authenticationType) throws BusinessException {
        ForgetPassword forgetPassword = new ForgetPassword();
        forgetPassword.data.type = uniAccountInfo.getAccountType().type;
        forgetPassword.data.account = uniAccountInfo.getAccount();
        forgetPassword.data.validCode = uniAccountInfo.getValideCode();
        forgetPassword.data.password = uniAccountInfo.getPassword();
        ForgetPassword.Response rsp = TelberenSaasClient.getInstance().execute(forgetPassword, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a GetToken with only GPS coordinates set; latitude and longitude are passed through
     * unconverted.
     */
    @Override
    public UniLoginInfo loginByLocation(double longitude, double latitude, int authenticationType) throws BusinessException {
        GetToken getToken = new GetToken();
        getToken.data.gpsInfo.latitude = latitude;
        getToken.data.gpsInfo.longitude = longitude;
        GetToken.Response response = TelberenSaasClient.getInstance().execute(getToken, authenticationType);
        // Data is checked as well because the converter reads it.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toLoginInfo(response);
    }

    @Override
    public UniUserInfo getUserInfoById(int type, int authenticationType) throws BusinessException {
        Login login = new Login();
        login.data.timezoneOffset = type;
        Login.Response response = TelberenSaasClient.getInstance().execute(login, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return SaasResponseConverter.toLoginUserInfo(response);
    }

    @Override
    public boolean isDeviceOnline(String key, int authenticationType) throws BusinessException {
        Logout logout = new Logout();
        logout.data.clientPushId = key;
        Logout.Response response = TelberenSaasClient.getInstance().execute(logout, authenticationType);
        // Unlike every other method here, a null response gives false instead of throwing. The
        // request sent is a Logout for the given push id.
        if (response == null) {
            return false;
        }
        return true;
    }

    /**
     * Sends a ModifyPassword with the two passwords exactly as given; true means a reply arrived.
     */
    @Override
    public boolean isDeviceStateMatched(String oldPassword, String newPassword, int authenticationType) throws BusinessException {
        ModifyPassword modifyPassword = new ModifyPassword();
        modifyPassword.data.oldPassword = oldPassword;
        modifyPassword.data.newPassword = newPassword;
        ModifyPassword.Response response = TelberenSaasClient.getInstance().execute(modifyPassword, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean verifyAccountPassword(UniAccountUniversalInfo uniAccountInfo, String password, int authenticationType) throws BusinessException {
        Register register = new Register();
        register.data.type = uniAccountInfo.getAccountType().type;
        register.data.account = uniAccountInfo.getAccount();
        register.data.validCode = uniAccountInfo.getValideCode();
        register.data.password = uniAccountInfo.getPassword();
        register.data.country = password;
        Register.Response response = TelberenSaasClient.getInstance().execute(register, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a ThirdAccountAuth with the given type and auth code, then converts the reply into
     * login info.
     */
    @Override
    public UniLoginInfo loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String oauthCode, int authenticationType) throws BusinessException {
        ThirdAccountAuth thirdAccountAuth = new ThirdAccountAuth();
        thirdAccountAuth.data.type = thirdAccountType.type;
        thirdAccountAuth.data.authCode = oauthCode;
        ThirdAccountAuth.Response response = TelberenSaasClient.getInstance().execute(thirdAccountAuth, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toThirdAccountLoginInfo(response);
    }

    /**
     * Sends a ThirdAccountBindEmailOrPhone and returns the user info the converter builds from its
     * reply data.
     */
    @Override
    public UniUserInfo getUserInfo(UniAccountUniversalInfo accountInfo, int authenticationType) throws BusinessException {
        ThirdAccountBindEmailOrPhone thirdAccountBindEmailOrPhone = new ThirdAccountBindEmailOrPhone();
        thirdAccountBindEmailOrPhone.data.type = accountInfo.getAccountType().type;
        thirdAccountBindEmailOrPhone.data.account = accountInfo.getAccount();
        thirdAccountBindEmailOrPhone.data.validCode = accountInfo.getValideCode();
        ThirdAccountBindEmailOrPhone.Response response = TelberenSaasClient.getInstance().execute(thirdAccountBindEmailOrPhone, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toBoundUserInfo(response);
    }

    /**
     * Sends an UnbindEmailOrPhone request for the given account and valid code.
     */
    @Override
    public boolean bindAccount(UniAccountUniversalInfo accountInfo, int authenticationType) throws BusinessException {
        UnbindEmailOrPhone unbindEmailOrPhone = new UnbindEmailOrPhone();
        unbindEmailOrPhone.data.type = accountInfo.getAccountType().type;
        unbindEmailOrPhone.data.account = accountInfo.getAccount();
        unbindEmailOrPhone.data.validCode = accountInfo.getValideCode();
        UnbindEmailOrPhone.Response response = TelberenSaasClient.getInstance().execute(unbindEmailOrPhone, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<ServerInfo> listServers(int authenticationType) throws BusinessException {
        GetServerConfig getServerConfig = new GetServerConfig();
        getServerConfig.data.type = "";
        GetServerConfig.Response response = TelberenSaasClient.getInstance().execute(getServerConfig, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toServerInfos(response.data);
    }

    /**
     * Sends an UnbindThirdAccount request with the same type and auth code fields used by
     * loginByThirdAccount.
     */
    @Override
    public boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String oauthCode, int authenticationType) throws BusinessException {
        UnbindThirdAccount unbindThirdAccount = new UnbindThirdAccount();
        unbindThirdAccount.data.type = thirdAccountType.type;
        unbindThirdAccount.data.authCode = oauthCode;
        UnbindThirdAccount.Response response = TelberenSaasClient.getInstance().execute(unbindThirdAccount, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a GetUserInfo with no parameters; the user comes from the authenticated session.
     */
    @Override
    public UniUserInfo getUserInfoByType(int authenticationType) throws BusinessException {
        GetUserInfo getUserInfo = new GetUserInfo();
        GetUserInfo.Response response = TelberenSaasClient.getInstance().execute(getUserInfo, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return SaasResponseConverter.toUserInfo(response);
    }

    /**
     * Sends a ModifyUserNickname; true means a reply arrived.
     */
    @Override
    public boolean isDeviceReady(String nickname, int authenticationType) throws BusinessException {
        ModifyUserNickname modifyUserNickname = new ModifyUserNickname();
        modifyUserNickname.data.nickname = nickname;
        ModifyUserNickname.Response response = TelberenSaasClient.getInstance().execute(modifyUserNickname, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends an UpdateUserIcon with the given url as pic, then returns the icon converted from the
     * reply.
     */
    @Override
    public UniUserInfo.UserIcon getUserIcon(String url, int authenticationType) throws BusinessException {
        UpdateUserIcon updateUserIcon = new UpdateUserIcon();
        updateUserIcon.data.pic = url;
        UpdateUserIcon.Response response = TelberenSaasClient.getInstance().execute(updateUserIcon, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toUserIcon(response);
    }

    /**
     * Sends a GetValidCode for the account; true only confirms that a reply arrived.
     */
    @Override
    public boolean refreshAccount(UniAccountUniversalInfo accInfo, int authenticationType) throws BusinessException {
        GetValidCode getValidCode = new GetValidCode();
        getValidCode.data.type = accInfo.getAccountType().type;
        getValidCode.data.account = accInfo.getAccount();
        // Usage is sent as the enum constant's name(), so renaming a constant changes the string
        // the server receives. A null usage fails here with NullPointerException before any
        // request is made.
        getValidCode.data.usage = accInfo.getUsage().name();
        GetValidCode.Response response = TelberenSaasClient.getInstance().execute(getValidCode, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getAccountToken(UniAccountUniversalInfo accountInfo, int authenticationType) throws BusinessException {
        CheckValidCode checkValidCode = new CheckValidCode();
        checkValidCode.data.type = accountInfo.getAccountType().type;
        checkValidCode.data.account = accountInfo.getAccount();
        checkValidCode.data.validCode = accountInfo.getValideCode();
        // Same name() rule as in refreshAccount: the usage string must match the one used when the
        // code was requested.
        checkValidCode.data.usage = accountInfo.getUsage().name();
        CheckValidCode.Response response = TelberenSaasClient.getInstance().execute(checkValidCode, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only the access token is returned from the check; the rest of the response data is
        // dropped.
        return response.data.accessToken;
    }

    /**
     * Sends a GetLoginHistory limited by count and converts the reply into client login entries.
     */
    @Override
    public List<UniClientLoginInfo> listClientLogins(int count, int authenticationType) throws BusinessException {
        GetLoginHistory getLoginHistory = new GetLoginHistory();
        getLoginHistory.data.count = count;
        GetLoginHistory.Response response = TelberenSaasClient.getInstance().execute(getLoginHistory, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toClientLoginInfos(response);
    }


    @Override
    public boolean isDeviceItemReady(String codeId, String code, String usage, int authenticationType) throws BusinessException {
        CheckImageValidCode checkImageValidCode = new CheckImageValidCode();
        checkImageValidCode.data.codeId = codeId;
        checkImageValidCode.data.code = code;
        checkImageValidCode.data.usage = usage;
        CheckImageValidCode.Response response = TelberenSaasClient.getInstance().execute(checkImageValidCode, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Sends a GetImageValidCode sized by width and height, then returns the converted image code
     * info.
     */
    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int authenticationType) throws BusinessException {
        GetImageValidCode getImageValidCode = new GetImageValidCode();
        getImageValidCode.data.width = width;
        getImageValidCode.data.height = height;
        GetImageValidCode.Response response = TelberenSaasClient.getInstance().execute(getImageValidCode, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toImageValidCodeInfo(response);
    }

    /**
     * Fetches the device's snap keys and returns them ordered with unused keys first, along with
     * the count of unused keys.
     */
    @Override
    public SmartLockSnapKeyInfos getSmartLockSnapKeys(String deviceId, int authenticationType) throws BusinessException {
        GetSnapkeyList getSnapkeyList = new GetSnapkeyList();
        getSnapkeyList.data.deviceId = deviceId;
        GetSnapkeyList.Response response = TelberenSaasClient.getInstance().execute(getSnapkeyList, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        // Only a null response or null data becomes BusinessException(9); a null snapkeys list is
        // read directly by the loop below.
        List<GetSnapkeyList.ResponseData.SnapkeysElement> snapkeysElements = response.data.snapkeys;
        List<SmartLockSnapKeyInfo> k5SnapKeyList = new ArrayList<>();
        SmartLockSnapKeyInfos k5SnapKeyInfos = new SmartLockSnapKeyInfos();

        List<SmartLockSnapKeyInfo> unActivedList = new ArrayList<>();
        List<SmartLockSnapKeyInfo> nonValidList = new ArrayList<>();

        // Each key is bucketed by a case-insensitive match of its status string against the enum
        // names. A status matching none of notUsed, bUsed or failed gets no status and joins
        // neither list, so that key is left out of the result even though its times are still set
        // below.
        for (GetSnapkeyList.ResponseData.SnapkeysElement element : snapkeysElements) {
            SmartLockSnapKeyInfo k5SnapKeyInfo = new SmartLockSnapKeyInfo();
            k5SnapKeyInfo.setKeyId(element.keyId);
            k5SnapKeyInfo.setSnapKey(element.snapKey);
            k5SnapKeyInfo.setName(element.name);
            if (SmartLockSnapKeyInfo.SnapKeyStatus.notUsed.name().equalsIgnoreCase(element.status)) {
                k5SnapKeyInfo.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.notUsed);
                unActivedList.add(k5SnapKeyInfo);
            } else if (SmartLockSnapKeyInfo.SnapKeyStatus.bUsed.name().equalsIgnoreCase(element.status)) {
                k5SnapKeyInfo.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.failed);
                nonValidList.add(k5SnapKeyInfo);
            } else if (SmartLockSnapKeyInfo.SnapKeyStatus.failed.name().equalsIgnoreCase(element.status)) {
                k5SnapKeyInfo.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.failed);
                nonValidList.add(k5SnapKeyInfo);
            }
            // These fields are set after the key was already added to a bucket list; the list
            // holds the same object, so the times still show up in the result.
            k5SnapKeyInfo.setCreateUtcTime(element.createUtcTime);
            k5SnapKeyInfo.setCreateLocalTime(element.createLocalTime);
            k5SnapKeyInfo.setLocalTime(element.localTime);
            k5SnapKeyInfo.setUtcTime(element.utcTime);
        }
        // Each bucket is sorted by SmartLockSnapKeyInfo's own natural order. The buckets are then
        // concatenated, so every unused key comes before every non-valid key whatever that order
        // says. Example: two notUsed keys and three failed keys give a list of five with the two
        // unused first.
        Collections.sort(unActivedList);
        Collections.sort(nonValidList);
        k5SnapKeyList.addAll(unActivedList);
        k5SnapKeyList.addAll(nonValidList);
        // The count covers only the notUsed keys, so in the example above it is 2, not 5.
        k5SnapKeyInfos.setUnUsedKeyCount(unActivedList.size());
        k5SnapKeyInfos.setK5SnapKeyList(k5SnapKeyList);
        return k5SnapKeyInfos;
    }

    @Override
    public SmartLockSnapKeyInfo generateSnapKey(GenerateSnapKeyParam generateSnapKeyParam, int authenticationType) throws BusinessException {
        GenerateSnapkey generateSnapkey = new GenerateSnapkey();
        generateSnapkey.data.type = generateSnapKeyParam.getType();
        // The parameter's valid code is sent in the request's accessToken field, not as a valid
        // code.
        generateSnapkey.data.account = generateSnapKeyParam.getAccount();
        generateSnapkey.data.accessToken = generateSnapKeyParam.getValidCode();
        generateSnapkey.data.deviceId = generateSnapKeyParam.getDeviceId();
        generateSnapkey.data.name = generateSnapKeyParam.getName();
        generateSnapkey.data.number = generateSnapKeyParam.getNumber();
        generateSnapkey.data.effectTime = generateSnapKeyParam.getEffectTime();
        // The period list is iterated without a null check, so getEffectPeriod() must return a
        // list; an empty list sends an empty effectPeriod.
        List<SnapKeyEffectPeriod> periodList = generateSnapKeyParam.getEffectPeriod();
        List<GenerateSnapkey.RequestData.EffectPeriodElement> elementList = new ArrayList<>();
        for (SnapKeyEffectPeriod period : periodList) {
            GenerateSnapkey.RequestData.EffectPeriodElement element = new GenerateSnapkey.RequestData.EffectPeriodElement();
            element.period = period.getPeriod();
            element.beginTime = period.getBeginTime();
            element.endTime = period.getEndTime();
            elementList.add(element);
        }
        generateSnapkey.data.effectPeriod = elementList;
        GenerateSnapkey.Response response = TelberenSaasClient.getInstance().execute(generateSnapkey, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only the id, key, name and create times come from the response; status and the
        // non-create times stay unset on the returned key.
        SmartLockSnapKeyInfo k5SnapKeyInfo = new SmartLockSnapKeyInfo();
        k5SnapKeyInfo.setKeyId(response.data.keyId);
        k5SnapKeyInfo.setSnapKey(response.data.key);
        k5SnapKeyInfo.setName(response.data.name);
        k5SnapKeyInfo.setCreateUtcTime(response.data.utcTime);
        k5SnapKeyInfo.setCreateLocalTime(response.data.localTime);
        return k5SnapKeyInfo;
    }

}
