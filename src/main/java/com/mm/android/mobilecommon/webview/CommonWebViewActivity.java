/*
 * Hosts the shared web page fragment in a blank activity and supplies the intent that opens it.
 * The intent's extras become the fragment's arguments unchanged, so the keys written by
 * createIntent are the ones the fragment reads. The fragment is placed in R.id.comment on first
 * creation only. Back presses close the activity instead of leaving an empty container. The back
 * key goes to the fragment's web history first.
 */
package com.mm.android.mobilecommon.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * 通用网页的Activity壳子
 */
public class CommonWebViewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_common_comment);
        // On recreation the fragment manager restores the existing fragment, so adding again here
        // would stack a second copy in the same container.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    /**
     * 添加fragment
     */
    private void addFragment() {
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is added and the container stays empty.
        if (bundle != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction tran = fragmentManager.beginTransaction();
            tran.add(R.id.comment, CommonWebViewFragment.newInstance(bundle));
            // Putting this first fragment on the back stack makes the entry count 1, which
            // onBackPressed treats as the bottom level.
            tran.addToBackStack(null);
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * 创建启动网页Activity的Intent.
     *
     * @param context 上下文
     * @param title   标题
     * @param url     链接地址
     * @return 启动用的Intent
     */
    public static Intent createIntent(Context context, final String title, final String url) {
        Intent intent = new Intent();
        // "WEBTITLE" and "url" are the keys that CommonWebViewFragment reads for the centre title
        // and the page to load.
        intent.putExtra("WEBTITLE", title);
        intent.putExtra("url", url);
        intent.setClass(context, CommonWebViewActivity.class);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // With a single entry, popping would leave an empty screen, so the activity finishes
        // instead; only deeper entries are popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web fragment is shown, the back key is reported as handled; other keys get
        // the default handling.
        boolean handle = true;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        // Any back key while the web fragment is shown runs goBackOrClose. Each press steps back
        // one page, and a press on the first page finishes the activity.
        if (fragment instanceof CommonWebViewFragment && keyCode == KeyEvent.KEYCODE_BACK) {
            ((CommonWebViewFragment) fragment).handleKeyCode(keyCode);
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
}
