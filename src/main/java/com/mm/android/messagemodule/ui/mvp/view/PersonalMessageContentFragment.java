/*
 * Shows one user push message, passed in the fragment arguments under messageInfoKey, as title,
 * formatted time and content. After the view is created, the root view goes to the presenter,
 * which calls back navigateWithView or navigateBackWithView to reveal a purchase link whose route
 * path and Bundle are stored as view tags. Tapping that link opens the stored route through the
 * presenter only if isSameUser passes for the message's device and channel, and onViewClick hides
 * the link's divider again.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.UserPushContract;
import com.mm.android.messagemodule.ui.mvp.presenter.PushMessagePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PersonalMessageContentFragment<T extends UserPushContract.UserPushPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, UserPushContract.UserPushView {

    /**
     * Argument key under which callers must put the Serializable message.
     */
    public static String messageInfoKey = "userPushMessageInfo";
    protected UniUserPushMessageInfo messageInfo;
    protected TextView titleView;
    protected TextView timeView;
    protected TextView contentView;
    /**
     * Resource ids used as tag keys, so route path and params can share one view without clashing.
     */
    protected final int routePathTagId = R.id.message_module_hyperlink_route_path;
    protected final int routeParamsTagId = R.id.message_module_hyperlink_route_params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the message in onCreate, before the view exists, so bindContent and the presenter
        // see it; without the argument messageInfo stays null.
        loadArguments();
    }

    protected void loadArguments() {
        if (getArguments() != null) {
            messageInfo = (UniUserPushMessageInfo) getArguments().getSerializable(messageInfoKey);
        }
    }

    @Override
    protected void initView(View view) {
        initContentViews(view);
    }

    @Override
    protected void initData() {
        bindContent();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        return contentView;
    }

    protected void initContentViews(View contentView) {
        bindViews(contentView);
    }

    @Override
    public void initPresenter() {
        this.mPresenter = (T) new PushMessagePresenter(this);
    }

    protected void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.tv_content_title);
        timeView = (TextView) contentView.findViewById(R.id.tv_content_time);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_content);
    }

    protected void loadBuyStrategy(View view) {
        mPresenter.bindPushMessage(messageInfo, view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //加载导购信息
        loadBuyStrategy(view);
    }


    /**
     * 跳转
     */
    @Override
    public void navigateWithView(View view, String targetPath, Bundle params) {
        showBuyStrategy(true, view, targetPath, params);
    }

    @Override
    public void navigateBackWithView(View view, String tarPath, Bundle tarParams) {
        showBuyStrategy(false, view, tarPath, tarParams);
    }


    protected void showBuyStrategy(boolean titleModel, View view, String targetPath, Bundle params) {
        View line = view.findViewById(R.id.buy_strategy_lv);
        TextView tvBuy = (TextView) view.findViewById(R.id.buy_strategy_tv);
        boolean hideBuyLink = ProviderFactory.getAPPProvider().getAppType() == 1;
        // The link text is hidden for app type 1, but the divider is shown in every case.
        // navigateWithView chooses the cloud-storage wording and navigateBackWithView the
        // share-plan wording.
        tvBuy.setVisibility(hideBuyLink ? View.GONE : View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        tvBuy.setText(Html.fromHtml(getString(titleModel ? R.string.message_personalpush_clickbuycloudstorage : R.string.message_personalpush_clickbuyshareplan)));
        tvBuy.setOnClickListener(this);
        //记录跳转路由path和param
        tvBuy.setTag(routePathTagId, targetPath);
        tvBuy.setTag(routeParamsTagId, params);

    }

    @Override
    public void onViewClick(View view) {
        View line = view.findViewById(R.id.buy_strategy_lv);
        // Hides only the divider; the link text keeps its current visibility.
        line.setVisibility(View.GONE);
    }


    protected void bindContent() {
        if (messageInfo != null) {
            titleView.setText(messageInfo.getTitle());
            // Formats the message time with this pattern, producing text like 2020/01/31 08:05:09.
            timeView.setText(DateUtils.formatTime(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
            contentView.setText(messageInfo.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy_strategy_tv) {
            // The stored route is opened only when the presenter confirms the message's device and
            // channel belong to the current user; otherwise the tap does nothing.
            if (!mPresenter.isSameUser(messageInfo.getDeviceId(), messageInfo.getChannelId()))
                return;
            String targetPath = (String) v.getTag(routePathTagId);
            Bundle params = (Bundle) v.getTag(routeParamsTagId);
            //路由跳转转TARGET
            mPresenter.openPushTarget(targetPath, params);
        }
    }

    @Override
    public void showDeviceChannel() {
        // Opens the device channel screen for the device and channel recorded in the message.
        ProviderFactory.getAPPProvider().goToDeviceChannel((Activity) getActivity(), messageInfo.getDeviceId(), messageInfo.getChannelId());
    }
}
