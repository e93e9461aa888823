/*
 * Shows and changes a device's decibel sound volume as one of several labelled levels chosen in
 * the view. onNewIntent stores the device id that the model calls use. parseBundle then either
 * shows a level passed in by the caller or, when the view cannot map it, queries the device with
 * loadData. describeVolume turns the query result into a label, the view turns that label into an
 * index, and the index is kept in currentVolume. Writes go through readBundleKey, which sends the
 * level's number to the model and shows its text once the device accepts it.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.BundleContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SoundVolumePresenter<T extends BundleContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements BundleContract.Presenter {

    protected String deviceId;
    protected String channelId;
    protected F model;

    BusinessHandler setCallback;
    BusinessHandler queryCallback;

    /**
     * Stays -1 until a level is known from the bundle or from a query; isBundleIndexValid compares
     * against it.
     */
    private int currentVolume = -1;


    public SoundVolumePresenter(T paramV) {
        super(paramV);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getExtras() == null) {
            return;
        }
        Bundle args = intent.getExtras();
        // Keys that are absent from the extras leave the earlier ids unchanged.
        if(args.containsKey("device_id")) {
            deviceId = args.getString("device_id");
        }
        if(args.containsKey("channel_id")) {
            channelId = args.getString("channel_id");
        }
    }

    @Override
    public boolean isBundleIndexValid(int value) {
        // Returns false for the level already in effect, so choosing the same level again counts
        // as invalid.
        return currentVolume != value;
    }

    @Override
    public void parseBundle(Bundle args) {
        if(args.containsKey("SOUND_VOLUME")) {
            String code = args.getString("SOUND_VOLUME");
            int index = viewRef.get().getBundleValue(code);
            // -1 from the view means the code matched no level, so the device is asked for its
            // volume instead.
            if(index == -1) {
                loadData();
            } else {
                currentVolume = index;
                viewRef.get().showBundleIndex(index);
            }
        }
    }

    @Override
    public void readBundleKey(final String volume) {
        // A pending write is cancelled before a new one starts, so only the latest choice reports
        // back.
        if(setCallback != null) {
            setCallback.cancle();
            setCallback = null;
        }
        setCallback = new BusinessCallback(viewRef) {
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
                if(msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        viewRef.get().showBundleText(volume);
                    }
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        // volume must be a decimal integer string; otherwise parseInt throws before any request is
        // sent.
        model.setSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, Integer.parseInt(volume), setCallback);
    }

    @Override
    public void loadData() {
        if(queryCallback != null) {
            queryCallback.cancle();
            queryCallback = null;
        }
        queryCallback = new BusinessCallback(viewRef) {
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
                if(msg.what == 1) {
                    int volume = (Integer) msg.obj;
                    // The numeric volume becomes a label, and the view maps that label back to the
                    // index it shows.
                    currentVolume = viewRef.get().getBundleValue(describeVolume(volume));
                    viewRef.get().showBundleIndex(currentVolume);
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        model.getSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, queryCallback);
    }

    @Override
    public void onDestroy() {
        // Both callbacks are cancelled and their queued messages cleared before the model stops
        // its tasks, so no result reaches a closed view.
        if(queryCallback != null) {
            queryCallback.cancle();
            queryCallback.removeCallbacksAndMessages(null);
            queryCallback = null;
        }
        if(setCallback != null) {
            setCallback.cancle();
            setCallback.removeCallbacksAndMessages(null);
            setCallback = null;
        }
        if(model != null) {
            model.cancelAllTasks();
            model = null;
        }
    }

    /**
     * Buckets by upper bound: 1-50 uses the 50 label, 51-60 the 60 label, and so on up to 81-90.
     * 0, 91-100 and any value outside 0-100 all use the 90 label. For example, 65 falls in 61-70
     * and gets the 70 label.
     */
    private String describeVolume(int volume) {
        String text;
        if(volume < 0 || volume > 100) {
            text = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_90);
        } else if(volume > 0 && volume <= 50) {
            text = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_50);
        } else if(volume > 50 && volume <= 60) {
            text = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_60);
        } else if(volume > 60 && volume <= 70) {
            text = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_70);
        } else if(volume > 70 && volume <= 80) {
            text = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_80);
        } else if(volume > 80 && volume <= 90) {
            text = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_90);
        } else {
            text = viewRef.get().getContextInfo().getString(R.string.device_manager_sound_volume_90);
        }
        return text;
    }
}
