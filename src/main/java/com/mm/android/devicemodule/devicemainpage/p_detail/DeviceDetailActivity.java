/*
 * Hosts one device's detail page. It swaps in a DeviceInfoPresenter, hands it the launching
 * intent, and through the DeviceActionView callbacks adds one of three detail fragments, each
 * given the device, into the R.id.content container. It also listens for device-action events and
 * closes itself when a deletion arrives without a child_id extra.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceActionContract;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.gateway.GatewayDetailFragment;
import com.mm.android.devicemodule.devicemainpage.p_detail.hub.HubDetailMidFragment;
import com.mm.android.devicemodule.devicemainpage.p_detail.nvr.NvrDetailFragment;
import com.mm.android.devicemodule.devicemainpage.presenter.DeviceInfoPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;

@Route(path = "/DHDeviceModule/activity/DeviceDetailActivity")
public class DeviceDetailActivity<T extends DeviceActionContract.DeviceActionPresenter> extends BaseMvpFragmentActivity<T> implements DeviceActionContract.DeviceActionView {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_device_mid_detail);
    }

    @Override
    protected void initView() {
        DeviceMainPageHelper.setTransparentStatusBar(this);
    }

    @Override
    public void createPresenter() {
        super.createPresenter();
        // The presenter set up by super is replaced by a DeviceInfoPresenter bound to this view.
        // The cast to T is unchecked, so nothing is verified at runtime here.
        mPresenter = (T) new DeviceInfoPresenter(this);
    }

    @Override
    protected void loadIntentData() {
        // Relies on mPresenter already being assigned by createPresenter; if it is not, this
        // dereference fails.
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    public void showAlternatePage(DHDevice deviceInfo) {
        // Gateway variant of the page. The fragment is added, not replaced, so calling more than
        // one show method stacks fragments in the same container. commitAllowingStateLoss lets the
        // commit run even after the activity state was saved, and the transaction may then be lost
        // on restore.
        GatewayDetailFragment gatewayDetailFragment = GatewayDetailFragment.newInstance(deviceInfo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, gatewayDetailFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showDirectConnectPage(DHDevice deviceInfo) {
        // Uses the same add-and-commit steps as the gateway page, with the NVR fragment.
        NvrDetailFragment nvrDetailFragment = NvrDetailFragment.newInstance(deviceInfo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, nvrDetailFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showDefaultPage(DHDevice deviceInfo) {
        // The default page uses the hub fragment, again with the same add-and-commit steps.
        HubDetailMidFragment hubDetailFragment = HubDetailMidFragment.newInstance(deviceInfo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, hubDetailFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Calling equalsIgnoreCase on the constant means a null code just fails the match instead
        // of throwing.
        String type = event.getCode();
        if (event instanceof DeviceActionEvent) {
            if (DeviceActionEvent.deviceDeletedAction.equalsIgnoreCase(type)) {
                // A deletion whose extras hold a child_id key leaves this page open. Only a
                // deletion without that key finishes the activity.
                if (!((DeviceActionEvent) event).getExtras().containsKey("child_id")) {
                    finish();
                }
            }
        }
    }
}
