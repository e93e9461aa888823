/*
 * A routed provider for push settings that fetches and updates the server-side push configuration
 * and registers push tokens through the SaaS provider. It also keeps a local copy in preferences.
 * Each network method reads client info (plus app token and time zone offset for updates) before
 * building a HandlerRunnable. Its doWork calls the SaaS provider and posts the result to the
 * handler as message what 1, and skips posting when the handler is null. isPushEnabled and
 * setPushEnabled work only on the locally saved copy, which savePushConfig writes and
 * getLocalPushConfig reads under one preference key.
 */
package com.mm.android.messagemodule.push;

import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.provider.MessageCenter;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessagePushConfig;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/MessageModule/provider/PushConfigProvider")
public class PushConfigProvider extends BaseProvider implements MessagePushConfig {

    /**
     * Date pattern sent with each config update and token registration.
     */
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    String timeZoneId = "";

    @Override
    public void requestPushConfig(Handler handler) {
        // Auth values are read on the calling thread before the work runs. getClientInfo must return
        // at least two entries.
        final String[] str = ProviderFactory.getAPPProvider().getClientInfo();
        final String first = str[0];
        final String second = str[1];
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                UniPushConfigInfo pushConfig = ProviderFactory.getSaasProvider().getPushConfig(first, second, MessageCenter.timeout);
                if (handler != null) {
                    // The message object is the UniPushConfigInfo returned by the SaaS call.
                    handler.obtainMessage(1, pushConfig).sendToTarget();
                }
            }
        };
    }

    /**
     * Sends the app token and the current time zone offset along with the client info. The posted
     * result is a success boolean, not a config.
     */
    public void updatePushConfig(Handler handler){
        final String[] str = ProviderFactory.getAPPProvider().getClientInfo();
        final String first = str[0];
        final String second = str[1];
        final String token = ProviderFactory.getAPPProvider().getAppToken();
        final int offset= DateUtils.getTimeZoneOffset();
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean isSuccess = ProviderFactory.getSaasProvider().setPushConfig(first, second, token, timeFormat, timeZoneId, offset, MessageCenter.timeout);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updatePushConfig() {
        updatePushConfig(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        });
    }

    @Override
    public void requestPushToken(final int pushType, final String pushToken, Handler handler) {
        final String[] str = ProviderFactory.getAPPProvider().getClientInfo();
        final String first = str[0];
        final String second = str[1];
        final String token = ProviderFactory.getAPPProvider().getAppToken();
        final int offset = DateUtils.getTimeZoneOffset();
        final List<String> pushTokenList = new ArrayList<>();
        pushTokenList.add(pushToken);
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean isSuccess = ProviderFactory.getSaasProvider().setPushToken(first, second, token, timeFormat, timeZoneId,pushType, offset, pushTokenList, MessageCenter. timeout);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };

    }


    @Override
    public void savePushConfig(UniPushConfigInfo configInfo) {
        PreferenceHelper shareper =
                PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext());
        shareper.putObject("push_config_data", configInfo);
    }

    /**
     * Returns null when nothing has been saved under the key, since null is the default passed.
     */
    public UniPushConfigInfo getLocalPushConfig(){
        PreferenceHelper shareper =
                PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext());
        return (UniPushConfigInfo) shareper.getObject("push_config_data", (Object) null);

    }

    @Override
    public boolean isPushEnabled() {
        // Push counts as enabled only when a saved config exists with status 1. No saved config
        // means disabled.
        UniPushConfigInfo pushInfo = getLocalPushConfig();
        if (pushInfo != null) {
            return pushInfo.getStatus() == 1;
        }else {
            return false;
        }
    }

    @Override
    public void setPushEnabled(boolean enable) {
        // Creates a blank config when none is saved, so only its status is set. The whole object
        // then replaces the stored copy.
        UniPushConfigInfo pushInfo = getLocalPushConfig();
        if (pushInfo == null) {
            pushInfo = new UniPushConfigInfo();
        }
        pushInfo.setStatus(enable?1:0);
        savePushConfig(pushInfo);
    }
}
