/*
 * Offers a process-wide facade over the OAuth API object fetched from FileUtils under the key
 * "oauth". It holds that object weakly and looks it up again through getService when the reference
 * is unset or cleared. loadDomains is the only method run through a HandlerTask; the others call
 * the API directly and return its result.
 */
package com.android.business.oauth;

import android.os.Handler;

import com.android.business.entity.DomainElement;
import com.android.business.exception.BusinessException;
import com.android.business.task.HandlerTask;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.base.Cancelable;

import java.lang.ref.WeakReference;
import java.util.List;

public class OAuthManager {

    private volatile WeakReference<OAuthApi> serviceRef;
    
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile OAuthManager instance;
    
    private OAuthManager() {}
    
    public static OAuthManager getInstance() {
        if (instance == null) {
            synchronized (OAuthManager.class) {
                if (instance == null) {
                    instance = new OAuthManager();
                }
            }
        }
        return instance;
    }
    
    private OAuthApi getService() {
        if (serviceRef == null) {
            synchronized (OAuthManager.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<OAuthApi>((OAuthApi)FileUtils.getDataByKey("oauth"));
                }
            }
        }
        // A cleared reference is replaced by a fresh lookup under the class lock, and the object
        // found is returned.
        OAuthApi service = serviceRef.get();
        if (service == null) {
            synchronized (OAuthManager.class) {
                service = (OAuthApi)FileUtils.getDataByKey("oauth");
                serviceRef = new WeakReference<OAuthApi>(service);
            }
        }
        return service;
    }
    
    public void loadDomains(Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                List<DomainElement> domains = getService().getDomains();
                // The domain list goes to the task's own handler, and only if getHandler returns
                // one; when there is no handler, the result is dropped. A BusinessException from
                // getDomains leaves execute before anything is posted.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, domains).sendToTarget();
                }
            }
        };
    }

    /**
     * Runs on the caller's thread, as do the four methods below, each returning the API's answer
     * directly.
     */
    public String signUrl(String uri) {
        return getService().signUrl(uri);
    }
    
    public boolean hasDomain(String url) {
        return getService().hasDomain(url);
    }
    
    public String buildLoginJson(String userAccount, String userPwd, String rand) {
        return getService().buildLoginJson(userAccount, userPwd, rand);
    }
    
    public String getClientInfoJson() {
        return getService().getClientInfoJson();
    }
    
    public String getDefaultAuthJson() {
        return getService().getDefaultAuthJson();
    }
}
