/*
 * Single-fragment host that uses the common layout and places its BaseSelectDeviceFragment field
 * in R.id.comment. It reads an optional integer "TYPE" extra into type. On the back key it lets
 * the fragment react before the default key handling runs.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SelectDeviceActivity extends BaseFragmentActivity {

    private int type;

    private BaseSelectDeviceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        initFragment();
    }

    private void initFragment() {
        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced directly, so the activity must be started with extras.
        if (bundle.containsKey("TYPE")) {
            type = bundle.getInt("TYPE");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's onBackPressed result is ignored; the key always goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
            fragment.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


}
