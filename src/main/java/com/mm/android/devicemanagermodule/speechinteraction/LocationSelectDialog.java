/*
 * Shows a full-screen popup with three linked wheels for picking a province, city and district
 * from an AddressDetailsEntity tree. setProvince must run before show or defaultValue, because it
 * fills the province wheel and cascades into the other two. Turning the province wheel reloads the
 * city wheel at its first item and then the districts; turning the city wheel reloads only the
 * districts. On confirm, the three current wheel indexes are turned back into names and passed to
 * the listener, and every dismiss path closes the same PopupWindow.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.business.AppContext;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

import java.util.List;

/**
 * Acts as its own click listener for the backdrop and both buttons, and as the change listener for
 * all three wheels.
 */
public class LocationSelectDialog implements OnClickListener, OnWheelChangedListener {

    private BaseFragmentActivity mContext = null;
    /**
     * Data behind all three wheels; each wheel index is a position in this list or in the nested
     * City and District lists of the selected entries.
     */
    private List<AddressDetailsEntity.ProvinceEntity> mProvince = null;
    private PopupWindow mPopupWindow = null;
    private LayoutInflater mLayoutInflater = null;
    private View mRootView;

    private AbstractWheel mProvinceWheel,mCityWheel,mDistrictWheel;
    private TextView mConfirmTv, mCancleTv;

    public LocationSelectDialog(BaseFragmentActivity context) {
        this.mContext = context;
        // Views are inflated before the popup is built, because the PopupWindow wraps mRootView.
        init();
    }

    private OnAddressChangeListener mOnAddressChangeListener;

