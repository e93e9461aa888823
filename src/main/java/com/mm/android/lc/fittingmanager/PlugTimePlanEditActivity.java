/*
 * Hosts the screen for adding or editing one plug timing plan: it sets up a back-button title bar,
 * switches the title to the edit text when an existing plan is passed in, and puts a
 * PlugTimePlanEditFragment into the R.id.comment container. The intent's "result_object" bundle is
 * handed to that fragment unchanged as its arguments.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PlugTimePlanEditActivity extends BaseFragmentActivity implements CommonTitle.CommonTitleListener {

	private static PlugTimePlanBaseFragment timePlanFragment;
	private CommonTitle titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtimingplan);
		titleBar = (CommonTitle) findViewById(R.id.title);
		titleBar.initView(R.drawable.common_title_back, 0, R.string.ap_manager_add_timing_plan);
		titleBar.setOnTitleClickListener(this);
		
		try {
			// An existing plan arrives under "result_object2"; if the intent has no
			// "result_object" bundle, the exception is swallowed and the add title stays.
			if (getIntent().getBundleExtra("result_object").containsKey("result_object2")) {
				titleBar.setTitleTextCenter(R.string.ap_manager_edit_timing_plan);
			}
		} catch (Exception e) {
			
		}
		// The fragment is added only on first creation; after a re-creation the fragment manager
		// restores it on its own.
		if (savedInstanceState == null) {
			timePlanFragment = new PlugTimePlanEditFragment();
			timePlanFragment.setArguments(getIntent().getBundleExtra("result_object"));
			
			if (!timePlanFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().add(R.id.comment, timePlanFragment).commitAllowingStateLoss();
			}
		}
	}
	
	public static String titleKey = "title_str";	

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		case CommonTitle.ID_LEFT:
			finish();
			break;
		default:
			break;
		}
	}
}
