/*
 * Defines the common business service that BusinessFacade looks up and CommonBusinessImpl
 * implements. It covers account and code checks, the app version, advert counters, feedback,
 * splash data, the server list, and a cached remote list that can be synced, read, cleared and
 * restored. Most methods declare BusinessException, which the facade's background tasks turn into
 * what 2 messages; getServerList, setServerList and saveCache do not.
 */
package com.android.business.util2;

import com.android.business.entity.ImageValidCodeInfo;
import com.android.business.entity.NameInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.exception.BusinessException;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.util.List;

public interface CommonBusinessApi {
    boolean checkAccount(String account) throws BusinessException;

    boolean verifyValidCode(String account, String code) throws BusinessException;

    AppVersionInfo getAppVersion() throws BusinessException;

    boolean addAdvertViewTimes(long advertId) throws BusinessException;

    boolean postFeedback(String content, String email) throws BusinessException;

    boolean checkConfigUpdate() throws BusinessException;

    List<ServerInfo> getServerList();

    boolean setServerList(List<ServerInfo> servers);

    NameInfo getUploadToken() throws BusinessException;

    SplashInfo getSplashInfo() throws BusinessException;

    void updateAdvertClicks(String advertId) throws BusinessException;

    void syncRemoteConfig() throws BusinessException;

    String getCachedContent() throws BusinessException;

    void clearCache() throws BusinessException;

    void saveCache(String content);

    ImageValidCodeInfo getImageValidCode(int width, int height) throws BusinessException;

    boolean checkVerifyInfo(String code, String password, String confirm) throws BusinessException;
}
