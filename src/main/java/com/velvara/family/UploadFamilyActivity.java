/*
 * Activity where the user names a family member for a photo, uploads that photo and submits the
 * member. On creation it shows the image from the IMAGE_PATH extra, puts LoadSir status overlays
 * on it, registers a local receiver for upload results and asks the account provider for upload
 * info. That info yields a token and a stream URL, and UploadImageService is started with the URL
 * and the image path. A broadcast with code 10000 marks the upload done, and save is enabled only
 * while a name is present and the upload has succeeded. Saving sends the token and name to the
 * timeline provider and returns the created member as JSON. An image check failure sends the user
 * back to pick a new square-cropped photo by camera or gallery, which restarts the upload.
 */
package com.velvara.family;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.timeline.R;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.service.UploadImageService;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.FamilyMemberRequest;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.loadsir.ImageCheckFailCallback;
import com.mm.android.mobilecommon.loadsir.ImageUpLoadFailCallback;
import com.mm.android.mobilecommon.loadsir.ImageUpLoadingCallback;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.utils.ByteLengthFilter2;
import com.mm.android.mobilecommon.utils.JsonUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 添加亲友照片界面
 */
public class UploadFamilyActivity extends TakePhotoFragmentActivity
{
    private CommonTitle titleBar;
    private ImageView iconView;
    private ClearEditText nameEdit;
    private TextView recommendView1;
    private TextView recommendView2;
    private TextView recommendView3;
    private TextView recommendView4;

    private PermissionHelper permissionHelper;

    /**
     * Path of the last image that decoded successfully; it is what gets uploaded and what is
     * stored on the returned member.
     */
    private String imagePath;
    private Bitmap bitmap;
    private LoadService loadService;

    /**
     * Set in startUpload from the upload info and sent with the member request, so submitting
     * depends on an upload having been started.
     */
    private String token;
    private UploadSuccessInfo uploadInfo;

    private final int maxLength = 20;
    /**
     * Path segment placed between addr:port and the token when the upload URL is built.
     */
    private final String uploadStreamPath = "/pcs/v1/cloud/pic/upload/stream/";

