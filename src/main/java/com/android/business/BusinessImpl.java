/*
 * Implements the component as a process-wide singleton that owns twelve business modules, each
 * built with a back-reference to this object. BusinessManager gets it through getInstance and
 * calls start. start starts every module in a fixed order and then wires the push listeners. stop
 * stops the modules in the same order. Callers reach a single module by its string key through
 * getModule, and read the shared AppContext through getConfig.
 */
package com.android.business;

import com.android.business.chat.ChatModule;
import com.android.business.civil.CivilManager;
import com.android.business.device.DeviceServiceImpl;
import com.android.business.download.DownloadManagerImpl;
import com.android.business.fitting.FittingModule;
import com.android.business.friend.FriendCache;
import com.android.business.friend.FriendManager;
import com.android.business.live.LiveServiceImpl;
import com.android.business.oauth.OAuthBusiness;
import com.android.business.push.AliPushModuleImpl;
import com.android.business.push.PushListener;
import com.android.business.push.PushModule;
import com.android.business.record.RecordModule;
import com.android.business.util2.CommonBusinessImpl;

public class BusinessImpl extends BusinessComponent {

    // 对外提供单例接口

    private static volatile BusinessImpl instance;

    /**
     * Set once at construction and returned by getConfig; start reads the push listener from it.
     */
    private AppContext config;

    private BusinessModule pushModule;
    private BusinessModule civilModule;
    private BusinessModule commonModule;
    private BusinessModule deviceModule;
    private BusinessModule chatModule;
    private BusinessModule recordModule;
    private BusinessModule fittingModule;
    private BusinessModule liveModule;
    private BusinessModule oauthModule;
    private BusinessModule friendModule;
    private BusinessModule friendCacheModule;
    private BusinessModule downloadModule;

    /**
     * Only the first call's config is used. Later calls return the existing instance and ignore
     * their argument, even if it differs.
     */
    public static BusinessImpl getInstance(AppContext config) {
        if (instance == null) {
            synchronized (BusinessImpl.class) {
                if (instance == null) {
                    instance = new BusinessImpl(config);
                }
            }
        }
        return instance;
    }

    private BusinessImpl(AppContext config) {
        this.config = config;
        pushModule = new AliPushModuleImpl(this);
        civilModule = new CivilManager(this);
        commonModule = new CommonBusinessImpl(this);
        deviceModule = new DeviceServiceImpl(this);
        chatModule = new ChatModule(this);
        recordModule = new RecordModule(this);
        fittingModule = new FittingModule(this);
        liveModule = new LiveServiceImpl(this);
        oauthModule = new OAuthBusiness(this);
        friendModule = new FriendManager(this);
        // Unlike the other modules, the friend cache comes from FriendCache.getInstance and not
        // from a constructor.
        friendCacheModule = FriendCache.getInstance(this);
        downloadModule = new DownloadManagerImpl(this);
    }

    @Override
    public boolean start() {
        // The modules' start results are ignored, so this method returns true even if a module
        // reports failure.
        pushModule.start();
        civilModule.start();
        commonModule.start();
        deviceModule.start();
        chatModule.start();
        recordModule.start();
        fittingModule.start();
        liveModule.start();
        oauthModule.start();
        friendModule.start();
        friendCacheModule.start();
        downloadModule.start();
        // Listeners are attached only after every module has started. The configured listener is
        // optional and is skipped when null. The device module is always registered, so
        // DeviceServiceImpl must implement PushListener and the push module must implement
        // PushModule, or these casts throw ClassCastException.
        PushListener listener = config.getPushListener();
        if (listener != null)
            ((PushModule) pushModule).addListener(listener);
        ((PushModule) pushModule).addListener((PushListener) deviceModule);
        return true;
    }

    @Override
    public boolean stop() {
        // Stops the modules in the same order start used; their return values are ignored.
        pushModule.stop();
        civilModule.stop();
        commonModule.stop();
        deviceModule.stop();
        chatModule.stop();
        recordModule.stop();
        fittingModule.stop();
        liveModule.stop();
        oauthModule.stop();
        friendModule.stop();
        friendCacheModule.stop();
        downloadModule.stop();
        return true;
    }

    @Override
    public BusinessModule getModule(String name) {
        // A null name throws NullPointerException from equals. The three keys channel, device and
        // alarm_peripheral all resolve to the device module. Any key not listed, such as "friend",
        // returns null, so callers must check the result.
        return name.equals("channel") ? deviceModule : name.equals(
                "device") ? deviceModule : name.equals("alarm_peripheral") ? deviceModule : name.equals("chat")
                ? chatModule : name.equals("fitting") ? fittingModule : name.equals("record") ? recordModule : name.equals(
                "common") ? commonModule : name.equals("civil") ? civilModule : name.equals("push")
                ? pushModule : name.equals("live") ? liveModule : name.equals("oauth") ? oauthModule : name.equals(
                "my_friend") ? friendModule : name.equals("friend_cache") ? friendCacheModule : name.equals(
                "down_load") ? downloadModule : null;
    }

    @Override
    public AppContext getConfig() {
        return config;
    }

}
