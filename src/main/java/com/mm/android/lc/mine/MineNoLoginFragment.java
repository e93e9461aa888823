/*
 * Shows the same account layout as MineFragment for a user who is not logged in. Most rows send
 * the user to login through one shared listener, while the settings, tools and NAS rows keep their
 * own targets. Views are bound and rows hidden directly in onCreateView, with no presenter. On
 * resume the setting red dot is read from AppPrefs and the host activity refreshes its tip.
 */
package com.mm.android.lc.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.ServiceUrls;
import com.android.business.util2.AppPrefs;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.recommend.fragment.RecommendServiceActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MineNoLoginFragment extends BaseFragment {
    /**
     * Shared by the account area and every content row, so any of them opens the account
     * provider's login screen instead of its feature.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProviderFactory.getAccountProvider().openLogin(getActivity());
        }
    };
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the recommend-service page with the NAS URL and the argument 4, the same call
            // MineFragment makes for its NAS row.
            RecommendServiceActivity.start(getActivity(), ServiceUrls.getNasUrl(MineNoLoginFragment.this.getActivity()), 4);
        }
    };
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early when the fragment is detached, because the intent and the launch both
            // need the activity.
            Activity activity = getActivity();
            if (null == activity) {
                return;
            }
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            ((BaseFragmentActivity) getActivity()).startActivityForResultWithAnimation(intent, 10088);
        }
    };
    private View.OnClickListener toolsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (null == activity) {
                return;
            }
            // Unlike settings, tools are started with a plain startActivity and no result.
            Intent intent = new Intent(getActivity(), ToolsActivity.class);
            getActivity().startActivity(intent);
        }
    };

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
    private ConstraintLayout chargeServiceLayout;
    private CommonItem nasItem;
    private CommonItem settingItem;
    private CommonItem toolsItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout resource as MineFragment, so every id looked up below must exist in
        // it.
        View fragmentView = inflater.inflate(R.layout.fragment_account_layout, container, false);
        // Binding happens here, before the view is returned, and no presenter is involved.
        initViews(fragmentView);
        return fragmentView;
    }

    private void initViews(View fragmentView) {
        bindAccountLayout(fragmentView);
        bindServiceItems(fragmentView);
        bindCloudItems(fragmentView);
        // Must run after the bind methods, because it dereferences the fields they assign.
        hideNoLoginItems();
    }

    /**
     * Hides the same rows as MineFragment.hideUnusedItems, so the two screens differ only in click
     * behaviour and account header.
     */
    private void hideNoLoginItems() {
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

    private void bindAccountLayout(View fragmentView) {
        accountLayout = fragmentView.findViewById(R.id.account_layout);
        accountLayout.setOnClickListener(loginClickListener);
        TextView accountName = fragmentView.findViewById(R.id.account_name);
        // Clears all compound drawables from the account name, so the shared layout shows the name
        // without its icons.
        accountName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void bindServiceItems(View fragmentView) {
        chargeServiceLayout = fragmentView.findViewById(R.id.charge_service_layout);
        deviceManagerItem = fragmentView.findViewById(R.id.device_manager_item);
        shopItem = fragmentView.findViewById(R.id.lorreno_shop_item);
        serviceCenterItem = fragmentView.findViewById(R.id.service_center_item);
        customerServiceItem = fragmentView.findViewById(R.id.customer_service_item);
        mineFilesItem = fragmentView.findViewById(R.id.mine_files_item);
        myFriendItem = fragmentView.findViewById(R.id.my_friend_item);
        myFamilyItem = fragmentView.findViewById(R.id.my_family_item);
        myCloudItem = fragmentView.findViewById(R.id.my_cloud_item);
        // Every content row shares loginClickListener; only the settings and tools rows below get
        // their own listeners.
        deviceManagerItem.setOnClickListener(loginClickListener);
        shopItem.setOnClickListener(loginClickListener);
        serviceCenterItem.setOnClickListener(loginClickListener);
        customerServiceItem.setOnClickListener(loginClickListener);
        mineFilesItem.setOnClickListener(loginClickListener);
        myFriendItem.setOnClickListener(loginClickListener);
        myFamilyItem.setOnClickListener(loginClickListener);
        myCloudItem.setOnClickListener(loginClickListener);

        settingItem = fragmentView.findViewById(R.id.setting_item);
        settingItem.setTitle(R.string.mine_setting);
        // The setting row is drawn without its bottom divider, as in MineFragment.
        settingItem.setBottomLineVisible(false);
        settingItem.setOnClickListener(settingClickListener);

        toolsItem = fragmentView.findViewById(R.id.setting_tools);
        toolsItem.setTitle(R.string.mine_tools);
        toolsItem.setOnClickListener(toolsClickListener);
    }


    private void bindCloudItems(View fragmentView) {
        cloudStorageItem = fragmentView.findViewById(R.id.cloud_storage_item);
        deviceShareItem = fragmentView.findViewById(R.id.device_share_item);
        alarmPhoneItem = fragmentView.findViewById(R.id.alarm_phone_item);
        timeAlbumItem = fragmentView.findViewById(R.id.time_album_item);
        // The cloud rows also route to login instead of opening their web pages.
        cloudStorageItem.setOnClickListener(loginClickListener);
        deviceShareItem.setOnClickListener(loginClickListener);
        alarmPhoneItem.setOnClickListener(loginClickListener);
        timeAlbumItem.setOnClickListener(loginClickListener);

        nasItem = fragmentView.findViewById(R.id.lcnas_item);
        nasItem.setTitle(R.string.mine_lcnas);
        nasItem.setBottomLineLeftMargin(15);
        // The NAS row is the one content row that opens a page without login, though
        // hideNoLoginItems hides it.
        nasItem.setOnClickListener(recommendClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red dot is refreshed on every resume, so a change to the stored flag shows on return
        // to this screen.
        refreshRedDot();

        Activity activity = getActivity();
        // The host is assumed to be MainActivity; unlike MineFragment, this calls refreshMineTip
        // rather than refreshMineTipFromServer.
        if (activity != null) {
            ((MainActivity) activity).refreshMineTip();
        }
    }

    private void refreshRedDot() {
        // The setting row's red dot is shown exactly when AppPrefs.isTipSuppressed() returns true.
        boolean isShow = AppPrefs.isTipSuppressed();
        settingItem.setNameRedDot(isShow);
    }
}
