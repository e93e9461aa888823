/*
 * Sets up the video encryption row of a device detail screen. It stops early on a null device or
 * item, and sets the row's top spacing from DetailVisibilityRules.isSrEnabled. Offline devices get
 * the offline display and nothing more. Otherwise the row is labelled with the device's encryption
 * state, and a tap opens VideoEncryptionActivity with the device UUID and request code 106.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DetailVisibilityRules;
import com.mm.android.devicemanagermodule.encryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.utils.UiUtils;

public class VideoEncryptionPresenter extends BasePresenter {

    public void initVideoEncryptionPresenter(final DeviceInfo deviceInfo,
                                             DetailBaseFragment.DisplayType type, CommonItem item) {
        if (deviceInfo == null || item == null) return;

        // With SR enabled the row sits flush with no margin; otherwise it gets a 10 dp top gap,
        // converted to pixels, and a visible top divider line.
        if (DetailVisibilityRules.isSrEnabled(deviceInfo, type)) {
            UiUtils.setMargins(item, 0, 0, 0, 0);
        } else {
            UiUtils.setMargins(item, 0, UiUtils.dip2px(getActivity(), 10.0F), 0, 0);
            item.setTopLineVisible(true);
        }

        if (!deviceInfo.isOnline()) {
            item.showOffline();
            return;
        }
        item.setItemEnable(true);
        int nameId = R.string.dev_encryption_open;
        if (!deviceInfo.getEncryptState()) {
            nameId = R.string.dev_encryption_close;
        }
        item.setName(getResources().getString(nameId));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoEncryptionActivity.class);
                intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                startActivityForResult(intent, 106);
            }
        });

    }
}
