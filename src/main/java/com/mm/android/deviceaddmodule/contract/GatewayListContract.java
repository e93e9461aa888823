package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;

import java.util.List;

/** Choosing the gateway that an accessory pairs to. */
public interface GatewayListContract {

    interface GatewayListView extends DevAddView {
        /** Goes on to the accessory's power tip. */
        void onHelpClicked();

        void showApSn(String apSn);

        void showApImage(String devImageUrl);
    }

    interface GatewayListPresenter {
        List<UniDeviceInfo> getGatewayList(boolean selectFilter);

        int getSelectedIndex();

        void onNextClicked(int selectIndex);
    }
}
