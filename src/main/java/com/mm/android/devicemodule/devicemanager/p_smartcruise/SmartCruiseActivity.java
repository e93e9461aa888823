/*
 * Smart cruise settings screen for one device channel, opened by router path. A CruisePresenter
 * gets the launching intent in initData and loads the config, and showCruise paints the cruise
 * switch, the panorama/collection mode buttons, the stay time row and the cruise period row from
 * one CruiseConfig. Clicks become presenter calls, and actions that depend on collections first
 * pass checkCruiseEnabled. The stay time is picked in a wheel dialog from a fixed list of seconds.
 * Cruise periods are edited in CruisePeriodListActivity, and its result goes back to the
 * presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.CruiseContract;
import com.mm.android.devicemodule.devicemanager.presenter.CruisePresenter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

@Route(path = "/DHDeviceModule/activity/SmartCruiseActivity")
public class SmartCruiseActivity<T extends CruiseContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements View.OnClickListener, CruiseContract.View2, CommonTitle.OnTitleClickListener {

    protected ImageButton switchButton;
    protected TextView collectionButton;
    protected RelativeLayout stayTimeLayout;

    private TextView panoramaButton;
    private RelativeLayout cruiseTimeLayout;
    private TextView stayTimeText;
    private TextView cruiseTimeText;

    /**
     * Holds the last picker shown, so onCruiseLoaded and onDestroy can dismiss it.
     */
    private SingleWheelPickerDialog timePickerDialog;
    /**
     * Stay time choices in seconds, stored as strings and filled in initData; their order sets the
     * wheel positions that showTimePicker matches and maps back.
     */
    private ArrayList<String> timeOptions = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_smart_cruise);
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.smart_cruise_title);
        title.init(R.drawable.mobile_common_title_back, 0, R.string.device_manager_smart_cruise);

        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        switchButton = (ImageButton) findViewById(R.id.smart_cruise_switch);
        collectionButton = (TextView) findViewById(R.id.collection_cruise_btn);
        stayTimeLayout = (RelativeLayout) findViewById(R.id.stay_time_layout);

        panoramaButton = (TextView) findViewById(R.id.panorama_cruise_btn);

        cruiseTimeLayout = (RelativeLayout) findViewById(R.id.cruise_time_layout);
        stayTimeText = (TextView) findViewById(R.id.stay_time);
        cruiseTimeText = (TextView) findViewById(R.id.cruise_time);

        switchButton.setOnClickListener(this);
        panoramaButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        cruiseTimeLayout.setOnClickListener(this);
        stayTimeLayout.setOnClickListener(this);

        // loadData runs 100 ms later on the main thread, and is skipped if the activity has
        // been destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestory()) {
                    mPresenter.loadData();
                }
            }
        }, 100L);
    }

    @Override
    public void bindPresenter() {
        // The cast to T is unchecked; the presenter gets this activity as its CruiseContract view.
        mPresenter = (T) new CruisePresenter<>(this);
    }

    @Override
    protected void initData() {
        // There are 13 entries, so wheel positions run from 0 (10 s) to 12 (300 s); the list must
        // be filled before the picker can open.
        timeOptions.add("10");
        timeOptions.add("15");
        timeOptions.add("30");
        timeOptions.add("45");
        timeOptions.add("60");
        timeOptions.add("90");
        timeOptions.add("120");
        timeOptions.add("150");
        timeOptions.add("180");
        timeOptions.add("210");
        timeOptions.add("240");
        timeOptions.add("270");
        timeOptions.add("300");
        // The presenter gets the launching intent only after the options list is ready.
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int requestCode) {
        switch (requestCode) {
            case CommonTitle.ID_LEFT:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.smart_cruise_switch) {
            // showCruise makes the switch's selected state mirror the current cruise flag, so a
            // click asks for the opposite value.
            mPresenter.setCruiseFlag(!v.isSelected());
        } else if (id == R.id.panorama_cruise_btn) {
            // Clicking the mode that is already selected does nothing. As in showCruise, mode 0 is
            // panorama and mode 1 is collection, and panorama needs no collection check.
            if (!v.isSelected()) {
                mPresenter.setCruiseMode(0);
            }
            // 集合巡航按钮
        } else if (id == R.id.collection_cruise_btn) {
            // Collection mode is asked for only when it is not yet selected and there are enough
            // collections; otherwise checkCruiseEnabled has already shown the alert.
            if (!v.isSelected() && checkCruiseEnabled()) {
                mPresenter.setCruiseMode(1);
            }
            // 巡航布防时间
        } else if (id == R.id.cruise_time_layout) {
            // The period list is blocked only while collection mode is selected without enough
            // collections; in panorama mode it always opens.
            if (collectionButton.isSelected() && !checkCruiseEnabled()) {
                return;
            }
            CruisePeriodListActivity.start(this, mPresenter.getCruiseChannel().getDeviceId(),
                    mPresenter.getCruiseChannel().getChannelId(),
                    mPresenter.getCruiseList());
            // 巡航停留时间
        } else if (id == R.id.stay_time_layout) {
            // Unlike the period row, the stay time row needs enough collections in every mode.
            if (!checkCruiseEnabled()) {
                return;
            }
            showTimePicker();
        }
    }

    /**
     * On false it has already shown the empty-collection alert, so callers only need to stop.
     */
    public boolean checkCruiseEnabled() {
        if (!mPresenter.hasEnoughCollections()) {
            showCruiseEmpty();
            return false;
        }
        return true;
    }

    @Override
    public void setCruiseEnabled(boolean enabled) {
        // Sets all five controls in one step; their selected states are left as they are.
        switchButton.setEnabled(enabled);
        panoramaButton.setEnabled(enabled);
        collectionButton.setEnabled(enabled);
        stayTimeLayout.setEnabled(enabled);
        cruiseTimeLayout.setEnabled(enabled);
    }

    @Override
    public void showCruise(CruiseConfig config) {
        switchButton.setSelected(config.isCruiseEnable());
        switchButton.setEnabled(!mPresenter.getCruiseChannel().isShared());
        panoramaButton.setSelected(config.getMode() == 0);
        panoramaButton.setEnabled(!mPresenter.getCruiseChannel().isShared() && config.isCruiseEnable());
        collectionButton.setSelected(config.getMode() == 1);
        collectionButton.setEnabled(!mPresenter.getCruiseChannel().isShared() && config.isCruiseEnable() && mPresenter.isCollectionSupported());

        // 停留时间
        if (mPresenter.getCruiseChannel().isShared()) {
            UiUtils.setViewsEnabled(false, new View[]{stayTimeText});
            stayTimeText.setText(R.string.common_no_authority);
            stayTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            stayTimeLayout.setEnabled(false);
        } else {
            // Stay time can be edited only in collection mode with cruise on and collection
            // supported; in panorama mode (0) the row stays disabled.
            stayTimeLayout.setEnabled(config.isCruiseEnable() && mPresenter.isCollectionSupported() && config.getMode() == 1);
            stayTimeLayout.setClickable(!mPresenter.getCruiseChannel().isShared());
            int value = config.getStayTime();
            // A value under 10 shows the "none" text: 30 shows "30s", while 0 or 5 show none. 10
            // is also the smallest picker option.
            stayTimeText.setText(value >= 10 ? value + "s" : getString(R.string.device_manager_none));
        }

        //巡航时间段
        if (mPresenter.getCruiseChannel().isShared()) {
            UiUtils.setViewsEnabled(false, new View[]{cruiseTimeText});
            cruiseTimeText.setText(R.string.common_no_authority);
            cruiseTimeLayout.setEnabled(false);
            cruiseTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Mode -1 keeps the period row disabled even while cruise is on.
            cruiseTimeLayout.setEnabled(config.isCruiseEnable() && config.getMode() != -1);
            cruiseTimeLayout.setClickable(!mPresenter.getCruiseChannel().isShared());
            // An empty period list shows the "none done" text; a non-empty list shows no text at
            // all.
            cruiseTimeText.setText(config.getCruises().isEmpty() ? getString(R.string.device_manager_none_done) : "");
        }

    }

    @Override
    public void showCruiseEmpty() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.device_manager_cruise_remind_dialog_title)
                .setMessage(R.string.device_manager_cruise_remind_collection_count_tip)
                .setLeftButton(R.string.device_manager_ok, null)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    @Override
    public void refreshCruise() {
        // The presenter's refresh request closes this screen instead of redrawing it.
        finish();
    }

    @Override
    public void showCruiseList() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.device_manager_cruise_remind_dialog_title)
                .setMessage(R.string.device_manager_cruise_remind_set_period_tip)
                .setLeftButton(R.string.device_manager_ok, null)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    @Override
    public void showAlertDialog() {
        new LCAlertDialog.Builder(this)
            .setTitle(R.string.device_manager_cruise_remind_dialog_title)
            .setMessage(R.string.device_manager_cruise_remind_set_remain_time_tip)
            .setLeftButton(R.string.device_manager_ok, null)
            .build()
            .show(getSupportFragmentManager(), null);
    }

    @Override
    public void onCruiseLoaded() {
        // Once the presenter reports a load, an open stay time picker is closed.
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
    }

    private void showTimePicker() {
        // Finds the wheel position of the current stay time by text match; for example, a stay
        // time of 45 stops the loop at index 3. When nothing matches, the loop ends with index
        // equal to the list size.
        int index = 0;
        for (; index < timeOptions.size(); ++index) {
            if (timeOptions.get(index).equalsIgnoreCase(String.valueOf(mPresenter.getStayTime()))) {
                break;
            }
        }
        if (index >= timeOptions.size()) {
            index = 0;//未匹配上默认显示10s
        }
        timePickerDialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.device_manager_device_infrared_light),
                                                                                        "S", timeOptions, index);

        timePickerDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheel position when the user confirms and maps it back through
                // timeOptions; for example, position 5 sends 90.
                int index = timePickerDialog.getSelectedPosition();

                mPresenter.setStayTime(Integer.valueOf(timeOptions.get(index)));
            }
        });

        timePickerDialog.show(getSupportFragmentManager(), "CollectionRemainSelectDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the one from CruisePeriodListActivity.start, goes to the
        // presenter without a check on the request code here.
        mPresenter.onCruiseResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a picker that is still open when the activity is destroyed.
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
    }
}
