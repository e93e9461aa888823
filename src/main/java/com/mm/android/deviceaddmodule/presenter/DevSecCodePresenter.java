package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.DevSecCodeContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

import java.lang.ref.WeakReference;

/** The security code printed on the device: kept as the code the bind sends. */
public class DevSecCodePresenter implements DevSecCodeContract.Presenter {
    WeakReference<DevSecCodeContract.View2> viewRef;

    public DevSecCodePresenter(DevSecCodeContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void verifySecCode() {
        DevSecCodeContract.View2 view = viewRef.get();
        if (view == null) {
            return;
        }
        String code = view.getSecCode().trim();
        // The serial number page's rule for the code.
        if (new PasswordInputPresenter(null).isInvalidCode(code)) {
            view.showToastRes(R.string.add_device_input_code_invalid);
            return;
        }
        DeviceAddManager.getInstance().setBindCode(code);
        view.openCloudConnect();
    }
}
