/*
 * Hosts SensorDetailFragment for one fitting and runs its title bar. onCreate reads the
 * FittingInfo serialized under deviceKey from the bundle extra of the same key. It then hands that
 * whole bundle to the fragment as its arguments, so both read the same entry. The title shows the
 * fitting's name, fetched again from FittingManager2 on every resume, and the title's right button
 * opens the device detail screen.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CommonTitle.CommonTitleListener;

/**
 * 
 * @description: 感应设备报警报表Activity
 */
public class SensorDetailActivity extends BaseFragmentActivity implements CommonTitleListener {
	private CommonTitle commonTitle;
	public static String deviceKey = "zbDevice";
    private  FittingInfo fittingInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor);
		// The launching intent must carry this bundle; without it, getSerializable is called on
		// null and onCreate throws.
		Bundle bundle = getIntent().getBundleExtra(deviceKey);
        fittingInfo = (FittingInfo) bundle.getSerializable(deviceKey);
        SensorDetailFragment sensorDetailFragment = new SensorDetailFragment();
        sensorDetailFragment.setArguments(bundle);
		this.getSupportFragmentManager().beginTransaction().replace(R.id.comment, sensorDetailFragment).commit();
        initTitle();

	}
	
	private void initTitle(){
		commonTitle = (CommonTitle)this.findViewById(R.id.title);
		commonTitle.initView(R.drawable.common_title_back, 
				      R.drawable.common_title_setting_selector, 
				      R.string.about_account_modify_nickname);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setTitleTextCenter(fittingInfo.getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshFitting();
	}

	private void refreshFitting() {
		try {
			// Looks the fitting up again by id so that a name changed elsewhere shows on return.
			// On BusinessException the assignment is skipped, so the earlier fittingInfo and title
			// stay as they were.
			fittingInfo = FittingManager2.getInstance().findFitting(fittingInfo.getId());
			commonTitle.setTitleTextCenter(fittingInfo.getName());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCommonTitleClick(int viewId) {
		// 0：左侧返回，2：右侧设置
		switch (viewId) {
		case CommonTitle.ID_LEFT:
			finish();
			break;
		case CommonTitle.ID_RIGHT:
			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_NOT_FROM_DEVICELIST", true);
			bundle.putString("FITTING_UUID", fittingInfo.getUuid());
			// Passes the fitting's UUID and a flag marking the entry as not coming from the device
			// list, and starts the route for a result with request code 99.
			ARouter.getInstance().build("/DeviceModule/activity/DeviceDetailActivity").with(bundle).navigation(SensorDetailActivity.this,99);
			break;
		default:
			break;
		}
	}
}