    public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener){
        mOnAddressChangeListener = onAddressChangeListener;
    }

    private void init() {
        mLayoutInflater = mContext.getLayoutInflater();
        initView();
        initPopupWindow();
    }

    private void initView() {
        // Inflated without a parent; the popup later sizes it to fill the screen.
        mRootView = mLayoutInflater.inflate(R.layout.dialog_location_selected, null);
        // The outer layout acts as a backdrop: tapping it dismisses the popup without notifying
        // the listener.
        mRootView.findViewById(R.id.select_location_layout).setOnClickListener(this);

        mConfirmTv = (TextView) mRootView.findViewById(R.id.confirm);
        mCancleTv = (TextView) mRootView.findViewById(R.id.cancel);
        mProvinceWheel = (AbstractWheel) mRootView.findViewById(R.id.province_wheel);
        mCityWheel = (AbstractWheel) mRootView.findViewById(R.id.city_wheel);
        mDistrictWheel = (AbstractWheel) mRootView.findViewById(R.id.district_wheel);

        mConfirmTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        mProvinceWheel.setVisibleItems(5);
        mCityWheel.setVisibleItems(5);
        mDistrictWheel.setVisibleItems(5);
        // Each wheel reports index changes to onChanged, which cascades from province to city to
        // district.
        mProvinceWheel.addChangingListener(this);
        mCityWheel.addChangingListener(this);
        mDistrictWheel.addChangingListener(this);
    }

    private void initPopupWindow() {
        mPopupWindow = new PopupWindow(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * The list must be non-null and non-empty: bindData reaches updateCitiy, which reads the entry
     * at the province wheel's current index without a bounds check.
     */
    public void setProvince(List<AddressDetailsEntity.ProvinceEntity> list){
        mProvince = list;
        bindData();
    }

    private void bindData(){
        mProvinceWheel.setViewAdapter(new ProvinceWheelAdapter(AppContext.context, mProvince));
        updateCitiy();
        updateDistrict();
    }

    public void show(View parent) {
        // Anchored to the bottom of the parent's window; with a MATCH_PARENT size it covers the
        // whole screen.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_location_layout) {
            mPopupWindow.dismiss();
        } else if (id == R.id.confirm) {
            // When UiUtils.isFastClick() reports true, the tap only dismisses the popup and the
            // listener is not called.
            if(UiUtils.isFastClick()){
                mPopupWindow.dismiss();
            }else {
                if (mOnAddressChangeListener == null){
                    mPopupWindow.dismiss();
                }else {
                    // Each level is resolved only if the level above was found and the index is in
                    // range; otherwise its name and every name below stay null. For example, a
                    // province whose City list is null gives okClick(provinceName, null, null).
                    int provinceIndex = mProvinceWheel.getCurrentItem();
                    int cityIndex = mCityWheel.getCurrentItem();
                    int districtIndex = mDistrictWheel.getCurrentItem();
                    String province = null,city = null,district = null;
                    final List<AddressDetailsEntity.ProvinceEntity.CityEntity> cityList;
                    final List<String> districtList;
                    if (mProvince != null && mProvince.size() > provinceIndex){
                        AddressDetailsEntity.ProvinceEntity tempProvince = mProvince.get(provinceIndex);
                        cityList = tempProvince.City;
                        province = tempProvince.Name;
                    }else {
                        cityList = null;
                    }
                    if (cityList != null && cityList.size() > cityIndex){
                        AddressDetailsEntity.ProvinceEntity.CityEntity tempCity = cityList.get(cityIndex);
                        districtList = tempCity.District;
                        city = tempCity.Name;
                    }else {
                        districtList = null;
                    }
                    if (districtList != null && districtList.size() > districtIndex){
                        district = districtList.get(districtIndex);
                    }
                    // The listener runs before the popup closes.
                    mOnAddressChangeListener.okClick(province,city,district);
                    mPopupWindow.dismiss();
                }

            }
        } else if (id == R.id.cancel) {
            if(UiUtils.isFastClick()){
                mPopupWindow.dismiss();
            }else {
                if (mOnAddressChangeListener == null){
                    mPopupWindow.dismiss();
                }else {
                    // Cancel reports through cancleClick only when a listener is set and the tap
                    // is not a fast repeat.
                    mOnAddressChangeListener.cancleClick();
                    mPopupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Preselects the wheels by name, compared ignoring case, and stops at the first empty
     * argument. setProvince must have run first, and each non-null entry scanned needs a non-null
     * Name. The loops don't stop at a match, so with duplicate names the last match stays
     * selected; a name that matches nothing leaves that wheel and the ones below unchanged.
     */
    public void defaultValue(String pro, String cit, String dis) {
        if (TextUtils.isEmpty(pro)) {
            return;
        }
        for (int i = 0; i < mProvince.size(); i++) {
            AddressDetailsEntity.ProvinceEntity itemPro = mProvince.get(i);
            if (itemPro != null && itemPro.Name.equalsIgnoreCase(pro)) {
                mProvinceWheel.setCurrentItem(i);
                if (TextUtils.isEmpty(cit)) {
                    return;
                }
                List<AddressDetailsEntity.ProvinceEntity.CityEntity> czList = itemPro.City;
                for (int j = 0; j < czList.size(); j++) {
                    AddressDetailsEntity.ProvinceEntity.CityEntity itemCity = czList.get(j);
                    if (itemCity != null && itemCity.Name.equalsIgnoreCase(cit)) {
                        // The city adapter is rebuilt from this province's list before j is
                        // selected, so j indexes czList and not whatever the wheel showed before.
                        mCityWheel.setViewAdapter(new CityWheelAdapter(AppContext.context, czList));
                        mCityWheel.setCurrentItem(j);
                        if (TextUtils.isEmpty(dis)) {
                            return;
                        }
                        List<String> areaList = itemCity.District;
                        for (int k = 0; k < areaList.size(); k++) {
                            String itemArea = areaList.get(k);
                            if (itemArea != null && itemArea.equalsIgnoreCase(dis)) {
                                mDistrictWheel.setViewAdapter(new DistrictWheelAdapter(AppContext.context, areaList));
                                mDistrictWheel.setCurrentItem(k);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Changes on the district wheel need no cascade, so they fall through.
        if (wheel == mProvinceWheel) {
            updateCitiy();
        } else if (wheel == mCityWheel) {
            updateDistrict();
        }
    }

    private void updateCitiy() {
        int provinceIndex = mProvinceWheel.getCurrentItem();

        List<AddressDetailsEntity.ProvinceEntity.CityEntity> cityList = mProvince.get(provinceIndex).City;
        // The city wheel is replaced, reset to its first item and followed by a district refresh
        // only when the province has cities; otherwise the previous adapter stays.
        if (cityList != null && cityList.size() > 0) {
            mCityWheel.setViewAdapter(new CityWheelAdapter(AppContext.context, cityList));
            mCityWheel.setCurrentItem(0);
            updateDistrict();
        }
    }

    private void updateDistrict() {
        int provinceIndex = mProvinceWheel.getCurrentItem();

        // Both current indexes are read, so the city wheel must already hold this province's list
        // for the city index to refer to it.
        List<AddressDetailsEntity.ProvinceEntity.CityEntity> cityList = mProvince.get(provinceIndex).City;
        int cityIndex = mCityWheel.getCurrentItem();
        // Skipped when the city wheel's current index is outside this province's city list.
        if (cityList != null && cityIndex >= 0 && cityIndex < cityList.size()) {
            List<String> districtList = cityList.get(cityIndex).District;
            if (districtList != null && districtList.size() > 0) {
                mDistrictWheel.setViewAdapter(new DistrictWheelAdapter(AppContext.context, districtList));
                mDistrictWheel.setCurrentItem(0);
            }
        }
    }

    /**
     * okClick gets names that may each be null when a level could not be resolved; cancleClick
     * fires only from the cancel button.
     */
    interface OnAddressChangeListener{
        void okClick(String pro, String city, String dis);
        void cancleClick();
    }
}
