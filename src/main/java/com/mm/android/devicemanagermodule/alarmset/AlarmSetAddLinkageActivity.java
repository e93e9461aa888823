/*
 * Hosts AlarmSetAddLinkageFragment, giving it the "result_object" bundle from the launching intent
 * as arguments, and forwards activity results to it.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**配置报警联动
 */
public class AlarmSetAddLinkageActivity extends BaseFragmentActivity {
	private AlarmSetAddLinkageFragment linkageFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		// On recreation no new fragment is made, so linkageFragment stays null.
		if(savedInstanceState == null){
			linkageFragment = new AlarmSetAddLinkageFragment();
			Bundle bundle = getIntent().getBundleExtra("result_object");
			linkageFragment.setArguments(bundle);
			if(!linkageFragment.isAdded()){
				getSupportFragmentManager().beginTransaction().replace(R.id.comment, linkageFragment).commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With linkageFragment null after recreation, results are not forwarded by this method.
		if(linkageFragment != null){
			linkageFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
