/*
 * Connects a BridgeWebView page to native app features in both directions. registerJsHandlers
 * installs named handlers that the page can call. Most of them reply through the JsCallback with
 * data from OAuthManager, the data manager or the JsHandler the owner supplies, while noticeNative
 * dispatches on an action field to native screens, account updates or EventBus posts. The send
 * methods push login state, add-contact results and resume status back to the page through
 * callHandler, and they ignore the page's reply. The loginPending flag links loginOrGetInfo to
 * onLoginResult: it records whether a login was started for a clicked URL, so the finished login
 * is answered with signed URL info rather than a plain sign-in result.
 */
package com.android.business;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.NoticeNativeInfo;
import com.android.business.friend.FriendInfo;
import com.android.business.oauth.OAuthManager;
import com.android.business.util.FileUtils;
import com.android.businesslogic.R;
import com.google.gson.Gson;
import com.telberen.utils.Base64;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ApRequest;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.common.LoginStatusEvent;
import com.mm.android.mobilecommon.eventbus.event.ApBeanEvent;
import com.mm.android.mobilecommon.eventbus.event.ChannelBeanEvent;
import com.mm.android.mobilecommon.jsbridge.JsBridgeHandler;
import com.mm.android.mobilecommon.jsbridge.JsCallback;
import com.mm.android.mobilecommon.jsbridge.x5.BridgeWebView;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBridgeManager {

    /**
     * Supplied by the owner. It receives an action name and the raw parameter string from the page
     * and returns reply text, which some handlers forward to the page and others discard.
     */
    public interface JsHandler {
        String process(String action, String param);
    }

    /**
     * Every handler is registered on this view and every callHandler goes through it. It is set
     * once by the constructor.
     */
    private BridgeWebView webView;
    private final String logTag = WebBridgeManager.class.getSimpleName();
    /**
     * Set to true only by loginOrGetInfo when it starts a login; onLoginResult reads it to choose
     * which reply to send.
     */
    private boolean loginPending = false;

    private WebBridgeManager(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Each call builds an independent manager with its own loginPending flag, so two managers on
     * the same view do not share login state.
     */
    public static WebBridgeManager create(BridgeWebView webView) {
        return new WebBridgeManager(webView);
    }

    /**
     * Must run before the page calls any bridge name. Each registration binds one name to an
     * anonymous handler, and several handlers call signListener, so the listener must be usable
     * for the whole life of the page.
     */
    public void registerJsHandlers(final JsHandler signListener) {
        if (webView == null && signListener == null)
            return;

        /**
         * 获取app version
         */
        webView.registerHandler("getAppVersion", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                String appVersion = FileUtils.getDataManager().getAppVersion();
                function.onCallback(appVersion);
                logWebData("getAppVersion", data, appVersion);
            }
        });

        /**
         * 查看微信是否安装
         */
        webView.registerHandler("testWXInstall", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                boolean isWXInstall = isWeChatInstalled();
                // The reply is the text "true" or "false", not a JSON value.
                function.onCallback(String.valueOf(isWXInstall));
                logWebData("testWXInstall", data, String.valueOf(isWXInstall));
            }
        });

        webView.registerHandler("noticeNative", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                logWebData("noticeNative", data, "");
                // A null result, as when the payload is not valid JSON, ends the call without
                // replying.
                NoticeNativeInfo noticeInfo = parseNoticeInfo(data);
                if (noticeInfo == null)
                    return;
                // Only getUserPushMessageDetail answers through the callback. Every other action
                // works natively and leaves the page's callback uncalled, and an unrecognised
                // action is silently ignored.
                switch (noticeInfo.getAction()) {
                    case "updateUserInfo" :
                        updateUserInfo(noticeInfo.getParam());
                        break;
                    case "getUserPushMessageDetail" :
                        String msgDetailResponse = signListener.process("getUserPushMessageDetail", noticeInfo.getParam());
                        function.onCallback(msgDetailResponse);
                        break;
                    case "cloudStrategyStateChange" :
                        onCloudStrategyChange(noticeInfo.getParam());
                        break;
                    case "deviceShareStateChange" :
                        onDeviceShareStateChange(noticeInfo.getParam());
                        break;
                    case "apShareStateChange" :
                        onApShareStateChange(noticeInfo.getParam());
                        break;
                    case "goFriendDetail" :
                        openFriendDetail(noticeInfo.getParam());
                        break;
                    case "goFamily" :
                        openFamily();
                        break;
                    case "goDefenceSetting" :
                        openDefenceSetting(noticeInfo.getParam());
                        break;
                    case "addContact":
                        // For addContact and logout the listener's return value is discarded; the
                        // page gets nothing back here.
                        signListener.process("addContact", noticeInfo.getParam());
                        break;
                    case "logout":
                        signListener.process("logout", noticeInfo.getParam());
                        break;
                    case "goAccountSafe":
                        goAccountSafe();
                        break;
                    case "goFriendApply":
                        goFriendApply();
                        break;
                }
            }
        });

        /**
         * 获取应用相关参数
         */
        webView.registerHandler("getClientInfo", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                String clientInfoJson = OAuthManager.getInstance().getClientInfoJson();
                function.onCallback(clientInfoJson);
                logWebData("getClientInfo", data, clientInfoJson);
            }
        });
        /**
         * 获取云登录的相关参数
         */
        webView.registerHandler("getCloudLoginInfo", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                // Login queries go to the owner's listener, and its string is passed to the page
                // unchanged.
                String response = signListener.process("getCloudLoginInfo", data);
                function.onCallback(response);
                logWebData("getCloudLoginInfo", data, response);
            }
        });

        /**
         * 获取登录状态
         */
        webView.registerHandler("getLoginStatus", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                String status = signListener.process("getLoginStatus", data);
                function.onCallback(status);
                logWebData("getLoginStatus", data, status);
            }
        });
        /**
         * 跳转登录
         */
        webView.registerHandler("goLogin", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                String status = signListener.process("goLogin", data);
                function.onCallback(status);
                logWebData("goLogin", data, status);
            }
        });
        /**
         * 获取授权信息
         */
        webView.registerHandler("getOauthInfo", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                // Reads the default authorisation JSON from OAuthManager on every call, so the
                // page always sees the current value.
                String oAuthJson = OAuthManager.getInstance().getDefaultAuthJson();
                function.onCallback(oAuthJson);
                logWebData("getOauthInfo", data, oAuthJson);
            }
        });

        webView.registerHandler("applySignIn", new JsBridgeHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                // Fire-and-forget: the listener acts on the request and no callback reply is sent
                // from here.
                signListener.process("applySignIn", data);
                logWebData("applySignIn", data, "");
            }
        });
    }

    /**
     * 启动账户与安全页
     */
    private void goAccountSafe() {
        ProviderFactory.getAccountProvider().startAccountSafeActivity(false);
    }

    /**
     * 启动好友申请页
     */
    private void goFriendApply() {
        ProviderFactory.getAPPProvider().startFriendApplyActivity();
    }

    /**
     * The page receives the URL Base64-encoded. It is signed by OAuthManager and paired with a
     * LoginStatusEvent only when a user is logged in; otherwise the unsigned URL is sent.
     * customUrl must be non-null because its bytes are encoded.
     */
    public void sendLoginInfo(final String customUrl) {
        String url = customUrl;
        if (isLoggedIn()) {
            url = OAuthManager.getInstance().signUrl(customUrl);
            EventBus.getDefault().post(new LoginStatusEvent(""));
        }
        webView.callHandler("getLoginInfo", Base64.encode(url.getBytes()), new JsCallback() {
            @Override
            public void onCallback(String s) {

            }
        });
    }

    /**
     * result is the text "true" or "false" from isLoggedIn, and a LoginStatusEvent is posted only
     * when true. If building the JSON fails, the page receives an empty string.
     */
    public void sendSignInResult() {
        String signinStatusJsonStr = buildSignInResultJson(isLoggedIn());
        if (isLoggedIn()) {
            EventBus.getDefault().post(new LoginStatusEvent(""));
        }
        webView.callHandler("noticeSignInResult", signinStatusJsonStr, new JsCallback() {
            @Override
            public void onCallback(String s) {

            }
        });
    }

    /**
     * Posts {"result":"true"} or {"result":"false"} to the page's noticeAddContactResult handler,
     * where the boolean comes from the caller.
     */
    public void sendAddContactResult(boolean isSuccess) {
        String result = buildAddContactResultJson(isSuccess);
        webView.callHandler("noticeAddContactResult", result, new JsCallback() {
            @Override
            public void onCallback(String s) {

            }
        });
    }

    /**
     * Returns only what signing adds, Base64-encoded. If signing turns "u" into "u&s=1", replace
     * strips every "u" and "&s=1" is encoded. When no user is logged in, the result is an empty
     * string.
     */
    public String encodeData(String customUrl) {
        String codeStr = "";
        if (isLoggedIn()) {
            String signedUrl = OAuthManager.getInstance().signUrl(customUrl);
            String args = signedUrl.replace(customUrl, "");
            codeStr = Base64.encode(args.getBytes());
        }
        return codeStr;
    }

    /**
     * Tells the page it is visible again by sending {"status":"onResume"}.
     */
    public void sendResumeStatus() {
        String statusJsonStr = buildStatusJson("onResume");
        webView.callHandler("noticeWebviewStatus", statusJsonStr, new JsCallback() {
            @Override
            public void onCallback(String s) {

            }
        });
    }

    public String buildData(String time, String appVersion, String lang) {
        return OAuthManager.getInstance().buildLoginJson(time, appVersion, lang);
    }


    /**
     * When logged in, this resends the sign-in result. When logged out with no login in progress,
     * it clears loginPending before opening the login screen, so onLoginResult later answers that
     * login with a plain sign-in result.
     */
    public void onActivityResume(Activity activity) {
        if (isLoggedIn()) {
            sendSignInResult();
        }
        if (!isLoggedIn() && !isLoginBusy()) {
            loginPending = false;
            ProviderFactory.getAccountProvider().startLogin(activity);
        }
    }

    /**
     * Logged in: returns the signed click URL, Base64-encoded. Logged out: returns an empty string
     * and, unless a login is already in progress, sets loginPending and starts a login so
     * onLoginResult can later send the signed URL. A login already in progress leaves the flag
     * unchanged.
     */
    public String loginOrGetInfo(String clickUrl, Activity activity) {
        String urlInfo = "";
        if (isLoggedIn()) {
            String url = OAuthManager.getInstance().signUrl(clickUrl);
            urlInfo = Base64.encode(url.getBytes());
        } else if (!isLoginBusy()) {
            loginPending = true;
            ProviderFactory.getAccountProvider().startLogin(activity);
        }
        return urlInfo;
    }

    private boolean isLoggedIn() {
        return ProviderFactory.getAccountProvider().isLogin();
    }

    private boolean isLoginBusy() {
        boolean isLogining = ProviderFactory.getAccountProvider().isLogining();
        return isLogining;
    }

    /**
     * The optional userId must be decimal text. Bad JSON or a failed parse is caught and logged,
     * and the refresh below still runs.
     */
    private void updateUserInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String userId = jsonObject.optString("userId");
            if (!TextUtils.isEmpty(userId)) {
                UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                userInfo.setUserId(Integer.parseInt(userId));
                ProviderFactory.getAccountProvider().setUserInfo(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback posts the refresh event without looking at the message, so listeners hear
        // of every completed refresh call, whatever its outcome.
        ProviderFactory.getAccountProvider().refreshUserInfo(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                Event event = Event.obtain(R.id.weixin_bind_refresh);
                EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event);
            }
        });
    }

    public void notifyRefresh() {
        EventUtils.postCode(2027);
    }

    public void logWebData(String action, String data, String result) {
        Logger2.debug(logTag, "data from web = " + data + "\n" + action + ":" + result);
    }

    /**
     * A login started by loginOrGetInfo is answered with the signed click URL; any other login
     * gets the plain sign-in result. The flag is not cleared here; only onActivityResume resets
     * it, and only on its logged-out path.
     */
    public void onLoginResult(String clickUrl) {
        if (loginPending) {
            sendLoginInfo(clickUrl);
        } else {
            sendSignInResult();
        }
    }

    /**
     * A new API object is created on every call. The result is false when none is created or the
     * app is not installed, and registerApp runs before the install check.
     */
    private boolean isWeChatInstalled() {
        IWXAPI api = WXAPIFactory.createWXAPI(FileUtils.getDataManager().getContext(), "YOUR_WECHAT_APP_ID");
        boolean installed;
        if (api == null) {
            installed = false;
        } else {
            // register app to wechat
            api.registerApp("YOUR_WECHAT_APP_ID");
            // check if wechat is installed or not
            if (!api.isWXAppInstalled()) {
                installed = false;
            } else {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * On a JSON failure this returns an empty string, which callers pass to the page as is.
     */
    private String buildSignInResultJson(boolean isLoggedIn) {
        JSONObject json = new JSONObject();
        try {
            String value = String.valueOf(isLoggedIn);
            json.put("result", value);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    private String buildAddContactResultJson(boolean result) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", String.valueOf(result));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    private String buildStatusJson(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * Missing action or param fields become empty strings through optString. Only malformed JSON
     * yields null, which the noticeNative handler treats as nothing to do.
     */
    public NoticeNativeInfo parseNoticeInfo(String data) {
        NoticeNativeInfo noticeNativeInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            String param = jsonObject.optString("param");
            noticeNativeInfo = NoticeNativeInfo.of(action, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noticeNativeInfo;
    }

    /**
     * web通知原生端云策略改变时，通过事件传递出去
     */
    private void onCloudStrategyChange(String param) {
        try {
            Gson gson = new Gson();
            // Any Gson failure on a malformed param is caught below and logged, and no event is
            // posted.
            ChannelRequest request = gson.fromJson(param, ChannelRequest.class);
            EventBus.getDefault().post(new com.mm.android.mobilecommon.eventbus.event.ChannelEvent(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFriendDetail(String param) {
        try {
            Gson gson = new Gson();
            // The page's friend fields are copied onto FriendInfo, and the detail screen opens
            // read-only because FRIEND_OPERABLE is false. Malformed input is caught, so nothing
            // opens.
            ShareFriendInfo shareFriendInfo = gson.fromJson(param, ShareFriendInfo.class);
            FriendInfo info = new FriendInfo();
            info.setUserId(shareFriendInfo.getUserId());
            info.setUserName(shareFriendInfo.getAccount());
            info.setAlias(shareFriendInfo.getFriendAlias());
            info.setNickName(shareFriendInfo.getNickname());
            info.setUserIcon(shareFriendInfo.getUserIcon());
            Bundle args = new Bundle();
            args.putSerializable("FRIEND_INFO", info);
            args.putBoolean("FRIEND_OPERABLE", false);
            ProviderFactory.getAPPProvider().startFriendDetailActivity(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDefenceSetting(String param) {
        try {
            Gson gson = new Gson();
            ChannelRequest.ChannelBean ch = gson.fromJson(param, ChannelRequest.ChannelBean.class);
            // Looks the channel up in the device cache; when the channel is unknown, nothing
            // opens.
            DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(ch.getDeviceId(), ch.getChannelId());
            if (channel != null) {
                // Compares the status text with the offline enum name; an offline channel opens
                // the offline screen instead of the defence settings.
                if (DHChannel.ChannelState.offline.name().equals(channel.getStatus())) {
                    ProviderFactory.getAPPProvider().startChannelOfflineActivity(ch.getDeviceId(), ch.getChannelId());
                } else {
                    ProviderFactory.getAPPProvider().startDefenceSettingActivity(ch.getDeviceId(), ch.getChannelId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFamily() {
        ARouter.getInstance().build("/TimeLineModule/activity/MyFamilyActivity").navigation();
    }

    private void onDeviceShareStateChange(String param) {
        try {
            Gson gson = new Gson();
            // Re-posts the page's channel bean on EventBus for native listeners; parse errors are
            // logged and dropped.
            ChannelRequest.ChannelBean ch = gson.fromJson(param, ChannelRequest.ChannelBean.class);
            EventBus.getDefault().post(new ChannelBeanEvent(ch));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onApShareStateChange(String param) {
        try {
            Gson gson = new Gson();
            // Same pattern as onDeviceShareStateChange, but for an access-point bean sent as an
            // ApBeanEvent.
            ApRequest.ApBean apBean = gson.fromJson(param, ApRequest.ApBean.class);
            EventBus.getDefault().post(new ApBeanEvent(apBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
