/*
 * Shows one snap key's details and lets the user share it or start a reset. onCreate reads the key
 * item, its id, the device serial and the peripheral uuid from the arguments. When a uuid is
 * present, a cache lookup sets canShare. That lookup finishes before onCreateView calls
 * showSnapKeyItem, which uses canShare to decide whether both the title's right button and the
 * reset text are shown. The reset text opens a share popup carrying the displayed key. The title's
 * right button asks for confirmation and then swaps in SnapKeyWaitFragment with the reset flag
 * set.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.android.business.share.LCSharePopupWindow;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.smartdoorlock.entity.ISnapKeyItem;
import com.mm.android.devicemanagermodule.smartdoorlock.entity.SnapKeyItem;
import com.android.business.entity.AlarmPeripheralInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SnapKeyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.CommonTitleListener {
    public CommonTitle commonTitle;
    public TextView snapKeyText;
    public TextView keyNameText;
    public TextView statusText;
    public TextView createTimeText;
    public TextView expiredTimeText;
    public TextView expiredTimeNameText;
    public RelativeLayout expiredTimeLayout;
    public TextView resetText;
    public View mainPage;
    private TextView statusNameText;
    /**
     * May stay null when the arguments lack the item; showSnapKeyItem then leaves every view at
     * its layout default.
     */
    private ISnapKeyItem snapKeyItem;
    private String deviceSnCode;
    private String snapKeyId;
    private String apUuid;
    private LCSharePopupWindow sharePopupWindow;
    /**
     * Defaults to false, so the share and reset controls stay hidden when no uuid is given or the
     * lookup throws.
     */
    private boolean canShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Each key is optional and an absent one leaves its field null; getArguments() itself is
     * dereferenced directly, so the fragment must be created with arguments.
     */
    private void initData() {
        Bundle arguments = this.getArguments();
        if (arguments.containsKey("SNAP_KEY_INFO_ITEM")) {
            this.snapKeyItem = (SnapKeyItem) arguments.getSerializable("SNAP_KEY_INFO_ITEM");
        }

        if (arguments.containsKey("SNAP_KEY_INFO_ID")) {
            this.snapKeyId = arguments.getString("SNAP_KEY_INFO_ID");
        }

        if (arguments.containsKey("DEVICE_SNCODE")) {
            this.deviceSnCode = arguments.getString("DEVICE_SNCODE");
        }

        if (arguments.containsKey("ap_uuid")) {
            this.apUuid = arguments.getString("ap_uuid");
        }

        // The capability check runs only with a uuid, because it looks the peripheral up by that
        // uuid.
        if (!TextUtils.isEmpty(this.apUuid)) {
            this.checkShareFunction();
        }

    }

    /**
     * Finds the peripheral in the cache by uuid, then fetches the device-cache entry by that
     * peripheral's device serial and id and asks UiUtils whether it has the share function. A
     * BusinessException from either lookup is only logged, and canShare keeps its false default
     * because the assignment never runs.
     */
    private void checkShareFunction() {
        try {
            AlarmPeripheralInfo ap = ProviderManager.getApCacheProvider().findAlarmPeripheral(this.apUuid);
            this.canShare = UiUtils.hasApShareFunction(ProviderFactory.getDeviceCacheManager().getAp(ap.getDeviceSnCode(), ap.getApId()), 128);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_lock_snap_key_detail, container, false);
        this.initView(view);
        // Must follow initView, since it writes into the views that initView looks up.
        this.showSnapKeyItem(this.snapKeyItem);
        return view;
    }

    private void initView(View view) {
        this.commonTitle = (CommonTitle) view.findViewById(R.id.title);
        // The right button uses the delete drawable but starts hidden; showSnapKeyItem reveals it
        // only for a usable key whose device allows sharing.
        this.commonTitle.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector, R.string.dev_manager_snapkey_detail);
        this.commonTitle.setVisibleRight(View.GONE);
        this.commonTitle.setOnTitleClickListener(this);
        this.snapKeyText = (TextView) view.findViewById(R.id.tv_snapkey);
        this.keyNameText = (TextView) view.findViewById(R.id.tv_key_name);
        this.statusNameText = (TextView) view.findViewById(R.id.tv_status_name);
        // Removes every colon from the status label resource before showing it; the expiry label
        // gets the same treatment in showSnapKeyItem.
        this.statusNameText.setText(this.getActivity().getResources().getString(R.string.dev_manager_snapkey_status).replace(":", ""));
        this.statusText = (TextView) view.findViewById(R.id.tv_status);
        this.createTimeText = (TextView) view.findViewById(R.id.tv_create_time);
        this.expiredTimeText = (TextView) view.findViewById(R.id.tv_used_expired_time);
        this.expiredTimeNameText = (TextView) view.findViewById(R.id.tv_used_expired_time_name);
        this.expiredTimeLayout = (RelativeLayout) view.findViewById(R.id.expired_time_rl);
        this.resetText = (TextView) view.findViewById(R.id.tv_reset);
        this.mainPage = view.findViewById(R.id.mainpage);
        // Only the reset text gets a click listener here; title buttons are routed through
        // onCommonTitleClick.
        this.resetText.setOnClickListener(this);
    }

    public void onClick(View view) {
        // Tapping the reset text opens the share popup; the actual reset path starts from the
        // title's right button.
        if (view.getId() == R.id.tv_reset) {
            this.showSharePopup();
        }

    }

    private void showSnapKeyItem(ISnapKeyItem item) {
        if (item != null) {
            byte titleRightVisibility;
            // 0 and 8 are View.VISIBLE and View.GONE: the right button shows only when the key is
            // usable and sharing was allowed.
            if (item.isCanUse() && this.canShare) {
                titleRightVisibility = 0;
            } else {
                titleRightVisibility = 8;
            }

            this.commonTitle.setVisibleRight(titleRightVisibility);
            this.snapKeyText.setText(item.getSnapKey());
            // A color id of 0 keeps the layout's text color; any other id is resolved through
            // resources.
            if (item.getStringColorId() != 0) {
                this.snapKeyText.setTextColor(this.getResources().getColor(item.getStringColorId()));
            }

            this.keyNameText.setText(item.getSnapKeyName());
            // An id of 0 clears the text instead, since setText with resource id 0 would throw
            // Resources.NotFoundException.
            if (item.getStatusStrId() == 0) {
                this.statusText.setText("");
            } else {
                this.statusText.setText(item.getStatusStrId());
            }

            this.createTimeText.setText(item.getUnUsedTimeStr(true));
            this.expiredTimeNameText.setText(this.getActivity().getResources().getString(R.string.dev_manager_snapkey_expired_time).replace(":", ""));
            this.expiredTimeText.setText(item.getExpiredTimeStr(true));
            byte resetVisibility;
            // Operator precedence makes this (!isCanUse) | !canShare, so the reset text is hidden
            // unless the key is usable and sharing is allowed, the same rule as the title button.
            if (item.isCanUse() ^ true | !this.canShare) {
                resetVisibility = 8;
            } else {
                resetVisibility = 0;
            }

            this.resetText.setVisibility(resetVisibility);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left finishes the host activity, right asks to confirm the reset, and any other id is
     * ignored.
     */
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                this.getActivity().finish();
                break;
            case CommonTitle.ID_LEFT2:
            default:
                break;
            case CommonTitle.ID_RIGHT:
                this.showConfirmDialog();
        }

    }

    /**
     * Creates the popup once and reuses it, refreshing its content with the key text currently
     * shown each time it opens.
     */
    private void showSharePopup() {
        if (this.sharePopupWindow == null) {
            this.sharePopupWindow = new LCSharePopupWindow(this.getActivity(), 5, this.snapKeyText.getText().toString());
        } else {
            this.sharePopupWindow.setShareContent(this.snapKeyText.getText().toString());
        }

        this.sharePopupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
        this.sharePopupWindow.showAtBottom(this.mainPage);
    }

    /**
     * Only the confirm button has a listener; cancel just closes the dialog.
     */
    public void showConfirmDialog() {
        (new LCAlertDialog.Builder(this.getActivity())).setTitle(R.string.dev_manager_snapkey_dialog_title).setMessage(R.string.dev_manager_snapkey_dialog_msg).setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                SnapKeyDetailFragment.this.goToSnapKeyWait();
            }
        }).setLeftButton(R.string.common_cancel, null).build().show(this.getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Reuses this fragment's own arguments bundle: it adds the reset flag as true and puts the id,
     * serial and uuid again, then hides this fragment and replaces the R.id.comment container with
     * the wait fragment. commitAllowingStateLoss lets the swap go through even after state has
     * been saved.
     */
    private void goToSnapKeyWait() {
        Fragment fragment = new SnapKeyWaitFragment();
        Bundle arguments = this.getArguments();
        arguments.putBoolean("IS_SNAP_KEYS_RESET", true);
        arguments.putString("SNAP_KEY_INFO_ID", this.snapKeyId);
        arguments.putString("DEVICE_SNCODE", this.deviceSnCode);
        arguments.putString("ap_uuid", this.apUuid);
        fragment.setArguments(arguments);
        this.getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out).hide(this).replace(R.id.comment, fragment).commitAllowingStateLoss();
    }
}
