/*
 * Shows a full-screen popup with three linked wheels for picking a province, a city in that
 * province and a district in that city, then reports the picked names to a listener on confirm.
 * setProvince must run after construction and before show, because the wheels get their adapters
 * only in bindData and the update methods read mProvince. Turning the province wheel refills the
 * city wheel when the province has cities, resets it to the first city, and then refills the
 * districts. Turning the city wheel refills only the districts. defaultValue preselects a saved
 * address by name once the data is set.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.CityEntity;
import com.mm.android.devicemodule.devicemanager.entity.Province;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

import java.util.List;

public class LocationSelectDialog implements View.OnClickListener , OnWheelChangedListener{

	private BaseFragmentActivity mContext;
	//数据（省份及其城市）
	private List<Province> mProvince = null;
	//视图
	private PopupWindow mPopupWindow = null;
	private LayoutInflater mLayoutInflater = null;
	private View mRootView;
	private TextView mConfirmTv;
	private TextView mCancleTv;
	private AbstractWheel mProvinceWheel;
	private AbstractWheel mCityWheel;
	private AbstractWheel mDistrictWheel;

	/**
	 * Receives the chosen names; when it is null, confirm only closes the popup.
	 */
	private OnAddressChangeListener mOnAddressChangeListener;
	
	/**
	 * Called once per confirm with the names at the wheels' current positions; any level whose
	 * list is missing or shorter than the position arrives as null.
	 */
	interface OnAddressChangeListener{
		void okClick(final String province, final String city, final String district);
	}

	public void setOnAddressChangeListener(final OnAddressChangeListener onAddressChangeListener){
		mOnAddressChangeListener = onAddressChangeListener;
	}
	
	
	public LocationSelectDialog(final BaseFragmentActivity context) {
		mContext = context;
		init();
	}
	
	private void init(){
		mLayoutInflater = mContext.getLayoutInflater();
		initView();
		initPopupWindow();
	}
	
	private void initView() {
		mRootView = mLayoutInflater.inflate(R.layout.dialog_choose_location,null);
		// The outer layout closes the popup when clicked, so a tap on the area around the wheels
		// acts as cancel.
		mRootView.findViewById(R.id.select_location_layout).setOnClickListener(this);
		mConfirmTv = (TextView) mRootView.findViewById(R.id.confirm);
		mCancleTv = (TextView) mRootView.findViewById(R.id.cancel);
		mProvinceWheel = (AbstractWheel) mRootView.findViewById(R.id.province_wheel);
		mCityWheel = (AbstractWheel) mRootView.findViewById(R.id.city_wheel);
		mDistrictWheel = (AbstractWheel) mRootView.findViewById(R.id.district_wheel);
		mConfirmTv.setOnClickListener(this);
		mCancleTv.setOnClickListener(this);

		// Each wheel shows five rows at a time.
		mProvinceWheel.setVisibleItems(5);
		mCityWheel.setVisibleItems(5);
		mDistrictWheel.setVisibleItems(5);
		mProvinceWheel.addChangeListener(this);
		mCityWheel.addChangeListener(this);
		mDistrictWheel.addChangeListener(this);
		
	}
	
	private void initPopupWindow() {
		// Filling the whole screen lets the root layout catch taps around the wheel panel;
		// setFocusable(true) lets the popup take key input, including back.
		mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
	 * Replaces the data and rebuilds all three wheels. The list is stored as given, not copied. It
	 * must hold at least one province, because the update methods read the entry at the province
	 * wheel's current position.
	 */
	public void setProvince(final List<Province> mProvince) {
		this.mProvince = mProvince;
		bindData();
	}

	/**
	 * Order matters: the province adapter must be in place before updateCitiy reads the province
	 * position, and the city wheel must be filled before updateDistrict reads its position.
	 */
	private void bindData(){
        mProvinceWheel.setViewAdapter(new ProvinceWheelAdapter(mContext, mProvince));
        updateCitiy();
        updateDistrict();
	}

	
	/**
	 * 显示在 指定View
	 * @param anchor
	 */
	public void show(final View anchor){
		// Pinned to the bottom of the anchor's window with no offset; because the popup matches
		// the parent size, it covers the whole window.
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.select_location_layout) {
			mPopupWindow.dismiss();

		} else if (id == R.id.confirm) {
			// A tap that UiUtils.isFastClick flags only closes the popup and reports nothing.
			if (UiUtils.isFastClick()) {
				mPopupWindow.dismiss();
				return;
			}
			if (mOnAddressChangeListener == null) {
				mPopupWindow.dismiss();
				return;
			}
			// Each level is looked up in the one above it. Example: province 2 and city 5 on a
			// province with 3 cities set provinceString but leave cityString and districtString
			// null.
			int pCurrentItem = mProvinceWheel.getCurrentItem();
			int cCurrentItem = mCityWheel.getCurrentItem();
			int dCurrentItem = mDistrictWheel.getCurrentItem();
			String provinceString = null, cityString = null, districtString = null;
			List<CityEntity> cities = null;
			List<String> districts = null;
			if (mProvince != null && mProvince.size() > pCurrentItem) {
				Province province = mProvince.get(pCurrentItem);
				cities = province.getCities();
				provinceString = province.getName();
			}
			if (cities != null && cities.size() > cCurrentItem) {
				CityEntity cityEntity = cities.get(cCurrentItem);
				districts = cityEntity.getDistricts();
				cityString = cityEntity.getName();
			}
			if (districts != null && districts.size() > dCurrentItem) {
				districtString = districts.get(dCurrentItem);
			}

			mOnAddressChangeListener.okClick(provinceString, cityString, districtString);
			mPopupWindow.dismiss();

		} else if (id == R.id.cancel) {
			// Cancel never calls the listener; every branch here only closes the popup.
			if (UiUtils.isFastClick()) {
				mPopupWindow.dismiss();
				return;
			}
			if (mOnAddressChangeListener == null) {
				mPopupWindow.dismiss();
				return;
			}

			mPopupWindow.dismiss();

		}

	}

	/**
	 * Preselects by case-insensitive name match and stops at the first empty argument: a blank
	 * province does nothing, and a blank city sets only the province. The matched province's city
	 * list and the matched city's district list are installed as adapters before their positions
	 * are set. It expects setProvince to have run, because mProvince is read without a null check.
	 */
	public void defaultValue(String province, String city, String district) {
		if (TextUtils.isEmpty(province)) {
			return;
		}

		for (int i = 0; i < mProvince.size(); i++) {
			Province mProvinceEntity = mProvince.get(i);
			if (mProvinceEntity != null && mProvinceEntity.getName().equalsIgnoreCase(province)) {
				mProvinceWheel.setCurrentItem(i);
				if (TextUtils.isEmpty(city)) {
					return;
				}

				List<CityEntity> mCityList = mProvinceEntity.getCities();
				for (int j = 0; j < mCityList.size(); j++) {
					CityEntity mCityEntity = mCityList.get(j);
					if (mCityEntity != null && mCityEntity.getName().equalsIgnoreCase(city)) {
						mCityWheel.setViewAdapter(new CityWheelAdapter(mContext,mCityList));
						mCityWheel.setCurrentItem(j);
						if (TextUtils.isEmpty(district)) {
							return;
						}

						List<String> mDistrictList = mCityEntity.getDistricts();
						for (int k = 0; k < mDistrictList.size(); k++) {
							String districtName = mDistrictList.get(k);
							if (districtName != null && districtName.equalsIgnoreCase(district)) {
								mDistrictWheel.setViewAdapter(new DistrictWheelAdapter(mContext, mDistrictList));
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
		if (wheel == mProvinceWheel) {
			updateCitiy();

		} else if (wheel == mCityWheel) {
			updateDistrict();

		}
	}

	/**
	 * Installs the current province's cities, selects the first one, then refreshes the districts.
	 * When the province has no cities, the city and district wheels keep their previous adapters.
	 */
	private void updateCitiy() {
		int pCurrentItem = mProvinceWheel.getCurrentItem();
		Province pItemEntity = mProvince.get(pCurrentItem);
		List<CityEntity> cities = pItemEntity.getCities();

		if (cities != null && cities.size() > 0) {
			mCityWheel.setViewAdapter(new CityWheelAdapter(mContext,cities));
			mCityWheel.setCurrentItem(0);
			updateDistrict();
		}
	}

	/**
	 * Finds the city through both the province and the city wheel positions, so the city wheel
	 * must already hold this province's list. With no cities or no districts, the district wheel
	 * is left unchanged.
	 */
	private void updateDistrict() {
		int pCurrentItem = mProvinceWheel.getCurrentItem();
		Province pItemEntity = mProvince.get(pCurrentItem);
		List<CityEntity> cities = pItemEntity.getCities();

		if (cities != null && cities.size() > 0) {
			int cCurrentItem = mCityWheel.getCurrentItem();
			CityEntity cItemEntity = cities.get(cCurrentItem);
			List<String> districts = cItemEntity.getDistricts();
			if (districts != null && districts.size() > 0) {
				mDistrictWheel.setViewAdapter(new DistrictWheelAdapter(mContext, districts));
				mDistrictWheel.setCurrentItem(0);
			}
		}
	}
}
