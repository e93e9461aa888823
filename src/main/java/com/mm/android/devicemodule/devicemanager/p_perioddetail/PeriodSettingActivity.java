/*
 * Lets the user edit periods in work, common or custom mode, each with its own fragment. The
 * slices from the intent go to the fragment of the initial mode: the presenter derives that mode
 * from the slices, or PaaS mode forces custom. The other two fragments start empty. All three
 * share one container, and switchMode shows one while currentMode records which. Save passes the
 * visible fragment's slices to the presenter. The view's setSlices returns them with RESULT_OK and
 * finishes, while back asks for confirmation when anything changed.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public abstract class PeriodSettingActivity<T extends PeriodSettingContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements RadioGroup.OnCheckedChangeListener, PeriodSettingContract.View2, CommonTitle.CommonTitleListener {
    protected RadioGroup typeGroup;
    protected WorkModeSettingFragment workFragment;
    protected CommonModeSettingFragment commonFragment;
    protected CustomModeSettingFragment customFragment;
    /**
     * The mode chosen at start. handleBack compares it with currentMode to tell whether the user
     * switched modes.
     */
    protected DeviceConstant.PeriodSettingMode initialMode;
    /**
     * Set only by switchMode, and it decides which fragment Save and handleBack read.
     */
    protected DeviceConstant.PeriodSettingMode currentMode;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_period_setting);
    }

    @Override
    protected View initTitle() {
        CommonTitle titleBar = (CommonTitle)findViewById(R.id.period_setting_title);
            titleBar.initView(R.drawable.mobile_common_title_back,0, R.string.device_manager_period_setting);
        // Only the left title click is handled, in onCommonTitleClick.
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) createPeriodPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.period_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slices come from the visible fragment only, so edits made in a hidden mode are
                // not saved. Any mode other than work or common reads the custom fragment.
                List<TimeSlice> slices = null;
                if (currentMode == DeviceConstant.PeriodSettingMode.work) {
                    slices = workFragment.getTimeSlices();
                }
                else if (currentMode == DeviceConstant.PeriodSettingMode.common) {
                    slices = commonFragment.getTimeSlices();
                }
                else {
                    slices = customFragment.getTimeSlices();
                }
                // Finishing with a result is left to the view callback setSlices and is not done
                // here.
                mPresenter.setSlices(slices);
            }
        });
        typeGroup = (RadioGroup)findViewById(R.id.period_setting_type_rg);
        typeGroup.setOnCheckedChangeListener(this);
        List<TimeSlice> slices = null;
        // The starting slices come from the TIME_SLICES_LIST extra, as
        // PeriodListActivity.showAlertDialog sets it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            slices = (List<TimeSlice>) getIntent().getExtras().getSerializable("TIME_SLICES_LIST");
        }

        // Without slices the screen closes at once through showSliceEmpty, and the modes and
        // fragments are never set up.
        if (slices == null) {
            showSliceEmpty();
        }
        else {
            // In PaaS mode custom is the only mode offered, so the mode chooser and its heading
            // are hidden.
            if (DeviceCapabilities.isPaasMode()) {
                initialMode = DeviceConstant.PeriodSettingMode.custom;
                typeGroup.setVisibility(View.GONE);
                findViewById(R.id.choose_type_title).setVisibility(View.GONE);
            }
            else {
                initialMode = mPresenter.getSettingMode(slices);
            }
            // The fragments must exist before switchMode shows and hides them. The two
            // transactions are committed in this order, so the adds run first.
            showFragments(initialMode, slices);
            switchMode(initialMode);
            // The check-change listener is already registered, so check() may call
            // onCheckedChanged and switchMode again with the same mode.
            checkModeButton(initialMode);
        }
    }

    @Override
    protected void initData() {
        mPresenter.onNewIntent(getIntent());
    }


    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                handleBack();
                break;
            default:
                break;
        }
    }



    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Work is the fallback for a button id that matches none of the three.
        DeviceConstant.PeriodSettingMode mode = DeviceConstant.PeriodSettingMode.work;
        if (checkedId == R.id.work_btn) {
            mode = DeviceConstant.PeriodSettingMode.work;
        }
        else if (checkedId == R.id.common_btn) {
            mode = DeviceConstant.PeriodSettingMode.common;
        }
        else if (checkedId == R.id.custom_btn) {
            mode = DeviceConstant.PeriodSettingMode.custom;
        }
        switchMode(mode);
    }


    @Override
    public void showSliceEmpty() {
       // Used both when no slices arrived and after setSlices. It only finishes, so any result set
       // earlier stays in place.
       finish();
    }

    public abstract PeriodSettingContract.Presenter createPeriodPresenter();

    /**
     * Only the fragment for the given mode receives the slices; the other two get empty lists. For
     * example, common mode with three slices gives common three and work and custom none, so
     * switching modes starts from a blank set. The casts assume the list is an ArrayList.
     */
    public void showFragments(DeviceConstant.PeriodSettingMode mode, List<TimeSlice> slices) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mode == DeviceConstant.PeriodSettingMode.work) {
            workFragment = WorkModeSettingFragment.newInstance((ArrayList<TimeSlice>)slices);
            commonFragment = CommonModeSettingFragment.newInstance(new ArrayList<TimeSlice>());
            customFragment = CustomModeSettingFragment.newInstance(new ArrayList<TimeSlice>());
            // All three fragments are added to one container, and switchMode decides which is
            // visible.
            transaction.add(R.id.period_setting_fragment, workFragment);
            transaction.add(R.id.period_setting_fragment, commonFragment);
            transaction.add(R.id.period_setting_fragment, customFragment);
        }
        else if (mode == DeviceConstant.PeriodSettingMode.common) {
            workFragment = WorkModeSettingFragment.newInstance(new ArrayList<TimeSlice>());
            commonFragment = CommonModeSettingFragment.newInstance((ArrayList<TimeSlice>)slices);
            customFragment = CustomModeSettingFragment.newInstance(new ArrayList<TimeSlice>());
            transaction.add(R.id.period_setting_fragment, workFragment);
            transaction.add(R.id.period_setting_fragment, commonFragment);
            transaction.add(R.id.period_setting_fragment, customFragment);
        }
        else {
            workFragment = WorkModeSettingFragment.newInstance(new ArrayList<TimeSlice>());
            commonFragment = CommonModeSettingFragment.newInstance(new ArrayList<TimeSlice>());
            customFragment = CustomModeSettingFragment.newInstance((ArrayList<TimeSlice>)slices);
            transaction.add(R.id.period_setting_fragment, workFragment);
            transaction.add(R.id.period_setting_fragment, commonFragment);
            transaction.add(R.id.period_setting_fragment, customFragment);
        }

        transaction.commit();
    }

    public void switchMode(DeviceConstant.PeriodSettingMode mode) {
        // currentMode is updated before the transaction, so Save and handleBack see the new mode
        // at once.
        currentMode = mode;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mode == DeviceConstant.PeriodSettingMode.work) {
            transaction.show(workFragment);
            transaction.hide(commonFragment);
            transaction.hide(customFragment);
        }
        else if (mode == DeviceConstant.PeriodSettingMode.common) {
            transaction.show(commonFragment);
            transaction.hide(workFragment);
            transaction.hide(customFragment);
        }
        else {
            transaction.show(customFragment);
            transaction.hide(commonFragment);
            transaction.hide(workFragment);
        }
        transaction.commit();
    }

    public void checkModeButton(DeviceConstant.PeriodSettingMode mode) {
            // Keeps the radio buttons in step with the mode, and any mode besides work and common
            // checks custom.
            if (mode == DeviceConstant.PeriodSettingMode.work) {
                typeGroup.check(R.id.work_btn);
            }
            else if (mode == DeviceConstant.PeriodSettingMode.common) {
                typeGroup.check(R.id.common_btn);
            }
            else {
                typeGroup.check(R.id.custom_btn);
            }
    }

    @Override
    public void setSlices(List<TimeSlice> slices) {
        Intent data = new Intent();
        // The list is cast to ArrayList so it can travel as a Serializable extra.
        data.putExtra("TIME_SLICES_LIST", (ArrayList<TimeSlice>)slices);
        setResult(RESULT_OK, data);
        // Finishing through showSliceEmpty delivers this RESULT_OK result to the caller.
        showSliceEmpty();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so handleBack alone decides whether to finish.
        handleBack();
    }


    // Asks for confirmation before leaving when the mode or the periods were changed.
    protected void handleBack() {
        // For example, starting in common and switching to work counts as a change even if no
        // period was edited. The visible fragment's isDataChanged is consulted only when the mode
        // is unchanged.
        boolean isChanged = false;
        // Compares the enum names ignoring case, and equal modes always give equal names. Both
        // modes must be set, which initViews does whenever slices arrived.
        if (!initialMode.name().equalsIgnoreCase(currentMode.name())) {
            isChanged = true;
        }
        if (!isChanged) {
            if (currentMode == DeviceConstant.PeriodSettingMode.work) {
                isChanged = workFragment.isDataChanged();
            }
            else if (currentMode == DeviceConstant.PeriodSettingMode.common) {

                isChanged = commonFragment.isDataChanged();
            }
            else {
                isChanged = customFragment.isDataChanged();
            }
        }
        if (!isChanged) {
            finish();
        }
        else {
            // Cancel has no listener and does not finish, so only the exit button leaves without
            // saving.
            LCAlertDialog confirmDialog = new LCAlertDialog.Builder(this)
                    .setTitle(R.string.device_manager_period_no_save_tip)
                    .setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int position, boolean isChecked) {
                            finish();
                        }
                    }).build();
            confirmDialog.show(getSupportFragmentManager(), null);
        }
    }
}
