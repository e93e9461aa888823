/*
 * Hosts an UnLockFragment1 in the shared container and builds an UnlockRecordPresenter for it from
 * the intent's "ap_uuid" extra, with the fragment as the presenter's view. A presenter is injected
 * both on first creation and when the system restores the fragment, because the fragment does not
 * keep one across recreation.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.contract.UnlockRecordPresenter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class UnLockActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        if(savedInstanceState == null) {
            UnLockFragment1 fragment = new UnLockFragment1();
            // setPresenter has to come before the transaction runs, since the fragment's
            // onViewCreated calls presenter.start.
            fragment.setPresenter(new UnlockRecordPresenter(getIntent().getStringExtra("ap_uuid"),fragment));
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.comment) instanceof UnLockFragment1) {
            // A fragment restored by the system gets a new presenter here, before its view is created.
            UnLockFragment1 fragment = (UnLockFragment1) getSupportFragmentManager().findFragmentById(R.id.comment);
            fragment.setPresenter(new UnlockRecordPresenter(getIntent().getStringExtra("ap_uuid"),fragment));
        }
    }
}
