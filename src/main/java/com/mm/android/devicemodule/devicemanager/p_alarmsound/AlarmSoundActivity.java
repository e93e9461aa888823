/*
 * Shows the alarm-sound settings as two optional sections: alarms on the linked device and alarms
 * on its accessory (AP). Each section has a switch and an optional ringtone row. initViews asks
 * the presenter which abilities exist, hides sections that lack them, and for the rest wires the
 * rows and fires the presenter queries. Results come back through the View callbacks, which toggle
 * loading indicators, set values or show a failure text. Tapping a ringtone row opens
 * RingtoneConfigActivity with request code 10001 (device) or 10002 (accessory), and a returned
 * RINGTONE_NAME is written into the matching row.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.AlarmRingContract;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.presenter.AlarmRingPresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * <p>Description:警报铃声设置页面 </p>
 */
public class AlarmSoundActivity<T extends AlarmRingContract.Presenter> extends BaseManagerFragmentActivity<T> implements AlarmRingContract.View, CommonItem.OnSwitchClickListener, CommonTitle.CommonTitleListener {

    private LinearLayout deviceLayout;
    private CommonItem linkDeviceSwitchItem;
    private CommonItem linkDeviceRingtoneItem;
    private LinearLayout apLayout;
    private CommonItem apSwitchItem;
    private CommonItem apRingtoneItem;


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_alarm_sound);
    }

    @Override
    public void createPresenter() {
        super.createPresenter();
        // The cast to T is unchecked. initViews dereferences presenter, so it must already be
        // assigned by the time the base class calls initViews.
        this.presenter = (T) new AlarmRingPresenter<>(this);

    }

    @Override
    protected void initViews() {
        super.initViews();

        deviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        linkDeviceSwitchItem = (CommonItem) findViewById(R.id.alarm_link_device_switch);
        linkDeviceRingtoneItem = (CommonItem) findViewById(R.id.alarm_link_device_ringtone);
        apLayout = (LinearLayout) findViewById(R.id.ap_layout);
        apSwitchItem = (CommonItem) findViewById(R.id.alarm_link_device_ap_switch);
        apRingtoneItem = (CommonItem) findViewById(R.id.alarm_link_device_ap_ringtone);

        // A hidden section skips its setup entirely, so its switch state and ringtone are never
        // queried.
        if (presenter.hasDevAlarmAbility()) {
            setupLinkDeviceItem();
        } else {
            deviceLayout.setVisibility(View.GONE);
        }

        if (presenter.hasAccDevAlarmAbility()) {
            setupApItem();
        } else {
            apLayout.setVisibility(View.GONE);
        }
    }

    private void setupLinkDeviceItem() {

        linkDeviceSwitchItem.setTitle(R.string.device_manager_alarm_link_device);
        linkDeviceSwitchItem.setSubVisible(false);
        linkDeviceSwitchItem.setSwitchVisible(true);
        linkDeviceSwitchItem.setOnSwitchClickListener(this);
        // When the presenter reports lacksSeniorConfigure the switch is shown but cannot be
        // toggled. Its state is still queried on the next line.
        linkDeviceSwitchItem.setSwitchEnable(!presenter.lacksSeniorConfigure());
        //query switch
        this.presenter.queryDevAlarm();
        // The ringtone row depends on the same hasCustomRingAbility check used for the accessory
        // section. Without it, the divider under the switch is dropped because no row follows.
        if (presenter.hasCustomRingAbility()) {
            linkDeviceSwitchItem.setBottomLineVisible(true);
            linkDeviceSwitchItem.setBottomLineLeftMargin(15);
            linkDeviceSwitchItem.setVisibility(View.VISIBLE);
            setupLinkDeviceRingtone();
        } else {
            linkDeviceSwitchItem.setBottomLineVisible(false);
            linkDeviceRingtoneItem.setVisibility(View.GONE);
        }

    }


    private void setupApItem() {

        apSwitchItem.setTitle(R.string.device_manager_alarm_link_ap);
        apSwitchItem.setSubVisible(false);
        apSwitchItem.setSwitchVisible(true);
        apSwitchItem.setOnSwitchClickListener(this);
        this.apSwitchItem.setSwitchEnable(!presenter.lacksSeniorConfigure());

        presenter.queryAccDevAlarm();
        // Mirrors setupLinkDeviceItem, but uses the accessory query and the accessory ringtone
        // row.
        if (presenter.hasCustomRingAbility()) {
            apSwitchItem.setBottomLineVisible(true);
            apSwitchItem.setBottomLineLeftMargin(15);
            apSwitchItem.setVisibility(View.VISIBLE);
            setupApRingtone();
        } else {
            apSwitchItem.setBottomLineVisible(false);
            apRingtoneItem.setVisibility(View.GONE);
        }


    }

    private void setupLinkDeviceRingtone() {

        // On a shared device the ringtone row is disabled, although its current name is still
        // queried below.
        linkDeviceRingtoneItem.setItemEnable(!presenter.isShared());
        linkDeviceRingtoneItem.setTitleEnable(true);
        linkDeviceRingtoneItem.setTitle(R.string.device_manager_device_ringstone);
        linkDeviceRingtoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10001 marks a device-ringtone result in onActivityResult.
                startRingtoneConfig(DHDevice.RelateType.device, 10001);
            }
        });
        presenter.queryRingtone();
    }

    private void setupApRingtone() {

        apRingtoneItem.setItemEnable(!presenter.isShared());
        apRingtoneItem.setTitleEnable(true);
        apRingtoneItem.setTitle(R.string.device_manager_ap_ringstone);
        apRingtoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10002 marks an accessory-ringtone result in onActivityResult.
                startRingtoneConfig(DHDevice.RelateType.accessory, 10002);
            }
        });
        presenter.queryAccessoryRingtone();
    }

    /**
     * Forwards this screen's own launch extras plus a TYPE entry telling the next screen which
     * ringtone list to manage. This requires the activity to have been started with extras, since
     * the bundle is used without a null check.
     */
    private void startRingtoneConfig(DHDevice.RelateType type, int requestCode) {
        Intent intent = new Intent(this, RingtoneConfigActivity.class);
        Bundle bundle = this.getIntent().getExtras();
        bundle.putSerializable("TYPE", type);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_alarm_sound);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void loadData() {
        // The presenter receives the launch intent, which carries the device data its ability
        // checks and queries rely on.
        presenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int clickId) {
        switch (clickId) {
            case CommonTitle.ID_LEFT:
                // The back icon finishes immediately, with no unsaved-changes prompt.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void showLinkDeviceLoading() {
        linkDeviceSwitchItem.setLoadingVisible(true);
    }

    @Override
    public void hideLinkDeviceLoading() {

        linkDeviceSwitchItem.setLoadingVisible(false);
    }

    @Override
    public void setLinkDeviceSwitch(boolean switchCheck) {

        linkDeviceSwitchItem.setSwitchSelected(switchCheck);
    }

    @Override
    public void showLinkDeviceLoadFailed() {
        // A failed switch query is reported as text on the switch row itself.
        linkDeviceSwitchItem.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void showRingtoneLoading() {
        linkDeviceRingtoneItem.setLoadingVisible(true);
    }

    @Override
    public void hideRingtoneLoading() {
        linkDeviceRingtoneItem.setLoadingVisible(false);
    }

    @Override
    public void setRingtoneName(String name) {
        linkDeviceRingtoneItem.setName(name);
    }

    @Override
    public void showRingtoneLoadFailed() {
        // A failed ringtone query replaces the ringtone name with the load-failed text.
        linkDeviceRingtoneItem.setName(R.string.device_manager_load_failed);
    }

    @Override
    public void showApLoading() {
        this.apSwitchItem.setLoadingVisible(true);
    }

    @Override
    public void hideApLoading() {
        this.apSwitchItem.setLoadingVisible(false);
    }

    @Override
    public void setApSwitch(boolean switchCheck) {
        this.apSwitchItem.setSwitchSelected(switchCheck);
    }

    @Override
    public void showApLoadFailed() {
        this.apSwitchItem.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void showApRingtoneLoading() {
        apRingtoneItem.setLoadingVisible(true);
    }

    @Override
    public void hideApRingtoneLoading() {
        apRingtoneItem.setLoadingVisible(false);
    }

    @Override
    public void setApRingtoneName(String name) {
        apRingtoneItem.setName(name);
    }

    @Override
    public void showApRingtoneLoadFailed() {
        apRingtoneItem.setName(R.string.device_manager_load_failed);
    }

    /**
     * Both switches share this listener, so the view id decides which alarm is changed.
     */
    @Override
    public void onCommonSwitchClick(View view) {
        int id = view.getId();
        if (id == R.id.alarm_link_device_switch) {
            // The handler sends the opposite of the switch's current state and does not flip the
            // switch itself. For example, a switch that is on leads to setDevAlarm(false).
            presenter.setDevAlarm(!linkDeviceSwitchItem.isSwitchSelected());
        } else if (id == R.id.alarm_link_device_ap_switch) {
            presenter.setAccDevAlarm(!apSwitchItem.isSwitchSelected());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries RINGTONE_NAME updates a row. A cancel, or a result
        // without the extra, leaves both names unchanged.
        // RingtoneConfigActivity.finishWithRingName returns exactly this shape.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("RINGTONE_NAME")) {
            String ringName = data.getStringExtra("RINGTONE_NAME");
            if (requestCode == 10001) {
                setRingtoneName(ringName);
            } else if (requestCode == 10002) {
                setApRingtoneName(ringName);
            }
        }

    }

}
