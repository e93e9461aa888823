/*
 * Shows the content of one general message as a text line and, for most kinds, an icon. The
 * presenter is created and given the fragment arguments in initPresenter. Loading starts once the
 * view exists, and the presenter answers through one of the show callbacks. Each callback
 * overwrites contentText.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmDetailContract;
import com.mm.android.messagemodule.ui.mvp.presenter.GeneralMessagePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

public class GeneralMessageContentFragment<T extends AlarmDetailContract.AlarmDetailActionPresenter> extends BaseMvpFragment<T> implements AlarmDetailContract.AlarmDetailView {
    protected ImageView icon;
    protected TextView contentText;

    @Override
    protected void initView(View rootView) {
        initViews(rootView);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new GeneralMessagePresenter<>(this);
        // The arguments are handed over right after the presenter is created, before loadData asks
        // it to report.
        mPresenter.loadDetailArgs(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_activity_general_message_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the view is inflated, so the callbacks can write into the bound
        // views.
        loadContent();
    }

    protected void initViews(View rootView) {
        bindViews(rootView);
    }

    protected void bindViews(View rootView) {
        icon = (ImageView) rootView.findViewById(R.id.iv_content);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
    }

    protected void loadContent() {
        mPresenter.loadData();
    }

    @Override
    public void showDeviceName(String name) {
        // The argument with a percent sign added fills the alkaline low-power string, for example
        // 15 becomes 15%; the icon is left unchanged.
        String result = getResources().getString(R.string.message_content_low_power_of_alkelec, name + "%");
        contentText.setText(result);
    }

    @Override
    public void showAlarmTime(String time) {
        // Same pattern with the lithium low-power string: the argument plus "%".
        String result = getResources().getString(R.string.message_content_low_power_of_litelec, time + "%");
        contentText.setText(result);
    }

    @Override
    public void showAlarmType(String type) {
        // Adds "%" to the argument for the low-power string and shows the low-quantity icon.
        String result = getResources().getString(R.string.message_content_db10_low_power, type + "%");
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        contentText.setText(result);
    }

    @Override
    public void showAlarmDescription(String description) {
        // The description argument is not used; a fixed charge-done text and the full-power icon
        // are shown.
        String result = getResources().getString(R.string.message_msgtype_devchargedone);
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.message_module_massage_alarm_fullpower);
        contentText.setText(result);
    }

    @Override
    public void showAlarmDetail(UniAlarmMessageInfo args) {
        // The text is two lines: the time formatted as yyyy-MM-dd HH:mm:ss, then the message
        // title.
        String time = DateUtils.formatDate(args.getTime(), "yyyy-MM-dd HH:mm:ss");
        String title = args.getTitle();
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.message_state_remote);
        contentText.setText(time + "\n" + title);
    }
}
