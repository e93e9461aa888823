/*
 * Builds the logged-in "mine" account screen, wires its rows to navigation targets, and lets the
 * user replace their avatar. After the layout is inflated, initView binds every row to this
 * fragment as click listener, creates three dot badges, and hides the rows that are not offered.
 * onClick dispatches by view id to one open* method each, while the presenter drives the view back
 * through the MineView callbacks (name, avatar, badges, setting red dot). Refreshes come from
 * onResume, from a data event, from a friend-change broadcast and from the login result. The
 * avatar flow runs from the picker dialog through crop and TakePhoto to onTakeSuccess, which
 * uploads the bytes.
 */
package com.mm.android.lc.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.CommonWebActivity;
import com.android.business.ServiceUrls;
import com.android.business.util2.AppPrefs;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.friendmanager.MyFriendActivity;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mine.contract.MineContract;
import com.mm.android.lc.mine.presenter.MinePresenterImpl;
import com.mm.android.lc.recommend.fragment.RecommendServiceActivity;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.data.DataMessageEvent;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoMvpFragment;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.takephoto.uitl.TImageFiles;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * T is the presenter type; initPresenter builds a MinePresenterImpl and casts it to T unchecked,
 * so T must be a supertype that MinePresenterImpl satisfies.
 */
public class MineFragment<T extends MineContract.MinePresenter> extends TakePhotoMvpFragment<T> implements View.OnClickListener, MineContract.MineView {
    private ImageView accountHead;
    private TextView accountName;
    private LinearLayout accountLayout;
    private LinearLayout deviceManagerItem;
    private LinearLayout shopItem;
    private LinearLayout serviceCenterItem;
    private LinearLayout customerServiceItem;
    private LinearLayout mineFilesItem;
    private LinearLayout myFriendItem;
    private LinearLayout myFamilyItem;
    private LinearLayout myCloudItem;
    private ConstraintLayout cloudStorageItem;
    private ConstraintLayout deviceShareItem;
    private ConstraintLayout alarmPhoneItem;
    private ConstraintLayout timeAlbumItem;
    private CommonItem nasItem;
    private CommonItem settingItem;
    private CommonItem toolsItem;

    /**
     * The three badges are built in initBadges and start hidden; the presenter shows them through
     * the set*BadgeText callbacks and clears them through the hide* callbacks.
     */
    private QBadgeView deviceBadge;
    private QBadgeView serviceBadge;
    private QBadgeView friendBadge;
    /**
     * Created in onCreateView and used later by the avatar picker to request the camera permission
     * before capturing.
     */
    private PermissionHelper takePhotoHelper;

