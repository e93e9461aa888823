/*
 * Shows one snap key's details from an ISnapKeyItem argument: the key text and its colour, a
 * status, the unused time, and, for a key that can no longer be used, either its expiry time or
 * the time it was used. For a usable key it offers a share popup with the key text and a delete
 * button. Confirming the delete replaces this page with SnapKeyWaitFragment1, passing the reset
 * flag set together with the key id, record id and ap_uuid read at creation. The device lookup by
 * ap_uuid only decides which icon is shown.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.android.business.share.LCSharePopupWindow;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.entity.ISnapKeyItem;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SnapKeyDetailFragment1 extends BaseFragment implements View.OnClickListener,CommonTitle.CommonTitleListener {



    private static final String TAG = "28140-" + SnapKeyDetailFragment1.class.getSimpleName();

    public CommonTitle titleBar;


    public TextView keyText;
    public TextView statusText;
    public TextView unusedTimeText;
    public TextView expiredTimeText;
    public TextView expiredTimeNameText;
    public RelativeLayout expiredTimeLayout;
    public ImageView deviceIcon;
    public TextView resetText;
    public View mainPage;
    private ISnapKeyItem keyItem;
    private String keyInfoId;
    /**
     * Stays 0 when SNAP_KEY_INFO_RECORD_ID is absent, and 0 is then forwarded to the wait page.
     */
    private long recordId;
    private String apUuid;
    private LCSharePopupWindow sharePopup;

    private AlarmPeripheralInfo peripheralInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();


        initEmptyStep();

    }

    private void initEmptyStep() {
    }

    private void loadArguments() {
        Bundle bd = getArguments();
        if (bd.containsKey("SNAP_KEY_INFO_ITEM")) {
             keyItem = (ISnapKeyItem)bd.getSerializable("SNAP_KEY_INFO_ITEM");
        }

        if (bd.containsKey("SNAP_KEY_INFO_ID")) {
            keyInfoId = bd.getString("SNAP_KEY_INFO_ID");
        }

        if (bd.containsKey("SNAP_KEY_INFO_RECORD_ID")) {
            recordId = bd.getLong("SNAP_KEY_INFO_RECORD_ID");
        }
        if (bd.containsKey("ap_uuid")) {
            apUuid = bd.getString("ap_uuid");
        }

        // A BusinessException is only printed; peripheralInfo stays null and the layout's default
        // icon is kept.
        try {
            peripheralInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(apUuid);
        }catch (BusinessException e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_snap_key_detail, container, false);
        bindViews(rootView);
        setupTitle();
        bindKeyItem(keyItem);
        return rootView;
    }

    private void bindViews(View rootView) {
        titleBar = (CommonTitle)rootView.findViewById(R.id.title);
        keyText = (TextView)rootView.findViewById(R.id.tv_snapkey);
        statusText = (TextView)rootView.findViewById(R.id.tv_status);
        unusedTimeText = (TextView)rootView.findViewById(R.id.tv_unused_time);
        expiredTimeText = (TextView)rootView.findViewById(R.id.tv_userd_expired_time);
        expiredTimeNameText = (TextView)rootView.findViewById(R.id.tv_userd_expired_time_name);
        expiredTimeLayout = (RelativeLayout)rootView.findViewById(R.id.expired_time_rl);
        resetText = (TextView)rootView.findViewById(R.id.tv_reset);
        mainPage = rootView.findViewById(R.id.mainpage);
        deviceIcon = (ImageView)rootView.findViewById(R.id.device_icon);
        // The lock icon replaces the default only when the cache found the device.
        if (peripheralInfo != null){
            deviceIcon.setImageResource(R.drawable.adddevice_icon_lock_silvery);
        }
        resetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.tv_reset) {
           // The popup is created once and then reused, with its content refreshed from the
           // current key text on each tap.
           if (sharePopup == null) {
               sharePopup = new LCSharePopupWindow(getActivity(), 5, keyText.getText().toString());
           } else {
               sharePopup.setShareContent(keyText.getText().toString());
           }
           sharePopup.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
           sharePopup.showAtBottom(mainPage);
       }
    }

    private void bindKeyItem(ISnapKeyItem keyItem) {
        if (keyItem != null){
            keyText.setText(keyItem.getSnapKey());
            // A colour id or status id of 0 means none: the colour is left as the layout sets it,
            // and the status text is cleared.
            if (keyItem.getStringColorId() != 0) {
                keyText.setTextColor(getResources().getColor(keyItem.getStringColorId()));
            }
            if (keyItem.getStatusStrId() == 0) {
                statusText.setText("");
            } else {
                statusText.setText(keyItem.getStatusStrId());
            }

            unusedTimeText.setText(keyItem.getUnUsedTimeStr(true));

            // A usable key gets the delete button and the reset text and hides the expiry row; an
            // unusable key shows that row instead.
            titleBar.setVisibleRight(keyItem.isCanUse()?View.VISIBLE:View.GONE);
            resetText.setVisibility(keyItem.isCanUse()?View.VISIBLE:View.GONE);
            expiredTimeLayout.setVisibility(keyItem.isCanUse()?View.GONE:View.VISIBLE);
            // For an unusable key, the row shows the expiry time when isExpird is true and
            // otherwise the time the key was used.
            expiredTimeNameText.setText(keyItem.isExpird()?R.string.dev_manager_snapkey_expired_time:R.string.dev_manager_snapkey_used_time);

            expiredTimeText.setText(keyItem.isExpird()?keyItem.getExpiredTimeStr(true):keyItem.getUsedTimeStr(true));
        }
    }

    private void setupTitle() {
        titleBar.setTitleConfig(R.drawable.common_title_back,R.drawable.common_title_delete_selector, R.string.dev_manager_snapkey_detail);
        // Hidden by default. bindKeyItem runs after this and shows it for a usable key, so a
        // missing key item leaves it hidden.
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            case CommonTitle.ID_RIGHT:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    public void showDeleteDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_manager_snapkey_dialog_title)
                .setMessage(R.string.dev_manager_snapkey_dialog_msg)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    // Only the confirm button leads on; the cancel button has no listener.
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        navigateToWait();
                    }
                })
                .setLeftButton(R.string.common_cancel, null)
                .build()
                .show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Writes into this fragment's own argument bundle and passes it on, so the key item and the
     * other arguments also reach the wait page. IS_SNAP_KEYS_RESET set to true marks the delete
     * flow, in contrast with the false value that IdentityVerifyFrgment1 sends.
     */
    private void navigateToWait() {
        Fragment frg = new SnapKeyWaitFragment1();
        Bundle bd = getArguments();
        bd.putBoolean("IS_SNAP_KEYS_RESET", true);
        bd.putString("SNAP_KEY_INFO_ID", keyInfoId);
        bd.putLong("SNAP_KEY_INFO_RECORD_ID", recordId);
        bd.putString("ap_uuid", apUuid);
        frg.setArguments(bd);

        // hide(this) plus replace swaps the detail page for the wait page in the same container;
        // commitAllowingStateLoss avoids the exception a plain commit throws once state is saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this)
                .replace(R.id.comment, frg)
                .commitAllowingStateLoss();
    }


}
