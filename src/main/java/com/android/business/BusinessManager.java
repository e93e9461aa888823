/*
 * Holds the single BusinessManager through which the app configures the REST SDK and gets the
 * business component. init must come first: it stores the AppContext and copies client identity
 * fields from it and from UnifiedApiConfig into LCSDK_RestApi. It then calls getComponent, which
 * creates and starts BusinessImpl with that config. release stops the component and clears the
 * reference.
 */
package com.android.business;

import android.os.Build;

import com.android.business.config.UnifiedApiConfig;
import com.android.business.exception.BusinessException;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class BusinessManager {

    private static volatile BusinessManager instance;
    private static String MODULE_NAME = "Business";
    private AppContext config;

    /**
     * Volatile and guarded by the BusinessComponent class lock, which both getComponent and
     * release take, so creation and teardown do not interleave.
     */
    private volatile BusinessComponent component;

    public void init(AppContext config) throws BusinessException {
        this.config = config;
        LCSDK_RestApi.getInstance().setClient(this.config.getClientType(),this.config.getClientKey());
        LCSDK_RestApi.getInstance().setClientVersion(this.config.getClientVersion());
        LCSDK_RestApi.getInstance().setClientProject(UnifiedApiConfig.getInstance().getClientSecret());
        LCSDK_RestApi.getInstance().setClientUaInfo(this.config.getClientType(), this.config.getClientVersion(), Build.VERSION.RELEASE, "Android", Build.BRAND, "", UnifiedApiConfig.getInstance().getClientId(), UnifiedApiConfig.getInstance().getClientSecret(), ProviderFactory.getAPPProvider().getClientUaExtra(), "V5.0.0");
        getComponent();
    }
    // 私有构造方法，保证外部不能new
    private BusinessManager() {
    }

    public static BusinessManager getInstance() {
        if (instance == null) {
            synchronized (BusinessManager.class) {
                if (instance == null) {
                    instance = new BusinessManager();
                }
            }
        }
        return instance;
    }

    /**
     * After release, getComponent returns the same BusinessImpl object, because BusinessImpl keeps
     * its own singleton with its original config, and it calls start on that object again.
     */
    public void release() {
        synchronized (BusinessComponent.class) {
            if (component != null) {
                component.stop();
                component = null;
            }
        }
    }

    /**
     * Throws NullPointerException if called before init, since config is only set there.
     */
    public void setToken(String token) {
        config.setToken(token);
    }

    public BusinessComponent getComponent() {
        if (component == null) {
            synchronized (BusinessComponent.class) {
                if (component == null) {
                    component = BusinessImpl.getInstance(config);
                    component.start();
                }
            }
        }
        return component;
    }
}
