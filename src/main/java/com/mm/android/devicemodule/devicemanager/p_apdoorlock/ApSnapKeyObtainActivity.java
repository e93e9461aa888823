/*
 * Hosts the identity-verification step for obtaining a snap key. It builds
 * ApSnapKeyValidCodeFragment from the account, device id and ap id extras of its own intent, and
 * any missing extra reaches the fragment as null.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyObtainActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		ApSnapKeyValidCodeFragment fragment;
		// Only a fresh start adds the fragment; a recreated activity keeps the restored one and
		// its arguments.
		if(savedInstanceState == null) {
			fragment = ApSnapKeyValidCodeFragment.newInstance(getIntent().getStringExtra("SNAP_KEYS_OBTAIN_ACCOUNT"),
					getIntent().getStringExtra("device_id"),
					getIntent().getStringExtra("ap_id"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment)
					.commit();
		}
	}
}
