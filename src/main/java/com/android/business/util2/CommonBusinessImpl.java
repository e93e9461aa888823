/*
 * Implements the common business service as a BusinessModule. Most calls forward to the
 * BusinessService taken from BusinessServiceHolder in start, so start must run before they are
 * used. The server list is kept in memory and in preferences under "ServerConfig", and a first-run
 * flag lives in preferences. The cache methods read and write the first WeatherAreaList row
 * through a new DAO on each call. syncRemoteConfig compares the stored row's update time with the
 * server's, and when they differ or no row exists it downloads the content on TaskExecutor and
 * stores it encoded.
 */
package com.android.business.util2;

import android.content.Context;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.db.dao.WeatherAreaListDao;
import com.android.business.db.entity.WeatherAreaList;
import com.android.business.entity.ImageValidCodeInfo;
import com.android.business.entity.NameInfo;
import com.android.business.entity.P2pServerInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.task.TaskExecutor;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CommonBusinessImpl extends BusinessModule implements CommonBusinessApi {
    /**
     * Null until start runs; every forwarding method dereferences it.
     */
    private BusinessService dataSource;
    private List<ServerInfo> serverList;

    public CommonBusinessImpl(BusinessComponent component) {
        super(component);
    }

    @Override
    public boolean start() {
        dataSource = BusinessServiceHolder.getInstance();
        // Both start and stop return false; binding dataSource is the only effect of start.
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public boolean checkAccount(String account) throws BusinessException {
        // An account check maps to the service's isSupported query.
        return dataSource.isSupported(account);
    }

    @Override
    public boolean verifyValidCode(String account, String code) throws BusinessException {
        return dataSource.verifyValidCode(account, code);
    }

    @Override
    public AppVersionInfo getAppVersion() throws BusinessException {
        return dataSource.getAppVersionInfo();
    }

    @Override
    public boolean addAdvertViewTimes(long advertId) throws BusinessException {
        return dataSource.addAdvertViewTimes(advertId);
    }

    @Override
    public boolean postFeedback(String content, String email) throws BusinessException {
        return dataSource.postFeedback(content, email);
    }

    @Override
    public boolean checkConfigUpdate() throws BusinessException {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getBusiness().getConfig().getContext());
        // true only the first time, the flag is stored right after
        boolean hasUpdate;
        if (!preferenceHelper.getBoolean(getBusiness().getConfig().getUpdateFlagKey())) {
            hasUpdate = true;
        } else {
            hasUpdate = false;
        }
        if (hasUpdate) {
            preferenceHelper.putBoolean(getBusiness().getConfig().getUpdateFlagKey(), true);
        }
        return hasUpdate;
    }

    @Override
    public List<ServerInfo> getServerList() {
        // Until setServerList has run, each call reads the list from preferences without caching
        // it in the field; a null PreferenceHelper makes the method return null.
        if (this.serverList == null) {
            new P2pServerInfo();
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(FileUtils.getDataManager().getContext());
            if (preferenceHelper != null) {
                return (List<ServerInfo>) preferenceHelper.getList("ServerConfig", new ArrayList());
            }
        }
        return this.serverList;
    }

    @Override
    public boolean setServerList(List<ServerInfo> servers) {
        // The list is kept in memory first, so later getServerList calls return this same object;
        // the method always reports true.
        this.serverList = servers;
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(FileUtils.getDataManager().getContext());
        if (preferenceHelper != null) {
            preferenceHelper.putList("ServerConfig", servers);
        }
        return true;
    }

    @Override
    public NameInfo getUploadToken() throws BusinessException {
        return dataSource.getUploadToken();
    }

    @Override
    public SplashInfo getSplashInfo() throws BusinessException {
        String platform = getBusiness().getConfig().getPlatform();
        SplashInfo.ClientType clientType = SplashInfo.ClientType.andriodPhone;
        // Only the platform value "box" selects the box client type; any other value, including
        // null, selects the phone type.
        if ("box".equals(platform)) {
            clientType = SplashInfo.ClientType.andriodBox;
        }

        SplashInfo result = dataSource.getSplashInfo(clientType);
        if (result == null) {
            // A null response from the service becomes BusinessException code 9.
            throw new BusinessException(9);
        }
        return result;
    }

    @Override
    public void updateAdvertClicks(String advertId) throws BusinessException {
        dataSource.updateAdvertClicks(advertId);
    }

    @Override
    public void syncRemoteConfig() throws BusinessException {
        // downloadInfo holds the download URL at index 0 and the update time at index 1
        List<String> downloadInfo = dataSource.getRegionCodes();
        Context context = getBusiness().getConfig().getContext();
        final WeatherAreaListDao dao = new WeatherAreaListDao(context);
        WeatherAreaList weatherAreaList = dao.getFirst();
        // Downloads when no row is stored or the stored update time differs from downloadInfo's;
        // an equal time leaves the stored content untouched.
        if (weatherAreaList == null) {
            // downloadAndSave only queues the work, so this method returns, and the facade posts
            // what 1, before the download has finished.
            downloadAndSave(downloadInfo, dao);
        } else if (weatherAreaList != null && !weatherAreaList.updateTime.equals(downloadInfo.get(1))) {
            downloadAndSave(downloadInfo, dao);
        }
    }

    /**
     * Runs the fetch on the shared pool: it reads the whole response as UTF-8 in 1024-char chunks,
     * then stores the URL, the update time and the encoded text through the DAO.
     */
    private void downloadAndSave(final List<String> info, final WeatherAreaListDao dao) {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String url = info.get(0);
                HttpURLConnection conn = null;
                BufferedReader reader = null;
                StringBuffer content = new StringBuffer("");

                try {
                    URL reqURL = new URL(url);
                    char[] buffer = new char[1024];
                    conn = (HttpURLConnection)reqURL.openConnection();
                    int size = conn.getContentLength();
                    InputStream inputStream = conn.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    reader = new BufferedReader(inputStreamReader);

                    int len;
                    while((len = reader.read(buffer)) != -1) {
                        content.append(buffer, 0, len);
                    }

                    // Reached only after the whole body has been read; a malformed URL or an I/O
                    // error is printed and nothing is written.
                    dao.updateWeatherArea(info.get(0), info.get(1), StringUtils.encodeText(content.toString()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the reader also closes the stream it wraps, and the connection is
                    // disconnected whether the fetch worked or failed.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    @Override
    public String getCachedContent() throws BusinessException {
        Context context = getBusiness().getConfig().getContext();
        WeatherAreaListDao weatherAreaListDao = new WeatherAreaListDao(context);
        WeatherAreaList weatherAreaList = weatherAreaListDao.getFirst();
        String result = "";
        // No stored row gives an empty string; an IOException while decoding also leaves the
        // result empty.
        if (weatherAreaList == null) {
            result = "";
        } else {
            try {
                result = StringUtils.decodeText(weatherAreaList.weatherAreaList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void clearCache() throws BusinessException {
        Context context = getBusiness().getConfig().getContext();
        WeatherAreaListDao weatherAreaListDao = new WeatherAreaListDao(context);
        weatherAreaListDao.clearAll();
    }

    @Override
    public void saveCache(String content) {
        Context context = getBusiness().getConfig().getContext();
        WeatherAreaListDao weatherAreaListDao = new WeatherAreaListDao(context);
        // Restores the cache from a caller-supplied string through the DAO's backup import, with
        // no download.
        weatherAreaListDao.importFromBackup(content);
    }

    @Override
    public ImageValidCodeInfo getImageValidCode(int width, int height) throws BusinessException {
        return dataSource.getImageValidCode(width, height);
    }

    @Override
    public boolean checkVerifyInfo(String account, String verifyCode, String captcha) throws BusinessException {
        // Delegates to the service's sendVerifyCode and passes the three strings in the same
        // order.
        return dataSource.sendVerifyCode(account, verifyCode, captcha);
    }
}
