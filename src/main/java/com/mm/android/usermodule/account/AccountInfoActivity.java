/*
 * Shows and edits the current user's account page: avatar, nickname, email, third-party binding,
 * and either a country row or a phone row depending on the app type read at start. onCreate loads
 * the cached user from the account provider, then initContentValue builds each row from the shared
 * userInfo field. Row clicks lead to a confirm dialog, another activity started for a result, a
 * cropped photo pick, or a third-party auth request. Replies come back through onActivityResult,
 * the photo callbacks, two EventBus subscribers and provider handlers; these update userInfo and
 * redraw rows, or close the activity. The isPlatformAccount flag, fixed in setUserData, chooses
 * between the two sets of rows and avatar sources.
 */
package com.mm.android.usermodule.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.error.ErrorHelper;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.common.AccountBindEvent;
import com.mm.android.mobilecommon.eventbus.event.common.AccountChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.common.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.common.TokenEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.takephoto.uitl.TImageFiles;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.ImageUtils;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.mm.android.usermodule.widget.LoginNoticeDialog;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ARouter path other modules use to open this screen; it names a different screen than the
 * class, so callers must use this exact string.
 */
@Route(path = "/UserModule/activity/UserInfoActivity")
public class AccountInfoActivity extends TakePhotoFragmentActivity implements CommonTitle.CommonTitleListener{
    /**
     * Cached copy of the user read from the account provider; it is replaced after an avatar
     * upload, a bind result, a country selection or a server refresh, and every init method reads
     * from it.
     */
    private UniUserInfo userInfo;
    /**
     * True when the app provider reports app type 1; decides country row versus phone row,
     * Facebook versus WeChat binding, and whether the avatar comes from a local file or a URL.
     */
    private boolean isPlatformAccount;

    private CircleImageView headImage;       //头像
    private RelativeLayout headImageLayout;  //头像布局
    private TextView nickNameText;           //昵称
    private RelativeLayout nickNameLayout;   //昵称布局
    private TextView countryText;            //国家
    private TextView countryArrow;
    private RelativeLayout countryLayout;    //国家布局
    private TextView phoneText;              //手机号码
    private TextView bindPhoneText;          //绑定/更改
    private RelativeLayout bindPhoneLayout;  //绑定手机布局
    private TextView emailText;              //email
    private TextView bindEmailText;          //绑定email
    private RelativeLayout bindEmailLayout;
    private TextView thirdTypeText;          //微信or facebook
    private TextView weixinText;             //微信号
    private TextView bindWeixinText;         //绑定/解绑
    private RelativeLayout thirdLayout;   //绑定微信layout
    /**
     * Local avatar cache in the provider's image directory, named after the user id with a .jpg
     * suffix; it is only created for platform accounts, and only platform branches read or write
     * it.
     */
    private File avatarFile;
    private PermissionHelper permissionRequester;
    /**
     * Request codes for activities started for a result; onActivityResult switches on them, and
     * any code not listed there goes to the account custom provider, so they must stay distinct
     * from each other.
     */
    private final int requestCodeBindPhone = 1;
    private final int requestCodeNickName = 2;
    private final int requestCodeBindEmail = 6;
    private final int requestCodeChangeConfirm = 7;
    private final int requestCodeCountry = 2004;

