/*
 * Runs a page that shows one device setting as a single item and edits it with a wheel picker.
 * initData passes the launch intent to the presenter and fixes configInfo, which initView and
 * initTitle read, so configInfo must be set before they run. initView keeps the item unclickable
 * with its loading indicator on and asks the presenter to load; the presenter then drives the item
 * through the View2 callbacks. A tap on the item either reloads or opens the picker, and a confirm
 * sends the chosen index to the presenter's requestSave.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.BaseContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceManagerBasePresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * This is the shared page for one configurable value: an item, a hint, and a wheel picker.
 * Subclasses provide the texts through showAlertDialog and the presenter through createController.
 */
public abstract class BaseSingleConfigActivity<T extends DeviceManagerBasePresenter> extends BaseManagerFragmentActivity<T> implements View.OnClickListener, BaseContract.View2, CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    protected CommonItem configItem;
    protected TextView hintView;
    /**
     * Texts for the page: null until initData runs, then the subclass's ConfigInfo or defaultInfo.
     */
    protected ConfigInfo configInfo;

    protected SingleWheelPickerDialog pickerDialog;

    @Override
    protected void initView() {
        super.initView();
        configItem = (CommonItem) findViewById(R.id.single_config_item);
        configItem.setSubVisible(true);
        configItem.setLoadingVisible(true);
        configItem.setOnClickListener(this);
        // The item stays unclickable until the presenter enables it through setConfigClickable.
        configItem.setClickable(false);
        configItem.setTitle(configInfo.getSubtitle());
        hintView = (TextView) findViewById(R.id.single_config_hint);
        hintView.setText(configInfo.getHint());
        // Starts the first load only after the item and hint exist, since the presenter's answers
        // write into configItem.
        mPresenter.loadData();
    }

    @Override
    public void initPresenter() {
        // The subclasses read it as presenter.
        presenter = mPresenter = createController();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_single_config);
    }

    @Override
    protected void initData() {
        mPresenter.onNewIntent(getIntent());
        // A subclass may return null from showAlertDialog; defaultInfo then keeps later getTitle
        // and getSubtitle calls from returning null.
        configInfo = showAlertDialog();
        if (configInfo == null) {
            configInfo = defaultInfo;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.single_config_item){
            // While no selection is loaded, a tap retries the load instead of opening the picker;
            // otherwise the picker opens at the presenter's current index.
            if(mPresenter.getSelection() == null){
                mPresenter.loadData();
            }else {
                showPicker(mPresenter.getSelectedIndex());
            }
        }
    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.single_config_title);
        titleBar.initView(R.drawable.mobile_common_nav_icon_back
                , 0, 0);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleTextCenter(configInfo.getTitle());
        return titleBar;
    }

    /**
     * The wheel opens at the presenter's current index. Confirming only requests the save; the
     * dialog is dismissed when the presenter calls onSaveSuccess.
     */
    private void showPicker(int position) {
        pickerDialog = SingleWheelPickerDialog.newInstance(configInfo.getSubtitle(),
                configInfo.getUnit(), mPresenter.getSelection().getItems(), position);
        pickerDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at confirm time, so requestSave receives the wheel's final
                // stop.
                int selected = pickerDialog.getSelectedPosition();
                mPresenter.requestSave(selected);
            }
        });
        pickerDialog.show(getSupportFragmentManager(), "BaseSingleConfigActivity");
    }

    @Override
    public void showConfigLoading(boolean enable) {
        configItem.setLoadingVisible(enable);
    }

    @Override
    public void showSelectedItem(String message) {
        // The unit is appended without a space, so a value "30" with unit "s" shows as "30s".
        configItem.setName(message+configInfo.getUnit());
    }

    @Override
    public void onSaveSuccess() {
        // This is null when no picker was opened or it was already dismissed, so a second save
        // report does nothing.
        if(pickerDialog != null){
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    @Override
    public void onLoadFailed() {
        configItem.setName(R.string.device_manager_get_failed);
    }

    @Override
    public void onInvalidDeviceId() {
        // Closes the page when the presenter reports the device id as invalid.
        finish();
    }

    @Override
    public void setConfigClickable(boolean enableConfig) {
        configItem.setClickable(enableConfig);
    }

    abstract ConfigInfo showAlertDialog();
    abstract T createController();
    /**
     * Fallback texts used when showAlertDialog returns null. The arguments fill title, subtitle,
     * unit and hint in that order.
     */
    protected final ConfigInfo defaultInfo = new ConfigInfo("","","","");

    /**
     * Holds the four texts of the page. Every setter returns this, so a subclass can build one in
     * a single chained expression, and each field starts empty rather than null.
     */
    protected class ConfigInfo{
        String title = "";
        String subtitle = "";
        String unit = "";
        String hint = "";

        protected ConfigInfo(){}
        protected ConfigInfo(String title, String subtitle, String unit, String hint){
            this.title = title;
            this.subtitle = subtitle;
            this.unit = unit;
            this.hint = hint;
        }

        protected String getTitle() {
            return title;
        }

        protected ConfigInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        protected String getSubtitle() {
            return subtitle;
        }

        protected ConfigInfo setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        protected String getUnit() {
            return unit;
        }

        protected ConfigInfo setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        protected String getHint() {
            return hint;
        }

        protected ConfigInfo setHint(String hint) {
            this.hint = hint;
            return this;
        }
    }
}
