/*
 * Hosts the NAS service page in a single-fragment activity, reached through start. The back key is
 * also handed to the fragment, which closes this activity itself.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EnableNASServiceActivity extends BaseFragmentActivity {
    private BaseFragment fragment;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        initFragment();
    }

    private void initFragment(){
        fragment = new EnableNASServiceFragment();
        // The fragment is placed into the container of common_activity, so this must run after
        // setContentView.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }

    /**
     * The fragment is told first so it can finish the activity; the key event then still goes on
     * to the default handling, which returns its result.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(fragment!=null){
                fragment.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any Activity can open this screen; no extras are passed.
     */
    public static void start(Activity activity){
        Intent intent=new Intent(activity,EnableNASServiceActivity.class);
        activity.startActivity(intent);
    }

}
