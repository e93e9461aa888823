package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;
import com.mm.android.mobilecommon.entity.AddApResult;

/** Naming an accessory that has paired to a gateway. */
public interface ApAddContract {

    interface ApAddView extends DevAddView {
        String getName();

        void setName(String name);

        void showDeviceImage(String url);

        /** The accessory is named: the add flow closes. */
        void finishBind();
    }

    interface ApAddPresenterApi {
        void submitConfig();

        void onApAddResult(AddApResult apResult);
    }
}
