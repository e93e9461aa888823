/*
 * Uploads bytes handed over by a dialog as a custom-ringtone account file and shows the returned
 * download URL in that dialog. onNewIntent stores the device id, channel id and relate type from
 * the extras, but the upload call itself uses only the bytes. One upload handler exists at a time:
 * a new upload cancels the pending one, and onDestroy cancels the last.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DialogContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.JsonUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class RingtoneUploadPresenter<T extends DialogContract.View2, F extends DeviceManagerModel>
        extends BasePresenter2<T> implements DialogContract.Presenter {
    protected String deviceId;
    protected String channelId;
    protected DHDevice.RelateType relateType;

    BusinessHandler uploadCall;


    public RingtoneUploadPresenter(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Keys are read only when present, so an intent without a key keeps the previous value.
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("device_id")) {
                deviceId = extras.getString("device_id");
            }

            if (extras.containsKey("channel_id")) {
                channelId = extras.getString("channel_id");
            }
            if (extras.containsKey("TYPE")) {
                relateType = (DHDevice.RelateType) extras.getSerializable("TYPE");
            }
        }
    }

    @Override
    public void handleDialogData(byte[] data) {
        // Cancelling the earlier upload means only the latest upload's result reaches the dialog.
        if (uploadCall != null) {
            uploadCall.cancle();
            uploadCall = null;
        }

        uploadCall = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                // The progress dialog uses its own ringtone-progress layout instead of the default
                // one.
                viewRef.get().showProgressDialog(R.layout.dialog_process_ringtone_progress);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {

                    // On success obj is expected to be a JSON string parsed into
                    // UploadSuccessInfo. If parsing yields null or the data part is missing, the
                    // try-again toast is shown. A success whose obj is not a String shows nothing.
                    if (msg.obj instanceof String) {
                        UploadSuccessInfo successInfo = JsonUtils.fromJson((String) msg.obj, UploadSuccessInfo.class);
                        if (successInfo == null || successInfo.getData() == null) {
                            viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_common_operate_fail_try_again));
                        } else {
                            // Only the download URL from the parsed data is passed to the dialog.
                            viewRef.get().showDialogText(successInfo.getData().getDownloadUrl());
                        }
                    }
                } else {
                    viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_common_operate_fail_try_again));
                }
            }
        };
        // No device id is sent: the file is uploaded against the account with the customRingtone
        // type.
        ProviderFactory.getAccountProvider().uploadAccountFile(UploadInfo.UploadType.customRingtone, data, uploadCall);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending upload handler and drops the reference.
        if (uploadCall != null) {
            uploadCall.cancle();
            uploadCall = null;
        }
    }
}
