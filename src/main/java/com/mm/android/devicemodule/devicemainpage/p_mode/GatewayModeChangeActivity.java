/*
 * Hosts the scene-mode screen for a gateway device. launch packs the device into the intent as the
 * serializable "DEVICE_INFO" extra. onCreate sets up a title bar with a back arrow and places a
 * GatewayModeChangeFragment into R.id.content; that fragment passes this activity's intent on to
 * its presenter.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class GatewayModeChangeActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    public static void launch(Activity activity, DHDevice device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);
        Intent intent = new Intent(activity, GatewayModeChangeActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mode_change);
        CommonTitle title = (CommonTitle) findViewById(R.id.common_title);
        title.setTitleBar(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_mode_change);
        title.setOnTitleClickListener(this);
        // A null bundle means a first creation. After recreation the fragment manager restores the
        // existing fragment, and replacing it here would build the fragment again.
        if (null == bundle) {
            GatewayModeChangeFragment modeChangeFragment = new GatewayModeChangeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, modeChangeFragment).commit();
        }
    }

    @Override
    public void onCommonTitleClick(int i) {
        // Only the left (back) title button is handled; any other index is ignored.
        switch (i) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }
}
