/*
 * Handles a tap on a notification. For the click action it clears status-bar notifications, and
 * while call alerts are off it forwards an embedded call action as a new broadcast. It then moves
 * the app's existing task to the front. If no such task is found, it clears the device cache and
 * starts SplashActivity through the launch intent, carrying the original extras plus pushAction.
 */
package com.mm.android.lc.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.lc.login.SplashActivity;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Iterator;
import java.util.List;

public class OnClickMessageReceiver extends BroadcastReceiver {

    private static final String TAG = OnClickMessageReceiver.class.getSimpleName();
    /**
     * The same string serves as the broadcast action and as the extra key that names the call
     * action to forward.
     */
    public static String clickMessageAction = "com.android.lc.ONCLICKMESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 清除状态栏推送内容
        if (clickMessageAction.equals(intent.getAction())) {
            MessageUtils.clearNotifications(context);
        }

        //检测程序是否存活
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Stays -1 when no recent task belongs to this package, which selects the cold-launch
        // branch.
        int taskId = -1;
        List<ActivityManager.RecentTaskInfo> recentTaskInfos = am.getRecentTasks(
                Integer.MAX_VALUE, 2);

        if (null != recentTaskInfos) {
            Iterator<ActivityManager.RecentTaskInfo> iter = recentTaskInfos.iterator();
            while (iter.hasNext()) {
                ActivityManager.RecentTaskInfo task = iter.next();
                // Tasks with no base intent or component throw and are skipped.
                try{
                    if (context.getApplicationContext().getPackageName()
                            .equals(task.baseIntent.getComponent().getPackageName())) {
                        taskId = task.id;
                        break;
                    }
                }catch(Exception e){
                    continue;
                }

            }
        }
        String callActionName = null;
        if(intent != null) {
            // Stays null when the extra is absent, which disables both the forward and the
            // pushAction value.
            callActionName = intent.getStringExtra(OnClickMessageReceiver.clickMessageAction);
        }

        // The call broadcast is sent only while App.callAlertEnabled is false and a call action
        // name is present.
        if (!App.callAlertEnabled && !TextUtils.isEmpty(callActionName)) {
            Intent callIntent = new Intent(callActionName);
            // All extras from the click intent are copied into the forwarded broadcast.
            callIntent.putExtras(intent);
            if(intent.getExtras().containsKey("MESSAGE_NOTIFY_TIME")){
                callIntent.putExtra("MESSAGE_NOTIFY_TIME",intent.getLongExtra("MESSAGE_NOTIFY_TIME",0));
            }
            context.sendBroadcast(callIntent);
        }

        Logger2.debug(TAG, "taskId:" + taskId);

        if (taskId != -1) {
            Logger2.debug(TAG, "*******move task to front");
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        } else {
            //清理缓存
            try {
                // A failure here is only printed, so the app launch below still happens.
                ProviderFactory.getDeviceCacheManager().clearCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //拉起程序
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            // Replaces the launch intent's component so the app always starts at SplashActivity.
            ComponentName comp = new ComponentName(context.getApplicationContext(), SplashActivity.class);
            if (intent != null) {
                // pushAction is added to the incoming intent before its extras are copied, so the
                // launched activity receives it too.
                intent.putExtra("pushAction", callActionName);
                //补全参数
                if(intent.getExtras().containsKey("MESSAGE_NOTIFY_TIME")){
                    intent.putExtra("MESSAGE_NOTIFY_TIME",intent.getLongExtra("MESSAGE_NOTIFY_TIME",0));
                }
                launchIntent.putExtras(intent);
            }
            launchIntent.setComponent(comp);
            context.startActivity(launchIntent);
        }
    }
}
