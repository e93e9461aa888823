package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.contract.LoginContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceRenamePresenterImpl;

/**
 * Renames a device, one of its channels or an AP. It opens with "device_id" (and "channel_id" or
 * "ap_id") and the current name under "DEVICE_NAME"; after the cloud accepts the new name the page
 * returns it under "DEVICE_NAME".
 */
public class ModifyDeviceNameActivity<T extends LoginContract.Presenter> extends BaseModifyNameActivity<T> implements LoginContract.View2 {

    @Override
    public void initPresenter() {
        mPresenter = (T) new DeviceRenamePresenterImpl<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The presenter shows the current name, so the name field has to exist first.
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    public void saveName(String name) {
        mPresenter.rename(name);
    }

    /** The presenter hands over the current name this way. */
    @Override
    public void showLoginError(String name) {
        setName(name);
    }

    @Override
    public void showLoginSuccess() {
        Intent data = new Intent();
        data.putExtra("DEVICE_NAME", getName());
        setResult(RESULT_OK, data);
        finish();
    }
}
