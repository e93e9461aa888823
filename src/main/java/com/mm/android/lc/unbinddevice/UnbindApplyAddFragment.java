/*
 * Collects an applicant's name, an 11-digit contact number, a device serial and four photos,
 * checks them, then uploads the photos one at a time and submits everything through
 * DeviceManager.applyUnbind. Photos come from the camera or gallery through the TakePhotoFragment
 * base. Each is downscaled, rotated per EXIF and rewritten as a JPEG into one of four fixed temp
 * files, and a ready flag per slot gates submission. Uploads run in FileShareService; its success
 * events arrive on the "Share" EventEngine carrying a slot index, which starts the next upload
 * and, after the last slot, the submit call. The view switches between apply, failure and success
 * layouts, and the two hot-wire views offer a customer-service call behind a CALL_PHONE permission
 * request.
 */
package com.mm.android.lc.unbinddevice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.device.DeviceManager;
import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.UnbindApplyInfo;
import com.j256.ormlite.misc.IOUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragment;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own listener for clicks, focus, touch, text changes and title clicks, so
 * each callback below branches on the id of the view it receives.
 */
public class UnbindApplyAddFragment extends TakePhotoFragment implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnTouchListener, ClearEditText.ClearTextFocusChangeListener,
        ClearEditText.TextChangeListener, CommonTitle.CommonTitleListener {

    public CommonTitle titleBar;
    public ScrollView contentScrollView;
    public ClearEditText inputName;
    public ClearEditText inputContact;
    public ClearEditText inputSn;
    public ImageView addDevicePic;
    public ImageView addCardCorrectPic;
    public ImageView addCardOpposePic;
    public ImageView addGuaranteePic;
    public TextView unbindApplyButton;
    public TextView errorTipName;
    public TextView errorTipContact;
    public TextView errorTipSn;
    public RelativeLayout nameLayout;
    public RelativeLayout contactLayout;
    public RelativeLayout deviceSnLayout;
    public RelativeLayout devicePicLayout;
    public RelativeLayout cardCorrectLayout;
    public RelativeLayout cardOpposeLayout;
    public RelativeLayout guaranteeLayout;
    public LinearLayout applyLayout;
    public LinearLayout failLayout;
    public LinearLayout successLayout;
    public TextView showDeviceSn;

    /**
     * The two hot-wire views and the retry button are wired to onClick in initViews; the photo
     * tiles and submit button are not.
     */
    private View hotWireFailView;
    private View hotWireSuccessView;
    private View unbindApplyAgainButton;
    /**
     * Created in initViews with this fragment and used for both the camera and the phone-call
     * permission requests.
     */
    private PermissionHelper permissionRequester;

    /**
     * Selection start of the serial field, captured in afterTextChanged to find the character to
     * remove.
     */
    int cursorPosition;
    /**
     * Target bounds handed to loadScaledBitmap; calculateInSampleSize pairs them with the image's
     * orientation, but both are 600, so the pairing does not change the target.
     */
    private final int maxWidth = 600;
    private final int maxHeight = 600;
    /**
     * Set only in takeSuccess after a photo was decoded and saved; the check methods read them and
     * nothing shown resets them, so a slot stays ready for the life of the fragment.
     */
    private boolean devicePicReady = false;
    private boolean cardCorrectReady = false;
    private boolean cardOpposeReady = false;
    private boolean guaranteeReady = false;

    /**
     * One fixed output file per photo slot: loadScaledBitmap overwrites it on each pick and
     * startImageUpload hands it to the service, so a new pick for a slot replaces the earlier
     * photo.
     */
    private String deviceSnImagePath = MediaDataManager.getTempDir() + "/" + "temp_image_device_sn.jpg";
    private String cardCorrectImagePath = MediaDataManager.getTempDir() + "/" + "temp_image_card_correct.jpg";
    private String cardOpposeImagePath = MediaDataManager.getTempDir() + "/" + "temp_image_card_oppose.jpg";
    private String guaranteeImagePath = MediaDataManager.getTempDir() + "/" + "temp_image_guarantee.jpg";

    /**
     * Zero-based slot numbers used in the upload chain and as uploadedPaths keys; the picker is
     * passed these plus one, so currentImageIndex, takeSuccess and loadScaledBitmap count slots
     * from 1 to 4.
     */
    private final int devicePicIndex = 0;
    private final int cardCorrectIndex = 1;
    private final int cardOpposeIndex = 2;
    private final int guaranteeIndex = 3;

    /**
     * Keys are slot indexes as strings ("0" to "3") and values are the strings delivered by upload
     * success events; submitApply reads them back.
     */
    private Map<String, String> uploadedPaths = new HashMap<>();
    private Map<String, String> pathCache = new HashMap<>();
    /**
     * One-based slot (1 to 4) picked from the photo menu, kept until takeSuccess routes the
     * result; the initial 0 matches no slot.
     */
    private int currentImageIndex = 0;
    private EventEngine eventEngine;
    private EventHandler eventHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because every later step uses the fields it fills;
        // initListeners ends by showing the apply form.
        View view = inflater.inflate(R.layout.fragment_unbind_apply_add, container, false);
        initViews(view);
        initEventEngine();
        initTitle();
        initListeners();
        initInputFilters();
        return view;
    }

    private void initViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        contentScrollView = (ScrollView) view.findViewById(R.id.content);
        inputName = (ClearEditText) view.findViewById(R.id.input_name);
        inputContact = (ClearEditText) view.findViewById(R.id.input_contact);
        inputSn = (ClearEditText) view.findViewById(R.id.input_sn);
        addDevicePic = (ImageView) view.findViewById(R.id.add_device_pic);
        addCardCorrectPic = (ImageView) view.findViewById(R.id.add_card_correct_pic);
        addCardOpposePic = (ImageView) view.findViewById(R.id.add_card_oppose_pic);
        addGuaranteePic = (ImageView) view.findViewById(R.id.add_guarantee_pic);
        unbindApplyButton = (TextView) view.findViewById(R.id.unbind_apply_btn);
        errorTipName = (TextView) view.findViewById(R.id.error_tip_name);
        errorTipContact = (TextView) view.findViewById(R.id.error_tip_contac);
        errorTipSn = (TextView) view.findViewById(R.id.error_tip_sn);
        nameLayout = (RelativeLayout) view.findViewById(R.id.name_layout);
        contactLayout = (RelativeLayout) view.findViewById(R.id.contact_layout);
        deviceSnLayout = (RelativeLayout) view.findViewById(R.id.device_sn_layout);
        devicePicLayout = (RelativeLayout) view.findViewById(R.id.device_pic_layout);
        cardCorrectLayout = (RelativeLayout) view.findViewById(R.id.card_correct_layout);
        cardOpposeLayout = (RelativeLayout) view.findViewById(R.id.card_oppose_layout);
        guaranteeLayout = (RelativeLayout) view.findViewById(R.id.guarantee_layout);
        applyLayout = (LinearLayout) view.findViewById(R.id.apply_layout);
        failLayout = (LinearLayout) view.findViewById(R.id.fail_layout);
        successLayout = (LinearLayout) view.findViewById(R.id.success_layout);
        showDeviceSn = (TextView) view.findViewById(R.id.show_device_sn);
        hotWireFailView = view.findViewById(R.id.hot_wire_fail);
        hotWireSuccessView = view.findViewById(R.id.hot_wire_success);
        unbindApplyAgainButton = view.findViewById(R.id.unbind_apply_btn_again);
        permissionRequester = new PermissionHelper(this);

        // Only the result-screen buttons use onClick; photo tiles and the submit button act
        // through onTouch.
        hotWireFailView.setOnClickListener(this);
        hotWireSuccessView.setOnClickListener(this);
        unbindApplyAgainButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initEventEngine() {
        // The same named engine carries upload results; the handler registered here is removed in
        // onDestroy.
        eventEngine = EventEngine.getEventEngine("Share");
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // Events can arrive after the fragment has been detached, when getActivity()
                // returns null, so they are dropped at that point.
                if (!isViewActive()) {
                    return;
                }

                switch (event.getEventId()) {
                    case R.id.share_upload_file_success_event:
                        // arg2 is taken as the slot index, and the event object is the string
                        // stored for that slot.
                        onImageUploaded(event.getArg2(), (String) event.getObject());
                        break;
                    case R.id.share_upload_file_failed_event:
                        onUploadFailed(event.getArg1());
                        break;
                }
            }
        };
        eventEngine.register(eventHandler);
    }

    /**
     * Drives the sequential upload. Each success stores its result and starts the next slot in the
     * order 0, 1, 2, 3, and the success of slot 3 calls submitApply. For example, a success for
     * slot 1 is stored under "1" and starts the card-oppose file as slot 2. An index outside 0 to
     * 3 is stored but starts nothing.
     */
    private void onImageUploaded(int imageIndex, String uuid) {
        uploadedPaths.put(String.valueOf(imageIndex), uuid);
        if (imageIndex == devicePicIndex) {
            startImageUpload(cardCorrectIndex, cardCorrectImagePath);
        } else if (imageIndex == cardCorrectIndex) {
            startImageUpload(cardOpposeIndex, cardOpposeImagePath);
        } else if (imageIndex == cardOpposeIndex) {
            startImageUpload(guaranteeIndex, guaranteeImagePath);
        } else if (imageIndex == guaranteeIndex) {
            submitApply();
        }
    }

    /**
     * Reached only through the success of slot 3 in the chain, so every earlier slot has a value
     * in the map. The serial is upper-cased before sending, although the input filter also accepts
     * lowercase letters.
     */
    private void submitApply() {
        final String applicant = inputName.getText().toString();
        final String phoneNum = inputContact.getText().toString();
        final String devSn = inputSn.getText().toString().toUpperCase();
        final String devPicUrl = uploadedPaths.get(String.valueOf(devicePicIndex));
        final String idPicUrl = uploadedPaths.get(String.valueOf(cardCorrectIndex));
        final String idBackPicUrl = uploadedPaths.get(String.valueOf(cardOpposeIndex));
        final String signPic = uploadedPaths.get(String.valueOf(guaranteeIndex));
        AddUnbindApplyInfo addUnbindApplyInfo = new AddUnbindApplyInfo();
        addUnbindApplyInfo.setApplicant(applicant);
        addUnbindApplyInfo.setPhoneNum(phoneNum);
        addUnbindApplyInfo.setDeviceCode(devSn);
        addUnbindApplyInfo.setDevicePicUrl(devPicUrl);
        addUnbindApplyInfo.setIdFrontPicUrl(idPicUrl);
        addUnbindApplyInfo.setIdBacPicUrl(idBackPicUrl);
        addUnbindApplyInfo.setSignPic(signPic);
        DeviceManager.getInstance().applyUnbind(addUnbindApplyInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply arrives asynchronously, so attachment is checked again before any view
                // or getActivity() is used.
                if (!isViewActive()) {
                    return;
                }
                // The progress dialog opened by validateAndSubmit or retrySubmit stays up through
                // the whole upload chain and is closed only here or in onUploadFailed.
                dissmissProgressDialog();
                if (msg.what == 1) {// 成功
                    showSuccess(devSn);
                    // Marks the hosting activity's result as OK without finishing it, so the
                    // success layout stays on screen.
                    getActivity().setResult(Activity.RESULT_OK);
                } else if (msg.arg1 == 3001 || msg.arg1 == 3047) { //设备序列号错误
                    showSnError(R.string.bec_device_sn_error);
                } else if (msg.arg1 == 3003) { //设备已绑定
                    showSnError(R.string.bec_device_is_mine);
                } else if (msg.arg1 == 3005) {
                    showSnError(R.string.bec_device_sn_error);
                } else {
                    // Any other failure shows the failure layout, whose retry button runs
                    // retrySubmit.
                    showFailForm();
                }
            }
        });
    }

    /**
     * One failed upload stops the chain: no next slot is started, nothing is submitted, and the
     * failure layout replaces the form.
     */
    private void onUploadFailed(int index) {
        dissmissProgressDialog();
        showFailForm();
    }

    /**
     * Both conditions are needed: a detached fragment has no activity, and isAdded is false while
     * the fragment is being removed.
     */
    public boolean isViewActive() {
        return getActivity() != null && isAdded();
    }

    private void initInputFilters() {
        // Makes the progress dialog non-cancelable, so it cannot be dismissed while uploads and
        // the submit call are running.
        setProgressDialogCancelable(false);

        //联系方式只可以输入数字，限制长度为11位。
        inputContact.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]")
                , new InputFilter.LengthFilter(11)});

        inputSn.setTextChangeListener(this);
        inputSn.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9A-Za-z]")});
    }

    /**
     * Photo tiles get focus listeners, so leaving a tile re-checks its photo, and touch listeners
     * that open the picker. setClickable lets these views take the whole touch sequence through
     * ACTION_UP, because onTouch returns false and leaves the event to the view.
     */
    private void initListeners() {
        inputName.setClearTextFocusChange(this);
        inputContact.setClearTextFocusChange(this);
        inputSn.setClearTextFocusChange(this);
        addDevicePic.setOnFocusChangeListener(this);
        addCardCorrectPic.setOnFocusChangeListener(this);
        addCardOpposePic.setOnFocusChangeListener(this);
        addGuaranteePic.setOnFocusChangeListener(this);

        addDevicePic.setOnTouchListener(this);
        addCardCorrectPic.setOnTouchListener(this);
        addCardOpposePic.setOnTouchListener(this);
        addGuaranteePic.setOnTouchListener(this);
        unbindApplyButton.setOnTouchListener(this);

        addDevicePic.setClickable(true);
        addCardCorrectPic.setClickable(true);
        addCardOpposePic.setClickable(true);
        addGuaranteePic.setClickable(true);
        unbindApplyButton.setClickable(true);

        // Returning false leaves the keyboard action to the default handling.
        inputSn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // Requests focus on the submit button rather than on a text field.
        unbindApplyButton.requestFocus();

        showApplyForm();
    }

    /**
     * The three layouts are mutually exclusive; each show method leaves exactly one of them
     * visible.
     */
    private void showApplyForm() {
        applyLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showFailForm() {
        applyLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
    }

    private void showSuccess(String sn) {
        // The serial shown on the success screen is the upper-cased value that was sent, formatted
        // by UnbindApplyInfo.transformSN.
        showDeviceSn.setText(UnbindApplyInfo.transformSN(sn));
        applyLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    private void initTitle() {
        // The back icon on the left goes with onCommonTitleClick, which handles only the left
        // button.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_unbind_apply_title);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Checks the fields in on-screen order and stops at the first failure, scrolling that row into
     * view; photos are uploaded only when every check passes. scrollBy with -getScrollY() +
     * getTop() reaches an absolute position: with scrollY 400 and a row top of 250, it scrolls by
     * -150 so the row's top sits at the top of the viewport.
     */
    private void validateAndSubmit() {
        if (!validateName()) {
            // The name row is first, so the view simply returns to the top.
            contentScrollView.scrollBy(0, -contentScrollView.getScrollY());
            return;
        }

        if (!validateContact()) {
            contentScrollView.scrollBy(0, -contentScrollView.getScrollY() + contactLayout.getTop());
            return;
        }

        if (!validateSn()) {
            contentScrollView.scrollBy(0, -contentScrollView.getScrollY() + deviceSnLayout.getTop());
            return;
        }

        if (!checkDevicePic()) {
            contentScrollView.scrollBy(0, -contentScrollView.getScrollY() + devicePicLayout.getTop());
            return;
        }

        if (!checkCardCorrectPic()) {
            contentScrollView.scrollBy(0, -contentScrollView.getScrollY() + cardCorrectLayout.getTop());
            return;
        }

        if (!checkCardOpposePic()) {
            contentScrollView.scrollBy(0, -contentScrollView.getScrollY() + cardOpposeLayout.getTop());
            return;
        }

        if (!checkGuaranteePic()) {
            contentScrollView.scrollBy(0, -contentScrollView.getScrollY() + guaranteeLayout.getTop());
            return;
        }

        // Uploading starts with slot 0 and continues through onImageUploaded; the dialog stays up
        // until submitApply's reply or an upload failure.
        showProgressDialog(R.layout.common_progressdialog_layout);
        startImageUpload(devicePicIndex, deviceSnImagePath);
    }

    @Override
    public void onDestroy() {
        // Once the handler is unregistered, upload results no longer reach this fragment, so a
        // chain in progress can neither start further uploads nor submit.
        eventEngine.unregister(eventHandler);
        stopUploadService();
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int button) {
        // Only the left (back) button is handled; it closes the hosting activity.
        switch (button) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
        }
    }

    public void onHotWireFailClick() {
        showCallServiceDialog();
    }

    public void onHotWireSuccessClick() {
        showCallServiceDialog();
    }

    /**
     * Restarts from slot 0 and uploads all four files again without running validation; entries
     * already in uploadedPaths are overwritten as new results arrive.
     */
    public void retrySubmit() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        startImageUpload(devicePicIndex, deviceSnImagePath);
    }

    /**
     * Each call starts the service for a single file. The slot goes out as IMAGE_INDEX, and
     * onImageUploaded chains on the index carried by the success event.
     */
    private void startImageUpload(int index, String path) {
        Intent intent = new Intent(getActivity(), FileShareService.class);
        intent.putExtra("share_platform", 6);
        intent.putExtra("file_path", path);
        intent.putExtra("IMAGE_INDEX", index);
        getActivity().startService(intent);
    }

    private void stopUploadService() {
        Intent intent = new Intent(getActivity(), FileShareService.class);
        getActivity().stopService(intent);
    }

    /**
     * On confirm, CALL_PHONE is requested, and the number from the about_custom_service_phone1
     * string is dialed only once permission is granted; ACTION_CALL places the call directly
     * instead of opening the dialer.
     */
    private void showCallServiceDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.about_custom_service_phone_call)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        permissionRequester.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onPermissionGranted() {
                                String phoneNumber = getString(R.string.about_custom_service_phone1);
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            }
                        });
                    }
                }).create();
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Leaving a photo tile marks it selected while it still has no photo; entering it clears that
     * mark.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {//失去焦点后校验信息
            switch (v.getId()) {
                case R.id.add_device_pic:
                    checkDevicePic();
                    break;
                case R.id.add_card_correct_pic:
                    checkCardCorrectPic();
                    break;
                case R.id.add_card_oppose_pic:
                    checkCardOpposePic();
                    break;
                case R.id.add_guarantee_pic:
                    checkGuaranteePic();
                    break;
            }
        } else {//获取焦点后取消选中状态
            switch (v.getId()) {
                case R.id.add_device_pic:
                    addDevicePic.setSelected(false);
                    break;
                case R.id.add_card_correct_pic:
                    addCardCorrectPic.setSelected(false);
                    break;
                case R.id.add_card_oppose_pic:
                    addCardOpposePic.setSelected(false);
                    break;
                case R.id.add_guarantee_pic:
                    addGuaranteePic.setSelected(false);
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP triggers an action, and the false return keeps the view's normal touch
        // handling, including focus.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.add_device_pic:
                        // The picker takes the one-based slot, so this tile passes 1 and the
                        // guarantee tile passes 4.
                        showPhotoPickerMenu(devicePicIndex + 1);
                        break;
                    case R.id.add_card_correct_pic:
                        showPhotoPickerMenu(cardCorrectIndex + 1);
                        break;
                    case R.id.add_card_oppose_pic:
                        showPhotoPickerMenu(cardOpposeIndex + 1);
                        break;
                    case R.id.add_guarantee_pic:
                        showPhotoPickerMenu(guaranteeIndex + 1);
                        break;
                    case R.id.unbind_apply_btn:
                        validateAndSubmit();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Text fields follow the same pattern as the tiles: validation runs when a field loses focus,
     * and its error tip is hidden when it gains focus.
     */
    @Override
    public void onClearTextFocusChange(View view, boolean focus) {
        if (!focus) {//失去焦点后校验信息
            switch (view.getId()) {
                case R.id.input_name:
                    validateName();
                    break;
                case R.id.input_contact:
                    validateContact();
                    break;
                case R.id.input_sn:
                    validateSn();
                    break;
            }
        } else {//获取焦点后取消选中状态，隐藏错误提示
            switch (view.getId()) {
                case R.id.input_name:
                    errorTipName.setVisibility(View.GONE);
                    inputName.setSelected(false);
                    break;
                case R.id.input_contact:
                    errorTipContact.setVisibility(View.GONE);
                    inputContact.setSelected(false);
                    break;
                case R.id.input_sn:
                    errorTipSn.setVisibility(View.GONE);
                    inputSn.setSelected(false);
                    break;
            }
        }
    }

    /**
     * Builds a three-item bottom menu (camera, gallery, cancel) and gives it to BottomMenuDialog
     * as a parcelable list under BUTTON_KEY_LIST.
     */
    private void showPhotoPickerMenu(final int index) {

        ArrayList<CommonMenu4Lc> list = new ArrayList<>();
        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.dev_get_photo_from_camera);
        item.setColorId(R.color.c40);
        item.setDrawId(R.drawable.greyline_btn);
        item.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        list.add(item);

        item = new CommonMenu4Lc();
        item.setStringId(R.string.dev_get_photo_from_photo);
        item.setColorId(R.color.c40);
        item.setDrawId(R.drawable.greyline_btn);
        item.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        list.add(item);

        item = new CommonMenu4Lc();
        item.setStringId(R.string.common_cancel);
        item.setColorId(R.color.c40);
        item.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        item.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        item.setDrawId(R.drawable.greyline_btn);
        list.add(item);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc menuItem) {
                // Stored before the branch, even for Cancel, so the tile last opened decides where
                // the next takeSuccess result goes.
                currentImageIndex = index;
                switch (menuItem.getStringId()) {
                    case R.string.dev_get_photo_from_camera:
                        // Capture waits for the CAMERA permission; the gallery branch asks for
                        // none.
                        permissionRequester.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                // The capture is written to the Uri supplied by the app provider,
                                // and the TakePhotoFragment base passes the result to takeSuccess.
                                getTakePhoto().onPickFromCapture(com.mm.android.unifiedapimodule.ProviderFactory.getAPPProvider().getImageUri());
                            }
                        });
                        break;

                    case R.string.dev_get_photo_from_photo:
                        getTakePhoto().onPickFromGallery();
                        break;
                    default:
                        break;
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", list);
        dialog.setArguments(bundle);
        dialog.setCancelOnTouchOutside(true);
        dialog.show(getChildFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    /**
     * Uses the compressed copy when the picker made one, scales it to about 600 pixels, saves it
     * into the slot's temp file and shows the bitmap on the tile. The ready flag is set only after
     * loading and saving succeeded; a null result leaves the slot as it was.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        String path = image.isCompressed() ? image.getCompressPath() : image.getOriginalPath();
        Bitmap bitmap = loadScaledBitmap(path, maxWidth, maxHeight, currentImageIndex);
        if (bitmap == null) {
            return;
        }
        // Cases use the one-based currentImageIndex, so 0 or any other value shows nothing and
        // sets no flag.
        switch (currentImageIndex) {
            case 1:
                devicePicReady = true;
                addDevicePic.setImageBitmap(bitmap);
                break;
            case 2:
                cardCorrectReady = true;
                addCardCorrectPic.setImageBitmap(bitmap);
                break;
            case 3:
                cardOpposeReady = true;
                addCardOpposePic.setImageBitmap(bitmap);
                break;
            case 4:
                guaranteeReady = true;
                addGuaranteePic.setImageBitmap(bitmap);
                break;
        }
    }

    /**
     * Rejects only an empty or whitespace-only name; the check uses the trimmed text, but
     * submitApply sends the text untrimmed.
     */
    private boolean validateName() {
        String nameStr = inputName.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            errorTipName.setText(R.string.common_input_name_tip);
            errorTipName.setVisibility(View.VISIBLE);
            inputName.setSelected(true);
            return false;
        }
        errorTipName.setText("");
        errorTipName.setVisibility(View.GONE);
        inputName.setSelected(false);
        return true;
    }

    /**
     * Requires at least 11 characters after trimming; the length filter caps input at 11, so the
     * number must be exactly 11 digits.
     */
    private boolean validateContact() {
        String contactStr = inputContact.getText().toString().trim();
        if (TextUtils.isEmpty(contactStr) || contactStr.length() < 11) {
            errorTipContact.setText(R.string.common_contact_error_tip);
            errorTipContact.setVisibility(View.VISIBLE);
            inputContact.setSelected(true);
            return false;
        }
        errorTipContact.setText("");
        errorTipContact.setVisibility(View.GONE);
        inputContact.setSelected(false);
        return true;
    }

    /**
     * Checks only that the serial is not blank; the server reports format problems as error codes,
     * which are shown through showSnError.
     */
    public boolean validateSn() {
        String devSn = inputSn.getText().toString().trim();
        if (TextUtils.isEmpty(devSn)) {
            errorTipSn.setText(R.string.common_device_sn_error_tip);
            errorTipSn.setVisibility(View.VISIBLE);
            inputSn.setSelected(true);
            return false;
        }
        errorTipSn.setText("");
        errorTipSn.setVisibility(View.GONE);
        inputSn.setSelected(false);
        return true;
    }

    /**
     * Used for server-side serial errors: it shows the given message and scrolls the serial row to
     * the top with the same absolute-scroll arithmetic as validateAndSubmit.
     */
    public void showSnError(int errorTipId) {
        errorTipSn.setText(errorTipId);
        errorTipSn.setVisibility(View.VISIBLE);
        inputSn.setSelected(true);
        contentScrollView.scrollBy(0, -contentScrollView.getScrollY() + deviceSnLayout.getTop());
    }

    /**
     * A selected tile is one still missing its photo; the flag is returned so validateAndSubmit
     * can stop there.
     */
    public boolean checkDevicePic() {
        addDevicePic.setSelected(!devicePicReady);
        return devicePicReady;
    }

    public boolean checkCardCorrectPic() {
        addCardCorrectPic.setSelected(!cardCorrectReady);
        return cardCorrectReady;
    }

    public boolean checkCardOpposePic() {
        addCardOpposePic.setSelected(!cardOpposeReady);
        return cardOpposeReady;
    }

    public boolean checkGuaranteePic() {
        addGuaranteePic.setSelected(!guaranteeReady);
        return guaranteeReady;
    }

    /**
     * Works on the bounds decoded with inJustDecodeBounds; sWidth holds the height and sHeight the
     * width. If either side exceeds 600, each side's ratio to the target is rounded and the
     * smaller is used, which keeps the shorter side near the target. For 4000x3000:
     * round(3000/600)=5 and round(4000/600)=7, so 5 is returned; BitmapFactory rounds it down to a
     * power of two, 4, giving 1000x750. Images no larger than 600 on both sides get 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sWidth = 0,
                sHeight = 0,
                dWidth = 0,
                dHeight = 0;

        sWidth = options.outHeight;
        sHeight = options.outWidth;

        if (sWidth > sHeight) {
            dWidth = maxWidth;
            dHeight = maxHeight;
        } else {
            dWidth = maxHeight;
            dHeight = maxWidth;
        }
        int inSampleSize = 1;
        if (sWidth > dWidth || sHeight > dHeight) {
            int hRatio = Math.round((float) sWidth / dWidth);
            int wRatio = Math.round((float) sHeight / dHeight);
            inSampleSize = hRatio < wRatio ? hRatio : wRatio;
        }

        return inSampleSize;
    }

    /**
     * Deletes any previous file and writes the bitmap as JPEG at the given quality. An exception
     * while opening or compressing shows a toast and returns false, and the stream is closed
     * quietly either way.
     */
    private boolean saveBitmap(Bitmap bitmap, String filePath, int quality) {
        File MyPhoto = new File(filePath);
        if (MyPhoto.exists()) {
            MyPhoto.delete();
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(new File(filePath));

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

        } catch (Exception e) {
            toast(R.string.device_unbind_file_fail);
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(fos);
        }

        return true;
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes with the
     * computed sample size. EXIF rotation is then applied, and the result is saved to the temp
     * file selected by the one-based slot. Returns null when saving fails, which makes takeSuccess
     * ignore the pick.
     */
    private Bitmap loadScaledBitmap(String part, int maxWidth, int maxHeight, int imageIndex) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(part, options);
        int inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        Bitmap scaledBitmap = BitmapFactory.decodeFile(part, options);

        //自适应图片方向
        int degree = readExifRotation(part);
        // Rotation happens before saving, so the stored upload file is upright as well as the
        // preview.
        if (degree != 0) {
            scaledBitmap = rotateBitmap(degree, scaledBitmap);
        }

        String filePath = "";
        switch (imageIndex) {
            case 1:
                filePath = deviceSnImagePath;
                break;
            case 2:
                filePath = cardCorrectImagePath;
                break;
            case 3:
                filePath = cardOpposeImagePath;
                break;
            case 4:
                filePath = guaranteeImagePath;
                break;
        }
        // The bitmap returned is the one just saved, so the tile shows what will be uploaded.
        if (!saveBitmap(scaledBitmap, filePath, 90)) {
            return null;
        }

        return scaledBitmap;
    }

    /**
     * Maps the EXIF orientation tag to the degrees to rotate. Flipped or transposed orientations
     * and unreadable files give 0, so such images are kept as decoded.
     */
    private int readExifRotation(String path) {

        int exifRotation = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {

                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return exifRotation;
    }

    /**
     * Builds a rotated, filtered copy and falls back to the original if memory runs out. The
     * source is recycled only when a distinct bitmap was created, since createBitmap can return
     * the same instance.
     */
    private Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            // fall back to the unrotated bitmap below
        }
        if (result == null) {
            result = bitmap;
        }
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    public void afterTextChanged(EditText editText, Editable s) {
        cursorPosition = inputSn.getSelectionStart();
        if (s.toString().contains("i") || s.toString().contains("o") || s.toString().contains("I") || s.toString().contains("O")) {
            toast(R.string.device_unbind_illegal_serialNumber);
            s.delete(cursorPosition - 1, cursorPosition);
            inputSn.setText(s);
            inputSn.setSelection(s.length());
        }
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    /**
     * Handles only the result-screen buttons: both hot-wire views open the call dialog, and the
     * retry button reruns the upload chain.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hot_wire_fail) {
            onHotWireFailClick();
        } else if (id == R.id.hot_wire_success) {
            onHotWireSuccessClick();
        } else if (id == R.id.unbind_apply_btn_again) {
            retrySubmit();
        }
    }
}
