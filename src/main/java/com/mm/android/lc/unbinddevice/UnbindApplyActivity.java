/*
 * Screen that shows UnbindApplyFragment in the common container and forwards the back key to it.
 */
package com.mm.android.lc.unbinddevice;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class UnbindApplyActivity extends BaseFragmentActivity {

    private UnbindApplyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        fragment = new UnbindApplyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment is told first, and super still runs, so the default back handling follows
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.fragment != null) {
                this.fragment.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
