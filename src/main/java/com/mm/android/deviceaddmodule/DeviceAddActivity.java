package com.mm.android.deviceaddmodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide1Fragment;
import com.mm.android.deviceaddmodule.p_inputsn.InputSnFragment;
import com.mm.android.deviceaddmodule.views.popwindow.BasePopWindow;
import com.mm.android.deviceaddmodule.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the add-device flow: the first page (the serial number, or the hub guide when a camera is
 * paired to a hub) and the pages the flow moves on to. It shows the loading window while a page
 * waits (START/FINISH), the naming page once the device is bound, the title each page asks for,
 * and it closes when the flow ends. Devices on the phone's network are searched for while it is open.
 */
public class DeviceAddActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    public static final String DEVICE_PARAM = "device_param";
    public static final String HUB_PAIR_PARAM = "hub_pair_param";
    public static final String HUB_TYPE_PARAM = "hub_type_param";
    public static final String DEVICE_DETAIL_PARAM = "is_device_detail_param";
    public static final String OFFLINE_CONFIG_PARAM = "offline_config_param";
    public static final String DEVICE_MODEL_NAME_PARAM = "device_model_name_param";

    CommonTitle title;
    BasePopWindow loadingWindow;
    DeviceAddHelper.TitleMode titleMode = DeviceAddHelper.TitleMode.MORE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        title = (CommonTitle) findViewById(R.id.device_add_title);
        title.setTitleLeft(R.string.add_device_back);
        title.setTitleRight(R.string.add_device_more);
        title.setTitleTextCenter(R.string.add_device_title);
        title.setOnTitleClickListener(this);
        if (savedInstanceState == null) {
            startFlow();
        }
        DeviceSearchManager.getInstance().connect(this);
    }

    private void startFlow() {
        DeviceAddManager manager = DeviceAddManager.getInstance();
        DeviceAddInfo info = manager.getDeviceAddInfo();
        info.clearCache();
        manager.setBindCode("");
        manager.updateAddState(true);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Object deviceParam = extras.get(DEVICE_PARAM);
        String device = deviceParam == null ? "" : deviceParam.toString();
        info.setDeviceDetail(extras.getBoolean(DEVICE_DETAIL_PARAM));
        info.setWifiOfflineMode(extras.getBoolean(OFFLINE_CONFIG_PARAM));
        info.setDeviceModel(extras.getString(DEVICE_MODEL_NAME_PARAM));
        Fragment first;
        if (extras.getBoolean(HUB_PAIR_PARAM)) {
            // A camera is paired to the hub named by device_param.
            info.setCurDeviceAddType(DeviceAddInfo.DeviceAddType.HUB);
            info.setGatewayInfo(gateway(device));
            first = HubapGuide1Fragment.newInstance(device, extras.getString(HUB_TYPE_PARAM));
        } else if (!info.isWifiOfflineMode() && !TextUtils.isEmpty(device)) {
            // An accessory is added to the gateway device_param names, from the gateway's page or
            // its row on Home: the gateway is known, the accessory's serial is asked.
            info.setGatewayInfo(gateway(device));
            first = InputSnFragment.newInstance("");
        } else {
            // device_param is the serial number of an offline device to configure again.
            first = InputSnFragment.newInstance(device);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.device_add_content, first).commit();
    }

    private static DeviceAddInfo.GatewayInfo gateway(String deviceId) {
        DeviceAddInfo.GatewayInfo gateway = new DeviceAddInfo.GatewayInfo();
        gateway.setDeviceId(deviceId);
        gateway.setAddress(deviceId);
        return gateway;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (!(event instanceof DeviceAddEvent) || isFinishing()) {
            return;
        }
        String code = event.getCode();
        if (DeviceAddEvent.START.equals(code)) {
            showLoading();
        } else if (DeviceAddEvent.FINISH.equals(code)) {
            dismissLoading();
        } else if (DeviceAddEvent.BIND_DONE.equals(code)) {
            DeviceAddNavigation.gotoBindSuccessPage(this);
        } else if (DeviceAddEvent.FINISH_DEVICE_ADD.equals(code) || DeviceAddEvent.DEVICE_ADD_FINISHED_ACTION.equals(code)) {
            finish();
        } else if (DeviceAddEvent.TITLE_MODE_ACTION.equals(code)) {
            updateTitle((DeviceAddHelper.TitleMode) ((DeviceAddEvent) event).getExtra());
        }
    }

    /** MORE: back and the options; BLANK: nothing; SHARE and FREE_CLOUD_STORAGE: no way back. */
    private void updateTitle(DeviceAddHelper.TitleMode mode) {
        titleMode = mode;
        title.setVisibleLeft(mode == DeviceAddHelper.TitleMode.MORE ? View.VISIBLE : View.GONE);
        title.setVisibleRight(mode == DeviceAddHelper.TitleMode.MORE ? View.VISIBLE : View.GONE);
    }

    private void showLoading() {
        if (loadingWindow == null || !loadingWindow.isShowing()) {
            loadingWindow = new PopWindowFactory().createPopWindow(this, title, PopWindowFactory.PopWindowType.LOADING);
        }
    }

    private void dismissLoading() {
        if (loadingWindow != null && loadingWindow.isShowing()) {
            loadingWindow.dismiss();
        }
        loadingWindow = null;
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            onBackPressed();
        } else if (id == CommonTitle.ID_RIGHT) {
            new PopWindowFactory().createPopWindow(this, title, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Override
    public void onBackPressed() {
        if (loadingWindow != null) {
            return;
        }
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.device_add_content);
        if (page instanceof BaseFragment && ((BaseFragment) page).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        DeviceAddManager.getInstance().updateAddState(false);
        DeviceSearchManager.getInstance().disconnect(this);
        super.onDestroy();
    }
}
