/*
 * Runs the firmware upgrade screen for one of three targets: a whole device, an ap, or a channel
 * on a base station. onNewIntent picks the target from the intent extras and records it in
 * deviceTypeKey, and nearly every later method branches on that key. The usual order is loadData,
 * which fetches and stores UpgradeInfo, then checkUpgrade, which starts a download with that
 * info's URL. A successful download chains into a status query, which sends itself again whenever
 * it fails. Every request's callback is kept in its own field so that onDestroy can cancel them
 * all after releasing the model created in the constructor.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mm.android.devicemodule.devicemanager.contract.UpgradeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class UpgradePresenter<T extends UpgradeContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements UpgradeContract.Presenter {

    protected DHDevice device;
    protected DHChannel channel;
    protected DHAp ap;
    protected String deviceId;
    protected String apId;
    protected String channelId;
    /**
     * One of "deviceType", "apType" or "remoteDeviceType"; it stays null when onNewIntent finds no
     * target, and the branching methods then do nothing.
     */
    protected String deviceTypeKey;
    /**
     * Set by any successful info load; checkUpgrade, cancelUpgrade, downloadUpgrade and
     * installUpgrade do nothing while it is null.
     */
    protected UpgradeInfo upgradeInfo;
    protected F model;
    /**
     * True by default; it is cleared for a base-station channel and set again only when a remote
     * status reports downloading or upgrading.
     */
    protected boolean upgradeEnabled = true;

    private BusinessCallback deviceUpgradeInfoTask;
    private BusinessCallback apUpgradeInfoTask;
    private BusinessCallback remoteUpgradeInfoTask;
    private BusinessCallback deviceDownloadTask;
    private BusinessCallback apDownloadTask;
    private BusinessCallback remoteDownloadTask;
    private BusinessCallback deviceUpgradeStatusTask;
    private BusinessCallback apUpgradeStatusTask;
    private BusinessCallback remoteUpgradeStatusTask;

    public UpgradePresenter(T viewRef) {
        super(viewRef);
        // The model is always a DeviceModelImpl; the cast to F is unchecked, so a mismatched F
        // fails only where the model is used as that type.
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            deviceId = bundle.getString("device_id", "");
            // "ap_id" takes precedence over "channel_id": extras holding both take the ap path and
            // leave channelId null. Extras with neither are treated as a whole device.
            if (bundle.containsKey("ap_id")) {
                apId = bundle.getString("ap_id", "");
                ap = ProviderFactory.getDeviceCacheManager().getAp(deviceId, apId);
                deviceTypeKey = "apType";
            } else if (bundle.containsKey("channel_id")) {
                channelId = bundle.getString("channel_id", "");
                channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
                // When the channel is not cached or has no device, deviceTypeKey keeps its
                // previous value, which is null on a first intent.
                if (channel != null && channel.getDhDevice() != null) {
                    if (DeviceChecks.isBaseStation(channel.getDhDevice())) {//基站的通道
                        deviceTypeKey = "remoteDeviceType";
                        upgradeEnabled = false;
                    } else {
                        deviceTypeKey = "deviceType";
                    }
                }
            } else {
                device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
                if (device != null) {
                    deviceTypeKey = "deviceType";
                }
            }
        }
    }

    @Override
    public boolean isUpgrading() {
        // The result is true when the target's status is anything other than "offline", including
        // null. For "deviceType", a cached channel is checked before the device, so a
        // non-base-station channel uses its own status.
        if ("deviceType".equalsIgnoreCase(deviceTypeKey)) {
            if (channel != null) {
                return !"offline".equals(channel.getStatus());
            } else if (device != null) {
                return !"offline".equals(device.getStatus());
            }
        } else if ("apType".equalsIgnoreCase(deviceTypeKey)) {
            if (ap != null) {
                return !"offline".equals(ap.getApStatus());
            }
        } else if ("remoteDeviceType".equalsIgnoreCase(deviceTypeKey)) {//基站的通道
            if (channel != null) {
                return !"offline".equals(channel.getStatus());
            }
        }

        // Reached for an unknown key or a missing target object.
        return false;
    }

    @Override
    public void loadData() {
        // Nothing is requested for an offline target, so upgradeInfo stays null and the later
        // steps stay inert.
        if (isUpgrading()) {
            if ("deviceType".equalsIgnoreCase(deviceTypeKey)) {
                loadDeviceUpgradeInfo();
            } else if ("apType".equalsIgnoreCase(deviceTypeKey)) {
                loadApUpgradeInfo();
            } else if ("remoteDeviceType".equalsIgnoreCase(deviceTypeKey)) {//基站的通道
                loadRemoteUpgradeInfo();
            }
        }
    }

    private void loadDeviceUpgradeInfo() {
        deviceUpgradeInfoTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // On success the info is stored on the presenter for checkUpgrade and the other
                // methods; a null payload only closes the dialog, leaving any earlier info in
                // place.
                if (msg.what == 1) {
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    if (upgradeInfo != null) {
                        UpgradePresenter.this.upgradeInfo = upgradeInfo;
                        viewRef.get().showUpgradeInfo(upgradeInfo);
                    } else {
                        viewRef.get().cancelProgressDialog();
                    }
                } else {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        };
        model.getDeviceUpgradeInfo(deviceId, deviceUpgradeInfoTask);
    }

    private void loadApUpgradeInfo() {
        apUpgradeInfoTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    if (upgradeInfo != null) {
                        UpgradePresenter.this.upgradeInfo = upgradeInfo;
                        viewRef.get().showUpgradeInfo(upgradeInfo);
                    } else {
                        viewRef.get().cancelProgressDialog();
                    }
                } else {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        };
        model.getApUpgradeInfo(deviceId, apId, apUpgradeInfoTask);
    }

    private void loadRemoteUpgradeInfo() {
        // Without a channel, no request is sent and no dialog appears.
        if (channel != null) {
            remoteUpgradeInfoTask = new BusinessCallback<T>(viewRef) {
                @Override
                public void onStart() {
                    viewRef.get().showProgressDialog();
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().cancelProgressDialog();
                }

                @Override
                protected void handleBusinessFinally(Message msg) {
                    if (msg.what == 1) {
                        UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                        if (upgradeInfo != null) {
                            UpgradePresenter.this.upgradeInfo = upgradeInfo;
                            viewRef.get().showUpgradeInfo(upgradeInfo);
                        } else {
                            viewRef.get().cancelProgressDialog();
                        }
                    } else {
                        viewRef.get().cancelProgressDialog();
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            };
            // The remote info lookup is keyed by the channel code alone, without the device id.
            model.getRemoteUpgradeInfo(channel.getChannelCode(), remoteUpgradeInfoTask);
        }
    }

    @Override
    public void checkUpgrade() {
        // Requires loaded info with a non-null URL; otherwise the call is ignored.
        if (upgradeInfo != null && upgradeInfo.getUpgradeUrl() != null) {
            if ("deviceType".equalsIgnoreCase(deviceTypeKey)) {
                downloadDeviceUpgrade(upgradeInfo.getUpgradeUrl());
            } else if ("apType".equalsIgnoreCase(deviceTypeKey)) {
                downloadApUpgrade(upgradeInfo.getUpgradeUrl());
            } else if ("remoteDeviceType".equalsIgnoreCase(deviceTypeKey)) {
                downloadRemoteUpgrade(upgradeInfo.getUpgradeUrl());
            }
        }
    }

    private void downloadDeviceUpgrade(String upgradeUrl) {
        deviceDownloadTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            // Left empty so that the progress dialog stays up across the chained status query; it
            // is closed by the status callback's onCompleted or by an error branch here.
            @Override
            protected void onCompleted() {
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // The unboxing cast expects a Boolean in obj; a null would throw.
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        // A true result starts polling the status right away.
                        queryDeviceUpgradeStatus();
                    } else {
                        viewRef.get().cancelProgressDialog();
                    }
                } else {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        };
        model.upgradeDevice(deviceId, upgradeUrl, deviceDownloadTask);
    }

    private void downloadApUpgrade(String upgradeUrl) {
        apDownloadTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        queryApUpgradeStatus();
                    } else {
                        viewRef.get().cancelProgressDialog();
                    }
                } else {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        };
        model.upgradeAp(deviceId, apId, upgradeUrl, apDownloadTask);
    }

    private void downloadRemoteUpgrade(String upgradeUrl) {
        remoteDownloadTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        queryRemoteUpgradeStatus();
                    } else {
                        viewRef.get().cancelProgressDialog();
                    }
                } else {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        };
        // Reached only with "remoteDeviceType", which onNewIntent sets only after a non-null
        // channel was found.
        model.upgradeRemoteDevice(deviceId, channel.getChannelCode(), upgradeUrl, remoteDownloadTask);
    }

    @Override
    public void cancelUpgrade() {
        // Runs only when the loaded info says the target can be upgraded; it shows the loading
        // indicator, then queries the status for the current target kind.
        if (upgradeInfo != null && upgradeInfo.isCanBeUpgrade()) {
            viewRef.get().setLoadingVisible(true);
            if ("deviceType".equalsIgnoreCase(deviceTypeKey)) {
                queryDeviceUpgradeStatus();
            } else if ("apType".equalsIgnoreCase(deviceTypeKey)) {
                queryApUpgradeStatus();
            } else if ("remoteDeviceType".equalsIgnoreCase(deviceTypeKey)) {
                queryRemoteUpgradeStatus();
            }
        }
    }

    private void queryDeviceUpgradeStatus() {
        deviceUpgradeStatusTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() { }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msg.obj;
                    if (info != null) {
                        viewRef.get().showUpgradeStatus(info);
                        // Logs the status and percent on each successful query.
                        Log.i("33084", " info.getStatus() = " + info.getStatus());
                        Log.i("33084", " info.getPercent() = " + info.getPercent());
                    }
                } else {
                    // On failure the query is sent again at once and the new callback replaces
                    // this field. It keeps repeating until a success arrives or onDestroy cancels
                    // the current callback.
                    queryDeviceUpgradeStatus();
                }
            }
        };
        model.getDeviceUpgradeStatus(deviceId, deviceUpgradeStatusTask);
    }

    private void queryApUpgradeStatus() {
        apUpgradeStatusTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() { }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msg.obj;
                    if (info != null) {
                        viewRef.get().showUpgradeStatus(info);
                    }
                } else {
                    queryApUpgradeStatus();
                }
            }
        };
        model.getApUpgradeStatus(deviceId, apId, apUpgradeStatusTask);
    }

    private void queryRemoteUpgradeStatus() {
        remoteUpgradeStatusTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() { }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msg.obj;
                    if (info != null) {
                        // Example: a status of "DOWNLOADING" matches downloading regardless of
                        // case and re-enables upgrading; an empty status or any other value leaves
                        // upgradeEnabled as it was. The view is updated either way.
                        if (!TextUtils.isEmpty(info.getStatus()) && (info.getStatus().equalsIgnoreCase(UpgradeStatusInfo.UpgradeStatus.downloading.name())
                                || info.getStatus().equalsIgnoreCase(UpgradeStatusInfo.UpgradeStatus.upgrading.name()))) {//下载中和升级中
                            upgradeEnabled = true;//取消禁用
                        }
                        viewRef.get().showUpgradeStatus(info);
                    }
                } else {
                    queryRemoteUpgradeStatus();
                }
            }
        };
        model.getRemoteUpgradeStatus(deviceId, channel.getChannelCode(), remoteUpgradeStatusTask);
    }

    @Override
    public void downloadUpgrade() {
        if (upgradeInfo != null) {
            // The upgrade version is passed to the view. For a device or ap target, the cached
            // upgrade state is then set to false with that version; base-station channels get no
            // cache update.
            viewRef.get().showError(upgradeInfo.getUpgradeVersion());
            if ("deviceType".equalsIgnoreCase(deviceTypeKey)) {
                ProviderFactory.getDeviceCacheManager().updateDeviceUpgradeState(deviceId, false, upgradeInfo.getUpgradeVersion());
            } else if ("apType".equalsIgnoreCase(deviceTypeKey)) {
                ProviderFactory.getDeviceCacheManager().updateApUpgradeState(deviceId, apId, false, upgradeInfo.getUpgradeVersion());
            }
        }
    }

    @Override
    public void installUpgrade() {
        if (upgradeInfo != null) {
            // Does nothing until upgrade info has been loaded.
            viewRef.get().showVersion(upgradeInfo.getUpgradeVersion());
        }
    }

    @Override
    public String getVersion() {
        return deviceId;
    }

    @Override
    public String getUpgradeStatus() {
        return apId;
    }

    @Override
    public String getUpgradeTip() {
        return channel.getChannelCode();
    }

    @Override
    public void retryUpgrade() {
        if (model != null) {
            model.release();
        }
    }

    @Override
    public boolean isUpgradeAvailable() {
        return upgradeEnabled;
    }

    /**
     * Uppercases the text, then rebuilds it from its dot-separated parts. Example:
     * "v2.10.3.build.7" becomes parts [V2, 10, 3, BUILD, 7]; the first part is cut to its last two
     * characters, "V2", and the second-to-last part is used as the release part, giving
     * "V2.10.BUILD.7".
     */
    @Override
    public String formatUpgradeText(String version) {
        if (version != null && !TextUtils.isEmpty(version)) {
            version = version.toUpperCase();
            StringBuilder formatSplitBuilder = new StringBuilder();
            String[] formatSplits = version.split("\\.");
            // With fewer than four parts, the text is returned uppercased but otherwise unchanged,
            // e.g. "v1.2" becomes "V1.2".
            if (formatSplits.length >= 4) {
                // If the first part lacks a "V" or is shorter than two characters, the uppercased
                // text is returned as it is.
                if (formatSplits[0].contains("V") && formatSplits[0].length() >= 2) {
                    formatSplits[0] = formatSplits[0].substring(formatSplits[0].length() - 2, formatSplits[0].length());
                    String releaseStr = "R";
                    if (formatSplits.length >= 2) {
                        releaseStr = formatSplits[formatSplits.length - 2];
                    }

                    formatSplitBuilder.append(formatSplits[0]).append(".").append(formatSplits[1]).append(".").append(releaseStr).append(".").append(formatSplits[formatSplits.length - 1]);
                } else {
                    return version;
                }
            } else {
                formatSplitBuilder.append(version);
            }
            return formatSplitBuilder.toString();
        }

        // A null or empty input is returned unchanged.
        return version;
    }

    @Override
    public void onDestroy() {
        // The model is released, its tasks are cancelled and it is set to null before the
        // callbacks are cancelled; after this, any call that reaches the model would throw.
        if (model != null) {
            retryUpgrade();
            model.cancelAllTasks();
            model = null;
        }

        if (deviceUpgradeInfoTask != null) {
            deviceUpgradeInfoTask.cancle();
            deviceUpgradeInfoTask = null;
        }

        if (apUpgradeInfoTask != null) {
            apUpgradeInfoTask.cancle();
            apUpgradeInfoTask = null;
        }

        if (remoteUpgradeInfoTask != null) {
            remoteUpgradeInfoTask.cancle();
            remoteUpgradeInfoTask = null;
        }

        if (deviceDownloadTask != null) {
            deviceDownloadTask.cancle();
            deviceDownloadTask = null;
        }

        if (apDownloadTask != null) {
            apDownloadTask.cancle();
            apDownloadTask = null;
        }

        if (remoteDownloadTask != null) {
            remoteDownloadTask.cancle();
            remoteDownloadTask = null;
        }

        if (deviceUpgradeStatusTask != null) {
            deviceUpgradeStatusTask.cancle();
            deviceUpgradeStatusTask = null;
        }

        if (apUpgradeStatusTask != null) {
            apUpgradeStatusTask.cancle();
            apUpgradeStatusTask = null;
        }

        if (remoteUpgradeStatusTask != null) {
            remoteUpgradeStatusTask.cancle();
            remoteUpgradeStatusTask = null;
        }
    }
}
