/*
 * Shows a screen where the user sets a device's location, either by choosing a province, city and
 * district in a selection dialog or through the presenter's pick action, and shows the resulting
 * address text. initData loads the fragment arguments into the presenter, locks the controls for
 * shared devices, calls clearLocation and then triggers locateDevice after a short delay. Taps and
 * title clicks only forward to the presenter, which reports back through updateLocationAddress and
 * setResult. While the presenter reports isLocationValid, pressing back opens a confirmation
 * dialog instead of leaving.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.LocationContract;
import com.mm.android.devicemodule.devicemanager.entity.Province;
import com.mm.android.devicemodule.devicemanager.presenter.WeatherSettingPresenter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

/**
 * T is satisfied by casting a WeatherSettingPresenter in initPresenter, so every mPresenter use
 * here goes through the LocationContract.Presenter interface.
 */
public class WeatherSettingFragment<T extends LocationContract.Presenter> extends BaseManagerFragment<T> implements View.OnClickListener, LocationContract.View2, LocationSelectDialog.OnAddressChangeListener, CommonTitle.OnTitleClickListener {

    private TextView mLocalAddressTv;
    private ImageView mLocalIcon;
    private LocationSelectDialog mLocationSelectDialog = null;
    protected CommonTitle mTitle;
    private LCAlertDialog mLCAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_weather_setting, container, false);
    }

    @Override
    protected void initView(View view) {
        mLocalAddressTv = view.findViewById(R.id.cam_local_search);
        mLocalIcon = view.findViewById(R.id.cam_local_intime);
        mLocalAddressTv.setOnClickListener(this);
        mLocalIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((LocationContract.Presenter) mPresenter).parseLocationBundle(getArguments());
        // For a shared device, the title item with index 2 and both location controls are turned
        // off through UiUtils.
        if(((LocationContract.Presenter)mPresenter).getDevice().isShare()) {
            mTitle.setTitleEnabled(false, 2);
            UiUtils.setEnabledWithAnimation(false, mLocalAddressTv, mLocalIcon);
        }
        // The runnable is posted to the calling thread's looper, so clearLocation below always
        // runs before locateDevice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LocationContract.Presenter)mPresenter).locateDevice();
            }
        }, 100);
        ((LocationContract.Presenter) mPresenter).clearLocation();
    }

    @Override
    protected View initTitle(View view) {
        mTitle = view.findViewById(R.id.title);
        mTitle.initView(R.drawable.mobile_common_title_back,
                R.drawable.selector_common_title_save, R.string.device_manager_weather_setting);
        mTitle.setOnTitleClickListener(this);
        return mTitle;
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new WeatherSettingPresenter<>(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the fragment stays until the dialog's exit
        // button is used.
        if (((LocationContract.Presenter) mPresenter).isLocationValid()) {
            showAlertDialog();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private void showAlertDialog() {
        if(getActivity() != null) {
            // Any visible earlier dialog is dismissed first, so at most one such dialog is tracked
            // in mLCAlertDialog.
            dismissLCAlertDialog();
            mLCAlertDialog = new LCAlertDialog.Builder(getActivity())
                    .setMessage(R.string.device_manager_not_saved_tip)
                    .setConfirmButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isLongClick) {
                            // Exit pops this fragment if the back stack has entries, and otherwise
                            // finishes the whole activity.
                            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                getActivity().finish();
                            }
                        }
                    }).setCancelButton(R.string.common_cancel, null).create();
            mLCAlertDialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Only a visible dialog is dismissed and cleared. The state-loss variant lets this also run
     * from onDestroy, after state may have been saved.
     */
    private void dismissLCAlertDialog() {
        if (mLCAlertDialog != null && mLCAlertDialog.isVisible()) {
            mLCAlertDialog.dismissAllowingStateLoss();
            mLCAlertDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cam_local_search) {
            // isFastClick debounces repeated taps so that neither action is triggered twice.
            if (!UiUtils.isFastClick()) {
                showLocationSelectDialog();
            }
        } else if (id == R.id.cam_local_intime) {
            if (!UiUtils.isFastClick()) {
                ((LocationContract.Presenter) mPresenter).pickLocation();
            }
        }
    }

    private void showLocationSelectDialog() {
        // The dialog is built once, on first use, and reused afterwards with its listener already
        // set.
        if (mLocationSelectDialog == null) {
            mLocationSelectDialog = new LocationSelectDialog((BaseFragmentActivity) getActivity());
            mLocationSelectDialog.setOnAddressChangeListener(this);
        }
        List<Province> citys = ((LocationContract.Presenter) mPresenter).getLocationGroups();
        // With no location groups from the presenter, the dialog is not shown at all.
        if (citys != null && !citys.isEmpty()) {
            mLocationSelectDialog.setProvince(citys);
            // With no province picked yet, the dialog opens on the province string resource with
            // an empty city and district. Otherwise it opens on the current picker values.
            if (TextUtils.isEmpty(((LocationContract.Presenter) mPresenter).getLocationPicker().getProvince())) {
                mLocationSelectDialog.defaultValue(getString(R.string.device_manager_zhejiang), "", "");
            } else {
                mLocationSelectDialog.defaultValue(((LocationContract.Presenter) mPresenter).getLocationPicker().getProvince(), ((LocationContract.Presenter) mPresenter).getLocationPicker().getCity(), ((LocationContract.Presenter) mPresenter).getLocationPicker().getDistrict());
            }
            mLocationSelectDialog.show(getView());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLCAlertDialog();
    }

    @Override
    public void updateLocationAddress(String address) {
        mLocalAddressTv.setText(address);
    }

    @Override
    public void setResult() {
        if (getActivity() != null) {
            // The host activity receives the fixed result code 30001 for its caller.
            getActivity().setResult(30001);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // The right title button, which is drawn with the save selector, calls
            // refreshLocation.
            case CommonTitle.ID_RIGHT:
                ((LocationContract.Presenter) mPresenter).refreshLocation();
                break;
            // The left button goes through the activity's own back handling instead of popping
            // directly.
            case CommonTitle.ID_LEFT:
                if(getActivity() != null)
                    getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the selection dialog on confirm, and passes the three chosen parts to the
     * presenter to save.
     */
    @Override
    public void okClick(String province, String city, String town) {
        ((LocationContract.Presenter) mPresenter).saveLocation(province, city, town);
    }
}