    /**
     * These two flags together gate the save button in updateConfirmButton.
     */
    private boolean nameValid = false;
    private boolean uploadSucceeded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_line_activity_add_family);
        initViews();
        // Runs after initViews because showImage and updateConfirmButton need iconView and
        // titleBar; both flags are still false here, so save starts disabled.
        loadImageFromIntent();
        // Must come before requestUploadToken, which uses loadService right away to show the
        // uploading overlay.
        initLoadSir();
        // The receiver is registered before the upload is requested, so the result broadcast has a
        // listener.
        registerUploadReceiver();
        requestUploadToken();
    }

    private void initViews() {
        permissionHelper = new PermissionHelper(this);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector,
                R.string.time_line_add_family_title);
        titleBar.setOnTitleClickListener(titleClickListener);
        iconView = (ImageView) findViewById(R.id.img_icon);
        nameEdit = (ClearEditText) findViewById(R.id.family_remmber_name_edt);
        nameEdit.setFilters(new InputFilter[]{
                new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new ByteLengthFilter2(maxLength)
        });
        nameEdit.addTextChangedListener(nameWatcher);
        recommendView1 = (TextView) findViewById(R.id.recommend_tv1);
        recommendView2 = (TextView) findViewById(R.id.recommend_tv2);
        recommendView3 = (TextView) findViewById(R.id.recommend_tv3);
        recommendView4 = (TextView) findViewById(R.id.recommend_tv4);
        recommendView1.setOnClickListener(recommendClickListener);
        recommendView2.setOnClickListener(recommendClickListener);
        recommendView3.setOnClickListener(recommendClickListener);
        recommendView4.setOnClickListener(recommendClickListener);


    }

    private void loadImageFromIntent() {
        // This local variable shadows the field; the field is set inside showImage only when
        // decoding succeeds.
        String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        showImage(imagePath);
        updateConfirmButton();
    }

    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int type) {
            switch (type) {
                case CommonTitle.ID_LEFT: // 返回
                    finish();
                    break;

                case CommonTitle.ID_RIGHT: // 保存
                    submitMember();
                    break;
            }
        }
    };


    private void showImage(String imagePath) {
        // A path that can't be decoded leaves bitmap null and keeps the previous imagePath and the
        // picture already on screen.
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            this.imagePath = imagePath;
            iconView.setImageBitmap(bitmap);
        }
    }

    private void initLoadSir() {
        LoadSir.Builder sirBuilder = new LoadSir.Builder();
        sirBuilder.addCallback(new ImageCheckFailCallback());
        sirBuilder.addCallback(new ImageUpLoadFailCallback());
        sirBuilder.addCallback(new ImageUpLoadingCallback());
        // With ImageUpLoadingCallback as the default, the image is covered by the uploading state
        // as soon as it is registered.
        sirBuilder.setDefaultCallback(ImageUpLoadingCallback.class);

        // The check-fail overlay's button opens the photo chooser, and the upload-fail overlay's
        // button repeats the token request and upload.
        loadService = sirBuilder.build().register(iconView).setCallBack(ImageCheckFailCallback.class, new Transport() {
            @Override
            public void order(Context context, final View view) {
                view.findViewById(R.id.img_check_fail_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPhotoChooser();
                    }
                });
            }
        }).setCallBack(ImageUpLoadFailCallback.class, new Transport() {
            @Override
            public void order(Context context, final View view) {
                view.findViewById(R.id.img_upload_fail_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestUploadToken();
                    }
                });
            }
        });
    }


    private View.OnClickListener recommendClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            if(view instanceof TextView)
            {
                String recommend = ((TextView) view).getText().toString().trim();
                // setText also runs the input filters and nameWatcher, so picking a recommendation
                // sets nameValid and refreshes the save button.
                nameEdit.setText(recommend);
                nameEdit.setSelection(nameEdit.getText().toString().trim().length());
            }
        }
    };

    private void finishWithMember(FamilyMember.MembersBean member) {
        // The local image path is attached before serialising, so the caller gets both the server
        // record and the file that was used.
        member.setLocalPath(imagePath);
        String selectedMemeber = JsonUtils.toJson(member);
        Intent intent = getIntent();
        // The result goes back on the launching intent under DATA_JSON, alongside the IMAGE_PATH
        // extra it already carries.
        intent.putExtra("DATA_JSON", selectedMemeber);
        setResult(RESULT_OK, intent);
        finish();
    }

    private SimpleTextWatcher nameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The untrimmed length is used here, while submitMember trims the name before sending
            // it.
            nameValid = nameEdit.getText().toString().length() > 0;
            updateConfirmButton();
        }
    };

    private void updateConfirmButton() {
        // Enabled only when a name is present and the last upload reported code 10000; for
        // example, a typed name with the upload still pending gives false.
        titleBar.setTitleEnabled((nameValid && uploadSucceeded), 2);
    }

    /**
     * Launches this activity for a result; loadImageFromIntent reads the IMAGE_PATH extra back.
     */
    public static void start(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, UploadFamilyActivity.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    private UploadResultReceiver uploadReceiver = new UploadResultReceiver();
    private class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("IMG_UPLOAD_ACTION".equals(intent.getAction())) {
                String data =  intent.getStringExtra("DATA_RESPONSE");
                UploadSuccessInfo uploadResponse = JsonUtils.fromJson(data, UploadSuccessInfo.class);
                // A body that doesn't parse is treated like a failed upload and shows the retry
                // overlay.
                if (uploadResponse == null) {
                    loadService.showCallback(ImageUpLoadFailCallback.class);
                } else {
                    int code = uploadResponse.getCode();
                    switch (code) {
                        // 10000 is the only code taken as success; the response is kept and the
                        // overlay is removed to show the image.
                        case 10000:
                            uploadInfo = uploadResponse;
                            uploadSucceeded = true;
                            updateConfirmButton();
                            loadService.showSuccess();
                            break;
                        default:
                            loadService.showCallback(ImageUpLoadFailCallback.class);
                            break;
                    }
                }
            }
        }
    }

    private void registerUploadReceiver() {
        IntentFilter intentFilter = new IntentFilter("IMG_UPLOAD_ACTION");
        // The receiver listens to local broadcasts only, and onDestroy unregisters it before super
        // runs.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(uploadReceiver, intentFilter);
    }

    private void unregisterUploadReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(uploadReceiver);
    }

    @Override
    protected void onDestroy() {
        unregisterUploadReceiver();
        super.onDestroy();
    }

    private void showPhotoChooser() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.transparet_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.time_line_diaolog_bottom_sheet, null);
        contentView.findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is cancelled only in the granted callback, so while permission isn't
                // granted the sheet stays open.
                permissionHelper.requestPermissions(new String[]{
                        Manifest.permission.CAMERA
                }, new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        takePhoto();
                        dialog.cancel();
                    }
                });
            }
        });
        contentView.findViewById(R.id.photo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromAlbum();
                dialog.cancel();
            }
        });

        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setContentView(contentView);
        // Back and outside touches can't dismiss the sheet; only its options close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void pickFromAlbum() {
        // A 1:1 crop is requested, and the URI from the app provider is passed as its target.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).create();
        Uri uri = ProviderFactory.getAPPProvider().getImageUri();
        getTakePhoto().onPickFromGalleryWithCrop(uri, cropOptions);
    }

    private void cropImage(Uri uri) {
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).create();
        // Uses the same square crop as the gallery path: it reads the camera result and writes to
        // a fresh provider URI.
        Uri corpUri = ProviderFactory.getAPPProvider().getImageUri();
        getTakePhoto().onCrop(uri, corpUri, cropOptions);
    }

    // 拍照
    private void takePhoto() {
        Intent intent = new Intent(this, TakePictureActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so that the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) { // 拍照回调
            if (resultCode == RESULT_OK) {
                // The data holds the FileProvider URI that TakePictureActivity put on its result
                // intent.
                Uri uri = data.getData();
                cropImage(uri); // 裁剪图片
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        TImage image = result.getImage();
        // The compressed file is preferred whenever the image reports that it was compressed.
        String imagePath = image.isCompressed() ? image.getCompressPath() : image.getOriginalPath();
        showImage(imagePath);
        loadService.showCallback(ImageUpLoadingCallback.class);
        // A new image needs its own upload, so the token request and service start are repeated.
        requestUploadToken();
    }

    private void requestUploadToken() {
        loadService.showCallback(ImageUpLoadingCallback.class);
        ProviderFactory.getAccountProvider().requestUploadInfo(UploadInfo.UploadType.faceMember, 1, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Callbacks that arrive after the activity is destroyed are ignored before any
                // view or overlay is touched.
                if (isActivityDestory()) {
                    return;
                }
                dissmissProgressDialog();
                // what 1 means success with an UploadInfo in obj; any other result shows the
                // upload-fail overlay, whose button retries.
                if (msg.what == 1) {
                    UploadInfo uploadInfo =  (UploadInfo)msg.obj;
                    startUpload(uploadInfo);
                } else {
                    loadService.showCallback(ImageUpLoadFailCallback.class);
                }
            }
        });
    }

    private void submitMember() {
        String name = nameEdit.getText().toString().trim();
        FamilyMemberRequest request = new FamilyMemberRequest();
        request.setToken(token);
        request.setName(name);
        request.setRepositoryType(0);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getTimeLineProvider().addFamilyMember(request, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestory()) {
                    return;
                }

                dissmissProgressDialog();
                if (msg.what == 1) {
                    FamilyMember.MembersBean member = (FamilyMember.MembersBean)msg.obj;
                    finishWithMember(member);
                } else {
                    if (msg.arg1 == 23034) { // 图片校验失败，需重新选择照片
                        // Clearing uploadSucceeded disables save until a new photo is uploaded;
                        // other codes only show a toast and leave the form as it is.
                        uploadSucceeded = false;
                        loadService.showCallback(ImageCheckFailCallback.class);
                        updateConfirmButton();
                    } else {
                        toast(ErrorMessages.getMessage(msg.arg1));
                    }
                }
            }
        });
    }

    private void startUpload(UploadInfo uploadInfo) {
        // A null info starts nothing, so the uploading overlay stays shown.
        if (uploadInfo != null) {
            // Example: addr A, TLS port 443 and token T give
            // A:443/pcs/v1/cloud/pic/upload/stream/T/1.
            final String uploadUrl = uploadInfo.getAddr() + ":"
                    + uploadInfo.getTlsPort()
                    + uploadStreamPath + uploadInfo.getToken() + "/" + 1;
            final String path = imagePath;
            // The token is kept for the member request that submitMember sends.
            token = uploadInfo.getToken();
            Intent service = new Intent(this, UploadImageService.class);
            service.putExtra("UPLOAD_URL", uploadUrl);
            service.putExtra("IMAGE_PATH", path);
            // The receiver registered in onCreate listens for IMG_UPLOAD_ACTION carrying a
            // DATA_RESPONSE extra.
            startService(service);
        }
    }
}
