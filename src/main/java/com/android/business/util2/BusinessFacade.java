/*
 * Singleton front for the shared CommonBusinessApi service, which is looked up from FileUtils
 * under "common" and held only weakly. Most methods wrap one service call in a HandlerTask. That
 * work runs on TaskExecutor, and the result goes to the Cancelable as what 1 with the value in
 * obj, while a BusinessException comes back as what 2. The other methods call the service directly
 * on the caller's thread. The deprecated host and params methods write shared preferences and push
 * the host into the API clients.
 */
package com.android.business.util2;

import android.text.TextUtils;

import com.android.business.BusinessManager;
import com.android.business.civil.TelberenApiClient;
import com.android.business.entity.NameInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.exception.BusinessException;
import com.android.business.task.HandlerTask;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.lang.ref.WeakReference;
import java.util.List;

public class BusinessFacade {
    private static volatile BusinessFacade instance;
    /**
     * Held weakly so the facade does not keep the service alive; getService looks it up again once
     * the reference has cleared.
     */
    private volatile WeakReference<CommonBusinessApi> serviceRef;

    private BusinessFacade() {
    }

    public static BusinessFacade getInstance() {
        if (instance == null) {
            synchronized (BusinessFacade.class) {
                if (instance == null) {
                    instance = new BusinessFacade();
                }
            }
        }
        return instance;
    }

    private CommonBusinessApi getService() {
        // Double-checked creation of the first reference; the volatile field makes the new
        // reference visible to other threads.
        if (serviceRef == null) {
            synchronized (BusinessFacade.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<>((CommonBusinessApi) FileUtils.getDataByKey("common"));
                }
            }
        }
        CommonBusinessApi service = serviceRef.get();
        // If the referent has been collected, or the first lookup gave null, the service is
        // fetched again under the same lock and the reference is replaced.
        if (service == null) {
            synchronized (BusinessFacade.class) {
                service = (CommonBusinessApi) FileUtils.getDataByKey("common");
                serviceRef = new WeakReference<>(service);
            }
        }
        return service;
    }

    public void checkAccount(final String account, final Cancelable callback) {
        // The Cancelable is passed where a Handler is expected. The anonymous task also captures
        // it strongly, so HandlerTask's weak reference cannot clear while the task is queued. The
        // task submits itself, so nothing else starts it.
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean result = getService().checkAccount(account);
                // On success the message is always what 1 with the Boolean result in obj; a thrown
                // BusinessException skips this line and HandlerTask posts what 2 instead.
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    public void verifyValidCode(final String account, final String code, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean result = getService().verifyValidCode(account, code);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    public void getAppVersion(final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                AppVersionInfo version = getService().getAppVersion();
                callback.obtainMessage(1, version).sendToTarget();
            }
        };
    }

    public void addAdvertViewTimes(final long advertId, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean result = getService().addAdvertViewTimes(advertId);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    public void postFeedback(final String content, final String email, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean result = getService().postFeedback(content, email);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Runs synchronously on the caller's thread, and a BusinessException from the service
     * propagates to the caller.
     */
    public boolean checkConfigUpdate() throws BusinessException {
        return getService().checkConfigUpdate();
    }

    public List<ServerInfo> getServerList() {
        return getService().getServerList();
    }

    public boolean setServerList(List<ServerInfo> servers) {
        return getService().setServerList(servers);
    }

    @Deprecated
    public void setHost(String host) {
        // An empty host is not saved, but it is still passed to the token and to both API clients
        // below.
        if (!TextUtils.isEmpty(host)) {
            PreferenceHelper.getInstance(FileUtils.getDataManager().getContext()).putString("HOST_HELP", host);
        }
        BusinessManager.getInstance().setToken(host);
        // hosts on port 1443 use mode 1, all others mode 0
        TelberenApiClient.getInstance().setHost(host, host.endsWith(":1443") ? 1 : 0);
        CloudApiService cloudService = ProviderFactory.getSaasProvider();
        if (cloudService != null) {
            // Applies the same port rule through a negated test: "a.b:1443" gives mode 1 to both
            // clients, and "a.b:443" gives mode 0.
            cloudService.setHost(host, !host.endsWith(":1443") ? 0 : 1);
        }
    }

    @Deprecated
    public String getHost() {
        // Falls back to the data manager's default host when setHost has stored nothing or an
        // empty string.
        String cached = PreferenceHelper.getInstance(FileUtils.getDataManager().getContext()).getString("HOST_HELP");
        if (TextUtils.isEmpty(cached)) {
            cached = FileUtils.getDataManager().getDefaultHost();
        }
        return cached;
    }

    public void getUploadToken(final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                NameInfo info = getService().getUploadToken();
                callback.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    public void getSplashInfo(final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                SplashInfo info = getService().getSplashInfo();
                callback.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    public void updateAdvertClicks(final String advertId, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                getService().updateAdvertClicks(advertId);
                // The message carries no payload and only signals completion.
                callback.obtainMessage(1).sendToTarget();
            }
        };
    }

    public void syncRemoteConfig(final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                getService().syncRemoteConfig();
                callback.obtainMessage(1).sendToTarget();
            }
        };
    }

    public String getCachedContent() throws BusinessException {
        return getService().getCachedContent();
    }

    public void clearCache() throws BusinessException {
        getService().clearCache();
    }

    /**
     * Synchronous, and unlike the other cache methods it declares no checked exception.
     */
    public void saveCache(String content) {
        getService().saveCache(content);
    }

    @Deprecated
    public void saveParams(String params) {
        // An empty params string leaves any stored value in place.
        if (!TextUtils.isEmpty(params)) {
            PreferenceHelper.getInstance(FileUtils.getDataManager().getContext()).putString("SET_PARAMS", params);
        }
    }

    public void getImageValidCode(final int width, final int height, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                // obj carries the service's ImageValidCodeInfo result.
                callback.obtainMessage(1, getService().getImageValidCode(width, height)).sendToTarget();
            }
        };
    }

    public void checkVerifyInfo(final String phone, final String password, final String code, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                // Arguments are passed by position, so phone, password and code reach the
                // service's first, second and third parameters whatever those are called.
                callback.obtainMessage(1, getService().checkVerifyInfo(phone, password, code)).sendToTarget();
            }
        };
    }

    /**
     * Tells the cloud that the user has seen the advert advertiseId (not that it is to be hidden).
     */
    public void updateAdvertiseState(long advertiseId, android.os.Handler handler) {
        // Goes through the advertise provider instead of the service, and the caller's handler is
        // handed on as is with no HandlerTask wrapping.
        com.mm.android.unifiedapimodule.ProviderFactory.getAdvertiseProvider().updateAdvertise(advertiseId, false, handler);
    }
}
