/*
 * Handles configuration and test broadcasts, then brings the app's task to the front. A
 * CONFIGURATION_SET_HOST intent clears the P2P servers and stores the IsIpVisable flag. When a
 * host is given, it also switches the host and caches per-type web URLs. It then resets the
 * environment, reloads the OEM server config chosen by host prefix and uninitialises the SDK
 * login. CONFIGURATION_SET_PARAMS saves a non-empty params string. TEST_FUNC and
 * CONFIGURATION_DEBUG_LOG run a numbered test function and return without touching tasks. Every
 * other path, including a null intent, looks through recent tasks for one whose base component is
 * in this package and moves it to the front.
 */
package com.mm.android.lc.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.util2.BusinessFacade;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.EnvironmentHelper;
import com.mm.android.lc.testfunc.TestFunctionManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.WebUrlInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Iterator;
import java.util.List;

public class LorrenoToolsReceiver extends BroadcastReceiver {

    private static final String TAG = LorrenoToolsReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger2.debug(TAG, "*******start application");
        if (intent != null) {

            // Action strings are compared with the constant on the left, so a null action simply
            // matches none of the branches.
            if ("com.android.lc.CONFIGURATION_SET_HOST".equals(intent.getAction())) {
                ProviderFactory.getP2PProvider().setServers(null);
                boolean isIpVisable = intent.getBooleanExtra("IsIpVisable", false);
                String host = intent.getStringExtra("HOST_NAME");
                // The flag is stored even when no host is given; a missing extra is stored as
                // false.
                PreferenceHelper.getInstance(context).putBoolean("IsIpVisable",isIpVisable);
                // With an empty or missing host, the current host is kept but the config reset
                // below still runs.
                if (!TextUtils.isEmpty(host)) {
                    //设置好host
                    BusinessFacade.getInstance().setHost(host);
                    // Account status is requested after setHost, so the request goes to the new
                    // host.
                    ProviderFactory.getAccountProvider().requestAccountStatus(new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            // What 1 is the only case handled; msg.obj is then read as a list of
                            // WebUrlInfo.
                            if (msg.what == 1) {
                                List<WebUrlInfo> urlInfos = (List<WebUrlInfo>) msg.obj;
                                for (WebUrlInfo info:urlInfos) {
                                    // Entries without a URL are skipped, so they do not overwrite
                                    // an earlier cached URL for that type.
                                    if(TextUtils.isEmpty(info.getWeburl())) {
                                        continue;
                                    }
                                    // The key joins the host read at callback time and the type
                                    // with a dollar sign, for example host h and type t give
                                    // "h$t".
                                    String key = BusinessFacade.getInstance().getHost() + "$" + info.getType();
                                    PreferenceHelper.getInstance(context).putString(key, info.getWeburl());
                                }
                            }
                        }
                    });
                }
                // This reset and reload run after setHost, because getConfigRawResId reads the
                // host that was just set.
                EnvironmentHelper.reset();
                int rawResId = getConfigRawResId();
                ProviderFactory.getServerConfigProvider().setOemConfig(context, rawResId);
                ProviderFactory.getAPPProvider().initServerConfig();
                // Login is uninitialised last, after the new server config is in place.
                LCSDK_Login.getInstance().uninit();
            } else if ("com.android.lc.common.CONFIGURATION_SET_PARAMS".equals(intent.getAction())) {
                String params = intent.getStringExtra("KEY_PARAMS_NAME");
                Logger2.debug("28140", "params:" + params);
                if (!TextUtils.isEmpty(params)) {
                    BusinessFacade.getInstance().saveParams(params);
                }
            } else if ("com.android.lc.TEST_FUNC".equals(intent.getAction()) || "com.android.lc.CONFIGURATION_DEBUG_LOG".equals(intent.getAction())) {  //功能测试
                // A missing func_number arrives as -1 and is passed through as is.
                int testFun = intent.getIntExtra("func_number", -1);
                Logger2.debug(TAG, "testFun = " + testFun);
                TestFunctionManager.getInstance().runTestFunction(testFun, intent.getExtras());
                // Test broadcasts return early, so they never move the app's task to the front.
                return;
            }
        }

        //检测程序是否存活
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Stays -1 when no task of this package is found, which skips the move below.
        int taskId = -1;
        // Asks for as many recent tasks as possible so that this app's task is not cut off the
        // list.
        List<ActivityManager.RecentTaskInfo> recentTaskInfos = am.getRecentTasks(Integer.MAX_VALUE, 2);

        if (null != recentTaskInfos) {
            Iterator<ActivityManager.RecentTaskInfo> iter = recentTaskInfos.iterator();
            while (iter.hasNext()) {
                ActivityManager.RecentTaskInfo task = iter.next();
                // A task whose base intent or component is null throws here; it is skipped and the
                // search continues.
                try {
                    if (context.getApplicationContext().getPackageName().equals(task.baseIntent.getComponent().getPackageName())) {
                        taskId = task.id;
                        break;
                    }
                } catch (Exception e) {
                }

            }
        }

        Logger2.debug(TAG, "taskId:" + taskId);

        if (taskId != -1) {
            Logger2.debug(TAG, "*******move task to front");
            // MOVE_TASK_WITH_HOME places the home screen behind the task, so backing out of it
            // returns to home.
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    /**
     * Chooses the config resource by host prefix. For example, a host starting with "dvl" gives
     * oem_config_server_dev, one starting with "hzfunc" gives the testing file, and a null host,
     * one starting with "www" or any other host keeps oem_config_server.
     */
    private int getConfigRawResId() {
        int resharedId = R.raw.oem_config_server;
        String host = BusinessFacade.getInstance().getHost();
        if (host != null && !host.startsWith("www")) {
            if (host.startsWith("hzfunc")) {
                resharedId = R.raw.oem_config_server_testing;
            } else if (host.startsWith("dvl")) {
                resharedId = R.raw.oem_config_server_dev;
            }
        }
        return resharedId;
    }

}
