/*
 * A small dialog-style activity telling the user there is no network. onCreate fixes the
 * orientation from the ACTIVITY_SCREEN extra, dims what lies behind, sets the width to half the
 * screen and moves the window up. The window then closes either from its single button or when a
 * FlagEvent reports the network as enabled.
 */
package com.mm.android.lc.mainpage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.utils.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoNetworkActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to true, giving portrait; only an explicit false gives
        // landscape.
        if (getIntent().getBooleanExtra("ACTIVITY_SCREEN", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The y offset is minus 100 times density over 3. At density 3.0 that is -(300/3) = -100
        // px; at density 2.0 the cast truncates 66.67 to 66, giving -66.
        lp.y = -(int) (100.0F * ScreenUtils.getDensity(this) / 3.0F);
        getWindow().setAttributes(lp);
        // The width is half the display width in pixels, for example 540 on a 1080-pixel-wide
        // screen; the height wraps the content.
        getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_main_no_net_dialog);
        // Touching outside does not close the window, so the button or a network event are the
        // only ways out.
        setFinishOnTouchOutside(false);
        TextView sureBtn = (TextView) findViewById(R.id.tv_single_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoNetworkActivity.this.finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(FlagEvent flagEvent) {
        if (flagEvent.enabled) {
            finish();
        }
    }

}
