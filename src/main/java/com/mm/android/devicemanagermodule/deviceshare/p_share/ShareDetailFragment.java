/*
 * Renders a device's share list and turns user actions into presenter calls, while the presenter
 * calls back through the view methods to update the screen. The list has a non-selectable header
 * that holds the count label and the purchase entries. The title's right button, the empty layout
 * and the add button follow the presenter's state each time the list is shown. Removing and
 * clearing shares each go through a confirmation dialog before the presenter is called. Leaving
 * the screen by back or the title's left button returns the presenter's share count to the caller.
 */
package com.mm.android.devicemanagermodule.deviceshare.p_share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.deviceshare.DeviceShareSelectFriendActivity;
import com.mm.android.devicemanagermodule.deviceshare.ShareFriendAdapter;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyBuyActivity;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyListActivity;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

/**
 * 分享列表视图
 */
public class ShareDetailFragment<T extends ShareDetailContract.ShareDetailPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, ShareDetailContract.ShareDetailView, SwipeItemAdapter.OnItemChildClickListener, CommonTitle.OnTitleClickListener {
    private CommonTitle title;//标题
    private View shareAddLayout;//添加分享按钮
    private ListView userListView;//用户列表控件
    private ShareFriendAdapter shareAdapter;//分享列表控件使用的适配器
    private LinearLayout emptyLayout;//空数据显示
    private TextView deviceShareCountView; //设备分享人数字显示
    private TextView addSharedCountView; //增加分享人数
    private TextView tipBuyView; //提示购买的文字
    private RelativeLayout sharedPackageLayout;//分享套餐入口
    /**
     * Request code used when opening friend selection; that screen's result comes back through
     * onActivityResult.
     */
    private static int selectFriendRequestCode = 0x66;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_device_share, container, false);
    }

    @Override
    protected void initView(View view) {
        title = initTitle(view);
        //获取HeadView
        View headerview = LayoutInflater.from(getActivity()).inflate(R.layout.item_share_set, null);

        //获取listView列表，并添加HeadView点击事件
        userListView = (ListView) view.findViewById(R.id.user_list);
        // The header is added before any adapter is set and is not selectable, so item positions
        // handed to onItemClick count it as row 0.
        userListView.addHeaderView(headerview, null, false);
        userListView.setOnItemClickListener(this);

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        shareAddLayout = view.findViewById(R.id.ll_share_add);

        sharedPackageLayout = (RelativeLayout) headerview.findViewById(R.id.shared_package_layout);
        deviceShareCountView = (TextView) headerview.findViewById(R.id.device_share_count);
        addSharedCountView = (TextView) headerview.findViewById(R.id.add_shared_count);
        tipBuyView = (TextView) headerview.findViewById(R.id.tv_tip_buy);

        //listener
        shareAddLayout.setOnClickListener(this);
        sharedPackageLayout.setOnClickListener(this);
        addSharedCountView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter reads its parameters from the hosting activity's intent, not from the
        // fragment arguments.
        mPresenter.onNewIntent(getActivity().getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed after returning from any opened
        // screen, not only after a result.
        mPresenter.loadShareList();//刷新数据
    }

    protected CommonTitle initTitle(View view) {
        CommonTitle title2 = (CommonTitle) view.findViewById(R.id.title);
        // Back icon on the left and a delete icon on the right. The right button is the clear-list
        // action handled in onCommonTitleClick.
        title2.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector, 0);
        title2.setOnTitleClickListener(this);
        return title2;
    }

    @Override
    public void initPresenter() {
        // The cast is unchecked. A subclass that needs another presenter type must override this
        // to create one matching T.
        mPresenter = (T) new DeviceSharePresenter<>(this);
    }

    /**
     * Only ever disables. Nothing here re-enables the add button, the title button or swiping once
     * the presenter reports read-only.
     */
    private void updateAddButton() {
        if (mPresenter.isShareReadOnly()) {
            title.setButtonVisible(false, 2);
            shareAddLayout.setEnabled(false);
            if (shareAdapter != null) {
                shareAdapter.setSwipeEnabled(false);
            }
        }
    }

    @Override
    public void showShareList(int maxCount, int surplus, List<ShareFriendInfo> friendInfos) {
        // The adapter keeps the list passed on the first call. Later calls only notify it, so
        // their friendInfos argument is ignored and the presenter must change that same list
        // instance for updates to show.
        if (shareAdapter == null) {
            shareAdapter = new ShareFriendAdapter(R.layout.list_userinfo_item, friendInfos, getActivity(), this);
            userListView.setAdapter(shareAdapter);
        } else {
            shareAdapter.notifyDataSetChanged();
        }

        //显示添加、清空列表
        updateEmptyView();
        //显示分享人数
        showShareCount(maxCount, surplus);
    }

    public void showShareCount(int maxCount, int surplus) {
        // For example, maxCount 10 and surplus 3 render "7" in blue followed by "/10" in dark
        // grey.
        String txt = String.format("共享人数：<font color=\"#4ea7f2\">%d</font><font color=\"#222222\">/%d</font>", maxCount - surplus, maxCount);
        deviceShareCountView.setText(Html.fromHtml(txt));
    }

    @Override
    public void updateEmptyView() {
        // With no shares the clear button is hidden and the empty layout shown. Otherwise the
        // reverse happens. In both cases the read-only check then runs and may hide the button
        // again.
        if (!mPresenter.hasShareDevices()) {
            title.setButtonVisible(false, 2);//清空列表按键不可见
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            title.setButtonVisible(true, 2);
            emptyLayout.setVisibility(View.GONE);
        }
        updateAddButton();
    }

    private void exitWithShareCount() {
        // Reuses the launching intent as the result data, adding the current share count under
        // "share_number".
        Intent intent = getActivity().getIntent();
        intent.putExtra("share_number", mPresenter.getShareCount());
        getActivity().setResult(40002, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload. Other result codes, and the request code itself, are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {//刷新列表
            mPresenter.loadShareList();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_share_add) {//添加分享按钮
            mPresenter.onAddShareClick();
        } else if (id == R.id.shared_package_layout) {//分享套餐入口
            mPresenter.onSharedPackageClick();
        } else if (id == R.id.add_shared_count) {//购买存储入口
            mPresenter.onBuyStorageClick();
        }
    }

    @Override
    public void showShareLimitDialog() {
        // The cancel button has no listener and only dismisses. The right button sends the user to
        // the storage purchase flow through the presenter.
        LCAlertDialog shareLimitDialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.share_device_count_limit_title)
                .setMessage(R.string.share_device_count_limit_message)
                .setLeftButton(R.string.common_cancel,null)
                .setRightButton(R.string.share_device_buy_storage_tip, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        mPresenter.onBuyStorageClick();
                    }
                })
                .build();
        shareLimitDialog.show(getFragmentManager(),null);
    }

    @Override
    public void openSelectFriend(Bundle bundle) {
        Intent intentFriend = new Intent(getActivity(), DeviceShareSelectFriendActivity.class);
        intentFriend.putExtras(bundle);
        startActivityForResult(intentFriend, selectFriendRequestCode);
    }

    @Override
    public void openFriendDetail(Bundle bundle) {
        ARouter.getInstance().build("/app/activity/MyFriendDetailActivity").with(bundle).navigation();
    }

    @Override
    public void openShareStrategyBuy(String apId, String channelId) {
        SharedStrategyBuyActivity.start(getActivity(), apId,channelId);
    }

    @Override
    public void openShareStrategyList(String apId, String channelId) {
        SharedStrategyListActivity.start(getActivity(), apId,channelId);
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case CommonTitle.ID_LEFT:
                exitWithShareCount();
                break;
            case CommonTitle.ID_RIGHT://清空列表
                // Clearing an empty list just shows a toast instead of the confirmation dialog.
                if (!mPresenter.hasShareDevices()) {
                    toast(R.string.dev_manager_detail_share_null);
                } else {
                    showClearListDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清空列表提示框
     */
    private void showClearListDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.dev_manager_detail_share_clear_list)
                .setMessage(R.string.dev_manager_detail_share_clear_msg)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.dev_manager_detail_share_clear, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        ProviderFactory.getStatisticsProvider().onEvent("device_deviceDetail_shareDetail_clear", "device_deviceDetail_shareDetail_clear");
                        // The progress dialog is shown before the presenter request starts. Hiding
                        // it is left to the presenter's callback path.
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        mPresenter.clearShareList();
                    }
                })
                .build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onItemChildClick(int viewId, int parentPosition, int position) {
        // Only the swipe menu's stop-sharing view reacts. Other child views of a row are ignored.
        if (viewId == R.id.ll_menu) {//停止分享
            showStopShareDialog(position);
        }
    }

    /**
     * 停止分享提示框
     */
    private void showStopShareDialog(final int position) {
        // The position is captured when the dialog is built, so a list change before confirmation
        // still sends that earlier position.
        LCAlertDialog dialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.dev_manager_detail_share_stop)
                .setMessage(R.string.dev_manager_detail_share_stop_msg)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.dev_manager_detail_share_stop, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        ProviderFactory.getStatisticsProvider().onEvent("E22_device_deviceDetail_shareDetail_delete", "E22_device_deviceDetail_shareDetail_delete");
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        mPresenter.stopSharing(position);
                    }
                })
                .build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that closes an open swiped row is consumed and does not open the friend. Without
        // an adapter, every tap reaches the presenter.
        if (shareAdapter == null || !shareAdapter.closeOpenItem()) {
            mPresenter.onShareItemClick(position);
        }
    }

    @Override
    public void setTitleMode(boolean isDeviceMode) {
        // True shows the device title and the package, purchase and tip entries in the header.
        // False shows the other title and hides all three.
        title.setTitleTextCenter(isDeviceMode ? R.string.dev_manager_detail_share_device : R.string.dev_manager_detail_share_ap);
        sharedPackageLayout.setVisibility(isDeviceMode?View.VISIBLE:View.GONE);
        addSharedCountView.setVisibility(isDeviceMode?View.VISIBLE:View.GONE);
        tipBuyView.setVisibility(isDeviceMode?View.VISIBLE:View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        exitWithShareCount();
        // The activity is already finishing by the time the base class handles back. Its return
        // value is passed through unchanged.
        return super.onBackPressed();
    }
}
