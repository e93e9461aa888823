/*
 * Hosts PlugListFragment under a title bar whose left button closes the screen and whose right
 * button opens ElectricStatisticsActivity; the right button starts hidden and code calling
 * setRightVisible can show it.
 */
package com.mm.android.lc.fittingmanager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

@Route(path = "/app/activity/PlugListActivity")
public class PlugListActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_sensor);

		 // The fragment is added only on first creation; after recreation the FragmentManager
		 // restores it, and adding it again would stack a duplicate.
		 if (savedInstanceState == null) {
			 PlugListFragment fragment = new PlugListFragment();
			 getSupportFragmentManager().beginTransaction().replace(
					 R.id.comment, fragment).commit();
		 }
		 initTitleBar();
	 }
	
	 private void initTitleBar() {
		 titleBar = (CommonTitle) findViewById(R.id.title);
		 titleBar.initView(R.drawable.common_title_back, R.string.home_function_electric_statistic, R.string.home_grid_jack);
		 titleBar.setOnTitleClickListener(this);
		 setRightVisible(false);
	 }
	
	 public void setRightVisible(boolean visible) {
		 // GONE rather than INVISIBLE, so a hidden button takes no space in the title bar.
		 titleBar.setVisibleRight(visible ? TextView.VISIBLE : TextView.GONE);
	 }
	 
	 @Override
	 public void onResume(){
		 super.onResume();
	 }

    @Override
    public void onCommonTitleClick(int id) {
		switch (id) {
			case CommonTitle.ID_LEFT:
				finish();
				break;
			case CommonTitle.ID_RIGHT:
				startActivity(new Intent(this, ElectricStatisticsActivity.class));
				break;
			default:
				break;
		}
    }
}
