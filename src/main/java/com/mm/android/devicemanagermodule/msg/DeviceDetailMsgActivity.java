/*
 * Shows the details of one target, which is a device, fitting, channel or alarm peripheral, chosen
 * by which uuid key the launching intent carries. loadTargetInfo reads that target from the
 * caches, sets displayType and isOnline, and the init*Item methods then use displayType to decide
 * which rows are visible, enabled and named. Tapping the name opens CamreaReNameActivity1 with the
 * same kind of key, and a RESULT_OK reply reloads the target and redraws the name row. The image
 * row offers gallery or phone-camera crops (reported to takeSuccess) and device capture (request
 * 2005 or a ValueHolder event), and uploadThumb turns each of these into JPEG bytes and uploads
 * them for the channel.
 */
package com.mm.android.devicemanagermodule.msg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.fitting.FittingManager2;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment.DisplayType;
import com.mm.android.devicemanagermodule.model.ValueHolder;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;

public class DeviceDetailMsgActivity extends TakePhotoFragmentActivity {

    /**
     * Only the fields matching the loaded target are assigned; a channel fills both channelInfo
     * and its parent deviceInfo. A reload does not clear values set by an earlier load.
     */
    private DeviceInfo deviceInfo;
    private FittingInfo fittingInfo;
    private ChannelInfo channelInfo;
    private AlarmPeripheralInfo alarmPeripheralInfo;
    private boolean isOnline = false;
    private PermissionHelper permissionHelper;
    /**
     * Chosen in loadTargetInfo: MULTI or ARC for a device, FITTING, AP, or CHANNEL, TP1S or SINGLE
     * for a channel depending on its parent device.
     */
    private DetailBaseFragment.DisplayType displayType;

    /**
     * EventBus handler for a device-camera capture carrying a local image path. The target is
     * reloaded first so channelInfo is current, and an empty path or missing channel does nothing.
     */
    @Subscribe
    public void onDeviceCameraCaptureSuccess(ValueHolder holder) {
        loadTargetInfo();
        String localPath = holder.getValue();
        if (!TextUtils.isEmpty(localPath) && channelInfo != null) {
            uploadThumb(channelInfo.getUuid(), true, localPath, null);
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_msg);
        // Must run before the init*Item calls, since they all read displayType and the info fields
        // it sets.
        loadTargetInfo();
        initTitleBar();

        initImageItem();
        initNameItem();
        initTypeItem();
        initSerialItem();
    }

