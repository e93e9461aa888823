/*
 * Hosts the recording query screens. A single RecordQueryTabFragment placed in the content
 * container switches between the cloud and device record query fragments. The activity routes the
 * back key to whichever of those two is visible, and passes activity results on to the tab
 * fragment.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;

/**
 * Description: 本地、云录像回放。
 */
@Route(path = "/playModule/activity/RecordManagerActivity")
public class RecordManagerActivity extends BaseFragmentActivity {

    //查询tab的fragment
    private RecordQueryTabFragment queryTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_module_activity_records_manage);
        // The tab fragment is added only on a fresh start. After a restore the fragment manager
        // has already recreated it, and only the reference is recovered.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            queryTabFragment = new RecordQueryTabFragment();
            queryTabFragment.setArguments(getIntent().getExtras());
            fragmentTransaction.add(R.id.content_fragment, queryTabFragment).commitAllowingStateLoss();
        } else {
            // The tabs share the container, so the tab fragment is looked for among all fragments.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof RecordQueryTabFragment) {
                    queryTabFragment = (RecordQueryTabFragment) restored;
                }
            }
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The tags looked up here are the class simple names that RecordQueryTabFragment uses
            // when it adds each tab. The cloud tab is checked first.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(CloudRecordQueryFragment.class.getSimpleName());//根据tag找到对应Fragment
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment.getClass().getSimpleName());
                ((BaseFragment) fragment).onBackPressed();
                // Returning true after delegating stops the default back handling, so the activity
                // itself does not finish here.
                return true;
            }
            fragment = getSupportFragmentManager().findFragmentByTag(DeviceRecordQueryFragment.class.getSimpleName());//根据tag找到对应Fragment
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment.getClass().getSimpleName());
                ((BaseFragment) fragment).onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 为了传递给CloudRecordQueryFragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the tab fragment, which decides which of its children receives them.
        if(queryTabFragment != null) {
            queryTabFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
