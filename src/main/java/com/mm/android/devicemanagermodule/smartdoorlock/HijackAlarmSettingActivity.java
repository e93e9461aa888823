/*
 * Hosts HijackAlarmSettingFragment in the shared container layout and passes it the launching
 * intent. On first creation a new fragment is added. After recreation the existing one is looked
 * up by container id, so the back key still reaches it.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * 劫持报警设置界面的容器Activity
 */
public class HijackAlarmSettingActivity extends BaseFragmentActivity {

    private HijackAlarmSettingFragment hijackAlarmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        if (savedInstanceState == null){
            hijackAlarmFragment = HijackAlarmSettingFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, hijackAlarmFragment).commit();
        } else {
            hijackAlarmFragment = (HijackAlarmSettingFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.comment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, and the fragment decides whether to show the save
        // dialog or finish. If no fragment is found, pressing back does nothing.
        if (keyCode == event.KEYCODE_BACK){
            if (hijackAlarmFragment != null){
                hijackAlarmFragment.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
