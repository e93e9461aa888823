/*
 * Period list screen for an accessory's guard plan, built on PeriodListActivity with an
 * AP-specific presenter and setting screen. It adds an on/off guard button whose selected state
 * mirrors the presenter. When the accessory reports the NoPlan ability, it shows only the title
 * and that button. Opening a period passes the current guard plan along to
 * ApPeriodSettingActivity.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.GuardPlanContract;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.ApGuardPresenter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ApPeriodListActivity<T extends GuardPlanContract.Presenter>
        extends PeriodListActivity<T>
        implements GuardPlanContract.View2 {
    protected ImageButton enableButton;

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle) {
        // The guard plan is written into the caller's bundle as a side effect, so the setting
        // screen receives it along with whatever else that bundle holds.
        bundle.putSerializable("AP_GUARD_PLAN_INFO", mPresenter.getGuardPlan());
        return ApPeriodSettingActivity.class;
    }

    @Override
    public TimeSliceContract.Presenter createPeriodPresenter() {
        return new ApGuardPresenter<>(this);
    }

    @Override
    protected void initLayout() {
        // The statistics event is sent each time the layout is set up, before the content view is
        // inflated.
        ProviderFactory.getStatisticsProvider().onEvent("device_fittings_setDefence", "device_fittings_setDefence");
        setContentView(R.layout.activity_ap_period_list);
    }

    @Override
    protected void initViews() {
        // When hasApAbility("NoPlan") is true, the base list setup is skipped. Only the title
        // is built, its right button is hidden and listView is not made visible.
        if (!mPresenter.hasApAbility("NoPlan")) {
            super.initViews();
            listView.setVisibility(View.VISIBLE);
        } else {
            initTitle();
            titleBar.setVisibleRight(View.GONE);
        }
        enableButton = (ImageButton) findViewById(R.id.ap_enable_btn);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the button's current selected state. The button itself
                // is changed only in showGuardSwitch.
                mPresenter.setGuardEnabled(!enableButton.isSelected());
            }
        });
        // The switch is set from the presenter's current value before loadData runs, so it shows a
        // state even before loading finishes.
        showGuardSwitch(mPresenter.isGuardEnabled());
        mPresenter.loadData();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // ApSettingFragment sets this extra to the accessory's shared flag. When it is true,
            // the guard button is greyed out, while the list setup above is unaffected.
            boolean isDisable = getIntent().getExtras().getBoolean("IS_DISABLE_PERIOD_SETTING", false);
            if (isDisable) {
                UiUtils.setEnabledWithAnimation(false, enableButton);
            }
        }

    }

    @Override
    public void showGuardSwitch(boolean enabled) {
        enableButton.setSelected(enabled);
    }

    @Override
    protected View initTitle() {
        super.initTitle();
        // titleBar may be null here, so the title text is set only when the base class built the
        // bar.
        if (titleBar != null) {
            titleBar.setTitleCenter(R.string.device_manager_protection_setting);
        }
        return titleBar;
    }
}
