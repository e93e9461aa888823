/*
 * Hosts the account-cancellation flow by adding the cancellation fragment to the comment container
 * on first creation and putting it on the back stack. An accountCancelFailAndRestart event on the
 * main thread closes the activity. Back presses pop fragments until only one entry is left, then
 * finish.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountCancellationActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_comment);
        // Skipped on recreation, because the fragment manager restores the earlier fragment and
        // adding it again would stack a duplicate.
        if(savedInstanceState == null){
            showFragment();
        }
    }

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comment,AccountCancellationFragment.newInstance());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event != null && event.getCode() != null && "accountCancelFailAndRestart".equalsIgnoreCase(event.getCode())){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself a back stack entry, so a count of 1 means nothing lies
        // under it.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1){
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
