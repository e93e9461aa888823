/*
 * Hosts the login-history screen. On first creation it places a UserLoginHistoryFragment in the
 * container view, then sets up the title bar. The title bar's left button and the hardware back
 * key both finish the activity.
 */
package com.mm.android.lc.history;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

@Route(path = "/AccountManagerModule/activity/UserLoginHistoryActivity")
public class UserLoginHistoryActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin_history);
        // A null bundle means first creation. On recreation the fragment manager restores the
        // earlier fragment itself, so adding another here would stack a duplicate over it.
        if (savedInstanceState == null) {
            UserLoginHistoryFragment fragment = new UserLoginHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).addToBackStack(null)
                    .commit();
        }

        titleBar = (CommonTitle) findViewById(R.id.title);
        // Passing 0 as the second argument leaves the right side of the title bar without an icon.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.user_info_other_account_history);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case CommonTitle.ID_LEFT: // left (back) button
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        default:
            break;
        }
        // After finish() the key event still goes to the superclass, which decides the return
        // value.
        return super.onKeyDown(keyCode, event);
    }
}
