/*
 * Hosts the snap key list fragment in the shared single-container layout.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyListActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		ApSnapKeyListFragment fragment;
		// Only a fresh start adds the fragment; after recreation the fragment manager restores the
		// one already there, so this check avoids a second copy.
		if(savedInstanceState == null) {
			fragment = new ApSnapKeyListFragment<>();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment)
					.commit();
		}
	}
}
