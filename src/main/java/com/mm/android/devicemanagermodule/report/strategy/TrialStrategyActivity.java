/*
 * Shows a static page about the trial strategy service, built from its layout with a title bar
 * whose back arrow finishes the activity. No data is loaded and no result is set.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class TrialStrategyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_strategy);
        initTitle();
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.device_manager_report_strategy_trial_service);
        // Only the left button is handled; any other title id does nothing.
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        TrialStrategyActivity.this.finish();
                        break;
                }
            }
        });
    }
}
