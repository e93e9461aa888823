/*
 * Runs the app's main screen. A bottom tab bar, driven by taps and events, swaps fragments inside
 * R.id.content and picks logged-in or no-login fragments from the account service's isLogin. Input
 * comes from EventBus subscribers, from the EventEngine channels that eventHandler joins in
 * onCreate, and from the broadcast actions in createBroadCast; most of it ends in selectTab,
 * handleRelogin, refreshData or updateMessageTip. Push payloads from the launch intent,
 * onNewIntent and refresh_message broadcasts pass through handleMessageContent and
 * handleMessageType into typed message objects for the message service. currentTab and the
 * fragment fields are the shared state: selectTab reads them, the remove methods null them so they
 * get rebuilt, and onAttachFragment refills them. onCreate registers the engines and starts
 * location, and onDestroy undoes both.
 */
package com.mm.android.lc.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.AppContext;
import com.android.business.CommonWebActivity;
import com.android.business.ServiceUrls;
import com.android.business.fitting.FittingManager2;
import com.android.business.oauth.OAuthManager;
import com.android.business.provider.ProviderManager;
import com.android.business.util.DeviceInfoConverter;
import com.android.business.util2.AppPrefs;
import com.android.business.util2.BusinessFacade;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.devicemodule.devicemainpage.p_mainpage.DeviceMainFragment;
import com.mm.android.devicemodule.devicemainpage.p_mainpage.DeviceMainNoLoginFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.friendmanager.MyFriendAddMessageActivity;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.mainpage.MyHomeNoLoginFragment;
import com.mm.android.lc.mainpage.NoNetworkActivity;
import com.mm.android.lc.mine.MineFragment;
import com.mm.android.lc.mine.MineNoLoginFragment;
import com.mm.android.lc.recommend.fragment.HomeRecommendFragment;
import com.mm.android.lc.unbinddevice.UnbindApplyActivity;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.messagemodule.ui.mvp.view.MessageCenterFragment;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.ThreadUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo.MsgType;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.ApBeanEvent;
import com.mm.android.mobilecommon.eventbus.event.ApPairEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.ChannelEvent;
import com.mm.android.mobilecommon.eventbus.event.ChannelPairEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.eventbus.event.ShareStateEvent;
import com.mm.android.mobilecommon.eventbus.event.StatusEvent;
import com.mm.android.mobilecommon.eventbus.event.StringListEvent;
import com.mm.android.mobilecommon.eventbus.event.common.AccountChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.common.FingerprintEvent;
import com.mm.android.mobilecommon.eventbus.event.common.HomeResetEvent;
import com.mm.android.mobilecommon.eventbus.event.common.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.common.ReloginEvent;
import com.mm.android.mobilecommon.eventbus.event.common.UserLogoutEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.utils.ErrorCodeUtils;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.LocationUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SignatureChecker;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.DrawerLayout;
import com.mm.android.playmodule.utils.PlayUtils;
import com.lorreno.client.ModuleProvider;
import com.mm.android.usermodule.fingerPrint.FingerPrintHelper;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.Subscriber;

