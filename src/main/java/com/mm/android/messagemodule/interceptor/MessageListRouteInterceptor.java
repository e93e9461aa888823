/*
 * Route interceptor that acts only on the common message list screen, where it adds a boolean
 * extra telling the screen which list to show. System messages get their flag whatever the login
 * state. Personal and video messages get a logged-in flag when the account is logged in or the app
 * type is 1, and a no-login flag otherwise. Navigation always continues, whether or not the
 * postcard was changed.
 */
package com.mm.android.messagemodule.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

@Interceptor(priority = 1)
public class MessageListRouteInterceptor implements IInterceptor {

    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/MessageModule/activity/CommonMessageListActivity".equals(postcard.getPath())) {
            // Defaults to an empty string, so a missing extra matches no type and adds no flag.
            String messageType = postcard.getExtras().getString(MessageConstant.MESSAGE_TYPE, "");
            if (messageType.equalsIgnoreCase(UniMessageInfo.MsgType.SystemMessage.name())) {
                postcard.withBoolean("system_message", true);
            } else {
                // App type 1 takes the logged-in branch whatever the account state.
                if (ProviderFactory.getAccountProvider().isLogin() || ProviderFactory.getAPPProvider().getAppType() == 1) {
                    if (messageType.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name()))
                        postcard.withBoolean("personal_message", true);
                    else if (messageType.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())) {
                        postcard.withBoolean("video_message", true);
                    }
                } else {
                    if (messageType.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name()))
                        postcard.withBoolean("personal_no_login_message", true);
                    else if (messageType.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())) {
                        postcard.withBoolean("videomsg_no_login_message", true);
                    }
                }
            }
        }
        // Called on every path, so this interceptor never blocks or interrupts a route.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
