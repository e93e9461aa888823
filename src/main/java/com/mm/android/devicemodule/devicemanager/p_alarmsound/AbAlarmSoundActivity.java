/*
 * Shows a switch for a device alarm sound and, when the sound is on and the presenter reports
 * volume support, a volume row. DeviceSoundPresenter is created in initPresenter and asked to
 * loadData. The view methods below are the callbacks it can call, chiefly showAlarmSoundEnabled,
 * which sets the switch and shows or hides the volume row. Tapping the switch asks the presenter
 * for the opposite state. Tapping the volume row opens SoundVolumeActivity with the current volume
 * text, and an OK result is written back to the row.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.SecretKeyContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceSoundPresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class AbAlarmSoundActivity<T extends SecretKeyContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements View.OnClickListener,SecretKeyContract.View2,CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener{
    private CommonItem switchItem;
    private CommonItem volumeItem;
    /**
     * Holds the last volume text passed to showVolume. It is null until the first call, so a tap
     * on the row before then forwards null.
     */
    private String soundVolume;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_ab_alarm_sound);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // The cast to T is unchecked and erased, so it cannot fail here. It overwrites mPresenter
        // after super.initPresenter has run.
        mPresenter = (T) new DeviceSoundPresenter<>(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        switchItem = (CommonItem) findViewById(R.id.ab_alarm_sound_switch);
        volumeItem = (CommonItem) findViewById(R.id.sound_volume);
        switchItem.setTitle(R.string.device_manager_ab_alarm_sound);
        switchItem.setSubVisible(false);
        switchItem.setSwitchVisible(true);
        switchItem.setBottomLineVisible(false);
        switchItem.setOnSwitchClickListener(this);
        volumeItem.setTitle(R.string.device_manager_sound_volume);
        volumeItem.setBottomLineVisible(false);
        volumeItem.setOnClickListener(this);
        // Stays hidden until showAlarmSoundEnabled reports the enabled state.
        hideSoundVolume();
        // loadData runs before the read-only checks. isReadOnly is read only here, and none of the
        // view callbacks in this class changes the enabled state afterwards.
        mPresenter.loadData();
        switchItem.setSwitchEnable(!mPresenter.isReadOnly());
        volumeItem.setItemEnable(!mPresenter.isReadOnly());
        volumeItem.setTitleEnable(true);
    }

    @Override
    protected View initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initTitle(R.drawable.mobile_common_title_back, 0, R.string.device_manager_ab_alarm_sound);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    protected void loadIntentData() {
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }


    @Override
    public void showLoading() {
        // This spinner belongs to the switch row; the volume row has its own, through
        // showVolumeLoading.
        switchItem.setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        switchItem.setLoadingVisible(false);
    }

    @Override
    public void showAlarmSoundEnabled(boolean isEnabled,boolean isNeedShow) {
        // The switch always follows isEnabled. With isNeedShow false, the volume row keeps
        // whatever visibility it had.
        switchItem.setSwitchSelected(isEnabled);
        if(isNeedShow) {
            if (isEnabled) {
                // The volume row is shown and loaded only when isVolumeSupported holds.
                if(mPresenter.isVolumeSupported()) {
                    showSoundVolume();
                    // Volume is requested only at the moment the row is shown, so a screen whose
                    // sound stays off never asks for it.
                    mPresenter.loadSoundVolume();
                }
            } else {
                hideSoundVolume();
            }
        }
    }

    @Override
    public void showSwitchLoadFailed() {
        switchItem.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void showVolumeLoading() {
        volumeItem.setLoadingVisible(true);
    }

    @Override
    public void hideVolumeLoading() {
        volumeItem.setLoadingVisible(false);
    }

    @Override
    public void showVolume(String volume) {
        // This receives the volume text. It stores it for forwarding in onClick
        // and shows it on the row.
        soundVolume = volume;
        // The volume text is the format argument of the sound volume size string resource.
        volumeItem.setName(getResources().getString(R.string.device_manager_sound_volume_size,volume));
    }

    @Override
    public void showVolumeLoadFailed() {
        volumeItem.setName(R.string.device_manager_load_failed);
    }

    public void hideSoundVolume() {
        // Uses GONE rather than INVISIBLE, so the hidden row leaves no gap in the layout.
        volumeItem.setVisibility(View.GONE);
    }

    public void showSoundVolume() {
        volumeItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (v.getId() == R.id.ab_alarm_sound_switch) {
            // Requests the opposite of the state currently shown. The switch itself changes later,
            // through showAlarmSoundEnabled.
            mPresenter.setAlarmSoundEnabled(!switchItem.isSwitchSelected());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sound_volume) {
            Intent intent = new Intent(this, SoundVolumeActivity.class);
            Bundle bundle = getIntent().getExtras();
            // The new intent gets the launching intent's extras plus SOUND_VOLUME, the same key
            // that onActivityResult reads back.
            bundle.putString("SOUND_VOLUME",soundVolume);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one for another request code, leaves the row unchanged.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            String volume = data.getStringExtra("SOUND_VOLUME");
            // Going through showVolume also updates soundVolume. For example, a returned "60"
            // becomes both the row text and the extra sent on the next tap.
            showVolume(volume);
        }
    }
}
