/*
 * Hosts a single ReportFragment in the content container and is reachable through the routing path
 * annotation. On first creation it adds a new fragment. After recreation it looks up the fragment
 * the manager restored, so no second copy is added. Activity results are passed on to that
 * fragment.
 */
package com.mm.android.devicemanagermodule.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceManagerModule/activity/ReportActivity")
public class ReportActivity extends BaseFragmentActivity{

    private Fragment reportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        if (savedInstanceState == null) {
            reportFragment = new ReportFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, reportFragment).commit();
        } else {
            // The fragment manager has already restored the fragment, so the reference is looked
            // up instead of created again.
            reportFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (reportFragment != null) {
            reportFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
