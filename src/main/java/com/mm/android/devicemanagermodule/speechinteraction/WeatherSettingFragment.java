/*
 * Lets the user pick a weather location (province, city and district) for one device and save it
 * to that device. The device comes from the fragment arguments; when the view is created, its
 * saved address is fetched and shown in the label, and the remote config is synced. The user then
 * either picks from a selector dialog filled from parsed address data, or asks the Baidu location
 * client for the current position. Both paths write the shared mProvince, mCity and mDistrict
 * fields and compare the result with the saved address to set the unsaved-changes flag. The save
 * button sends those fields to the device provider, and back or exit asks for confirmation while
 * the flag is false.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.android.business.AppContext;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeatherSettingFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "WeatherSettingFragment";
    private String mDeviceUuid;
    private DeviceInfo mDeviceInfo;
    private TextView mLocalSearchTv;
    private ImageView mLocalIntimeIv;
    /**
     * Parsed address tree for the selector; once set, initDialogData does no more work.
     */
    private AddressDetailsEntity mData;
    private LCAlertDialog mLCAlertDialog;

    private LocationClient mLocationClient = null;
    private BDLocationListener mBdLocationListener = new WeatherLocationListener();
    private LocationSelectDialog mDialog = null;
    private String mLocationAddress = "";    //设备中已保存的地址
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    /**
     * False only after a location fix outside China; saveLocation refuses to save while it is
     * false.
     */
    private boolean mIsChina = true;
    private boolean mIsSaveSuccess = true; //记录所有操作是否保存成功，用来标识用户是否退出检测

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered once here and removed in onDestroy, so each start() of the
        // client delivers its result to WeatherLocationListener.
        mLocationClient = new LocationClient(AppContext.context);
        mLocationClient.registerLocationListener(mBdLocationListener);
        initLocation();
    }

    //根据百度定位设置获取定位方式
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        //高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //国测局坐标
        option.setCoorType("gcj02");
        //需要地址信息
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_setting, container, false);
        initCommontTitle(view);
        initView(view);
        initData();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        // initData has already asked the activity to finish when the device was not found, so no
        // requests are sent.
        if (mDeviceInfo == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().getAddress(mDeviceInfo.getUuid(), "", new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left the screen, so views are only
                // touched while it is still added and visible.
                if (!isAdded() || !isVisible() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // A reply of 1 carries a list read as province, city and district at indices 0 to
                // 2; an empty province keeps the current label text.
                if (msg.what == 1) {
                    ArrayList<String> list = (ArrayList<String>) msg.obj;
                    if (list == null || TextUtils.isEmpty(list.get(0))) {
                        return;
                    }
                    mIsChina = true;

                    mProvince = list.get(0);
                    mCity = list.get(1);
                    mDistrict = list.get(2);
                    mLocationAddress = mProvince + " " + mCity + " " + mDistrict;
                    mLocalSearchTv.setText(mLocationAddress);
                } else {
                    mLocalSearchTv.setText(R.string.dev_get_location_error);
                }
            }
        });
        // After a successful sync, initDialogData can fill the selector, but only if no address
        // data was parsed earlier.
        BusinessFacade.getInstance().syncRemoteConfig(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || !isVisible() || getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {
                    initDialogData();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view.
        return true;
    }

    /**
     * 初始化通用Title
     *
     * @param contentView
     */
    private void initCommontTitle(View contentView) {
        CommonTitle title = (CommonTitle) contentView.findViewById(R.id.title);
        title.setButtons(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_weather_set);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int index) {
                switch (index) {
                    case CommonTitle.ID_LEFT:
                        // With unsaved changes, back asks the user first; the save button never
                        // checks the flag.
                        if (!mIsSaveSuccess) {
                            showAlertDialog();
                        } else {
                            exit();
                        }
                        break;
                    case CommonTitle.ID_RIGHT:
                        saveLocation();
                        break;
                }
            }
        });
    }

    private void saveLocation() {
        // An empty province is refused, which covers a failed fix and a device with no saved
        // address that the user never changed.
        if (mIsChina && !TextUtils.isEmpty(mProvince)) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            ProviderManager.getDeviceProvider().saveAddress(mDeviceInfo.getUuid(), mProvince, mCity, mDistrict, "", new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || !isVisible() || getActivity() == null) {
                        return;
                    }
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        // The saved text becomes the new reference, so picking the same place
                        // again leaves the flag true.
                        mIsSaveSuccess = true;
                        mLocationAddress = mProvince + " " + mCity + " " + mDistrict;
                        toast(R.string.dev_weather_set_save);
                        // Gives the calling activity this result code after a successful save.
                        getActivity().setResult(30001);
                    } else {
                        toast(R.string.dev_weather_set_failed);
                    }
                }
            });
        } else {
            toast(R.string.dev_weather_set_error_tip);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // Returns true to consume the back press while the confirm dialog is shown.
        if (!mIsSaveSuccess) {
            result = true;
            showAlertDialog();
        } else {
            exit();
            result = super.onBackPressed();
        }
        return result;
    }

    private void exit(){
        // popBackStack is queued rather than run at once, so the next check still sees the old
        // count; the activity finishes only when the stack held exactly one entry.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }

        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    /**
     * 检测到有未保存事件时给出提示弹窗
     */
    private void showAlertDialog() {
        // Closes a dialog that is still showing so that two prompts are not stacked.
        dismissLCAlertDialog();
        mLCAlertDialog = new LCAlertDialog.Builder(AppContext.context)
                .setTitle(R.string.dev_not_saved_tip)
                .setRightButton(R.string.common_give_up, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                        exit();
                    }
                })
                .setLeftButton(R.string.common_cancel, null)
                .build();
        mLCAlertDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    private void dismissLCAlertDialog() {
        // The reference is cleared only when the dialog was visible; a hidden dialog keeps it.
        if (mLCAlertDialog != null && mLCAlertDialog.isVisible()) {
            mLCAlertDialog.dismissAllowingStateLoss();
            mLCAlertDialog = null;
        }
    }

    private void initView(View contentView) {
        mLocalSearchTv = (TextView) contentView.findViewById(R.id.cam_local_search);
        mLocalIntimeIv = (ImageView) contentView.findViewById(R.id.cam_local_intime);
        mLocalSearchTv.setOnClickListener(this);
        mLocalIntimeIv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without the DEVICE_UUID key, or when the cache lookup throws, mDeviceInfo stays null and
        // the activity is finished.
        if (bundle.containsKey("DEVICE_UUID")) {
            mDeviceUuid = bundle.getString("DEVICE_UUID");
            try {
                mDeviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(mDeviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        if (mDeviceInfo == null) {
            getActivity().finish();
        }else {
            initLocationSelectDialog();
            initDialogData();
        }
    }

    /**
     * 添加位置选择器
     */
    private void initLocationSelectDialog() {
        // The dialog and its listener are made once and reused for each show.
        if (mDialog == null) {
            mDialog = new LocationSelectDialog((BaseFragmentActivity) getActivity());
            mDialog.setOnAddressChangeListener(new LocationSelectDialog.OnAddressChangeListener() {
                @Override
                public void okClick(String province, String city, String district) {
                    mIsChina = true;
                    mProvince = province;
                    mCity = city;
                    mDistrict = district;
                    String locationStr = mProvince + " " + mCity + " " + mDistrict;
                    // Example: with "A B C" saved and shown, picking "A B D" differs from both, so
                    // the flag becomes false; picking "A B C" again only resets the flag once the
                    // label has changed.
                    if (!TextUtils.equals(locationStr, mLocalSearchTv.getText().toString())) {
                        if (!TextUtils.equals(locationStr, mLocationAddress)) {
                            mIsSaveSuccess = false;
                        } else {
                            mIsSaveSuccess = true;
                        }
                        mLocalSearchTv.setText(locationStr);
                    }
                }

                @Override
                public void cancleClick() {

                }
            });

        }
    }

    /**
     * 初始化位置选择器数据
     */
    private void initDialogData() {
        // Cached remote content is tried first, then the bundled address.txt asset when that text
        // is empty.
        if (mData == null) {
            String json2 = "";
            try {
                json2 = BusinessFacade.getInstance().getCachedContent();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(json2)) {
                json2 = FileUtils2.readAssetAsString(AppContext.context, "address.txt");
            }
            AddressDetailsEntity json1 = JsonUtil.parseJson(json2, AddressDetailsEntity.class);
            Logger2.log("data", json1 == null ? "" : json1.toString());
            // Content that fails to parse is dropped from the cache, so a later read does not hit
            // the same bad text.
            if (json1 == null) {
                try {
                    BusinessFacade.getInstance().clearCache();
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
            if (json1 != null) {
                mData = json1;
                // The selector gets provinces only when the parsed data has a Province list.
                if (mData.Province != null) {
                    mDialog.setProvince(mData.Province);
                }
            }
        }
    }

    /**
     * 写文件到本地
     *
     * @param filePath
     * @param content
     */
    public void WriteStringToFile5(String filePath, String content) {
        // Writes the string's bytes in the platform default charset, replacing the file, and
        // closes the stream even when the write throws.
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(filePath);
            byte[] bytes = content.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cam_local_search) {
            // isFastClick filters rapid repeat taps so the dialog or location request is not
            // started twice.
            if (!UiUtils.isFastClick()) {
                showLocationSelectDialog();
            }
        } else if (id == R.id.cam_local_intime) {
            if (!UiUtils.isFastClick()) {
                getLocationByLBSAPI();
            }
        }
    }

    private void showLocationSelectDialog() {
        if (mDialog == null) {
            initLocationSelectDialog();
        }
        if (mData == null) {
            initDialogData();
        }

        // With no province chosen, the selector opens on a fixed default province string resource
        // with empty city and district.
        if (TextUtils.isEmpty(mProvince)){
            mDialog.defaultValue(getString(R.string.string_piece_name_zhejiang), "", "");
        } else {
            mDialog.defaultValue(mProvince, mCity, mDistrict);
        }
        mDialog.show(getView());
    }

    /**
     * 百度定位，获取地址信息
     */
    private void getLocationByLBSAPI() {

        // Even with no network the client is started, and the failure is shown at once rather than
        // awaited.
        if (!NetworkUtils.isAnyNetworkConnected(AppContext.context)) {
            mLocationClient.start();
            getLocationFailed();
            return;
        }

        // The result arrives later in WeatherLocationListener, not as a return value.
        mLocationClient.start();
    }

    private void getLocationFailed() {
        toast(R.string.dev_get_location_error);
        mLocalSearchTv.setText(R.string.dev_get_location_error);
        // Clearing the province makes saveLocation refuse until a new place is picked.
        mProvince = "";
        mCity = "";
        mDistrict = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLCAlertDialog();
        // Stops any fix still in progress and unhooks the listener so no callback reaches a
        // destroyed fragment.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mBdLocationListener);
    }

    /**
     * Treats location as one-shot: the client is stopped on the first result.
     */
    private class WeatherLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //定位结束，关闭定位
            mLocationClient.stop();
            updateLocation(bdLocation);
        }
    }

    /**
     * 定位完成，更新ui等
     */
    private void updateLocation(BDLocation bdLocation) {
        // Fixes can arrive after the fragment was hidden or detached, in which case they are
        // dropped.
        if (!isAdded() || !isVisible() || getActivity() == null) {
            return;
        }
        // GPS, network and offline fixes carry an address and are applied; every other type, known
        // or not, counts as a failure.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
            //GPS定位结果
            setDataFromBaidu(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            //网络定位结果
            setDataFromBaidu(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
            //离线定位结果
            setDataFromBaidu(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
            //服务端网络定位失败
            getLocationFailed();
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
            //网络异常导致定位失败
            getLocationFailed();
        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            //无法获取有效定位依据导致定位失败
            getLocationFailed();
        } else {
            getLocationFailed();
        }
    }

    /**
     * 将百度定位转换成ui所需的格式并添加到输入框
     */
    private void setDataFromBaidu(BDLocation bdLocation) {
        // The country is compared with a localized string resource, so a null country falls to the
        // non-China branch.
        if (getString(R.string.string_piece_name_china).equals(bdLocation.getCountry())) { //中国
            mIsChina = true;
            String[] addressFilter = getResources().getStringArray(R.array.province_filter);
            List<String> itemFilters = Arrays.asList(addressFilter);

            // The province name is passed through removeFirstMatch with the province_filter array
            // before it is stored and shown.
            mProvince = CryptoUtils.removeFirstMatch(bdLocation.getAddress().province, itemFilters);
            mCity = bdLocation.getAddress().city;
            mDistrict = bdLocation.getAddress().district;
            String locationStr = mProvince +
                    getString(R.string.string_piece_space) + bdLocation.getAddress().city +
                    getString(R.string.string_piece_space) + bdLocation.getAddress().district;
            // Same flag rule as the selector: changed text sets the flag from whether it matches
            // the saved mLocationAddress.
            if (!locationStr.equals(mLocalSearchTv.getText().toString())) {
                if (!locationStr.equals(mLocationAddress)) {
                    mIsSaveSuccess = false;
                } else {
                    mIsSaveSuccess = true;
                }
                mLocalSearchTv.setText(locationStr);
            }
        } else {
            //非中国地区
            mIsChina = false;
            // Outside China the fields are cleared and mIsChina is false, so the save button shows
            // the error tip.
            mLocalSearchTv.setText(getString(R.string.dev_manager_weather_location));
            mProvince = "";
            mCity = "";
            mDistrict = "";
        }
    }

}
