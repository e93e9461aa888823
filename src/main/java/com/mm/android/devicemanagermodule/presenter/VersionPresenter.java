package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.alarmset.ApVersionActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.upgrade.DeviceVersionActivity;

/**
 * The version row of a device or an alarm peripheral: the current version, a red dot when a newer
 * one is out, and a tap that opens the version (upgrade) page.
 */
public class VersionPresenter extends BasePresenter {

    /** The version as shown on the version rows and pages; empty when there is none. */
    public static String getDeviceVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version;
    }

    public void initVersion(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }
        commonItem.setName(getDeviceVersion(deviceInfo.getVersion()));
        commonItem.setNameRedDot(deviceInfo.isCanUpgrade());
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceVersionActivity.class);
                intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                startActivityForResult(intent, 103);
            }
        });
    }

    public void initVersion(final AlarmPeripheralInfo apInfo, final CommonItem commonItem) {
        if (apInfo == null || commonItem == null) {
            return;
        }
        commonItem.setName(getDeviceVersion(apInfo.getApVersion()));
        commonItem.setNameRedDot(apInfo.isCanBeUpgrade());
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApVersionActivity.class);
                intent.putExtra("ap_uuid", apInfo.getUuid());
                intent.putExtra("ap_id", apInfo.getApId());
                startActivityForResult(intent, 103);
            }
        });
    }
}
