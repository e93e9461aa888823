/*
 * Hosts ElectricStatisticsFragment under a common title bar whose back button closes the screen.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class ElectricStatisticsActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener{

	private CommonTitle titleBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor);
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// the existing one, and adding again would stack a second copy.
		if(savedInstanceState == null)
		{
			ElectricStatisticsFragment mSensorInfoFragment = new ElectricStatisticsFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.comment, mSensorInfoFragment).commit();
		}
		initTitle();
	}
	
	private void initTitle(){
		titleBar = (CommonTitle) findViewById(R.id.title);
		titleBar.initView(R.drawable.common_title_back,0,R.string.home_function_electric_statistic);
		titleBar.setOnTitleClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		case CommonTitle.ID_LEFT:
			this.finish();
			break;
		default:
			break;
		}
	}

}
