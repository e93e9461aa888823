/*
 * Tools screen with a back-button title bar and a single item that opens a Wi-Fi check screen
 * through ARouter by its route path. onCreate binds the views, and taps are routed through onClick
 * and onCommonTitleClick.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class ToolsActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.CommonTitleListener {

    private CommonTitle titleBar;
    private CommonItem wifiCheckItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_layout);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Taps that UiUtils.isFastClick reports as too quick are ignored before the route is
        // opened.
        if (UiUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.wifi_check_item:
                // The target is named only by this route path string, so ARouter resolves the
                // screen at runtime.
                ARouter.getInstance().build("/DeviceAddModule/activity/WifiCheckActivity").navigation();
                break;
            default:
                break;
        }

    }

    private void initViews() {
        this.titleBar = (CommonTitle) findViewById(R.id.title);
        this.titleBar.initView(R.drawable.common_title_back, 0, R.string.mine_tools);
        this.titleBar.setOnTitleClickListener(this);
        // The item's title is set here, and the activity itself listens for its clicks.
        this.wifiCheckItem = (CommonItem) findViewById(R.id.wifi_check_item);
        this.wifiCheckItem.setTitle(R.string.mine_tools_wifi_check_tool);
        this.wifiCheckItem.setOnClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int action) {
        // Only the left title button is handled, and it closes the screen.
        switch (action) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }
}
