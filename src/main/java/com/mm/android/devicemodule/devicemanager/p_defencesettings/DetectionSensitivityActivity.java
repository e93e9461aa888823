/*
 * Lets the user pick a detection sensitivity level from 1 to 6 and returns it to the caller.
 * SensitivityPresenter reads the intent in initData, and its loadData is posted 100 ms after
 * initView. The View2 callbacks record the current level (showStep), highlight a button
 * (showProgress), show or hide the sixth level (setConfirmEnabled), and swap the content against a
 * failure view (setCancelEnabled). Save passes the chosen level to showPage. showMessage returns
 * the level with RESULT_OK and closes. Leaving with a changed level asks for confirmation first.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.ChannelModeContract;
import com.mm.android.devicemodule.devicemanager.presenter.SensitivityPresenter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DetectionSensitivityActivity<T extends ChannelModeContract.Presenter> extends BaseManagerFragmentActivity<T> implements View.OnClickListener, ChannelModeContract.View2, CommonTitle.OnTitleClickListener {
    protected CommonTitle title;

    protected ImageButton sensitivityButton1;
    protected ImageButton sensitivityButton2;
    protected ImageButton sensitivityButton3;
    protected ImageButton sensitivityButton4;
    protected ImageButton sensitivityButton5;
    protected ImageButton sensitivityButton6;
    protected TextView sensitivityText5;
    protected FrameLayout sensitivity6Layout;
    protected FrameLayout sensitivityText6Layout;

    /**
     * originalLevel holds the level given to showStep, and selectedLevel holds the level last
     * tapped. Save is enabled only while they differ. Both are 0 until showStep runs.
     */
    protected int originalLevel;
    protected int selectedLevel;

    @Override
    public void initPresenter() {
        super.initPresenter();
        // This replaces whatever super.initPresenter assigned to mPresenter.
        mPresenter = (T) new SensitivityPresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_detection_sensitivity);
    }

    @Override
    protected void initView() {
        super.initView();
        // The content stays hidden until setCancelEnabled(true) reveals it.
        findViewById(R.id.parent_layout).setVisibility(View.GONE);

        sensitivityButton1 = (ImageButton) findViewById(R.id.device_manager_sensitivity_1);
        sensitivityButton2 = (ImageButton) findViewById(R.id.device_manager_sensitivity_2);
        sensitivityButton3 = (ImageButton) findViewById(R.id.device_manager_sensitivity_3);
        sensitivityButton4 = (ImageButton) findViewById(R.id.device_manager_sensitivity_4);
        sensitivityButton5 = (ImageButton) findViewById(R.id.device_manager_sensitivity_5);
        sensitivityButton6 = (ImageButton) findViewById(R.id.device_manager_sensitivity_6);
        sensitivityText5 = (TextView) findViewById(R.id.device_manager_sensitivity_text_5);
        sensitivity6Layout = (FrameLayout) findViewById(R.id.device_manager_sensitivity_6_layout);
        sensitivityText6Layout = (FrameLayout) findViewById(R.id.device_manager_sensitivity_text_6_layout);

        sensitivityButton1.setOnClickListener(this);
        sensitivityButton2.setOnClickListener(this);
        sensitivityButton3.setOnClickListener(this);
        sensitivityButton4.setOnClickListener(this);
        sensitivityButton5.setOnClickListener(this);
        sensitivityButton6.setOnClickListener(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips loading if the activity was destroyed during the 100 ms delay.
                if (!isActivityDestory()){
                    mPresenter.loadData();
                }
            }
        },100);
    }

    @Override
    protected View initTitle() {
        title = (CommonTitle) findViewById(R.id.title);
        title.init(R.drawable.mobile_common_nav_icon_back, R.drawable.selector_common_title_save, R.string.device_manager_sensitive_detect);
        title.setOnTitleClickListener(this);
        // Save (title index 2) starts disabled and is enabled in onClick only while the selection
        // differs from originalLevel.
        title.setTitleEnabled(false, 2);
        return title;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.device_manager_sensitivity_1) {
            selectedLevel = 1;
        } else if (id == R.id.device_manager_sensitivity_2) {
            selectedLevel = 2;
        } else if (id == R.id.device_manager_sensitivity_3) {
            selectedLevel = 3;
        } else if (id == R.id.device_manager_sensitivity_4) {
            selectedLevel = 4;
        } else if (id == R.id.device_manager_sensitivity_5) {
            selectedLevel = 5;
        } else if (id == R.id.device_manager_sensitivity_6) {
            selectedLevel = 6;
        }
        // Example: with originalLevel 3, tapping 5 highlights button 5 and enables Save. Tapping 3
        // again disables Save.
        showProgress(selectedLevel);
        title.setTitleEnabled(isLevelChanged(), 2);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            confirmExit();
        } else if (id == CommonTitle.ID_RIGHT) {
            ProviderFactory.getStatisticsProvider().reportEvent("E18_device_deviceDetail_setRemindSensibility","E18_device_deviceDetail_setRemindSensibility");
            // The range check means showPage is never called with 0, the value selectedLevel has
            // before showStep runs.
            if (selectedLevel >= 1 && selectedLevel <= 6) {
                mPresenter.showPage(selectedLevel);
            }
        }
    }

    @Override
    public void showStep(int step) {
        originalLevel = step;
        // Loading a level also resets the selection, so isLevelChanged reports no change.
        selectedLevel = originalLevel;
    }

    @Override
    public void showProgress(int step) {
        // Steps outside 1 to 6 leave the current highlight as it is. The final else branch is
        // reached only for 6.
        if (step >= 1 && step <= 6) {
            sensitivityButton1.setSelected(false);
            sensitivityButton2.setSelected(false);
            sensitivityButton3.setSelected(false);
            sensitivityButton4.setSelected(false);
            sensitivityButton5.setSelected(false);
            sensitivityButton6.setSelected(false);
            if (step == 1) {
                sensitivityButton1.setSelected(true);
            } else if (step == 2) {
                sensitivityButton2.setSelected(true);
            } else if (step == 3) {
                sensitivityButton3.setSelected(true);
            } else if (step == 4) {
                sensitivityButton4.setSelected(true);
            } else if (step == 5) {
                sensitivityButton5.setSelected(true);
            } else {
                sensitivityButton6.setSelected(true);
            }
        }
    }

    @Override
    public void setConfirmEnabled(boolean visible) {
        // Example: false hides button 6 and its label, and button 5's label reads "5(MAX)".
        sensitivity6Layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        sensitivityText6Layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        sensitivityText5.setText(visible ? "5" : "5(MAX)");

    }

    @Override
    public void showMessage(int message) {
        Intent intent = new Intent();
        // DefenceSettingFragment reads this extra when request 202 comes back with RESULT_OK.
        intent.putExtra("DETECTION_SENSITIVITY_LEVEL", message);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setCancelEnabled(boolean visible) {
        // true shows the settings and hides the failure view. false does the reverse.
        findViewById(R.id.get_failed_view).setVisibility(visible ? View.GONE : View.VISIBLE);
        findViewById(R.id.parent_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isLevelChanged() {
        return originalLevel != selectedLevel;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that an unsaved change prompts for confirmation instead of
        // closing at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        if (!isLevelChanged()) {
            finish();
            return;
        }
        showAlertDialog();
    }

    private void showAlertDialog() {
        // Confirming discards the change and finishes. Cancel keeps the screen open with the
        // selection unchanged.
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.device_manager_giveup_change_tip)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        finish();
                    }
                }).create().show(getSupportFragmentManager(), null);
    }
}
