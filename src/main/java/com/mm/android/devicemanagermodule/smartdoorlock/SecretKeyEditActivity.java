/*
 * Hosts SecretKeyEditFragment, which is built from the launching intent, and passes the back key
 * to it instead of finishing directly. launch starts this screen for a result with the channel
 * UUID and key info as extras, so the calling fragment receives the result.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

public class SecretKeyEditActivity extends BaseFragmentActivity {

    SecretKeyEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and editFragment is looked up from the restored fragment.
        if (savedInstanceState == null) {
            editFragment = SecretKeyEditFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, editFragment).commit();
        } else {
            editFragment = (SecretKeyEditFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    public static void launch(BaseFragment fragment, String channelUuid, DevKeyInfo keyInfo){
        Intent intent = new Intent(fragment.getActivity(), SecretKeyEditActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("DEV_KEYS_KEY_INFO", keyInfo);
        // Request code 1 is the value the calling fragment's onActivityResult receives.
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the activity never finishes on its own here; what happens
        // next is left to the fragment's onBackPressed, and nothing happens when there is no
        // fragment reference.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editFragment != null) {
                editFragment.onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