    private void initTitleBar() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_msg);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                case CommonTitle.ID_LEFT:
                    finish();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * The extras are checked in a fixed order: DEVICE_UUID, FITTING_UUID, CHANNEL_UUID, then
     * ap_uuid, and the first key present wins. A cache miss shows the deleted toast and finishes.
     * isOnline starts from the "online" extra and is overwritten by whichever branch runs. Any
     * exception, including a missing extras bundle, is printed and finishes the activity. The
     * method is called again after results and uploads to pick up changed cache entries.
     */
    private void loadTargetInfo() {
        Bundle bundle = getIntent().getExtras();
        try {
            isOnline = bundle.getBoolean("online");
            if (bundle.containsKey("DEVICE_UUID")) {
                String uuid = bundle.getString("DEVICE_UUID");
                deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
                if (null == deviceInfo) {
                    toast(R.string.dev_manager_has_deleted);
                    finish();
                    return;
                }
                // A device opened directly shows as MULTI when it is a multi device and as ARC
                // otherwise.
                displayType = deviceInfo.isMultiDevice() ? DisplayType.MULTI : DisplayType.ARC;
                isOnline = deviceInfo.isOnline();
            } else if (bundle.containsKey("FITTING_UUID")) {
                String uuid = bundle.getString("FITTING_UUID");
                fittingInfo = FittingManager2.getInstance().getFitting(uuid);
                if (fittingInfo == null) {
                    toast(R.string.dev_manager_has_deleted);
                    finish();
                    return;
                }
                displayType = DisplayType.FITTING;
                // A fitting counts as online only when its line state string equals "online".
                isOnline = "online".equals(fittingInfo.getLineState());
            } else if (bundle.containsKey("CHANNEL_UUID")) {
                String uuid = bundle.getString("CHANNEL_UUID");
                // A channel or device no longer cached throws 3016; it is shown as deleted.
                try {
                    channelInfo = ProviderManager.getChannelCacheProvider().getChannel(uuid);
                    deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                } catch (BusinessException e) {
                    channelInfo = null;
                }
                if (deviceInfo == null || channelInfo == null) {
                    toast(R.string.dev_manager_has_deleted);
                    finish();
                    return;
                }
                // The channel's parent device decides the layout: a multi device gives CHANNEL,
                // the ARC catalog gives TP1S, and anything else gives SINGLE.
                if (deviceInfo.isMultiDevice()) {
                    displayType = DisplayType.CHANNEL;
                } else if (deviceInfo.getCatalog() == DeviceInfo.DeviceCatalog.ARC) {
                    displayType = DisplayType.TP1S;
                } else {
                    displayType = DisplayType.SINGLE;
                }
                isOnline = deviceInfo.isOnline();
            } else if (bundle.containsKey("ap_uuid")) {
                String uuid = bundle.getString("ap_uuid");
                alarmPeripheralInfo = ProviderManager.getApCacheProvider().getAlarmPeripheral(uuid);
                if (alarmPeripheralInfo == null) {
                    toast(R.string.dev_manager_has_deleted);
                    finish();
                    return;
                }
                displayType = DisplayType.AP;
                isOnline = alarmPeripheralInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.online;
            }

            // Recreated on every load; it is only used for the camera permission request in the
            // image dialog.
            permissionHelper = new PermissionHelper(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initImageItem() {
        CommonItem itemView = (CommonItem) findViewById(R.id.item_image);
        itemView.setTitle(R.string.dev_manager_detail_image);
        itemView.setTopLineVisible(true);
        // Enablement comes from UiUtils.isShareFunctionSupported on the converted channel. It is
        // computed even for types whose row is hidden just below.
        if (UiUtils.isShareFunctionSupported(EntityConverter.convertChannelInfo(channelInfo), 2)) {
            itemView.setItemEnable(true);
        } else {
            itemView.setItemEnable(false);
        }

        // Only CHANNEL, SINGLE and TP1S show the image row, with the channel's background URL and
        // serial code when a channel was loaded.
        if (displayType == DisplayType.FITTING || displayType == DisplayType.MULTI
                || displayType == DisplayType.AP || displayType == DisplayType.ARC) {
            itemView.setVisibility(View.GONE);
        } else {
            String url = null, snCode = null;
            if (channelInfo != null) {
                url = channelInfo.getBackgroudImgURL();
                snCode = channelInfo.getDeviceSnCode();
            }
            itemView.setImageUrl(url, snCode);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("E19_device_deviceDetail_setImage",
                            "E19_device_deviceDetail_setImage");
                    //展示三个选项，本地图片，本地拍照，远程图片
                    Bundle bundle = new Bundle();
                    // The device-camera option is offered only for an online target whose device
                    // is not of type K5. For example, an online K5 gives false, and so does any
                    // offline device.
                    boolean isTP2 = (deviceInfo != null && deviceInfo.getType() == DeviceInfo.DeviceType.K5);
                    bundle.putBoolean("isVisibleDeviceCamera", isOnline && !isTP2);
                    thumbSelectDialog.setArguments(bundle);

                    thumbSelectDialog.setListener(new DeviceThumbSelectDialog.ThumbSelectListener() {

                        @Override
                        public void onPhoneListSelected() {
                            // Crops to 16:9 with a 480x270 output; the picked image comes back
                            // through takeSuccess.
                            CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(9).setOutputX(480).setOutputY(270).create();
                            getTakePhoto().pickFromGalleryWithCrop(MediaDataManager.getOutputUri(), cropOptions);
                        }

                        @Override
                        public void onPhoneCameraSelected() {
                            final CropOptions cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(9).setOutputX(480).setOutputY(270).create();
                            // Capture starts only after the CAMERA permission is granted, using
                            // the same 16:9 crop.
                            permissionHelper.requestPermissions(new String[] { Manifest.permission.CAMERA },
                                    new PermissionCallback() {
                                        @Override
                                        public void onPermissionGranted() {
                                            getTakePhoto().pickFromCaptureWithCrop(MediaDataManager.getOutputUri(), cropOptions);
                                        }
                                    });
                        }

                        @Override
                        public void onDeviceCameraSelected() {
                            // Opens the player in capture mode under request 2005;
                            // onActivityResult reads the returned file_path and uploads it.
                            if (channelInfo != null) {
                                // 跳转预览界面
                                ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity")
                                        .withString("CHANNEL_UUID", channelInfo.getUuid())
                                        .withBoolean("IS_VIDEO_CAPTURE", true).navigation(DeviceDetailMsgActivity.this,
                                                2005);
                            }
                        }
                    });

                    thumbSelectDialog.show(getSupportFragmentManager(), thumbSelectDialog.getClass().getSimpleName());
                }
            });
        }
    }

    /**
     * One dialog instance is shared, and each click replaces its arguments and listener before
     * showing it.
     */
    private DeviceThumbSelectDialog thumbSelectDialog = new DeviceThumbSelectDialog();

    private void initSerialItem() {
        CommonItem itemView = (CommonItem) findViewById(R.id.item_serial);
        itemView.setTitle(R.string.dev_manager_detail_serial);
        // The listed types, and channels that pass the share check, are shown but not clickable;
        // other channels are shown disabled.
        if (displayType == DisplayType.ARC || displayType == DisplayType.AP
                || displayType == DisplayType.FITTING
                || displayType == DisplayType.MULTI
                || UiUtils.isShareFunctionSupported(EntityConverter.convertChannelInfo(channelInfo), 2)) {
            itemView.setItemClickable(false);
        } else {
            itemView.setItemEnable(false);
        }

        // A fitting shows its id and a CHANNEL hides the row. Otherwise the device serial is used,
        // and an alarm peripheral falls back to its AP id.
        if (displayType == DisplayType.FITTING && fittingInfo != null) {
            itemView.setName(fittingInfo.getId());
        } else if (displayType == DisplayType.CHANNEL) {
            itemView.setVisibility(View.GONE);
        } else if (deviceInfo != null) {
            itemView.setName(deviceInfo.getSnCode());
        } else if (alarmPeripheralInfo != null) {
            itemView.setName(alarmPeripheralInfo.getApId());
        }
    }

    private void initNameItem() {
        CommonItem itemView = (CommonItem) findViewById(R.id.item_name);
        itemView.setTitle(R.string.dev_manager_detail_name);
        if (displayType == DisplayType.ARC || displayType == DisplayType.AP
                || displayType == DisplayType.FITTING
                || displayType == DisplayType.MULTI
                || UiUtils.isShareFunctionSupported(EntityConverter.convertChannelInfo(channelInfo), 2)) {
            itemView.setItemEnable(true);
        } else {
            itemView.setItemEnable(false);
        }

        // Each branch needs its own info to be loaded. Empty names fall back to an id: a fitting
        // to its id, SINGLE/TP1S to the device serial, and an AP to its AP id.
        if (displayType == DisplayType.CHANNEL && channelInfo != null) {
            itemView.setName(channelInfo.getName());
        } else if (displayType == DisplayType.FITTING && fittingInfo != null) {
            itemView.setName(TextUtils.isEmpty(fittingInfo.getName()) ? fittingInfo.getId() : fittingInfo.getName());
        } else if (displayType == DisplayType.MULTI && deviceInfo != null) {
            itemView.setName(deviceInfo.getName());
        } else if ((displayType == DisplayType.SINGLE || displayType == DisplayType.TP1S)
                && channelInfo != null && deviceInfo != null) {
            itemView.setName(
                    TextUtils.isEmpty(channelInfo.getName()) ? deviceInfo.getSnCode() : channelInfo.getName());
        } else if (displayType == DisplayType.AP && alarmPeripheralInfo != null) {
            itemView.setName(TextUtils.isEmpty(alarmPeripheralInfo.getApName()) ? alarmPeripheralInfo.getApId()
                    : alarmPeripheralInfo.getApName());
        } else if (displayType == DisplayType.ARC && deviceInfo != null) {
            itemView.setName(deviceInfo.getName());
        }
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SINGLE and TP1S rename channel 0 of the parent device. Fittings use request 99
                // and all other targets use 100, and onActivityResult treats the two the same way.
                switch (displayType) {
                case SINGLE:
                case TP1S:
                    openRenameChannelByNum(0);
                    break;
                case FITTING:
                    openRenameFitting(fittingInfo);
                    break;
                case ARC:
                case MULTI:
                    openRenameDevice(deviceInfo);
                    break;
                case CHANNEL:
                    openRenameChannel(channelInfo);
                    break;
                case AP:
                    openRenameAlarmPeripheral(alarmPeripheralInfo);
                default:
                    break;
                }
            }
        });
    }

    private void initTypeItem() {
        final CommonItem itemView = (CommonItem) findViewById(R.id.item_type);
        itemView.setTitle(R.string.dev_manager_detail_type);

        if (displayType == DisplayType.ARC || displayType == DisplayType.AP
                || displayType == DisplayType.FITTING
                || displayType == DisplayType.MULTI
                || UiUtils.isShareFunctionSupported(EntityConverter.convertChannelInfo(channelInfo), 2)) {
            itemView.setItemClickable(false);
        } else {
            itemView.setItemEnable(false);
        }

        // A fitting and an AP show their model directly and a CHANNEL hides the row. A device's
        // model name is fetched asynchronously.
        if (displayType == DisplayType.FITTING && fittingInfo != null) {
            itemView.setName(fittingInfo.getModel().isEmpty() ? "" : fittingInfo.getModel());
        } else if (displayType == DisplayType.AP && alarmPeripheralInfo != null) {
            itemView.setName(alarmPeripheralInfo.getApModel());
        } else if (displayType == DisplayType.CHANNEL) {
            itemView.setVisibility(View.GONE);
        } else if (deviceInfo != null && deviceInfo.getMode() != null) {

            // The loading indicator stays on until the handler runs, whatever the outcome.
            itemView.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().getDeviceModel(deviceInfo.getMode(), new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    itemView.setLoadingVisible(false);
                    // A what of 1 means success. An empty model name falls back to the raw mode
                    // string, and any other code shows the failed text.
                    if (msg.what == 1) {
                        DeviceModelInfo deviceModelInfo = (DeviceModelInfo) msg.obj;
                        itemView.setName(TextUtils.isEmpty(deviceModelInfo.getModelName()) ? deviceInfo.getMode()
                                : deviceModelInfo.getModelName());
                    } else {
                        itemView.setName(R.string.common_failed);
                    }
                }
            });
        }
    }

    /**
     * This and the other open* methods do nothing for a null target, and each passes the same
     * extra key that loadTargetInfo reads.
     */
    private void openRenameDevice(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, CamreaReNameActivity1.class);
            intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
            startActivityForResult(intent, 100);
        }
    }

    private void openRenameChannelByNum(int channelNum) {
        if (deviceInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, CamreaReNameActivity1.class);

            intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
            intent.putExtra("channelNum", channelNum);
            startActivityForResult(intent, 100);
        }
    }

    private void openRenameFitting(FittingInfo fittingInfo) {
        if (fittingInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, CamreaReNameActivity1.class);
            intent.putExtra("FITTING_UUID", fittingInfo.getUuid());
            startActivityForResult(intent, 99);
        }
    }

    private void openRenameChannel(ChannelInfo channelInfo) {
        if (channelInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, CamreaReNameActivity1.class);
            intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
            startActivityForResult(intent, 100);
        }
    }

    private void openRenameAlarmPeripheral(AlarmPeripheralInfo alarmPeripheralInfo) {
        if (alarmPeripheralInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, CamreaReNameActivity1.class);
            intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Replies other than RESULT_OK, such as a cancelled rename, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // The target is reloaded before any row is rebuilt, so initNameItem reads the renamed
        // entry from the cache.
        loadTargetInfo();
        switch (requestCode) {
        case 100:
        case 99:
            initNameItem();
            // Marks this screen's own result OK so its caller can tell that something changed.
            setResult(RESULT_OK);
            break;
        case 2005:
            if (data != null) {
                // 返回本地图片路径
                String resultFilePath = data.getStringExtra("file_path");
                if (!TextUtils.isEmpty(resultFilePath) && channelInfo != null) {
                    uploadThumb(channelInfo.getUuid(), true, resultFilePath, null);
                    // The result is set as soon as the upload starts, not when it completes.
                    setResult(RESULT_OK);
                }
            }
        default:
            break;
        }
    }

    /**
     * Decodes the image at the uri through the content resolver and closes the stream in finally.
     * It returns null if the file can't be opened or decoded.
     */
    private Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap bm = null;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            try {
                bm = BitmapFactory.decodeStream(input);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Takes either a file path (decoded with sampling) or an in-memory bitmap (compressed by
     * BitmapUtils), selected by isFilePath. The progress dialog opened here is dismissed on both
     * paths: at once when no bytes are produced, otherwise in the upload handler.
     */
    private void uploadThumb(String channelUuid, boolean isFilePath, String path, Bitmap bitmap) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        byte[] bitmapData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap mBitmap = null;
        if (isFilePath) {
            mBitmap = BitmapUtils.decodeSampledBitmap(path);
        } else {
            if (bitmap != null) {
                mBitmap = BitmapUtils.compressBitmap(bitmap);
            }
        }

        if (mBitmap != null) {
            // Encodes at JPEG quality 70 into the in-memory stream, whose bytes become the upload
            // payload.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);// 质量压缩，把压缩后的数据存放到baos中
            bitmapData = baos.toByteArray();
        } else {
            Logger2.debug("", "mBitmap == null");
        }
        if (null != bitmapData) {
            ProviderManager.getChannelProvider().uploadChannelImage(channelUuid, bitmapData, new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    // On success the target is reloaded and the image row rebuilt, which
                    // reattaches its click listener and shows the new image URL; failure only
                    // shows a toast.
                    if (msg.what == 1) {
                        loadTargetInfo();
                        initImageItem();

                    } else {
                        toast(R.string.share_upload_failed);
                    }
                }
            });
        } else {
            dissmissProgressDialog();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        // Prefers the compressed file when the picker produced one, and falls back to the original
        // path otherwise.
        String imagePath = image.isCompressed() ? image.getCompressPath() : image.getOriginalPath();

        Uri pictureUri = Uri.fromFile(new File(imagePath));
        Bitmap bitmap = loadBitmapFromUri(pictureUri);
        // Uploads through the bitmap branch of uploadThumb. Nothing happens if decoding failed or
        // no channel is loaded.
        if (bitmap != null && channelInfo != null) {
            uploadThumb(channelInfo.getUuid(), false, null, bitmap);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }
}
