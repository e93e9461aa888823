/*
 * Shows a device's settings as a column of CommonItem rows whose contents and visibility
 * DeviceInfoPresenter drives through the View2 callbacks. initData hands the activity's Intent to
 * the presenter, which then calls the setters below. Row taps go to the presenter. Two inbound
 * paths refresh rows: a MODIFY_DEVICE_INFO event updates the cover row and the presenter's stored
 * cover fields, and a result for request 201 updates the device or channel name. Each callback's
 * target row is noted below; go by that row rather than by the method name.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceBaseInfoFragment<T extends DeviceInfoContract.Presenter> extends BaseManagerFragment<T> implements View.OnClickListener, DeviceInfoContract.View2, CommonTitle.OnTitleClickListener {
    protected CommonItem channelItem,coverItem,nameItem;
    protected CommonItem modelItem;
    protected CommonItem snItem;
    protected CommonItem passwordItem;
    protected CommonItem pairHubItem;
    protected ImageView copyButton;
    protected RelativeLayout snLayout;
    protected CommonTitle titleBar;

    @Override
    public void onMessageEvent(BaseEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // The type is matched without regard to case; events with no bundle are ignored.
        if (messageEvent instanceof DataMessageEvent && "MODIFY_DEVICE_INFO".equalsIgnoreCase(messageEvent.getType())) {
            Bundle bundle = ((DataMessageEvent) messageEvent).getBundle();
            if (bundle != null) {
                String coverType = bundle.getString("DEVICE_COVER_TYPE");
                String coverPicUrl = bundle.getString("DEVICE_COVER_PICURL");
                // The presenter's channel id goes in as setCover's second argument; the presenter
                // then stores the new type and URL.
                showDetail(coverPicUrl, mPresenter.getChannelId());
                mPresenter.updateField(coverType, coverPicUrl);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_base_info, container, false);
    }

    @Override
    protected void initView(View contentView) {
        initViews(contentView);
    }

    @Override
    protected View initTitle(View titleView) {
        // Passes 0 as the right drawable, so no right-hand button is set up.
        titleBar = (CommonTitle) titleView.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    private void initViews(View contentView) {
        snLayout = (RelativeLayout) contentView.findViewById(R.id.device_sn_layout);
        coverItem = (CommonItem) contentView.findViewById(R.id.device_cover_item);
        nameItem = (CommonItem) contentView.findViewById(R.id.device_name_item);
        channelItem = (CommonItem) contentView.findViewById(R.id.channel_name_item);
        modelItem = (CommonItem) contentView.findViewById(R.id.device_model_item);
        snItem = (CommonItem) contentView.findViewById(R.id.device_sn_item);
        passwordItem = (CommonItem) contentView.findViewById(R.id.device_password_item);
        pairHubItem = (CommonItem) contentView.findViewById(R.id.device_pair_hub_item);
        copyButton = (ImageView) contentView.findViewById(R.id.device_copy_item);
        coverItem.setTitle(R.string.device_manager_cover_setting);
        nameItem.setTitle(R.string.device_manager_device_name);
        channelItem.setTitle(R.string.device_manager_channel_name);
        modelItem.setTitle(R.string.device_manager_device_model);
        snItem.setTitle(R.string.device_manager_device_sn);
        passwordItem.setTitle(R.string.device_manager_device_password);
        pairHubItem.setTitle(R.string.device_manager_pair_hub);
        coverItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        channelItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        pairHubItem.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // modelItem and snItem get no click listener and have their sub view hidden.
        modelItem.setSubVisible(false);
        snItem.setSubVisible(false);
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new DeviceInfoPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Reads the host activity's Intent, not this fragment's arguments.
        mPresenter.onNewIntent(getActivity().getIntent());
    }

    @Override
    public void unInit() {
    }

    @Override
    public void onCommonTitleClick(int commonTitleType) {
        switch (commonTitleType) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. pairHubItem is registered as a listener but has no
        // branch, so its taps do nothing here.
        if (v == coverItem) {
            ProviderFactory.getStatisticsProvider().onEvent("E19_device_deviceDetail_setImage", "E19_device_deviceDetail_setImage");
            // Hands this fragment to the presenter's addFragment after logging the statistics
            // event.
            mPresenter.addFragment(this);
        } else if (v == nameItem) {
            // The name and channel rows both call setLoading: false for the name row, true for the
            // channel row.
            mPresenter.setLoading(false);
        } else if (v == channelItem) {
            mPresenter.setLoading(true);
        } else if (v == passwordItem) {
            mPresenter.confirm();
        } else if (v == copyButton) {
            mPresenter.cancel();
        }
    }

    @Override
    public void showDetail(String picPath, String type) {
        // Sets the cover row's picture; the second argument reaches setCover unchanged.
        coverItem.setCover(picPath, type);
    }

    @Override
    public void showTitle(String title) {
        // Writes into the device name row (nameItem).
        nameItem.setName(title);
    }

    @Override
    public void setName(String name) {
        // Writes into the channel name row.
        channelItem.setName(name);
    }

    @Override
    public void setAddress(String address) {
        // Writes into the model row.
        modelItem.setName(address);
    }

    @Override
    public void setPassword(String password) {
        // Writes into the snItem row.
        snItem.setName(password);
    }

    @Override
    public void setBackVisible(boolean visible) {
        // Shows or hides the password row.
        passwordItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showResult(boolean visible,String strResult) {
        // Shows or hides the pair-hub row and fills it as a display-only entry: sub view hidden
        // and not clickable.
        pairHubItem.setVisibility(visible?View.VISIBLE:View.GONE);
        pairHubItem.setName(strResult);
        pairHubItem.setSubVisible(false);
        pairHubItem.setClickable(false);
    }

    @Override
    public void setEditable(boolean editable) {
        // Shows or hides the cover row.
        coverItem.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Shows or hides the model row.
        modelItem.setVisibility(clickable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPasswordVisible(boolean visible) {
        // Shows or hides snLayout as a whole.
        snLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSaveVisible(boolean visible) {
        // Shows or hides the channel name row.
        channelItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeleteVisible(boolean visible) {
        // Shows or hides the device name row.
        nameItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getSerial() {
        // Returns the text of the device name row.
        return nameItem.getName();
    }

    @Override
    public String getAddress() {
        // Returns the text of the channel name row.
        return channelItem.getName();
    }

    @Override
    public void setPlayVisible(boolean editable) {
        // Switches tapping on or off for the cover, name and channel rows together; the other rows
        // are untouched.
        coverItem.setItemClickable(editable);
        nameItem.setItemClickable(editable);
        channelItem.setItemClickable(editable);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results that carry data, and only for request 201.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 201) {
                // DEVICE_NAME is checked first, so an Intent carrying both extras updates only the
                // device name row.
                if (data.hasExtra("DEVICE_NAME")) {
                    String deviceNum = data.getStringExtra("DEVICE_NAME");
                    // A null or empty name is shown as an empty string.
                    showTitle(TextUtils.isEmpty(deviceNum) ? "" : deviceNum);
                } else if (data.hasExtra("CHANNEL_NAME")) {
                    String channelName = data.getStringExtra("CHANNEL_NAME");
                    setName(TextUtils.isEmpty(channelName) ? "" : channelName);
                }
            }
        }
    }
}
