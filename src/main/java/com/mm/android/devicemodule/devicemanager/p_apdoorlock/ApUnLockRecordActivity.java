/*
 * Hosts the unlock record fragment in the shared single-container layout, adding it only on a
 * fresh start so that recreation keeps the restored instance instead of adding a second one.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApUnLockRecordActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		ApUnLockRecordFragment fragment;
		if(savedInstanceState == null) {
			fragment = new ApUnLockRecordFragment<>();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment)
					.commit();
		}
	}
}