    /**
     * Bound in bindServiceViews and then always hidden by hideUnusedItems.
     */
    private ConstraintLayout chargeServiceLayout;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataMessageEvent) {
            // The code is compared case-insensitively, and the security item is refreshed only
            // while this fragment is visible to the user, so unbind messages that arrive while it
            // is hidden cause no refresh.
            if ("event_message_new_unbind_message".equalsIgnoreCase(event.getCode()) && getUserVisibleHint()) {
                mPresenter.refreshSecurityItem();
            }
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only the friend-change action is registered, so onReceive sees only that broadcast from
        // this filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
            // A friend-change broadcast refreshes the account item only when AppPrefs classifies
            // the intent as a friend-add message; other friend changes are ignored.
            if (AppPrefs.isFriendAddMessage(intent)) {
                mPresenter.refreshAccountItem();
            }
        }
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new MinePresenterImpl<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_account_layout, container, false);
        // The helper must exist before any click on the avatar, because the picker's camera branch
        // calls it without a null check.
        takePhotoHelper = new PermissionHelper(this);
        return fragmentView;
    }

    @Override
    protected void initView(View fragmentView) {
        // The bind methods must run before hideUnusedItems, because that method dereferences
        // fields they assign and would throw on null otherwise.
        bindAccountViews(fragmentView);
        bindServiceViews(fragmentView);
        bindCloudViews(fragmentView);
        initBadges(fragmentView);
        hideUnusedItems(fragmentView);
    }

    /**
     * The same set of rows is hidden in MineNoLoginFragment, so both account screens show the same
     * layout. "My cloud" is forced visible here.
     */
    private void hideUnusedItems(View fragmentView) {
        // 我的服务区域
        chargeServiceLayout.setVisibility(View.GONE);
        // 私有云服务
        nasItem.setVisibility(View.GONE);
        // 工具
        toolsItem.setVisibility(View.GONE);

        shopItem.setVisibility(View.GONE);
        serviceCenterItem.setVisibility(View.GONE);
        customerServiceItem.setVisibility(View.GONE);
        myCloudItem.setVisibility(View.VISIBLE);
    }

    private void bindAccountViews(View fragmentView) {
        accountHead = fragmentView.findViewById(R.id.account_head);
        accountName = fragmentView.findViewById(R.id.account_name);
        accountLayout = fragmentView.findViewById(R.id.account_layout);
        accountHead.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    /**
     * Every row gets this fragment as its listener, and onClick tells them apart by view id. Rows
     * hidden later still keep their listener.
     */
    private void bindServiceViews(View fragmentView) {
        chargeServiceLayout = fragmentView.findViewById(R.id.charge_service_layout);
        deviceManagerItem = fragmentView.findViewById(R.id.device_manager_item);
        shopItem = fragmentView.findViewById(R.id.lorreno_shop_item);
        serviceCenterItem = fragmentView.findViewById(R.id.service_center_item);
        customerServiceItem = fragmentView.findViewById(R.id.customer_service_item);
        mineFilesItem = fragmentView.findViewById(R.id.mine_files_item);
        myFriendItem = fragmentView.findViewById(R.id.my_friend_item);
        myFamilyItem = fragmentView.findViewById(R.id.my_family_item);
        myCloudItem = fragmentView.findViewById(R.id.my_cloud_item);
        deviceManagerItem.setOnClickListener(this);
        shopItem.setOnClickListener(this);
        serviceCenterItem.setOnClickListener(this);
        customerServiceItem.setOnClickListener(this);
        mineFilesItem.setOnClickListener(this);
        myFriendItem.setOnClickListener(this);
        myFamilyItem.setOnClickListener(this);
        myCloudItem.setOnClickListener(this);

        settingItem = fragmentView.findViewById(R.id.setting_item);
        settingItem.setTitle(R.string.mine_setting);
        // The setting row is drawn without its bottom divider.
        settingItem.setBottomLineVisible(false);
        settingItem.setOnClickListener(this);

        toolsItem = fragmentView.findViewById(R.id.setting_tools);
        toolsItem.setTitle(R.string.mine_tools);
        toolsItem.setOnClickListener(this);
    }

    private void bindCloudViews(View fragmentView) {
        cloudStorageItem = fragmentView.findViewById(R.id.cloud_storage_item);
        deviceShareItem = fragmentView.findViewById(R.id.device_share_item);
        alarmPhoneItem = fragmentView.findViewById(R.id.alarm_phone_item);
        timeAlbumItem = fragmentView.findViewById(R.id.time_album_item);
        cloudStorageItem.setOnClickListener(this);
        deviceShareItem.setOnClickListener(this);
        alarmPhoneItem.setOnClickListener(this);
        timeAlbumItem.setOnClickListener(this);

        nasItem = fragmentView.findViewById(R.id.lcnas_item);
        nasItem.setTitle(R.string.mine_lcnas);
        // Gives the NAS row's divider a left margin of 15.
        nasItem.setBottomLineLeftMargin(15);
        nasItem.setOnClickListener(this);
    }

    private void initBadges(View fragmentView) {
        TextView deviceTv = fragmentView.findViewById(R.id.device_manager_tv);
        // The device and friend badges are offset by their label width, while the service badge
        // uses the fixed offset (see createBadge).
        deviceBadge = createBadge(deviceTv, true);

        TextView serviceTv = fragmentView.findViewById(R.id.service_center_tv);
        serviceBadge = createBadge(serviceTv, false);

        TextView friendTv = fragmentView.findViewById(R.id.my_friend_tv);
        friendBadge = createBadge(friendTv, true);
        // All badges are hidden right after creation, so none shows until the presenter asks for
        // one.
        hideDeviceBadge();
        hideFriendBadge();
        hideServiceBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // The host is assumed to be MainActivity; any other host activity would fail this cast
        // with ClassCastException.
        if (activity != null) {
            ((MainActivity) activity).refreshMineTipFromServer();
        }
        // Each resume reloads user info and all badge/dot states through the presenter.
        mPresenter.showUserInfo();
        mPresenter.refreshAllStatus();
    }

    @Override
    protected void initData() {
        boolean canEdit = mPresenter.canEdit();
        // The family row is shown only when the presenter reports that the user can edit; this
        // reads myFamilyItem, so the views must already be bound.
        myFamilyItem.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a dot-style badge bound to a label: the single-space text and zero padding make it a
     * small marker rather than a count, anchored at the label's top-end corner.
     */
    private QBadgeView createBadge(TextView target, boolean highLight) {
        CharSequence charSequence = target.getText();
        QBadgeView badgeView = new QBadgeView(getContext());
        badgeView.bindTarget(target);
        // The badge text is a single space; setDeviceBadgeText and setFriendBadgeText set the same
        // space again when they show the badge.
        badgeView.setBadgeText(" ");
        badgeView.setBadgeTextSize(6, true);
        badgeView.setBadgePadding(0, true);
        badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
        badgeView.setShowShadow(false);
        // Only highlighted labels longer than three characters use the measured offset. For
        // example, for a 14-character label the text from index 3 on (11 characters) is measured,
        // and half that width, say 50 px becoming 25, is the horizontal offset.
        if (charSequence.length() > 3 && highLight) {
            // offset the badge by half the width of the text after the third character
            String str = charSequence.toString().substring(3);
            TextPaint textPaint = target.getPaint();
            float textLength = textPaint.measureText(str) / 2;
            // This measured offset is passed with the flag false, unlike the fixed 3 below, which
            // is passed with true.
            badgeView.setGravityOffset((int) (textLength), 0, false);
        } else {
            badgeView.setGravityOffset(3, 0, true);
        }
        return badgeView;
    }

    public void requestUserInfo() {
        // The public method delegates to the presenter's queryBindStatus, not to its
        // requestUserInfo.
        mPresenter.queryBindStatus();
    }

    @Override
    public void showAvatar(String avatarShowUrl) {
        ImageLoader.getInstance().displayImage(avatarShowUrl, accountHead, ImageOptions.getUserHeadOptions());
    }

    @Override
    public void setAccountName(String accountNameStr) {
        accountName.setText(accountNameStr);
    }

    public void openLogin() {
        ProviderFactory.getAccountProvider().openAccount(getActivity());
    }

    public void openDeviceList() {
        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceListActivity").navigation();
    }

    public void openShop() {
        // A statistics event is reported before the web page opens, so every entry to the shop is
        // counted even if the page fails to load.
        ProviderFactory.getStatisticsProvider().reportEvent("I16_common_enter_lorreno_shop", "I16_common_enter_lorreno_shop");
        String shopUrl = ServiceUrls.getMineShopWebsite(this.getActivity());
        Intent intent = new Intent(this.getActivity(), CommonWebActivity.class);
        intent.putExtra("url", shopUrl);
        // The shop page is opened in CommonWebActivity with sharing turned off.
        intent.putExtra("IS_SUPORT_SHARE", false);
        getActivity().startActivity(intent);
    }

    public void openServiceCenter() {
        Intent serviceCenterintent = new Intent();
        serviceCenterintent.setClass(MineFragment.this.getActivity(), ServiceCenterActivity.class);
        MineFragment.this.getActivity().startActivity(serviceCenterintent);
    }

    public void openCustomerService() {
        CommonWebActivity.openFourthPage(getActivity());
    }

    public void openMineFiles() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocalFileActivity.class);
        startActivity(intent);
    }

    public void openMyFriends() {
        // Does nothing when the presenter reports no login; the same guard protects openMyFamily.
        if (!mPresenter.isNoLogin()) {
            Intent intent = new Intent(getActivity(), MyFriendActivity.class);
            getActivity().startActivity(intent);
        }
    }

    public void openMyFamily() {
        if (!mPresenter.isNoLogin()) {
            ARouter.getInstance().build("/TimeLineModule/activity/MyFamilyActivity").navigation();
        }
    }

    public void openCloudStorage() {
        // Reached both from the cloud-storage row and from the "my cloud" row (see onClick).
        CommonWebActivity.openDefaultPage(getActivity());
    }

    public void openDeviceShare() {
        CommonWebActivity.openFifthPage(getActivity());
    }

    public void openAlarmPhone() {
        CommonWebActivity.openSecondaryPage(getActivity());
    }

    public void openTimeAlbum() {
        CommonWebActivity.openThirdPage(getActivity());
    }

    public void openNas() {
        RecommendServiceActivity.start(getActivity(), ServiceUrls.getNasUrl(this.getActivity()), 4);
    }

    public void openSettings() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void startLoginForResult() {
        // Request code 3000 is the one onActivityResult checks to refresh user info after login.
        ProviderFactory.getAccountProvider().openAccountForResult(getActivity(), 3000);
    }

    public void openTools() {
        Intent intent = new Intent(getActivity(), ToolsActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void setDeviceBadgeText() {
        // Setting the space text makes a hidden badge visible again as a dot.
        deviceBadge.setBadgeText(" ");
    }

    @Override
    public void hideDeviceBadge() {
        deviceBadge.hide(false);
    }

    @Override
    public void hideServiceBadge() {
        serviceBadge.hide(false);
    }

    @Override
    public void setFriendBadgeText() {
        friendBadge.setBadgeText(" ");
    }

    @Override
    public void hideFriendBadge() {
        friendBadge.hide(false);
    }

    @Override
    public void showSettingRedDot() {
        settingItem.setNameRedDot(true);
    }

    @Override
    public void hideSettingRedDot() {
        settingItem.setNameRedDot(false);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in sequence and the first match wins. Each id maps to exactly one open
        // method except the two cloud rows, which share openCloudStorage.
        int viewId = v.getId();

        if (viewId == R.id.account_head) {
            showAvatarPicker();
        } else if (viewId == R.id.account_layout) {
            openLogin();
        } else if (viewId == R.id.device_manager_item) {
            openDeviceList();
        } else if (viewId == R.id.lorreno_shop_item) {
            openShop();
        } else if (viewId == R.id.service_center_item) {
            openServiceCenter();
        } else if (viewId == R.id.customer_service_item) {
            openCustomerService();
        } else if (viewId == R.id.mine_files_item) {
            openMineFiles();
        } else if (viewId == R.id.my_friend_item) {
            openMyFriends();
        } else if (viewId == R.id.my_family_item) {
            openMyFamily();
        } else if (viewId == R.id.cloud_storage_item) {
            openCloudStorage();
        } else if (viewId == R.id.device_share_item) {
            openDeviceShare();
        } else if (viewId == R.id.alarm_phone_item) {
            openAlarmPhone();
        } else if (viewId == R.id.time_album_item) {
            openTimeAlbum();
        } else if (viewId == R.id.lcnas_item) {
            openNas();
        } else if (viewId == R.id.setting_item) {
            openSettings();
        } else if (viewId == R.id.setting_tools) {
            openTools();
        } else if (viewId == R.id.my_cloud_item) {
            openCloudStorage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login started by startLoginForResult, user info is reloaded and a
        // refresh event is posted on the engine named "WEIXIN_BIND_REFRESH".
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            mPresenter.requestUserInfo();
            Event event = Event.obtain(R.id.weixin_bind_refresh);
            EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event);
        }

        // Independent of the check above: a result of 8002 for request 8001 makes the presenter
        // log out.
        if (requestCode == 8001 && resultCode == 8002) {
            mPresenter.logout();
        }
    }

    private void showAvatarPicker() {
        // The dialog is shown through the fragment manager, so the picker does nothing while the
        // fragment has none.
        if (null == getFragmentManager()) {
            return;
        }
        // Three entries share one style; the cancel entry is separated by a top margin of dp_10.
        // The listener tells entries apart by string id.
        List<CommonMenu4Lc> buttonKeyList = new ArrayList<>();
        CommonMenu4Lc takePicture = new CommonMenu4Lc();
        takePicture.setStringId(R.string.user_account_info_take_picture);
        takePicture.setColorId(R.color.c40);
        takePicture.setDrawId(R.drawable.greyline_btn);
        takePicture.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        buttonKeyList.add(takePicture);

        CommonMenu4Lc selectFromAlbum = new CommonMenu4Lc();
        selectFromAlbum.setStringId(R.string.user_account_info_select_from_album);
        selectFromAlbum.setColorId(R.color.c40);
        selectFromAlbum.setDrawId(R.drawable.greyline_btn);
        selectFromAlbum.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        buttonKeyList.add(selectFromAlbum);

        CommonMenu4Lc cancelKey = new CommonMenu4Lc();
        cancelKey.setStringId(R.string.common_cancel);
        cancelKey.setColorId(R.color.c40);
        cancelKey.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        cancelKey.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        cancelKey.setDrawId(R.drawable.greyline_btn);
        buttonKeyList.add(cancelKey);
        BottomMenuDialog buttonsDialog = new BottomMenuDialog();
        buttonsDialog.setMenuListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc menuInfo) {
                // Both choices crop to a 1:1 aspect with a 100x100 output into the URI supplied by
                // the app provider.
                final CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(100).setOutputY(100).create();
                switch (menuInfo.getStringId()) {
                    case R.string.user_account_info_take_picture:
                        // Capture starts only from onGranted, after the camera permission is
                        // granted; the gallery branch below asks for no permission.
                        takePhotoHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                getTakePhoto().pickFromCaptureWithCrop(ProviderFactory.getAPPProvider().getCropImageUri(), cropOptions);
                            }
                        });
                        break;
                    case R.string.user_account_info_select_from_album:
                        getTakePhoto().pickFromGalleryWithCrop(ProviderFactory.getAPPProvider().getCropImageUri(), cropOptions);
                        break;
                    // The cancel entry lands here and does nothing; the dialog handles dismissing
                    // itself.
                    default:
                        break;
                }
            }
        });
        Bundle bundle = new Bundle();
        // The cast holds because the list was created as an ArrayList; the dialog reads it from
        // its arguments under "BUTTON_KEY_LIST".
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) buttonKeyList);
        buttonsDialog.setArguments(bundle);
        // Touching outside the dialog cancels it.
        buttonsDialog.setCancelOnTouchOutside(true);
        buttonsDialog.show(getFragmentManager().beginTransaction(), buttonsDialog.getClass().getSimpleName());
    }

    @Override
    public void onTakeSuccess(TResult result) {
        super.onTakeSuccess(result);
        TImage tImage = result.getImage();
        // The compressed file is preferred when TakePhoto compressed the image; otherwise the
        // original path is read, loaded fully into memory and handed to the presenter for upload.
        String imagePath = tImage.isCompressed() ? tImage.getCompressPath() : tImage.getOriginalPath();
        byte[] imageData = TImageFiles.readBytes(imagePath);
        mPresenter.uploadAvatar(imageData);
    }
}
