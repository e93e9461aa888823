/*
 * Builds the program version row for a device, a channel or an access point. It shows a shortened
 * version as the subtitle and marks the row active when an upgrade is available. Each constructor
 * stores the ids, CloudUpgradeActivity as target and request code 207 in the row. Only
 * base-station channels fetch their version remotely, through the model into upgradeTask; the
 * others use the version already held by the entity. When that screen returns RESULT_OK with an
 * UPGRADE_INFO extra, the subtitle becomes the new version and the row turns inactive. unInit
 * cancels the task and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;

public class UpgradeSettingPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {
    protected F model;
    protected BusinessHandler upgradeTask;

    public UpgradeSettingPresenter(T view, DHDevice dhDevice) {
        super(view);
        if (dhDevice != null) {
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_program_version));
            String version = formatVersion(dhDevice.getVersion());
            // A device with status "upgrade" shows the updating text, and its active flag is left
            // untouched.
            if ("upgrade".equalsIgnoreCase(dhDevice.getStatus())) {
                version = mView.get().getContextInfo().getString(R.string.device_manager_updating);
            } else {
                mItemOptions.setActive(dhDevice.isCanBeUpgrade());
            }
            mItemOptions.setSubtitle(version);
            // An offline or shared device gets a non-clickable row, though the subtitle stays
            // visible.
            boolean hidden = "offline".equalsIgnoreCase(dhDevice.getStatus()) || DeviceChecks.isSharedDevice(dhDevice);
            mItemOptions.setClickable(!hidden);
            Bundle params = new Bundle();
            params.putString("device_id", dhDevice.getDeviceId());
            mItemOptions.setExtras(params);
            mItemOptions.setTargetClass(CloudUpgradeActivity.class);
            mItemOptions.setRequestCode(207);
        }
    }

    public UpgradeSettingPresenter(T view, DHChannel channel) {
        super(view);
        if (channel != null) {
            DHDevice dhDevice = channel.getDhDevice();
            if (dhDevice != null) {
                // The row is disabled only for a multi-channel device that is not a base station.
                // Single-channel devices and base stations keep it.
                boolean enable = !(DeviceChecks.isMultiChannelDevice(channel.getDhDevice()) && !DeviceChecks.isBaseStation(channel.getDhDevice()));
                mItemOptions.setEnabled(enable);
                if (enable) {
                    model = (F) new DeviceModelImpl();
                    mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_program_version));
                    if (DeviceChecks.isMultiChannelDevice(channel.getDhDevice())) {
                        if (DeviceChecks.isBaseStation(channel.getDhDevice())) {
                            // This is reached only for base stations, whose version comes from
                            // getRemoteUpgradeInfo keyed by channel code instead of the device
                            // entity.
                            upgradeTask = new BusinessCallback<T>(mView) {

                                @Override
                                public void onStart() {
                                    startLoading();
                                }

                                @Override
                                protected void onCompleted() {
                                    stopLoading();
                                }

                                @Override
                                protected void handleBusinessFinally(Message msg) {
                                    if (mView.get().isViewActive()) {
                                        if (msg.what == 1) {
                                            UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                                            if (upgradeInfo != null) {
                                                mItemOptions.setSubtitle(upgradeInfo.getCurrentVersion());
                                                mItemOptions.setActive(upgradeInfo.isCanBeUpgrade());
                                            }
                                        } else {
                                            // A failed request shows "--". A successful reply with
                                            // null info leaves the subtitle unset.
                                            mItemOptions.setSubtitle("--");
                                        }
                                    }
                                }
                            };
                            model.getRemoteUpgradeInfo(channel.getChannelCode(), upgradeTask);
                        }
                    } else {
                        // A single-channel device shows the device version, with the same updating
                        // rule as the device constructor.
                        String version = formatVersion(dhDevice.getVersion());
                        if ("upgrade".equalsIgnoreCase(dhDevice.getStatus())) {
                            version = mView.get().getContextInfo().getString(R.string.device_manager_updating);
                        } else {
                            mItemOptions.setActive(dhDevice.isCanBeUpgrade());
                        }
                        mItemOptions.setSubtitle(version);
                    }
                    // Clickability follows the channel's own offline state, not the device status.
                    boolean hidden = DeviceChecks.isChannelOffline(channel) || DeviceChecks.isSharedDevice(dhDevice);
                    mItemOptions.setClickable(!hidden);

                    Bundle params = new Bundle();
                    params.putString("device_id", channel.getDeviceId());
                    params.putString("channel_id", channel.getChannelId());
                    mItemOptions.setExtras(params);
                    mItemOptions.setTargetClass(CloudUpgradeActivity.class);
                    mItemOptions.setRequestCode(207);
                }
            }
        }
    }

    public UpgradeSettingPresenter(T view, DHAp dhAp) {
        super(view);
        if (dhAp != null) {
            // An ap row is always enabled. Instead, its clickability is cut when the ap is
            // offline, shared or lacks the XUpgrade ability.
            mItemOptions.setEnabled(true);
            model = (F) new DeviceModelImpl();
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_program_version));
            mItemOptions.setSubtitle(formatVersion(dhAp.getApVersion()));
            mItemOptions.setActive(dhAp.isCanBeUpgrade());
            boolean hidden = DeviceChecks.isApOffline(dhAp) || dhAp.isShared() || !dhAp.hasAbility("XUpgrade");
            mItemOptions.setClickable(!hidden);
            Bundle params = new Bundle();
            params.putString("device_id", dhAp.getDeviceId());
            params.putString("ap_id", dhAp.getApId());
            mItemOptions.setExtras(params);
            mItemOptions.setTargetClass(CloudUpgradeActivity.class);
            mItemOptions.setRequestCode(207);
        }
    }

    // Shortens a version of four or more dot-separated parts to: last two chars of the first part,
    // second part, second-to-last part and last part.
    private static String formatVersion(String version) {
        if (version != null && !TextUtils.isEmpty(version)) {
            version = version.toUpperCase();
            StringBuilder newVersion = new StringBuilder();
            String temp = "R";
            String[] vs = version.split("\\.");
            if (vs.length >= 4) {
                if (vs[0].contains("V") && vs[0].length() >= 2) {
                    vs[0] = vs[0].substring(vs[0].length() - 2, vs[0].length());
                    String releaseTime = vs[vs.length - 1];
                    if (vs.length >= 2) {
                        temp = vs[vs.length - 2];
                    }

                    newVersion.append(vs[0]).append(".").append(vs[1]).append(".").append(temp).append(".").append(releaseTime);
                    return newVersion.toString();
                } else {
                    return version;
                }
            } else {
                newVersion.append(version);
                return newVersion.toString();
            }
        } else {
            return version;
        }
    }

    /**
     * Nothing to start here, because the base-station request is issued in the constructor.
     */
    @Override
    public void startTask() {

    }

    @Override
    public void unInit() {
        if (upgradeTask != null) {
            upgradeTask.cancle();
            upgradeTask.removeCallbacksAndMessages(null);
            upgradeTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 207 request that returns RESULT_OK with data is handled. The returned version
        // goes through the same formatting as at construction.
        if (requestCode == 207 && resultCode == Activity.RESULT_OK && data != null) {
            String value = data.getStringExtra("UPGRADE_INFO");
            mItemOptions.setSubtitle(formatVersion(value));
            // After a completed upgrade no further upgrade is offered until the row is rebuilt.
            mItemOptions.setActive(false);
        }
    }
}