@Route(path = "/app/activity/MainActivity")
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance of this activity. It holds getTypeName() of the last
     * connected network, or null after a disconnect, and onNetworkChanged compares it with "WIFI"
     * to spot a switch between network types.
     */
    private static String lastNetworkType;
    // main ui
    private DrawerLayout drawerLayout;

    // fragments
    private MessageCenterFragment messageCenterFragment;
    /**
     * Each field holds at most one fragment of its type. null means the fragment has not been
     * created yet or was removed by removeLoginFragments or removeNoLoginFragments, and selectTab
     * then adds a fresh one instead of showing the old one.
     */
    private DeviceMainFragment deviceMainFragment;
    private DeviceMainNoLoginFragment deviceMainNoLoginFragment;
    private MineFragment mineFragment;
    private MineNoLoginFragment mineNoLoginFragment;
    private HomeRecommendFragment homeRecommendFragment;
    private AdvertisingFragment advertisingFragment;
    // 指纹解锁方式
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Tab numbers used across the class: 0 logged-in devices, 1 message center, 2 logged-in mine,
     * 3 recommend, 4 no-login devices, 6 no-login mine. No fragment is tied to 5.
     */
    private int currentTab;
    /**
     * Both callbacks are kept so a newer request can cancel() the one before it. This keeps a late
     * reply from an old query from being handled as well.
     */
    private BusinessHandler advertiseCallback;
    private BusinessHandler autoLoginCallback;
    /**
     * Set by handleExit. A second back press within 2000 ms of this time closes the app.
     */
    private long lastBackPressTime = 0;
    /**
     * Written only by isWithinInterval, and only when it returns false.
     */
    private long lastCheckTime; // 上次处理重新登录的时间
    /**
     * Reset to false in onCreate. When it is true, the auto-login callback returns before syncing.
     */
    private final AtomicBoolean autoLoginCancelled = new AtomicBoolean(false);
    /**
     * Kept so onDestroy can unregister eventHandler from the same engines. The messageTagKey
     * engine is looked up again by key in both places instead.
     */
    private EventEngine exitEventEngine, loginEventEngine, weixinBindEventEngine, csInfoEventEngine;


    /**
     * The four tab layouts other than shop are re-enabled on each tab change, and the selected one
     * is then disabled.
     */
    private View homeTabLayout;
    private View messageTabLayout;
    private View mineTabLayout;
    private View discoveryTabLayout;
    private View shopTabLayout;

    private ImageView homeTabIcon;
    private ImageView messageTabIcon;
    private ImageView discoveryTabIcon;
    private ImageView mineTabIcon;
    private ImageView shopTabIcon;

    private TextView homeTabText;
    private TextView messageTabText;
    private TextView discoveryTabText;
    private TextView mineTabText;
    private TextView shopTabText;

    /**
     * Dot indicators next to the tab icons. messageErrorTip follows the unread count, and
     * mineErrorTip follows the friend and fitting tips.
     */
    private ImageView messageErrorTip;
    private ImageView mineErrorTip;
    private ImageView discoveryErrorTip;
    /* 百度地图定位相关 */
    private LocationClient locationClient = null;
    /**
     * The listener passed to the location client in startLocation and removed again in onDestroy.
     */
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Request code passed to startFingerprintLogin. onActivityResult checks it last, so any
     * earlier branch that matches wins first.
     */
    private int fingerprintRequestCode = 1;
    /**
     * Shared by subscribeMessages, refreshMessageSubscription and updateUnreadCount. The emitted
     * Integer is ignored: every callback simply re-reads MessageUtils.getUnreadCount() through
     * updateMessageTip. onDestroy unsubscribes it and sets it to null.
     */
    private Subscriber<Integer> messageSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
            updateMessageTip();
        }

        @Override
        public void onError(Throwable e) {
            updateMessageTip();
        }

        @Override
        public void onNext(Integer i) {
            handleResult(i);
        }

        private void handleResult(Integer i) {
            updateMessageTip();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCloudStorageEvne(ChannelEvent channelEvent) {
        // Queries cloud storage for the event's channel. A non-empty result list is posted again
        // as a StringListEvent; an empty list, or any msg.what other than 1, posts nothing.
        ModuleProvider.getCloudStorageService().queryCloudStorage(channelEvent.channel, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Replies can come back after the activity starts finishing. This check drops them
                // there.
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        List<String> list = (List<String>) msg.obj;
                        if (!list.isEmpty()) {
                            StringListEvent stringListEvent = new StringListEvent(list);
                            EventBus.getDefault().post(stringListEvent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDeviceShareStateEvent(final ShareStateEvent shareStateEvent) {
        // Looks up the channel's share info by device and channel id and posts a ChannelPairEvent
        // carrying the share count. Only msg.what 1 is acted on.
        ModuleProvider.getDeviceShareService().getChannelShareInfo(shareStateEvent.channel.getDeviceId(), shareStateEvent.channel.getChannelId(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        DeviceShareInfo deviceShareInfo = (DeviceShareInfo) msg.obj;
                        ChannelPairEvent channelPairEvent = new ChannelPairEvent(shareStateEvent.channel, deviceShareInfo.getShareCount());
                        EventBus.getDefault().post(channelPairEvent);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateApShareStateEvent(final ApBeanEvent apBeanEvent) {
        // Same flow as the channel share lookup, keyed by device id and AP id, and answered with
        // an ApPairEvent.
        ModuleProvider.getApShareService().getApShareInfo(apBeanEvent.apBean.getDeviceId(), apBeanEvent.apBean.getApId(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        DeviceShareInfo deviceShareInfo = (DeviceShareInfo) msg.obj;
                        ApPairEvent apPairEvent = new ApPairEvent(apBeanEvent.apBean, deviceShareInfo.getShareCount());
                        EventBus.getDefault().post(apPairEvent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Dispatches on the event's class first and on getAction() second. Each event matches at most
     * one branch, and an event whose action is not listed is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // On device deletion, the converter's entry for that id is cleared and
        // PlayUtils.savePreference is called with "MEDIA_DEFINATION" and the device id.
        if (event instanceof DeviceActionEvent && DeviceActionEvent.deleteDeviceAction.equals(event.getAction())) {
            String deviceId = ((DeviceActionEvent) event).getExtras().getString("device_id");
            DeviceInfoConverter.clearDevice(deviceId);
            PlayUtils.savePreference("MEDIA_DEFINATION", deviceId);
        } else if (event instanceof DeviceActionEvent && DeviceActionEvent.refreshAllDeviceListCacheAction.equals(event.getAction())) {
            // The device list has loaded the account's devices: the device manager's cache takes them too.
            ProviderManager.getDeviceProvider().loadDevices(null);
        } else if (event instanceof FingerprintEvent) {
            // Fingerprint flow steps: the first dialog starts verification, stopAuthenticate shows
            // the "second" dialog, toLoginActivity opens login, and firstOpenDialogFinish
            // processes pending messages.
            String action = event.getAction();
            if (FingerprintEvent.firstOpenDialog.equals(action)) {
                startFingerprintVerify();
            } else if (FingerprintEvent.stopAuthenticate.equals(action)) {
                showSecondFingerprintVerify();
            } else if (FingerprintEvent.toLoginActivity.equals(action)) {
                showLogin();
            } else if (FingerprintEvent.firstOpenDialogFinish.equals(action)) {
                stopDeviceMessages();
            }
        } else if (event instanceof LoginEvent) {
            // The guide check runs 1500 ms after the login event, not at once.
            if (eventHandler != null) {
                eventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkFingerprintGuide();
                    }
                }, 1500);
            }
        } else if (event instanceof ReloginEvent) {
            handleRelogin();
        } else if (event instanceof HomeResetEvent) {
            resetToHomeTab();
        } else if (event instanceof UserLogoutEvent) {
            // On logout, notifications and user caches are cleared, logged-in fragments are
            // dropped, and the no-login mine tab (6) is shown.
            clearNotifications();
            resetMainState();
            selectTab(6);
        } else if (event instanceof AccountChangeEvent) {
            // On an account change, the logged-in fragments are removed first so that selectTab
            // rebuilds them for the new account on the tab already chosen.
            removeLoginFragments();
            refreshData();
            selectTab(currentTab);
        } else if (event instanceof DataMessageEvent) {
            // Routes message actions by exact string. Unread changes re-query the count,
            // push-center changes only redraw the dot, and a refresh rebuilds the message center.
            String action = event.getAction();
            if ("event_message_unread_change".equals(action)) {
                updateUnreadCount();
            } else if ("event_message_pushcenter_unread_change".equals(action)) {
                updateMessageTip();
            } else if ("event_message_push_center_refresh".equals(action)) {
                refreshData();
                showMessageCenter();
            } else if ("event_message_new_alarm_message".equals(action)
                    || "event_message_new_personal_message".equals(action)
                    || "event_message_new_system_message".equals(action)
                    || "event_message_new_video_message".equals(action)
                    || "event_message_new_nice_day".equals(action)) {
                // For a new push, the payload's type is mapped to a MsgType and that type's unread
                // count is raised. The dot is redrawn even if the payload is empty or fails to
                // parse.
                String pushString = (String) ((DataMessageEvent) event).getData();
                if (!TextUtils.isEmpty(pushString)) {
                    try {
                        MsgType msgType = MessageUtils.getMsgType(new AlarmMessageParser.Builder(pushString).build().getType());
                        if (msgType != null) {
                            MessageUtils.addUnread(msgType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                updateMessageTip();
            } else if ("event_message_new_unbind_message".equals(action)) {
                // An unbind request can turn on the mine dot, so the dot is asked of the server
                // again.
                refreshMineTipFromServer();
            }
        }
    }

    /**
     * Receives Events from every engine that onCreate registers it with. It also serves as a
     * Handler for the post and postDelayed calls elsewhere in this class.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.event_message_push_center_refresh:
                    // 消息管理界面回来
                    refreshData();
                    showMessageCenter();
                    break;
                case R.id.event_re_login:

                    handleRelogin();// 重新登录
                    break;
                case R.id.weixin_bind_refresh:
                    // Same steps as AccountChangeEvent: drop the logged-in fragments, refresh, and
                    // rebuild the current tab.
                    removeLoginFragments();
                    refreshData();
                    selectTab(currentTab);
                    break;
                case R.id.get_cs_info:
                    // New customer info can change the home tab's title and logo, so both are
                    // redrawn.
                    updateHomeTitle();
                    updateHomeAdvertisement();
                    break;
                case R.id.event_login_mine_refresh:
                    // Forces the logged-in mine tab before refreshing. Because currentTab is not 0
                    // here, refreshData also reloads messages and devices.
                    currentTab = 2;
                    refreshData();
                    selectTab(currentTab);
                    break;
                default:
                    break;
            }
        }
    };

    // 网络状态
    private long lastNetworkChangeTime = 0;

    private void stopDeviceMessages() {
        // Asks the message service to process the messages it holds. This runs after the
        // fingerprint guide is skipped or finished, after auto-login starts, after fingerprint
        // login returns, and at startup when logged out.
        ModuleProvider.getMessageService().processPendingMessages();
    }

    private void showLogin() {
        ModuleProvider.getAccountService().startLogin(MainActivity.this);
    }

    /**
     * 弹出指纹解锁对话框（second）
     */
    private void showSecondFingerprintVerify() {
        // The dialog is posted through eventHandler, not shown inline.
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                FingerPrintHelper.showDialog(MainActivity.this, "second");
            }
        });
    }

    /**
     * 开始指纹验证
     */
    private void startFingerprintVerify() {
        // A new FingerprintIdentify is built on each call. isRegisteredFingerprint() chooses
        // between fingerprint login and the "third" dialog.
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fingerprintIdentify != null) {
            // With a fingerprint enrolled, login goes straight to fingerprint login. Otherwise the
            // "third" dialog is shown.
            if (fingerprintIdentify.isRegisteredFingerprint()) {
                startFingerprintLogin();
            } else {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FingerPrintHelper.showDialog(MainActivity.this, "third");
                    }
                });
            }
        }
    }

    private void startFingerprintLogin() {
        // The result comes back to onActivityResult under fingerprintRequestCode.
        ModuleProvider.getAccountService().startFingerprintLogin(this, true, fingerprintRequestCode);
    }

    private void openUnbindApply() {
        Intent intent = new Intent(this, UnbindApplyActivity.class);
        startActivity(intent);
    }

    /**
     * Order matters. The engines are joined before anything can post to them, the window feature
     * is requested before the content is set, and views exist before selectTab or the signature
     * check touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("28140 MainActivity", "onCreate... time:" + System.currentTimeMillis());
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        EventEngine.getEventEngine(MessageConstants.messageTagKey).register(eventHandler);
        exitEventEngine = EventEngine.getEventEngine("exit");
        exitEventEngine.register(eventHandler);
        loginEventEngine = EventEngine.getEventEngine("LOGIN_REFRESH");
        loginEventEngine.register(eventHandler);
        weixinBindEventEngine = EventEngine.getEventEngine("WEIXIN_BIND_REFRESH");
        weixinBindEventEngine.register(eventHandler);
        csInfoEventEngine = EventEngine.getEventEngine("GET_CS_INFO_EVENT_ENGINE");
        csInfoEventEngine.register(eventHandler);

        setContentView(R.layout.activity_main);
        // The media temp directory is wiped on every start.
        CommonUtils.deletePath(MediaDataManager.TMP_DIR);
        initViews();
        // Kept false while this activity is alive; onDestroy sets it back to true.
        App.callAlertEnabled = false;
        autoLoginCancelled.set(false);
        // 如果已经登录，则自动登录
        if (ModuleProvider.getAccountService().isLogin()) {
            autoLoginWithLocation();
            ModuleProvider.getSessionService().init(getApplicationContext());
            selectTab(0);
        } else {
            stopDeviceMessages();
            selectTab(4);
            subscribeMessages();
        }
        // Creates an empty marker file in the root and image cache directories when it is missing.
        ensureFileExists(MediaDataManager.getRootDir() + "lastchecktime.txt");// 如果文件不存在，先创建
        ensureFileExists(MediaDataManager.getImageCacheDir() + "lastchecktime.txt");// 如果文件不存在，先创建
        // Runs after initViews, because it posts on homeTabIcon.
        checkAppSignature();
    }

    /**
     * Creates the file empty only when it does not exist. Parent directories are not created, so a
     * missing directory ends in an IOException, which is printed and ignored.
     */
    public void ensureFileExists(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测app签名
     */
    private void checkAppSignature() {
        // When the signature check fails, a toast is shown, and 2000 ms later the app exits and
        // this activity finishes.
        if (!new SignatureChecker(this).isSignatureValid()) {
            toast(R.string.app_sign_failed_tip);
            homeTabIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.exitApp(true);
                    MainActivity.this.finish();
                }
            }, 2000);
        }
    }

    /**
     * Runs only when the launch intent has IS_USER_AUTO_LOGIN set to true. It uses the last known
     * location, read as [latitude, longitude]. Any earlier callback is cancelled first. The
     * callback triggers a sync only when msg.what is 1 and msg.obj is true, and it always cancels
     * itself and clears the field afterwards.
     */
    public void autoLoginWithLocation() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("IS_USER_AUTO_LOGIN", false)) {
            double[] location = LocationUtils.getLastLocation(this);
            double latitude, longitude;
            latitude = location[0];
            longitude = location[1];
            if (autoLoginCallback != null) {
                autoLoginCallback.cancle();
                autoLoginCallback = null;
            }
            autoLoginCallback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (autoLoginCancelled.get()) {
                        return;
                    }
                    if (msg.what == 1 && (boolean) msg.obj) {
                        ModuleProvider.getSyncService().sync();
                    }
                    if (autoLoginCallback != null) {
                        autoLoginCallback.cancle();
                        autoLoginCallback = null;
                    }
                }
            };
            ModuleProvider.getAccountService().autoLogin(latitude, longitude, autoLoginCallback);
            stopDeviceMessages();
        }
    }

    /**
     * Fragments that the FragmentManager attaches on its own, such as those restored from saved
     * state, are caught here. selectTab then shows them instead of adding a second copy. Only the
     * first fragment of each type fills its field.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof DeviceMainFragment && deviceMainFragment == null) {
            deviceMainFragment = (DeviceMainFragment) fragment;
        } else if (fragment instanceof MineFragment && mineFragment == null) {
            mineFragment = (MineFragment) fragment;
        } else if (fragment instanceof HomeRecommendFragment && homeRecommendFragment == null) {
            homeRecommendFragment = (HomeRecommendFragment) fragment;
        } else if (fragment instanceof DeviceMainNoLoginFragment && deviceMainNoLoginFragment == null) {
            deviceMainNoLoginFragment = (DeviceMainNoLoginFragment) fragment;
        } else if (fragment instanceof MineNoLoginFragment && mineNoLoginFragment == null) {
            mineNoLoginFragment = (MineNoLoginFragment) fragment;
        } else if (fragment instanceof MessageCenterFragment && messageCenterFragment == null) {
            messageCenterFragment = (MessageCenterFragment) fragment;
        }
    }

    /**
     * 从服务器是否有设置新用户红点指示器
     */
    public void refreshMineTipFromServer() {
        // A two-step check. The friend-add tip is asked first. If it is false, or the reply was
        // not msg.what 1, the fitting tip is asked next. A false friend tip leaves the dot
        // INVISIBLE, while a false fitting tip sets it to GONE.
        AppPrefs.queryFriendTip(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                boolean bool = false;
                switch (msg.what) {
                    case 1:
                        bool = (boolean) msg.obj;
                        mineErrorTip.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                if (!bool) {
                    FittingManager2.getInstance().queryFittingTip(new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (isFinishing()) {
                                return;
                            }
                            switch (msg.what) {
                                case 1:
                                    boolean bool = (boolean) msg.obj;
                                    mineErrorTip.setVisibility(bool ? View.VISIBLE : View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * Reads only the stored friend-add flag, with no server call. Used when resetting after logout
     * or relogin.
     */
    public void refreshMineTip() {
        boolean value = AppPrefs.isFriendAddTipShown();
        mineErrorTip.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Logs a statistics event, then opens CommonWebActivity on the shop URL with sharing turned
     * on.
     */
    private void openShopPage() {
        ModuleProvider.getStatisticsService().onEvent("I16_common_enter_lorreno_shop", "I16_common_enter_lorreno_shop");
        String url = ServiceUrls.getShopWebsite(MainActivity.this);
        Intent intent = new Intent(MainActivity.this, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("IS_SUPORT_SHARE", true);
        startActivity(intent);
    }

    /**
     * The shop tap opens a web page and does not change tabs. Other taps map to a tab number based
     * on login. For example, tapping mine while logged out gives 6, while the message tab is 1
     * either way. An unlisted id falls back to tab 0.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tab_shop_layout) {
            openShopPage();
        } else {
            boolean userStatus = ModuleProvider.getAccountService().isLogin();
            int tab = 0;
            switch (view.getId()) {
                case R.id.tab_home_layout:
                    tab = userStatus ? 0 : 4;
                    break;
                case R.id.tab_message_layout:
                    tab = 1;
                    break;
                case R.id.tab_discovery_layout:
                    tab = 3;
                    break;
                case R.id.tab_mine_layout:
                    tab = userStatus ? 2 : 6;
                    // Tapping mine also reloads OAuth domains; the reply is ignored.
                    OAuthManager.getInstance().loadDomains(new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                        }
                    });
                    break;
                default:
                    break;
            }
            selectTab(tab);
        }
    }

    /**
     * Only fragments that currently exist are hidden. Removed ones are null and are skipped.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (deviceMainFragment != null) transaction.hide(deviceMainFragment);
        if (mineFragment != null) transaction.hide(mineFragment);
        if (homeRecommendFragment != null) transaction.hide(homeRecommendFragment);
        if (deviceMainNoLoginFragment != null) transaction.hide(deviceMainNoLoginFragment);
        if (mineNoLoginFragment != null) transaction.hide(mineNoLoginFragment);
        if (messageCenterFragment != null) transaction.hide(messageCenterFragment);
    }

    /**
     * Hides every fragment, then adds the target fragment on first use or shows it otherwise. The
     * selected layout is the one left disabled. An unknown tab number shows no fragment and
     * disables the home layout, which is the default. The commit allows state loss, so it does not
     * throw when called after onSaveInstanceState, for example from async callbacks. Labels, icons
     * and the home title are redrawn at the end.
     */
    public void selectTab(int tab) {
        currentTab = tab;
        // The shop layout is not in this list, so its enabled state never changes here.
        UiUtils.setEnabled(true, new ViewGroup[]{(ViewGroup) this.homeTabLayout, (ViewGroup) messageTabLayout, (ViewGroup) mineTabLayout, (ViewGroup) discoveryTabLayout});
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);

        View viewToSetEnabled;
        viewToSetEnabled = homeTabLayout;
        drawerLayout.setDrawerLockMode(1);
        switch (tab) {
            case 0:
                viewToSetEnabled = homeTabLayout;
                if (deviceMainFragment == null) {
                    deviceMainFragment = new DeviceMainFragment();
                    transaction.add(R.id.content, deviceMainFragment);
                } else {
                    transaction.show(deviceMainFragment);
                }
                break;
            case 1:
                viewToSetEnabled = messageTabLayout;
                if (messageCenterFragment == null) {
                    messageCenterFragment = new MessageCenterFragment();
                    transaction.add(R.id.content, messageCenterFragment);
                } else {
                    transaction.show(messageCenterFragment);
                }
                break;
            case 2:
                viewToSetEnabled = mineTabLayout;
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
            case 3:
                viewToSetEnabled = discoveryTabLayout;
                if (homeRecommendFragment == null) {
                    homeRecommendFragment = new HomeRecommendFragment();
                    transaction.add(R.id.content, homeRecommendFragment);
                } else {
                    transaction.show(homeRecommendFragment);
                }
                break;
            case 4:
                viewToSetEnabled = homeTabLayout;
                if (deviceMainNoLoginFragment == null) {
                    deviceMainNoLoginFragment = new DeviceMainNoLoginFragment();
                    transaction.add(R.id.content, deviceMainNoLoginFragment);
                } else {
                    transaction.show(deviceMainNoLoginFragment);
                }
                break;
            case 6:// mineNoLoginFragment
                viewToSetEnabled = mineTabLayout;
                if (mineNoLoginFragment == null) {
                    mineNoLoginFragment = new MineNoLoginFragment();
                    transaction.add(R.id.content, mineNoLoginFragment);
                } else {
                    transaction.show(mineNoLoginFragment);
                }
                break;
            default:
                break;
        }
        UiUtils.setEnabled(false, new ViewGroup[]{(ViewGroup) viewToSetEnabled});
        transaction.commitAllowingStateLoss();
        updateTabLabels();
        updateTabAdvertisement();
        updateHomeAdvertisement();
        updateHomeTitle();
    }



    /**
     * Maps currentTab to a tab icon and slot id: 0/4 to home (0), 1 to message (1), 2/6 to mine
     * (4), and 3 to discovery (3). These are the same positions updateTabLabels uses. The icon is
     * drawn in its selected form.
     */
    private void updateTabAdvertisement() {
        int id = 0;
        ImageView currentTabImageView = homeTabIcon;
        switch (currentTab) {
            case 0:
            case 4:
                currentTabImageView = homeTabIcon;
                break;

            case 1:
                currentTabImageView = messageTabIcon;
                id = 1;
                break;

            case 2:
            case 6:
                currentTabImageView = mineTabIcon;
                id = 4;
                break;

            case 3:
                currentTabImageView = discoveryTabIcon;
                id = 3;
                break;

            default:
                break;

        }

        //是否有运营广告
        AdvertisingHelper.getInstance().showTabIcon(currentTabImageView, id, true);
    }

    /**
     * Logged out: slot 0 is drawn on the home icon, selected when the tab is 0 or 4. Logged in:
     * the checked logo is used on tab 0 and the unchecked logo elsewhere. If the logo needed is
     * empty, the icon is left as it was.
     */
    private void updateHomeAdvertisement() {
        if (!ModuleProvider.getAccountService().isLogin()) {
            //在home tab中显示广告图标
            AdvertisingHelper.getInstance().showTabIcon(homeTabIcon, 0, currentTab == 0 || currentTab == 4);
        } else {
            if (currentTab == 0 && !TextUtils.isEmpty(AdvertisingHelper.getInstance().getCsCheckedLogo())) {
                AdvertisingHelper.getInstance().showHomeTabIcon(homeTabIcon, AdvertisingHelper.getInstance().getCsCheckedLogo(), true);
            } else if (currentTab != 0 && !TextUtils.isEmpty(AdvertisingHelper.getInstance().getCsUncheckedLogo())) {
                AdvertisingHelper.getInstance().showHomeTabIcon(homeTabIcon, AdvertisingHelper.getInstance().getCsUncheckedLogo(), false);
            }
        }
    }

    /**
     * Always adds a new MessageCenterFragment. Both callers run refreshData first, which removes
     * the old one, so only one instance is added. Unlike selectTab, it does not redraw the labels
     * or icons.
     */
    private void showMessageCenter() {
        currentTab = 2;
        UiUtils.setEnabled(true, new ViewGroup[]{(ViewGroup) this.homeTabLayout, (ViewGroup) messageTabLayout, (ViewGroup) mineTabLayout, (ViewGroup) discoveryTabLayout});
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        drawerLayout.setDrawerLockMode(1);
        View viewToSetEnabled = messageTabLayout;
        messageCenterFragment = new MessageCenterFragment();
        transaction.add(R.id.content, messageCenterFragment);
        UiUtils.setEnabled(false, new ViewGroup[]{(ViewGroup) viewToSetEnabled});
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds the set of broadcast actions that reach onReceive below.
     */
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_message");
        intentFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("CLOSE_ADVERT");
        intentFilter.addAction("LOGIN");
        intentFilter.addAction("CLOSE_SHARE_GUIDE");
        return intentFilter;
    }

    /**
     * Dispatches on the intent's action. A friend change can turn the mine dot on but never turns
     * it off. CLOSE_SHARE_GUIDE matches a branch with no body.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (intent == null) {
            return;
        }

        Logger2.debug("Main", "onReceive : " + intent.getAction());
        if ("refresh_message".equals(intent.getAction())) {
            handleRefreshIntent(intent);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onNetworkChanged();
        } else if ("CLOSE_ADVERT".equals(intent.getAction())) {
            closeDrawer();
        } else if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
            boolean needRefreshTip = AppPrefs.isFriendAddMessage(intent);
            if (needRefreshTip) {
                mineErrorTip.setVisibility(View.VISIBLE);
            }
        } else if ("LOGIN".equals(intent.getAction())) {
            checkFingerprintGuide();
        } else if ("CLOSE_SHARE_GUIDE".equals(intent.getAction())) {

        }
    }

    /**
     * When device_finger_guide is set, the guide is skipped and pending messages are processed.
     * Otherwise the "first" dialog is shown only when isHardwareEnable() is true.
     */
    private void checkFingerprintGuide() {
        // The stored flag means the guide was already done, so it is skipped.
        if (PreferenceHelper.getInstance(this).getBoolean("device_finger_guide")) {
            stopDeviceMessages();
            return;
        }
        // Replaces the field with a new instance on each check.
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fingerprintIdentify.isHardwareEnable()) {
            FingerPrintHelper.showDialog(this, "first");
        } else {
            stopDeviceMessages();
        }

    }

    /**
     * Runs on every connectivity broadcast. Without a network, SDK links are dropped and, if the
     * app is in the foreground, open dialogs are closed and the no-network screen is shown. Then
     * the active network decides what happens: none or not connected clears lastNetworkType;
     * connected reconnects, sets the FlagEvent flags when leaving WIFI for another type, and
     * records the new type.
     */
    private void onNetworkChanged() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            LCSDK_Login.getInstance().disConnectAll();
            //没有网的时候
            if (CommonUtils.isAppInForeground(this)) {
                EventEngine.getEventEngine("closeDialogActivity").post(Event.obtain(R.id.fp_identity_cancel));
                Intent intent = new Intent(this, NoNetworkActivity.class);
                // ACTIVITY_SCREEN is true when the device is in portrait orientation.
                final boolean fullScreen = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                intent.putExtra("ACTIVITY_SCREEN", fullScreen);
                startActivity(intent);
                EventUtils.logNetworkChange(false, lastNetworkType, "null");
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (currentNetworkInfo == null) {
            EventUtils.logNetworkChange(false, lastNetworkType, "null");
            lastNetworkType = null;
        } else if (currentNetworkInfo != null && currentNetworkInfo.isConnected()) {
            LCSDK_Login.getInstance().reConnectAll();

            if (lastNetworkType != null) {
                if (lastNetworkType.equals("WIFI")) {
                    if (!currentNetworkInfo.getTypeName().equals("WIFI")) {
                        FlagEvent.verbose = true;
                        FlagEvent.visible = true;
                        FlagEvent.enabledByDefault = true;
                    } else if (System.currentTimeMillis() - lastNetworkChangeTime < 150) {
                        lastNetworkChangeTime = 0;
                        return;
                    } else {
                        lastNetworkChangeTime = System.currentTimeMillis();
                    }
                } else if (currentNetworkInfo.getTypeName().equals("WIFI")) {
                    // The same 150 ms debounce applies when coming to WIFI from another type.
                    if (System.currentTimeMillis() - lastNetworkChangeTime < 150) {
                        lastNetworkChangeTime = 0;
                        return;
                    }
                    lastNetworkChangeTime = System.currentTimeMillis();
                }

            } else if (!currentNetworkInfo.getTypeName().equals("WIFI")) {//解决回到主页后，网络切换不提示切换网络的问题。
                FlagEvent.verbose = true;
                FlagEvent.visible = true;
                FlagEvent.enabledByDefault = true;
            }
            // Non-WIFI to non-WIFI changes skip the flag and debounce steps and are only logged
            // here.
            EventUtils.logNetworkChange(true, lastNetworkType, currentNetworkInfo.getTypeName());
            lastNetworkType = currentNetworkInfo.getTypeName();
        } else {
            EventUtils.logNetworkChange(false, lastNetworkType, "null");
            lastNetworkType = null;

        }
    }

    /**
     * The advertising fragment comes from the layout's right drawer. Tab views are looked up
     * before updateTabLabels and updateHomeTitle use them. The discovery and shop tabs start GONE.
     * Opening the drawer logs the event and, when logged in, reports the advert as seen; closing
     * it reloads the advert. Adverts and location start last.
     */
    private void initViews() {
        advertisingFragment = (AdvertisingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.right_drawer);

        homeTabIcon = (ImageView) findViewById(R.id.tab_home_iv);
        messageTabIcon = (ImageView) findViewById(R.id.tab_message_iv);
        discoveryTabIcon = (ImageView) findViewById(R.id.tab_discovery_iv);
        mineTabIcon = (ImageView) findViewById(R.id.tab_mine_iv);
        shopTabIcon = (ImageView) findViewById(R.id.tab_shop_iv);
        homeTabText = (TextView) findViewById(R.id.tab_home_tv);
        messageTabText = (TextView) findViewById(R.id.tab_message_tv);
        discoveryTabText = (TextView) findViewById(R.id.tab_discovery_tv);
        mineTabText = (TextView) findViewById(R.id.tab_mine_tv);
        shopTabText = (TextView) findViewById(R.id.tab_shop_tv);
        updateTabLabels();
        updateHomeTitle();
        shopTabLayout = findViewById(R.id.tab_shop_layout);
        homeTabLayout = findViewById(R.id.tab_home_layout);
        messageTabLayout = findViewById(R.id.tab_message_layout);
        mineTabLayout = findViewById(R.id.tab_mine_layout);
        discoveryTabLayout = findViewById(R.id.tab_discovery_layout);
        discoveryTabLayout.setVisibility(View.GONE);
        shopTabLayout.setVisibility(View.GONE);

        messageErrorTip = (ImageView) findViewById(R.id.iv_message_error_tip);
        mineErrorTip = (ImageView) findViewById(R.id.iv_mine_error_tip);
        discoveryErrorTip = (ImageView) findViewById(R.id.iv_discovery_error_tip);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                ModuleProvider.getStatisticsService().onEvent("login_slide_advertisement", "login_slide_advertisement");
                if (ModuleProvider.getAccountService().isLogin()) {
                    AdvertisingHelper.getInstance();
                    long id = AdvertisingHelper.getAdvId();
                    BusinessFacade.getInstance().updateAdvertiseState(id, new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                        }
                    });
                }
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (advertisingFragment != null) {
                    advertisingFragment.loadAdvertInfo();
                }
                super.onDrawerClosed(drawerView);
            }
        });

        homeTabLayout.setOnClickListener(this);
        messageTabLayout.setOnClickListener(this);
        mineTabLayout.setOnClickListener(this);
        discoveryTabLayout.setOnClickListener(this);
        shopTabLayout.setOnClickListener(this);


        Bundle bundle = getIntent().getExtras();
        long time = 0;
        String value = null;
        if (bundle != null) {
            // A launch intent from a push is handled only when pushAction equals refresh_message,
            // ignoring case. MESSAGE_NOTIFY_TIME defaults to 0 when absent.
            if (bundle.containsKey("pushAction")) {
                value = bundle.getString("pushAction");
                if (bundle.containsKey("MESSAGE_NOTIFY_TIME")) {
                    time = bundle.getLong("MESSAGE_NOTIFY_TIME", 0);
                }
                if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("refresh_message")) {
                    handleMessageContent(bundle.getString("MESSAGE_CONTENT"), time);
                }
            }
        }
        loadAdvertise();
        startLocation();
    }

    /**
     * List position i sets one tab: 0 home, 1 message, 2 shop, 3 discovery, 4 mine. Positions past
     * 4 fall back to the home views. Icons are drawn unselected, and an empty icon name keeps the
     * current text. For example, a list of three items touches only home, message and shop.
     */
    private void updateTabLabels() {
        List<TabListInfo.TabListBean> beanList = AdvertisingHelper.getInstance().getTabList();
        for (int i = 0; i < beanList.size(); i++) {
            TabListInfo.TabListBean bean = beanList.get(i);
            ImageView imageView = homeTabIcon;
            TextView textView = homeTabText;
            switch (i) {
                case 0:
                    imageView = homeTabIcon;
                    textView = homeTabText;
                    break;
                case 1:
                    imageView = messageTabIcon;
                    textView = messageTabText;
                    break;
                case 2:
                    imageView = shopTabIcon;
                    textView = shopTabText;
                    break;
                case 3:
                    imageView = discoveryTabIcon;
                    textView = discoveryTabText;
                    break;
                case 4:
                    imageView = mineTabIcon;
                    textView = mineTabText;
                    break;
                default:
                    break;
            }
            AdvertisingHelper.getInstance().showTabIcon(imageView, i, false);
            if (!TextUtils.isEmpty(bean.getIconName())) {
                textView.setText(bean.getIconName());
            }
        }
    }


    /*
    开始定位
     */
    private void startLocation() {
        // A single fix is requested: LocationReceiver stops the client on its first result. The
        // client is set to high accuracy with GPS, gcj02 coordinates and address info, and it is
        // built with the application context.
        locationClient = new LocationClient(AppContext.context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        // 设置是否需要地址信息
        option.setOpenGps(true);
        // 设置是否需要使用gps
        option.setIgnoreKillProcess(false);
        // 设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);
        //设置是否收集Crash信息
        option.setEnableSimulateGps(false);
        //设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        locationClient.start();
    }


    private void handleLocation(BDLocation location) {
        // Only GPS, network and offline fixes are stored. Other location types are dropped, and so
        // is every result that arrives while finishing.
        if (!isFinishing()) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                saveLocation(location);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                saveLocation(location);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                saveLocation(location);
            }
        }
    }

    /**
     * Saves the coordinates as strings under the ADD_DEVICE_LATITUDE and ADD_DEVICE_LONGITUDE
     * preference keys.
     */
    private void saveLocation(BDLocation location) {
        PreferenceHelper.getInstance(AppContext.context).putString("ADD_DEVICE_LATITUDE", String.valueOf(location.getLatitude()));
        PreferenceHelper.getInstance(AppContext.context).putString("ADD_DEVICE_LONGITUDE", String.valueOf(location.getLongitude()));
    }

    /**
     * Logged out: tab title slot 0 is used. Logged in: the customer name is used when it is not
     * empty; otherwise the current text stays.
     */
    private void updateHomeTitle() {
        if (!ModuleProvider.getAccountService().isLogin()) {
            AdvertisingHelper.getInstance().showTabTitle(homeTabText, 0);
        } else {
            if (!TextUtils.isEmpty(AdvertisingHelper.getInstance().getCsName())) {
                homeTabText.setText(AdvertisingHelper.getInstance().getCsName());
            }
        }

    }

    /**
     * Back never just finishes this screen; handleExit requires a second press.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }


    /**
     * A press more than 2000 ms after the last recorded one shows a toast and records the new
     * time. A press within 2000 ms exits. For example: press at 10000 shows the toast; 11500 is
     * 1500 later, so it exits; a press at 12100 instead would be 2100 later and show the toast
     * again.
     */
    private void handleExit() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            toast(R.string.common_exit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
            CommonUtils.exitApp(false);
        }
    }

    /**
     * Logged in: shows tab 0 and handles push extras the same way initViews does for the launch
     * intent. Logged out: shows tab 4, and push extras are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ModuleProvider.getAccountService().isLogin()) {
            selectTab(0);
            Bundle bundle = intent.getExtras();
            long time = 0;
            String value = null;
            if (bundle != null) {
                if (bundle.containsKey("pushAction")) {
                    value = bundle.getString("pushAction");
                    if (bundle.containsKey("MESSAGE_NOTIFY_TIME")) {
                        time = bundle.getLong("MESSAGE_NOTIFY_TIME", 0);
                    }
                    if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("refresh_message")) {
                        handleMessageContent(bundle.getString("MESSAGE_CONTENT"), time);
                    }
                }
            }
        } else {
            selectTab(4);
        }
    }

    /**
     * Undoes onCreate: restores callAlertEnabled, leaves the engines, releases the session, stops
     * location, unsubscribes messageSubscriber, and cancels any pending auto-login.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.callAlertEnabled = true;
        EventEngine.getEventEngine(MessageConstants.messageTagKey).unregister(eventHandler);
        if (ModuleProvider.getSessionService() != null) {
            ModuleProvider.getSessionService().release();
        }
        exitEventEngine.unregister(eventHandler);
        loginEventEngine.unregister(eventHandler);
        weixinBindEventEngine.unregister(eventHandler);
        csInfoEventEngine.unregister(eventHandler);
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        if (messageSubscriber != null) {
            if (!messageSubscriber.isUnsubscribed()) {
                messageSubscriber.unsubscribe();
            }
            messageSubscriber = null;
        }
        if (autoLoginCallback != null) {
            autoLoginCallback.cancle();
            autoLoginCallback = null;
        }
        ModuleProvider.getMessageService().release();
    }

    /**
     * Acts only while still logged in. A code of -1 means the message text carries the error code
     * and is parsed; any other code is used as is. After clearing the device cache, it posts
     * event_re_login on the exit engine, which eventHandler turns into handleRelogin.
     */
    @Subscribe
    public void onLoginOutEvent(StatusEvent event) {
        if (ModuleProvider.getAccountService().isLogin()) {
            int code = event.getCode();
            String message = event.getMessage();
            if (code == -1) {
                toast(ErrorMessages.getErrorTip(ErrorCodeUtils.parseErrorCode(message)));
            } else {
                toast(ErrorMessages.getErrorTip(code));
            }
            ModuleProvider.getDeviceCacheService().clear();
            Event exitEvent = Event.obtain(R.id.event_re_login);
            exitEventEngine.post(exitEvent);
        }
    }

    /**
     * MESSAGE_NOTIFY_TIME defaults to 0 through getLong, which makes handleGeneralAlarm treat the
     * push as old.
     */
    private void handleRefreshIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String pushString = bundle.getString("MESSAGE_CONTENT");
            long time = bundle.getLong("MESSAGE_NOTIFY_TIME");
            handleMessageContent(pushString, time);
        }
    }

    /**
     * If the push names a device that is not in the cache, the device is fetched first and then
     * the push is dispatched. Otherwise it is dispatched at once. Parse errors are printed and the
     * push is dropped.
     */
    private void handleMessageContent(String pushString, long time) {
        String deviceId = "";
        try {
            deviceId = new AlarmMessageParser.Builder(pushString).build().getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                if (ModuleProvider.getDeviceCacheService().getDevice(deviceId) == null) {
                    handleDeviceMessage(deviceId, pushString, time);
                } else {
                    handleMessageType(pushString, time);
                }
            } else {
                handleMessageType(pushString, time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fetched device is cached only on msg.what 1 with a non-null result. The push is
     * dispatched whatever the reply, unless the activity is finishing.
     */
    private void handleDeviceMessage(final String deviceId, final String pushString, final long time) {
        ModuleProvider.getDeviceInfoService().queryDevice(deviceId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                DHDevice dhDevice;
                switch (msg.what) {
                    case 1:
                        dhDevice = (DHDevice) msg.obj;
                        if (dhDevice != null) {
                            ModuleProvider.getDeviceCacheService().putDevice(dhDevice);
                        }

                        break;
                    default:
                        break;
                }
                handleMessageType(pushString, time);
            }
        });
    }

    /**
     * Checks run in order. MsgType matches for general alarm and user push come first, then
     * case-insensitive type names. The unbind request opens only for the owner, and offlineNotify
     * starts MainActivity again. Types not listed do nothing.
     */
    private void handleMessageType(String pushString, long time) {
        String type;
        try {
            type = new AlarmMessageParser.Builder(pushString).build().getType();
            MsgType msgType = MessageUtils.getMsgType(type);
            if (msgType != null && msgType.ordinal() == MsgType.GeneralAlarmMessage.ordinal()) {
                handleGeneralAlarm(pushString, time);
            } else if (msgType != null && msgType.ordinal() == MsgType.UserPushMessage.ordinal()) {
                handleUserPush(pushString);
            } else if (UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(type)) {
                handleSystemMessage(pushString);
            } else if (UniAlarmMessageType.message.name().equalsIgnoreCase(type)) {
                handleAlarmMessage(pushString);
            } else if (UniAlarmMessageType.friendAddRequest.name().equalsIgnoreCase(type)) {
                openFriendAddMessage();
            } else if (UniAlarmMessageType.applyUnbindDevice.name().equalsIgnoreCase(type)) {
                if (ModuleProvider.getAccountService().isOwner()) {
                    openUnbindApply();
                }
            } else if (UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(type)) {
                restartMain();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts MainActivity with a plain intent.
     */
    private void restartMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * The push is recorded as a VideoMessage. The picture flag passed is false, and the dot is
     * redrawn afterwards.
     */
    private void handleAlarmMessage(String pushString) throws JSONException {
        AlarmMessageParser alarmMessageParser = new AlarmMessageParser.Builder(pushString).build();
        UniAlarmMessageInfo msg = new UniAlarmMessageInfo();
        msg.setDeviceId(alarmMessageParser.getDeviceId());
        msg.setChildId(alarmMessageParser.getChildId());
        msg.setTime(alarmMessageParser.getTime());
        msg.setId(alarmMessageParser.getId());
        msg.setRegion(alarmMessageParser.getRegion());
        msg.setRecordId(alarmMessageParser.getRecordId());
        msg.setName(alarmMessageParser.getName());
        msg.mMsgType = MsgType.VideoMessage;
        ModuleProvider.getMessageService().handleMessage(msg, false);
        updateMessageTip();
    }

    /**
     * Builds a general alarm from the push JSON. Index 1 of getMessageTitleAndContent is used as the title.
     */
    private void handleGeneralAlarm(String pushString, long time) throws JSONException {
        // nameTitle must have at least two entries, because index 1 is read.
        AlarmMessageParser alarmMessageParser = new AlarmMessageParser.Builder(pushString).build();
        String nameTitle[] = AlarmMessageUtils.getMessageTitleAndContent(MainActivity.this, pushString);
        UniAlarmMessageInfo msg = new UniAlarmMessageInfo();
        msg.setDeviceId(alarmMessageParser.getDeviceId());
        msg.setChildId(alarmMessageParser.getChildId());
        msg.setTime(alarmMessageParser.getTime());
        msg.setId(alarmMessageParser.getId());
        msg.setName(alarmMessageParser.getName());
        msg.setAlarmMessageType(alarmMessageParser.getType());
        msg.setChildType(alarmMessageParser.getChildType());
        msg.setTitle(nameTitle[1]);
        msg.setHasLinkage(alarmMessageParser.getHasLinkage());
        msg.setRemark(alarmMessageParser.getRemark());
        msg.setLrecordStopTime(alarmMessageParser.getLrecordStopTime());
        msg.mMsgType = MsgType.GeneralAlarmMessage;
        // A callEvent becomes videoMotion when video monitoring is unavailable for that device and
        // channel, or when the push is older than 30000 ms. For example, time 100000 and now
        // 131000 gives 31000 > 30000, so it becomes videoMotion. A fresh call is handed on as
        // callEvent and returns.
        if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msg.getAlarmMessageType())) {
            if (!CommonUtils.isVideoMonitorAvailable(alarmMessageParser.getDeviceId(), alarmMessageParser.getChildId())) {
                msg.setAlarmMessageType(UniAlarmMessageType.videoMotion.name());
            } else if (System.currentTimeMillis() - time > 30000) {
                msg.setAlarmMessageType(UniAlarmMessageType.videoMotion.name());
            } else {
                if (!LCConfiguration.isCalling) {
                    ModuleProvider.getMessageService().handleMessage(msg, alarmMessageParser.hasPictureUrl());
                } else {
                    ModuleProvider.getMessageService().handleMessage(msg, alarmMessageParser.hasPictureUrl());
                }
                return;
            }
        }
        ModuleProvider.getMessageService().handleMessage(msg, alarmMessageParser.hasPictureUrl());
    }

    /**
     * Only id and time are kept from the payload.
     */
    private void handleUserPush(String pushString) throws JSONException {
        AlarmMessageParser alarmMessageParser = new AlarmMessageParser.Builder(pushString).build();
        UniUserPushMessageInfo msg = new UniUserPushMessageInfo();
        msg.setId(alarmMessageParser.getId());
        msg.setTime(alarmMessageParser.getTime());
        msg.mMsgType = MsgType.UserPushMessage;
        ModuleProvider.getMessageService().handleMessage(msg, false);
        updateMessageTip();
    }

    private void openFriendAddMessage() {
        Intent intent = new Intent(MainActivity.this, MyFriendAddMessageActivity.class);
        startActivity(intent);
    }


    /**
     * Title, content, time and id become a SystemMessage. The picture flag is false.
     */
    private void handleSystemMessage(String pushString) throws JSONException {
        AlarmMessageParser alarmMessageParser = new AlarmMessageParser.Builder(pushString).build();
        String content = alarmMessageParser.getContent();
        long time = alarmMessageParser.getTime();
        String title = alarmMessageParser.getTitle();
        UniSystemMessageInfo msg = new UniSystemMessageInfo();
        msg.setContent(content);
        msg.setTime(time);
        msg.setTitle(title);
        msg.setId(alarmMessageParser.getId());
        msg.mMsgType = MsgType.SystemMessage;
        ModuleProvider.getMessageService().handleMessage(msg, false);
        updateMessageTip();
    }


    /**
     * Clears caches and login info through clearAppCache, cancels every notification from this
     * app, then redraws the home title and logo.
     */
    private void clearNotifications() {
        clearAppCache();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();
        updateHomeTitle();
        updateHomeAdvertisement();
    }

    /**
     * Tells EventBus subscribers to clear their data and log out, then clears playback
     * preferences, the cache service, user adverts and the stored login info.
     */
    private void clearAppCache() {
        EventBus.getDefault().post(new DataMessageEvent("event_message_clear_cache"));
        EventBus.getDefault().post(new DeviceActionEvent(DeviceActionEvent.logoutAction));
        CommonUtils.exitApp(false);
        PlayUtils.clearPanoramaUrls(getApplicationContext());
        PlayUtils.removePreference("MEDIA_DEFINATION");
        ModuleProvider.getCacheService().clear();
        AdvertisingHelper.getInstance().resetUserOtherAdv();
        ModuleProvider.getAccountService().clearLoginInfo();
    }


    /**
     * Returns true only when the time since the last recorded check is positive and below
     * interval. Only a false result records the current time. For example, with 1000: a call at
     * 5000 gives false and records 5000; 5600 and 5900 give true; 6100 is 1100 later, so it gives
     * false and records 6100.
     */
    public boolean isWithinInterval(long interval) {
        long now = System.currentTimeMillis();
        long intervalMillis = now - lastCheckTime;
        if (0 < intervalMillis && intervalMillis < interval) {
            return true;
        } else {
            lastCheckTime = now;
        }
        return false;
    }

    /**
     * Both ReloginEvent and the event_re_login engine lead here, so calls within 1000 ms of the
     * last accepted one are dropped. It continues while still logged in or while logout is not yet
     * processed, and it ends on the no-login home with the login screen opened.
     */
    private void handleRelogin() {
        if (isWithinInterval(1000)) {
            return;
        }
        if (ModuleProvider.getAccountService().isLogin() || !ModuleProvider.getAccountService().isLogoutProcessed()) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();
            // Every other activity is finished; this one stays.
            com.blankj.utilcode.util.ActivityUtils.finishOtherActivities(MainActivity.class, false);
            clearAppCache();
            resetMainState();
            selectTab(4);
            ModuleProvider.getAccountService().startLogin(MainActivity.this);
        }

    }


    /**
     * Stops the client before handling the fix, so each startLocation yields at most one result.
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            locationClient.stop();
            handleLocation(location);
        }
    }

    /**
     * Triggered by the CLOSE_ADVERT broadcast.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }


    /**
     * Marks the user logged in and picks the logged-in tab: 3 stays 3, 6 becomes 2, and anything
     * else becomes 0. currentTab is set before refreshData, because refreshData skips the message
     * and device reloads on tab 0.
     */
    public void resetToHomeTab() {
        ModuleProvider.getAccountService().setLoginState(true);
        int tab = 0;
        switch (currentTab) {
            case 3:
                tab = 3;
                break;
            case 6:
                tab = 2;
                break;
            default:
                break;
        }
        currentTab = tab;
        refreshData();
        selectTab(tab);
    }

    /**
     * Checks run in order. 10086/10087 resets to the logged-in tabs. A resultCode of 10089
     * finishes the app for any request code, including the fingerprint one. 3000/OK goes to the
     * device fragment when it exists, and only otherwise to the mine fragment.
     * fingerprintRequestCode is matched last. A request a fragment started itself (Me's avatar
     * picture) goes back to that fragment first, as FragmentActivity hands it on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086 && resultCode == 10087) {
            resetToHomeTab();
        } else if (resultCode == 10089) {
            CommonUtils.exitApp(false);
            this.finish();
        } else if (deviceMainFragment != null && requestCode == 3000
                && resultCode == Activity.RESULT_OK) {
            deviceMainFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mineFragment != null && (requestCode == 3000
                && resultCode == Activity.RESULT_OK || requestCode == 8001
                && resultCode == 8002)) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mineFragment != null && (requestCode == 1006
                || requestCode == 1007 || requestCode == 1003
                || requestCode == 1002 || requestCode == 1001)) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == fingerprintRequestCode) {
            stopDeviceMessages();
        }
    }

    /**
     * Removes the no-login fragments and the message center, clears the message cache, and
     * re-initialises the session. Off tab 0 it also reloads unread counts and devices and sets
     * LOGIN_NEED_TO_REFRESH. Adverts are reloaded in every case.
     */
    private void refreshData() {

        removeNoLoginFragments();
        clearMessageCache();
        ModuleProvider.getSessionService().init(getApplicationContext());
        if (currentTab != 0) {
            refreshMessageSubscription();
            refreshDeviceData();
            PreferenceHelper.getInstance(this).putBoolean("LOGIN_NEED_TO_REFRESH", true);
        }

        if (advertisingFragment != null) {
            advertisingFragment.loadAdvertInfo();
        }

        loadAdvertise();
    }

    /**
     * Cancels any previous advert query. The first advert of a non-empty list is stored and
     * announced with advUpdateAction. An empty or null list leaves the stored advert unchanged,
     * though the home-list flag has already been reset.
     */
    private void loadAdvertise() {
        AdvertisingHelper.getInstance().setHomeListAdvertiseHas(false);
        if (advertiseCallback != null) {
            advertiseCallback.cancle();
            advertiseCallback = null;
        }
        advertiseCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        List<AdvertiseInfo> list = (List<AdvertiseInfo>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            AdvertiseInfo model = list.get(0);
                            AdvertisingHelper.getInstance().setAdvertiseInfo(model);
                            EventBus.getDefault().post(new DeviceActionEvent(DeviceActionEvent.advUpdateAction));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        ModuleProvider.getAdvertiseService().queryAdvertises(advertiseCallback);
    }

    /**
     * The device cache refresh runs on a ThreadUtils worker. The mine dot and user info requests
     * are started from the calling thread.
     */
    public void refreshDeviceData() {
        //设备数据
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ModuleProvider.getDeviceCacheService().refreshDevices();
            }
        });
        refreshMineTipFromServer();
        if (mineFragment != null) {
            mineFragment.requestUserInfo();
        }
    }

    /**
     * Used after logout and relogin. It drops the logged-in fragments, redraws the mine dot from
     * preferences, clears messages and subscribes to unread counts again.
     */
    private void resetMainState() {
        removeLoginFragments();
        refreshMineTip();
        clearMessageCache();
        subscribeMessages();
        if (advertisingFragment != null) {
            advertisingFragment.loadAdvertInfo();
        }
    }


    /**
     * messageCenterFragment serves both login states, so both remove methods drop it. Nulled
     * fields make selectTab create new fragments.
     */
    private void removeNoLoginFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (deviceMainNoLoginFragment != null) {
            transaction.remove(deviceMainNoLoginFragment);
            deviceMainNoLoginFragment = null;
        }
        if (messageCenterFragment != null) {
            transaction.remove(messageCenterFragment);
            messageCenterFragment = null;
        }
        if (mineNoLoginFragment != null) {
            transaction.remove(mineNoLoginFragment);
            mineNoLoginFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Nulls every logged-in fragment field, so the next selectTab for those tabs creates fresh
     * ones.
     */
    private void removeLoginFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (deviceMainFragment != null) {
            transaction.remove(deviceMainFragment);
            deviceMainFragment = null;
        }
        if (messageCenterFragment != null) {
            transaction.remove(messageCenterFragment);
            messageCenterFragment = null;
        }
        if (homeRecommendFragment != null) {
            transaction.remove(homeRecommendFragment);
            homeRecommendFragment = null;
        }
        if (mineFragment != null) {
            transaction.remove(mineFragment);
            mineFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The three queries differ only in the two flags: (true,false) here, (true,true) in
     * refreshMessageSubscription, and (false,true) in updateUnreadCount. Each reports to
     * messageSubscriber.
     */
    public void subscribeMessages() {
        ModuleProvider.getMessageService().queryUnreadCount(messageSubscriber, true, false);
    }

    public void refreshMessageSubscription() {
        ModuleProvider.getMessageService().queryUnreadCount(messageSubscriber, true, true);
    }


    private void updateUnreadCount() {
        ModuleProvider.getMessageService().queryUnreadCount(messageSubscriber, false, true);
    }

    /**
     * Any non-zero count, negative ones included, shows the dot; zero hides it with GONE.
     */
    private void updateMessageTip() {
        if (MessageUtils.getUnreadCount() != 0) {
            messageErrorTip.setVisibility(View.VISIBLE);
        } else {
            messageErrorTip.setVisibility(View.GONE);
        }
    }

    /**
     * Called before each fresh unread query in refreshData and resetMainState.
     */
    private void clearMessageCache() {
        MessageUtils.clearCache();
    }

}
