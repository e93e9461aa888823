/*
 * Routed host screen that shows a NotificationsSettingFragment for one device and forwards
 * activity results to it. The fragment is added only on a fresh start, and only when the launching
 * intent carries a non-empty device_id string; otherwise the frame stays empty.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DHDeviceModule/activity/NotificationsSettingActivity")
public class NotificationsSettingActivity extends BaseFragmentActivity {

    NotificationsSettingFragment settingFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);
        // 需要检查设备ID是否有效
        if (savedInstanceState == null) {
            if(getIntent() == null || getIntent().getExtras() == null
                    || TextUtils.isEmpty(getIntent().getStringExtra("device_id"))
                    ){
                // Returning here without adding the fragment leaves an empty layout on screen
                // rather than closing it.
                return;
            }
            addSettingFragment();
        }
    }

    private void addSettingFragment() {
        settingFragment = new NotificationsSettingFragment();
        // All of the intent extras become the fragment's arguments.
        settingFragment.setArguments(getIntent().getExtras());
        this.getSupportFragmentManager().beginTransaction()
                .replace(com.mm.android.devicemodule.R.id.comment, settingFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (settingFragment != null){
            // Results reach the fragment by this direct call, before the request code is checked.
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // Request code 0 closes this screen whatever the result code is.
            case 0:
                finish();
        }
    }
}
