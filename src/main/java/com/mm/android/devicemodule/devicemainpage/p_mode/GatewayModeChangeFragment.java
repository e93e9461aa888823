/*
 * Drives the scene-mode screen, where the user picks home, away or disarm. initPresenter creates a
 * ScenePresenter for this view, and initData hands it the activity's intent. The presenter then
 * calls back through the show and set methods to fill in the title, tip, cover image, button
 * selection and settings-row visibility. Taps on Home and Away go to switchSceneMode, while Disarm
 * goes straight to saveSceneMode. The settings row opens GatewayModeConfigActivity with the
 * presenter's current mode and device.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemainpage.presenter.ScenePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;

public class GatewayModeChangeFragment<T extends DeviceInfoContract.DeviceInfoPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceInfoContract.DeviceInfoView {

    private ImageView coverImage;
    private TextView titleText;
    private TextView tipText;
    private View settingContainer;

    protected TextView homeButton;
    protected TextView leaveHomeButton;
    protected TextView disarmButton;
    protected ImageView indicatorLight;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String action = event.getAction();
        if (event instanceof DeviceActionEvent) {
            if (DeviceActionEvent.refreshSingleDeviceByIdCacheAction.equals(action)) {
                DeviceActionEvent deviceActionEvent = (DeviceActionEvent) event;
                Bundle bundle = deviceActionEvent.getExtras();
                String deviceId = bundle.getString("device_id");
                if (deviceId.equals(mPresenter.getDevice().getDeviceId())) {
                    mPresenter.reloadDevice(deviceId);
                }
            }
        }
    }

    @Override
    protected void initData() {
        mPresenter.onNewIntent(getActivity().getIntent());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_arc_mode, viewGroup, false);
    }

    @Override
    public void initPresenter() {
        // The cast to T is unchecked, so the fragment must only be used with a T that
        // ScenePresenter actually satisfies.
        mPresenter = (T) new ScenePresenter(this);
    }

    @Override
    protected void initView(View view) {
        titleText = (TextView) view.findViewById(R.id.title_tv);
        tipText = (TextView) view.findViewById(R.id.mode_tip_tv);
        coverImage = (ImageView) view.findViewById(R.id.mode_cover_iv);
        homeButton = (TextView) view.findViewById(R.id.mode_at_home_btn);
        leaveHomeButton = (TextView) view.findViewById(R.id.mode_leave_home_btn);
        disarmButton = (TextView) view.findViewById(R.id.mode_disarm_btn);
        indicatorLight = (ImageView) view.findViewById(R.id.mode_indicator_light_iv);
        settingContainer = view.findViewById(R.id.mode_setting_ll);

        // Each mode button gets both a touch listener and a click listener. The touch listener
        // returns false, so the click still fires after the indicator reacts to the press.
        homeButton.setOnTouchListener(touchListener);
        leaveHomeButton.setOnTouchListener(touchListener);
        disarmButton.setOnTouchListener(touchListener);

        homeButton.setOnClickListener(this);
        leaveHomeButton.setOnClickListener(this);
        disarmButton.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Disarm differs from the other two modes: it calls saveSceneMode directly instead of
        // switchSceneMode.
        if (id == R.id.mode_setting_ll) {
            // The config screen receives the presenter's current scene mode and device as intent
            // extras.
            GatewayModeConfigActivity.launch(getActivity(), mPresenter.getSceneMode(), mPresenter.getDevice());
        } else if (id == R.id.mode_at_home_btn) {
            mPresenter.switchSceneMode(DHDevice.SceneMode.Home.name());
        } else if (id == R.id.mode_leave_home_btn) {
            mPresenter.switchSceneMode(DHDevice.SceneMode.Away.name());
        } else if (id == R.id.mode_disarm_btn) {
            mPresenter.saveSceneMode(DHDevice.SceneMode.Disarm.name());
        }
    }

    // Lights the indicator while one of the mode buttons is held down.
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int id = view.getId();
            if (id == R.id.mode_at_home_btn || id == R.id.mode_leave_home_btn || id == R.id.mode_disarm_btn) {
                // ACTION_DOWN lights the indicator. UP, CANCEL and OUTSIDE all unlight it, so an
                // aborted gesture or one dragged away does not leave the indicator pressed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    indicatorLight.setPressed(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    indicatorLight.setPressed(false);
                }
            }
            // Returning false leaves the event unconsumed, so the button's own pressed state and
            // its click handling still run.
            return false;
        }
    };

    @Override
    public void showModeTitle(String s) {
        titleText.setText(s);
    }

    @Override
    public void showModeTip(String s) {
        tipText.setText(s);
    }

    @Override
    public void showModeImage(int i) {
        coverImage.setImageResource(i);
    }

    /**
     * setHomeSelected, setAwaySelected and setDisarmSelected each clear all three buttons and then
     * select one.
     * At most one mode button is ever selected, and false leaves none selected.
     */
    @Override
    public void setHomeSelected(boolean show) {
        clearSelection();
        homeButton.setSelected(show);
    }

    protected void clearSelection() {
        homeButton.setSelected(false);
        leaveHomeButton.setSelected(false);
        disarmButton.setSelected(false);
    }

    @Override
    public void setAwaySelected(boolean show) {
        clearSelection();
        leaveHomeButton.setSelected(show);
    }

    @Override
    public void setDisarmSelected(boolean show) {
        clearSelection();
        disarmButton.setSelected(show);
    }

    @Override
    public void setSettingVisible(boolean online) {
        // The flag is named online. True shows the settings row; false hides it with GONE, so it
        // also takes up no layout space.
        settingContainer.setVisibility(online ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showArmConfirm(final String title, String message) {
        // The title also serves as the value passed to saveSceneMode when the right button is
        // confirmed. Cancel does nothing.
        LCAlertDialog LCAlertDialog = new LCAlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.device_manager_armed, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int button, boolean state) {
                // The dialog and button arguments are ignored, so any click on the right button
                // saves the mode named by the title.
                mPresenter.saveSceneMode(title);
            }
        }).build();
        // The dialog is tagged with its class name in the activity's fragment manager.
        LCAlertDialog.show(getActivity().getSupportFragmentManager(), LCAlertDialog.getClass().getName());
    }
}