    /**
     * Set once a WeChat auth request starts with status 0 and cleared when an auth event arrives;
     * while set, further WeChat requests are ignored.
     */
    private boolean isThirdLoginPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_user_info_layout);

        setUserData(savedInstanceState);
        // setUserData calls finish() and leaves userInfo null when no user is cached; returning
        // here skips the view setup that would otherwise dereference it.
        if (userInfo == null) {
            return;
        }
        initTitle();
        initContentValue();
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0,R.string.user_account_info_account_info);
        title.setOnTitleClickListener(this);
    }

    /**
     * Rebuilds every row from userInfo. It runs again after bind results and a server refresh, so
     * each step resets text, visibility and click listeners instead of adding to them. The email
     * and third-party rows are built in both app types, while only one of the country and phone
     * rows is shown.
     */
    private void initContentValue() {
        initHeadImage();
        initNickName();
        initEmail();
        initThridAccount();
        if(isPlatformAccount){
            initCountry();
        }else{
            initPhone();
        }
    }

    /**
     * The default head is set first, so a failed decode or load leaves a placeholder; the avatar
     * then comes from the cached file for platform accounts and from the head-icon URL otherwise.
     */
    private void initHeadImage() {
        headImage = (CircleImageView) findViewById(R.id.head_img);
        headImage.setImageResource(R.drawable.mobile_common_default_user_head);
        if(isPlatformAccount){
            if(!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(avatarFile.getPath()))){
                // When decodeSampledBitmap returns null, the default image set above stays.
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(avatarFile.getPath());
                if(bitmap != null){
                    headImage.setImageBitmap(bitmap);
                }
            }
        }else{
            if(userInfo.getUserIcon() != null){
                // The load is asynchronous and only completion replaces the image, so a failed or
                // cancelled load keeps the default head.
                ImageLoader.getInstance().loadImage(userInfo.getHeadIconUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        headImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
        headImageLayout = (RelativeLayout) findViewById(R.id.head_img_layout);
        // setOnClickListener replaces any earlier listener, so running this method again still
        // leaves a single handler on the row.
        headImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarPicker();
            }
        });
    }

    private void initNickName() {
        nickNameText = (TextView) findViewById(R.id.nickname_tv);
        nickNameText.setText(userInfo.getNickName());
        nickNameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNickNameEditor();
            }
        });
    }

    /**
     * The whole user object goes to the editor under USER_INFO; its result returns under
     * requestCodeNickName, and only the USER_MODULE_NICK_NAME string extra is applied, through
     * updateNickName.
     */
    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(this, AccountNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_INFO", userInfo);
        intent.putExtras(bundle);
        startActivityForResultWithAnimation(intent, requestCodeNickName);
    }

    /**
     * The row is clickable only while the stored country code has no resolvable name: once
     * getCountryName returns a non-empty name, the listener set below is removed and the arrow
     * hidden. After a selection returns under requestCodeCountry, this runs again with refetched
     * data and locks the row if a name now resolves.
     */
    private void initCountry() {
        countryLayout = (RelativeLayout) findViewById(R.id.country_layout);
        countryText = (TextView) findViewById(R.id.country_tv);
        countryArrow = (TextView) findViewById(R.id.country_next_arrow);
        countryLayout.setVisibility(View.VISIBLE);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Country selection is handed to the app provider together with the current code;
                // its result comes back under requestCodeCountry.
                ProviderFactory.getAPPProvider().startCountrySelect(AccountInfoActivity.this, userInfo.getCountry(), false, requestCodeCountry);
            }
        });
        String name = CountryUtils.getCountryName(userInfo.getCountry());
        if (!TextUtils.isEmpty(name)) {
            countryText.setText(name);
            countryArrow.setVisibility(View.GONE);
            countryLayout.setOnClickListener(null);
        }
    }

    /**
     * The phone row's state comes from the code getSimpleCode derives from phone and email: 2
     * offers binding, 5 shows the formatted number with a change action, and 3 offers binding
     * through the email request code. Any other value leaves the row visible and sets no listener.
     */
    private void initPhone() {
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bindphone);
        bindPhoneLayout.setVisibility(View.VISIBLE);
        phoneText = ((TextView) findViewById(R.id.tv_phone));
        bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);
        int code = VerificationUtils.getSimpleCode(userInfo.getPhone(), userInfo.getEmail());
        switch (code) {
            case 2:
                showPhoneNotBound();
                break;
            case 5:
                showPhoneBoundChange();
                break;
            case 3:
                showPhoneBindFallback();
                break;
            default:
                break;
        }
    }

    private void showPhoneNotBound() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone handlers pass 0 as the first value and email handlers pass 1073741824; the
                // second value is 2 for a bind, 6 for a change, 3 for the fallback bind and 4 for
                // an unbind.
                int code = VerificationUtils.addValues(0, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, code, requestCodeBindPhone);
            }
        });
    }

    private void showPhoneBoundChange() {
        bindPhoneText.setText(R.string.user_account_info_change);
        bindPhoneText.setSelected(true);
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(StringUtils.formatPhone(userInfo.getPhone()));
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A change goes through a confirmation dialog and a server update before
                // UserChangeActivity opens; the info carries the current number and the
                // ChangeAccount usage.
                int code = VerificationUtils.addValues(0, 6);
                String phoneNo = userInfo.getPhone();
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangePhoneInfo(phoneNo, UniAccountUniversalInfo.Usage.ChangeAccount);
                showChangeConfirmDialog(info, code);
            }
        });
    }

    private void showPhoneBindFallback() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int code = VerificationUtils.addValues(0, 3);
                // Unlike the plain bind, the result comes back under requestCodeBindEmail, so
                // onActivityResult also posts an AccountBindEvent before refreshing.
                UserChangeActivity.startForResult(AccountInfoActivity.this, code, requestCodeBindEmail);
            }
        });
    }

    private void initEmail() {
        // For non-platform accounts the email row appears only when an email is stored; platform
        // accounts always show it, and selectCode is also told the account type.
        if(!isPlatformAccount && TextUtils.isEmpty(userInfo.getEmail())){
            return;
        }
        bindEmailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
        bindEmailLayout.setVisibility(View.VISIBLE);

        emailText = (TextView) findViewById(R.id.tv_email);
        bindEmailText = (TextView) findViewById(R.id.tv_bind_email);
        int code = VerificationUtils.selectCode(userInfo.getEmail(), userInfo.getPhone(), isPlatformAccount);
        // Codes 2, 5, 4 and 3 map to bind, change, unbind and fallback bind; any other code leaves
        // the row visible with no listener set.
        switch (code) {
            case 2:
                showEmailNotBound();
                break;
            case 5:
                showEmailBoundChange();
                break;
            case 4:
                showEmailUnbind();
                break;
            case 3:
                showEmailBindFallback();
                break;
        }
    }

    private void showEmailNotBound() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int code = VerificationUtils.addValues(1073741824, 2);
                // The result returns under requestCodeBindPhone, so onActivityResult refreshes the
                // user without posting an AccountBindEvent.
                UserChangeActivity.startForResult(AccountInfoActivity.this, code, requestCodeBindPhone);
            }
        });
    }

    private void showEmailBoundChange() {
        bindEmailText.setText(R.string.user_account_info_change);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(StringUtils.formatEmail(userInfo.getEmail()));
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which UiUtils.isFastClick returns true are dropped, so repeated taps do
                // not stack confirmation dialogs.
                if(!UiUtils.isFastClick()){
                    int code = VerificationUtils.addValues(1073741824, 6);
                    String email = userInfo.getEmail();
                    UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(email, UniAccountUniversalInfo.Usage.ChangeAccount);
                    showChangeConfirmDialog(info, code);
                }
            }
        });
    }

    private void showEmailUnbind() {
        bindEmailText.setText(R.string.user_account_info_unbind);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(StringUtils.formatEmail(userInfo.getEmail()));
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UiUtils.isFastClick()){
                    int code = VerificationUtils.addValues(1073741824, 4);
                    String email = userInfo.getEmail();
                    // An unbind uses the UnBindAccount usage and the unbind wording, but then goes
                    // through the same submitAccountChange path as a change.
                    UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(email, UniAccountUniversalInfo.Usage.UnBindAccount);
                    showUnbindConfirmDialog(info, code);
                }
            }
        });
    }

    private void showEmailBindFallback() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);
        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int code = VerificationUtils.addValues(1073741824, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, code, requestCodeBindEmail);
            }
        });
    }

    /**
     * One third-party row serves both app types: its views show Facebook on platform accounts and
     * WeChat otherwise, and the row is hidden when no name is bound.
     */
    private void initThridAccount() {
        thirdLayout = (RelativeLayout) findViewById(R.id.rl_bind_third);
        thirdTypeText = (TextView) findViewById(R.id.tv_third_type);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        bindWeixinText = (TextView) findViewById(R.id.tv_bind_weixin);
        if(isPlatformAccount){
            showFacebookState();
        }else{
            showWeixinState();
        }
    }

    private void showWeixinState() {
        String weixin = userInfo.getWeixinName();
        // Only unbinding is offered; with no WeChat name the row is hidden, and no bind action is
        // shown.
        if(TextUtils.isEmpty(weixin)){
            thirdLayout.setVisibility(View.GONE);
        }else{
            thirdLayout.setVisibility(View.VISIBLE);
            bindWeixinText.setText(R.string.user_account_info_unbind);
            bindWeixinText.setSelected(true);
            weixinText.setVisibility(View.VISIBLE);
            weixinText.setText(weixin);
            thirdTypeText.setText(R.string.user_account_info_wechat);
            bindWeixinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnbindWeixinDialog();
                }
            });
        }
    }

    private void showFacebookState() {
        String facebook = userInfo.getFacebookName();
        if (TextUtils.isEmpty(facebook)) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
            bindWeixinText.setText(R.string.user_account_info_unbind);
            bindWeixinText.setSelected(true);
            weixinText.setVisibility(View.VISIBLE);
            weixinText.setText(facebook);
            thirdTypeText.setText(R.string.user_account_info_facebook);
            bindWeixinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the device cache lists at least one device and no email is bound, the
                    // user is sent to bind an email instead of unbinding Facebook; otherwise the
                    // unbind confirmation opens.
                    if(ProviderFactory.getOldDeviceCacheProvider().listDevices(true, true).size() != 0 &&
                            TextUtils.isEmpty(userInfo.getEmail())){//只绑定了facebook
                        showBindEmailDialog();
                    }else{
                        showUnbindFacebookDialog();
                    }
                }
            });
        }
    }

    /**
     * Reads the user and the app type first. On a null user the activity finishes and returns
     * before avatarFile and permissionRequester are created, which is why onCreate must stop as
     * well.
     */
    private void setUserData(Bundle savedInstanceState) {
        userInfo = fetchUserInfo();
        isPlatformAccount = ProviderFactory.getAPPProvider().getAppType() == 1;
        if(userInfo == null){
            finish();
            return;
        }

        if(isPlatformAccount){
            avatarFile = new File(ProviderFactory.getAPPProvider().getImageDir() , userInfo.getUserId() + ".jpg");
        }
        permissionRequester = new PermissionHelper(this);
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Only the left title button is handled, and it closes the screen; other positions are
        // ignored.
        switch (position) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    //显示更改确认弹出框
    private void showChangeConfirmDialog(final UniAccountUniversalInfo info, final int code){
        // Phone-type info selects the phone wording and any other type the email wording;
        // confirming calls submitAccountChange and cancelling does nothing.
        int id = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone?R.string.user_account_info_do_you_confirm_to_change_phone_number:R.string.user_account_info_do_you_confirm_to_change_email_address;
        new LCAlertDialog.Builder(mContext)
                .setMessage(id)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_change, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean doNotShowChecked) {
                        submitAccountChange(info, code);
                    }
                }).create()
                .show(getSupportFragmentManager(), null);
    }

    //显示解除绑定弹出框
    private void showUnbindConfirmDialog(final UniAccountUniversalInfo info, final int code){
        // Same flow as the change dialog, with unbind wording; the code passed in still reaches
        // submitAccountChange unchanged.
        int id = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone?R.string.user_account_info_do_you_confirm_to_unbind_phone_number:R.string.user_account_info_do_you_confirm_to_unbind_email_address;
        new LCAlertDialog.Builder(mContext)
                .setMessage(id)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean doNotShowChecked) {
                        submitAccountChange(info, code);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Confirming only starts WeChat authorization; the unbind itself runs later in
     * acceptWeiXinAuthCode once a non-empty auth code arrives.
     */
    private void showUnbindWeixinDialog() {
        new LCAlertDialog.Builder(mContext)
                .setMessage(R.string.user_account_info_do_you_confirm_to_unbind_wechat)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean doNotShowChecked) {
                        requestWeixinAuth();
                    }
                }).create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Confirming starts Facebook authorization tagged facebook_unbind; the unbind itself happens
     * in acceptFacebookAuthCode.
     */
    private void showUnbindFacebookDialog() {
        new LCAlertDialog.Builder(mContext)
                .setMessage(R.string.user_account_info_do_you_confirm_to_unbind_facebook)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean doNotShowChecked) {
                        unbindFacebook();
                    }
                }).create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Opens the same email binding screen and request code as the fallback bind, so its result
     * also posts AccountBindEvent and refreshes the user.
     */
    private void showBindEmailDialog(){
        new LCAlertDialog.Builder(mContext)
                .setMessage(R.string.user_account_info_please_bind_email_for_normal_use)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_bind, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean doNotShowChecked) {
                        int code = VerificationUtils.addValues(1073741824, 3);
                        UserChangeActivity.startForResult(AccountInfoActivity.this, code, requestCodeBindEmail);
                    }
                }).create()
                .show(getSupportFragmentManager(), null);
    }

    //提交更改账户
    private void submitAccountChange(final UniAccountUniversalInfo info, final int code) {
        // A progress dialog is shown, then the account provider is asked to update with info. On
        // success (what == 1), UserChangeActivity opens with the same code and info under
        // requestCodeChangeConfirm. Error code 2026 shows a login notice whose type comes from
        // extractFlags(code): 0 gives GetValidCodeToPhone and anything else GetValidCodeToEmail.
        // Other business errors become a toast.
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(info, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // If the activity is finishing, the callback stops here before dismissing the
                // progress dialog or touching any view.
                if (isFinishing()) {
                    return;
                }

                dissmissProgressDialog();
                if (msg.what == 1) {
                    UserChangeActivity.startForResultWithInfo(AccountInfoActivity.this, code, info, requestCodeChangeConfirm);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException faultError = (BusinessException) msg.obj;
                    if (faultError.errorCode == 2026) {
                        String type = VerificationUtils.extractFlags(code) == 0?"GetValidCodeToPhone":"GetValidCodeToEmail";
                        LoginNoticeDialog.show(AccountInfoActivity.this, type);
                    } else {
                        String desc = ErrorHelper.getErrorMessage(faultError, AccountInfoActivity.this);
                        toast(desc);
                    }
                }
            }
        });

    }

    /**
     * Base64-encodes the image bytes and sends them as the new icon. Success here is read from
     * arg1 == 0, not from the what == 1 the other callbacks use, and also requires a UniUserInfo
     * in obj; arg1 == 0 with any other obj gives the failure toast.
     */
    private void uploadAvatar(final byte[] bytes) {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        String icon = Base64Utils.encode(bytes);
        ProviderFactory.getAccountProvider().modifyUserIcon(icon, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if(isActivityDestory()){
                    return;
                }

                if(msg.arg1 == 0) {
                    if(msg.obj != null && msg.obj instanceof UniUserInfo){
                        toast(R.string.user_account_info_update_success);
                        userInfo = (UniUserInfo)msg.obj;
                        // Platform accounts draw the avatar from avatarFile, so the uploaded bytes
                        // are decoded and saved there before initHeadImage reads the file back;
                        // USER_ICON_CHANGED is then posted on the default EventBus.
                        if(isPlatformAccount){
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            ImageUtils.saveBitmap(avatarFile.getPath(), bitmap);
                            EventBus.getDefault().post(LCConfiguration.USER_ICON_CHANGED);
                        }
                        initHeadImage();
                    }else{
                        toast(R.string.user_account_info_update_failed);
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException faultError = (BusinessException) msg.obj;
                    String result = ErrorHelper.getErrorMessage(faultError, AccountInfoActivity.this);
                    toast(result);
                }
            }
        });
    }

    /**
     * Builds a three-item bottom menu (take picture, pick from album, cancel) and passes it to
     * BottomMenuDialog as a parcelable list under BUTTON_KEY_LIST. The click handler tells items
     * apart by their string id, so the cancel item matches neither branch and only closes the
     * menu.
     */
    private void showAvatarPicker() {
        List<CommonMenu4Lc> subViewList = new ArrayList<>();
        CommonMenu4Lc menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.user_account_info_take_picture);
        menuItem.setColorId(R.color.c40);
        menuItem.setDrawId(R.drawable.user_module_greyline_btn);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        subViewList.add(menuItem);
        CommonMenu4Lc menuItem2 = new CommonMenu4Lc();
        menuItem2.setStringId(R.string.user_account_info_select_from_album);
        menuItem2.setColorId(R.color.c40);
        menuItem2.setDrawId(R.drawable.user_module_greyline_btn);
        menuItem2.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        subViewList.add(menuItem2);
        CommonMenu4Lc cancelMenuItem = new CommonMenu4Lc();
        cancelMenuItem.setStringId(R.string.common_button_cancel);
        cancelMenuItem.setColorId(R.color.c40);
        cancelMenuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        cancelMenuItem.setMargins(0, getResources().getDimensionPixelSize(R.dimen.user_module_dp_10), 0, 0);
        cancelMenuItem.setDrawId(R.drawable.user_module_greyline_btn);
        subViewList.add(cancelMenuItem);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                // The crop requests a 1:1 aspect and a 100 by 100 output for both the camera and
                // the album.
                final CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(100).setOutputY(100).create();
                int resId = menu.getStringId();
                final String path = ProviderFactory.getAPPProvider().getImageCacheDir();
                // With an empty image cache directory nothing happens. The camera path waits for
                // the CAMERA permission, while the album path starts at once.
                if (!TextUtils.isEmpty(path)) {
                    if (resId == R.string.user_account_info_take_picture) {
                        permissionRequester.requestPermissions(new String[]{
                                Manifest.permission.CAMERA
                        }, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                getTakePhoto().takeWithCrop(path, cropOptions);
                            }
                        });
                    } else if (resId == R.string.user_account_info_select_from_album) {
                        getTakePhoto().pickWithCrop(path, cropOptions);
                    }
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) subViewList);
        dialog.setArguments(bundle);
        dialog.setCancelOnTouchOutside(true);
        // A tap outside cancels the menu; the class simple name serves as the fragment tag.
        dialog.show(getSupportFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for this screen's own codes are handled here; cancellations and
        // unknown codes go to the account custom provider.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeNickName:
                    updateNickName(data.getStringExtra("USER_MODULE_NICK_NAME"));
                    break;
                case requestCodeBindPhone:
                    // The cached user is redrawn at once, then reloadUserInfo fetches from the
                    // server and redraws again when the reply arrives.
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    initContentValue();
                    reloadUserInfo();
                    break;
                case requestCodeBindEmail:{
                    EventBus.getDefault().post(new AccountBindEvent(""));
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    initContentValue();
                    reloadUserInfo();
                }
                    break;
                case requestCodeChangeConfirm:
                    // Result 8002 is also set by a non-platform third-party unbind; platform
                    // accounts additionally post an AccountChangeEvent before the screen closes.
                    setResult(8002);
                    if(isPlatformAccount){
                        EventBus.getDefault().post(new AccountChangeEvent(""));
                    }
                    finish();
                    break;
                case requestCodeCountry:{
                    // Refetches the cached user and reruns only the country row, which may now
                    // lock itself.
                    userInfo = fetchUserInfo();
                    initCountry();
                }
                    break;
                default:
                    ProviderFactory.getAccountCustomProvider().onActivityResult(requestCode,resultCode,data);
                    break;
            }
        }else{
            ProviderFactory.getAccountCustomProvider().onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * A missing extra becomes an empty nickname rather than null; only the in-memory userInfo and
     * the label change, and nothing is sent to the server here.
     */
    private void updateNickName(String name) {
        if (name != null) {
            userInfo.setNickName(name);
        } else {
            userInfo.setNickName("");
        }
        nickNameText.setText(userInfo.getNickName());
    }

    private void requestWeixinAuth() {
        // Ignored while a request is pending. Status 0 marks one as pending, and 22003 and 22002
        // show the low-version and not-installed toasts. Any other status is dropped with the flag
        // left false, so the user can try again.
        if (!isThirdLoginPending) {
            int status = ProviderFactory.getAccountCustomProvider().requestThirdAuth(this, "");
            if (status == 0) {
                isThirdLoginPending = true;
            } else if (status == 22003) {
                toast(R.string.user_third_login_weixin_low_version);
            } else if (status == 22002) {
                toast(R.string.user_third_login_weixin_not_installed);
            }
        }
    }

    private void unbindFacebook() {
        // The facebook_unbind tag goes with the request; the returned status is not checked, and
        // isThirdLoginPending stays as it is.
        ProviderFactory.getAccountCustomProvider().requestThirdAuth(this, "facebook_unbind");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(MessageEvent event) {
        // Any MessageEvent clears the pending flag, so an empty auth code also allows a new
        // attempt; only a non-empty code triggers the WeChat unbind.
        isThirdLoginPending = false;
        String authCode = event.getCode();
        if (!TextUtils.isEmpty(authCode)) {
            unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Weixin, authCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(TokenEvent event) {
        // Events whose token is facebook_login are ignored and leave the pending flag as it is; a
        // code of differentUser, in any case, shows an error toast instead of unbinding.
        if("facebook_login".equals(event.getToken())){
            return;
        }
        isThirdLoginPending = false;
        String authCode = event.getCode();
        if (!TextUtils.isEmpty(authCode)) {
            if("differentUser".equalsIgnoreCase(authCode)){
                toast(R.string.mobile_common_bec_third_error);
            }else{
                unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, authCode);
            }
        }
    }

    /**
     * Sends the auth code to the account provider to unbind. On success the activity closes:
     * platform accounts post code -2 through EventUtils, and others set result 8002. Failures
     * toast the business error and keep the screen open.
     */
    private void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String authCode) {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().unbindThirdParty(type, authCode, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_account_info_unbind_account_success);
                    if(isPlatformAccount){
                        EventUtils.postCode(-2);
                        finish();
                    }else{
                        setResult(8002);
                        finish();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException faultError = (BusinessException) msg.obj;
                    toast(ErrorHelper.getErrorMessage(faultError, AccountInfoActivity.this));
                }
            }
        });
    }

    /**
     * Reads the provider's cached user without a network call; it may return null, which
     * setUserData treats as a reason to finish.
     */
    private UniUserInfo fetchUserInfo(){
        return ProviderFactory.getAccountProvider().getUserInfo();
    }

    /**
     * Refreshes the user from the server and, when a UniUserInfo arrives, rebuilds every row; on
     * an error, only a toast is shown and the current rows stay as they were.
     */
    private void reloadUserInfo() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().refreshUserInfo(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    if (msg.obj instanceof UniUserInfo) {
                        userInfo = (UniUserInfo) msg.obj;
                        initContentValue();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException faultError = (BusinessException) msg.obj;
                    toast(ErrorHelper.getErrorMessage(faultError, AccountInfoActivity.this));
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage rImage = result.getImage();
        byte[] bytes;
        String path = rImage.isCompressed() ? rImage.getCompressPath() : rImage.getOriginalPath();
        bytes = TImageFiles.readFileBytes(path);

        uploadAvatar(bytes);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // Cancelling the camera or album reopens the picker menu instead of returning straight to
        // the info page.
        showAvatarPicker();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Adds nothing to the base handling; unlike a cancel, a failure does not reopen the
        // picker.
        super.takeFail(result, msg);
    }
}
