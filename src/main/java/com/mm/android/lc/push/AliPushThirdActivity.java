/*
 * Opened when the user taps a system push notification. It forwards the push body to
 * SplashActivity as a message-refresh request, together with the time parsed from that body, and
 * then closes itself.
 */
package com.mm.android.lc.push;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.OnClickMessageReceiver;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.Map;

public class AliPushThirdActivity extends AndroidPopupActivity {
    @Override
    protected void onSysNoticeOpened(String title, String body, Map<String, String> extras) {
        Logger2.info("alipush", "Title:"+title+", content:"+body + ", summary:"+extras);
        Intent intent = new Intent(this, SplashActivity.class);
        //报警消息跳转事件处理
        Logger2.info("acme", "推送内容：" + body);
        // Stays 0 when the body cannot be parsed, because the parse exception is swallowed and the
        // intent is still sent.
        long messageNotifyTime = 0;
        try {
            AlarmMessageParser alarmMessageParser = new AlarmMessageParser.Builder(body).build();
            messageNotifyTime = alarmMessageParser.getTime();
        } catch (Exception e) {
        }
        // The click-message action is used both as the intent action and as an extra key. Both
        // carry "refresh_message".
        intent.setAction(OnClickMessageReceiver.clickMessageAction);
        intent.putExtra(OnClickMessageReceiver.clickMessageAction,"refresh_message");
        {
            //推送的类型
            intent.putExtra("pushAction","refresh_message");
            //推送的内容
            intent.putExtra("MESSAGE_CONTENT",body);
            //推送的时间
            intent.putExtra("MESSAGE_NOTIFY_TIME",messageNotifyTime);
        }
        startActivity(intent);
        // Finishing right after the hand-off keeps this transient activity out of the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("alipush", "PushTestActivity oncreat");
        setContentView(R.layout.activity_push);
    }
}
