/*
 * Lets a user view and change the region a device uses for weather, keeping two copies of the
 * address: originAddress holds what the device last reported or accepted, and address holds the
 * pending choice. locateDevice loads the device's current area into both copies. pickLocation
 * (phone positioning) and saveLocation (province, city and district passed in) change only
 * address, and refreshLocation sends address to the device; a successful save copies it into
 * originAddress. isLocationValid compares the two copies, and addressValid blocks saving after a
 * position outside China. parseLocationBundle must run before any device call, since those calls
 * read device, and onDestroy cancels the model and all three handlers.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.LocationContract;
import com.mm.android.devicemodule.devicemanager.entity.CityEntity;
import com.mm.android.devicemodule.devicemanager.entity.Province;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.location.LocationInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSettingPresenter<T extends LocationContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements LocationContract.Presenter {
    /**
     * Created by initModel during construction and set to null by onDestroy.
     */
    protected F model;
    /**
     * Receives positioning results started by pickLocation; it is replaced on each call.
     */
    protected BusinessHandler locationHandler;
    /**
     * Receives the device's current weather area requested by locateDevice; it is replaced on each
     * call.
     */
    protected BusinessHandler locateHandler;
    /**
     * Looked up from the device cache by parseLocationBundle; it stays null until that method runs
     * with a bundle.
     */
    protected DHDevice device;

    /**
     * Becomes false only when applyCountryLocation sees a country other than China. A successful
     * locate, a saveLocation call or an in-China position sets it true again, and refreshLocation
     * refuses to save while it is false.
     */
    protected boolean addressValid = true;

    /**
     * The field initializer runs after super(viewRef), so this.viewRef is already set here. It
     * handles the result of refreshLocation's setWeatherArea call, with the progress dialog shown
     * on start and dismissed on completion.
     */
    protected BusinessHandler saveHandler = new BusinessCallback<T>(this.viewRef) {
        @Override
        public void onStart() {
            ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).showProgressDialog();
        }

        @Override
        protected void onCompleted() {
            ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).cancelProgressDialog();
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            if (((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).isViewActive()) {
                // what == 1 is treated as success; any other value only shows the failure toast
                // and leaves originAddress unchanged.
                if (msg.what == 1) {
                    // the saved address becomes the new reference for change detection
                    WeatherSettingPresenter.this.originAddress.setProvince(WeatherSettingPresenter.this.address.getProvince());
                    WeatherSettingPresenter.this.originAddress.setCity(WeatherSettingPresenter.this.address.getCity());
                    WeatherSettingPresenter.this.originAddress.setDistrict(WeatherSettingPresenter.this.address.getDistrict());
                    ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_save_success);
                    ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).setResult();
                } else {
                    ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_save_failed);
                }
            }
        }
    };

    /**
     * The last address known to be on the device; compared against address by isLocationValid.
     */
    protected WeatherSettingPresenter<T, F>.AddressHolder originAddress = new WeatherSettingPresenter.AddressHolder();

    /**
     * The pending address edited by saveLocation and applyCountryLocation, and sent by
     * refreshLocation.
     */
    protected WeatherSettingPresenter<T, F>.AddressHolder address = new WeatherSettingPresenter.AddressHolder();


    public WeatherSettingPresenter(T viewRef) {
        super(viewRef);
        // initModel is protected so a subclass can supply another model. It runs inside the
        // constructor, before the subclass's own field initializers.
        initModel();
    }

    protected void initModel() {
        // Unchecked cast: F must accept a DeviceModelImpl unless a subclass overrides initModel.
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void parseLocationBundle(Bundle bundle) {
        if (bundle != null) {
            String deviceId = bundle.getString("device_id");
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        }
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public void locateDevice() {
        if (locateHandler != null) {
            // The earlier handler is cancelled and its queued messages removed before a new
            // request, so only the latest handler stays referenced.
            locateHandler.cancle();
            locateHandler.removeCallbacksAndMessages(null);
            locateHandler = null;
        }
        locateHandler = new BusinessCallback<T>(viewRef) {
            @Override
            protected void handleBusinessFinally(Message msg) {
                if (((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).isViewActive()) {
                    if (msg.what == 1) {
                        // result list holds province, city and district
                        ArrayList<String> list = (ArrayList<String>) msg.obj;
                        // A non-empty first entry requires the list to hold at least three
                        // entries. Both holders get the same values, so isLocationValid is false
                        // until the user changes something. A null list or an empty province
                        // leaves the holders and the view untouched.
                        if (list != null && !TextUtils.isEmpty(list.get(0))) {
                            addressValid = true;
                            originAddress.setProvince(list.get(0));
                            originAddress.setCity(list.get(1));
                            originAddress.setDistrict(list.get(2));
                            address.setProvince(list.get(0));
                            address.setCity(list.get(1));
                            address.setDistrict(list.get(2));
                            ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).updateLocationAddress(originAddress.getProvince() + " " + originAddress.getCity() + " " + originAddress.getDistrict());
                        }

                    } else {
                        ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).updateLocationAddress(((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).getContextInfo().getString(R.string.device_manager_get_failed));
                    }
                }
            }

            @Override
            public void onStart() {
                ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                ((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).cancelProgressDialog();
            }
        };
        // device must be non-null, so parseLocationBundle has to have found the device.
        model.getWeatherArea(device.getDeviceId(), "", locateHandler);
    }

    @Override
    public void pickLocation() {
        if (locationHandler != null) {
            locationHandler.cancle();
            locationHandler = null;
        }
        locationHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (((LocationContract.View2) WeatherSettingPresenter.this.viewRef.get()).isViewActive()) {
                    // Only what == 1 is handled; any other message is ignored.
                    switch (msg.what) {
                        case 1:
                            LocationInfo info = (LocationInfo) msg.obj;
                            WeatherSettingPresenter.this.applyLocation(info);
                            break;
                    }
                }

            }
        };

        // Without a network, positioning is still started and the failure is shown at once,
        // clearing address. A later what == 1 result can still overwrite that through
        // applyLocation.
        if (!NetworkUtils.isNetworkConnected(viewRef.get().getContextInfo())) {
            ProviderFactory.getDeviceCustomProvider().startLocation(locationHandler);
            showLocationFailure();
        } else {
            ProviderFactory.getDeviceCustomProvider().startLocation(locationHandler);
        }
    }

    @Override
    public void saveLocation(String province, String city, String district) {
        // Only the pending address and the view change here; nothing reaches the device until
        // refreshLocation.
        addressValid = true;
        address.setProvince(province);
        address.setCity(city);
        address.setDistrict(district);
        String fullAddress = province + " " + city + " " + district;
        this.viewRef.get().updateLocationAddress(fullAddress);
    }

    @Override
    public List<Province> getLocationGroups() {
        String countrysData = "";
        try {
            // Data comes first from the provider's getKeyStatus. A BusinessException is printed,
            // and the asset file is used instead when the result is empty.
            countrysData = ProviderFactory.getDeviceCustomProvider().getKeyStatus();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // fall back to the bundled address file
        if (TextUtils.isEmpty(countrysData)) {
            countrysData = FileUtils2.readAssetText(viewRef.get().getContextInfo(), "address.txt");
        }

        List<Province> data = parseProvinces(countrysData);
        // An empty parse asks the provider to refreshKeys and returns null rather than an empty
        // list, so callers must handle null.
        if (null == data || data.isEmpty()) {
            try {
                ProviderFactory.getDeviceCustomProvider().refreshKeys();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            data = null;
        }

        return data;
    }

    @Override
    public void clearLocation() {

        ProviderFactory.getDeviceCustomProvider().removeKeyListener(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

            }
        });
    }

    @Override
    public boolean isLocationValid() {
        // Returns true when any of the three fields differs from originAddress, ignoring case,
        // meaning there is an unsaved change. For example, province "A" against "a" with equal
        // city and district gives false.
        return !originAddress.getProvince().equalsIgnoreCase(address.getProvince()) || !originAddress.getCity().equalsIgnoreCase(address.getCity()) || !originAddress.getDistrict().equalsIgnoreCase(address.getDistrict());
    }

    @Override
    public void refreshLocation() {
        // Saving needs addressValid and a non-empty province; after showLocationFailure the empty
        // province alone blocks it.
        if (addressValid && !TextUtils.isEmpty(address.getProvince())) {
            model.setWeatherArea(device.getDeviceId(), address.getProvince(), address.getCity(), address.getDistrict(), "", saveHandler);
        } else {
            viewRef.get().showToastInfo(R.string.device_manager_choose_right_address);
        }
    }

    @Override
    public WeatherSettingPresenter<T, F>.AddressHolder getLocationPicker() {
        // Returns the live holder rather than a copy, so changes made through it are what
        // refreshLocation sends.
        return address;
    }

    @Override
    public void onDestroy() {
        // Model tasks are cancelled first, then each handler is cancelled and emptied, and finally
        // positioning is stopped.
        if (null != model) {
            model.cancelAllTasks();
            model = null;
        }
        if (null != locationHandler) {
            locationHandler.cancle();
            locationHandler.removeCallbacksAndMessages(null);
            locationHandler = null;
        }
        if (null != locateHandler) {
            locateHandler.cancle();
            locateHandler.removeCallbacksAndMessages(null);
            locateHandler = null;
        }
        if (null != saveHandler) {
            saveHandler.cancle();
            saveHandler.removeCallbacksAndMessages(null);
            saveHandler = null;
        }
        ProviderFactory.getDeviceCustomProvider().stopLocation();
    }

    private void applyLocation(LocationInfo info) {
        if (viewRef.get().isViewActive()) {
            // GPS, network and offline results all go to applyCountryLocation; server, network or
            // criteria errors, and any other type, show the failure.
            if (info.getLocationType() == LocationInfo.LocationType.TypeGpsLocation) {
                applyCountryLocation(info);
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeNetWorkLocation) {
                applyCountryLocation(info);
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeOffLineLocation) {
                applyCountryLocation(info);
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeServerError) {
                showLocationFailure();
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeNetWorkException) {
                showLocationFailure();
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeCriteriaException) {
                showLocationFailure();
            } else {
                showLocationFailure();
            }
        }
    }

    private void applyCountryLocation(LocationInfo info) {
        // only locations inside China are accepted
        if (viewRef.get().getContextInfo().getString(R.string.device_manager_china).equals(info.getCountry())) {
            addressValid = true;
            // The reported province is passed through AddressHelper.matchProvince with the names
            // from the province_filter array before it is stored.
            List baseProvincesNames = Arrays.asList(viewRef.get().getContextInfo().getResources().getStringArray(R.array.province_filter));
            String province = info.getProvince();
            province = AddressHelper.matchProvince(province, baseProvincesNames);
            String city = info.getCity();
            String district = info.getDistrict();
            address.setProvince(province);
            address.setCity(city);
            address.setDistrict(district);
            String fullAddress = province + " " + city + " " + district;
            viewRef.get().updateLocationAddress(fullAddress);
        } else {
            // A position outside China clears address and marks it invalid, so refreshLocation
            // shows the choose-right-address toast.
            addressValid = false;
            viewRef.get().updateLocationAddress(viewRef.get().getContextInfo().getString(R.string.device_manager_unknown_location));
            address.setProvince("");
            address.setCity("");
            address.setDistrict("");
        }
    }

    /**
     * addressValid is left as it is; the cleared province alone makes refreshLocation reject the
     * save.
     */
    private void showLocationFailure() {
        viewRef.get().showToastInfo(R.string.device_manager_get_failed);
        viewRef.get().updateLocationAddress(viewRef.get().getContextInfo().getString(R.string.device_manager_get_failed));
        address.setProvince("");
        address.setCity("");
        address.setDistrict("");
    }

    /**
     * Expects {"Province":[{"Name":…,"City":[{"Name":…,"District":[strings]}]}]}. A province is
     * added only after all its cities parse, so a JSONException returns the provinces completed
     * before the error.
     */
    private List<Province> parseProvinces(String countrysData) {
        List<Province> provinces = new ArrayList<>();

        if (!TextUtils.isEmpty(countrysData)) {
            try {
                JSONObject provinceObj = new JSONObject(countrysData);
                JSONArray arrProvince = provinceObj.getJSONArray("Province");
                for (int i = 0; i < arrProvince.length(); i++) {
                    JSONObject obj = arrProvince.getJSONObject(i);
                    Province province = new Province();
                    province.setName(obj.getString("Name"));
                    JSONArray arrCity = obj.getJSONArray("City");
                    List<CityEntity> cityEntities = new ArrayList<>();
                    for (int j = 0; j < arrCity.length(); j++) {
                        JSONObject objCity = arrCity.getJSONObject(j);
                        CityEntity cityEntity = new CityEntity();
                        cityEntity.setName(objCity.getString("Name"));
                        JSONArray arrDistrict = objCity.getJSONArray("District");
                        List<String> districts = new ArrayList<>();
                        for (int k = 0; k < arrDistrict.length(); k++) {
                            districts.add(arrDistrict.getString(k));
                        }
                        cityEntity.setDistricts(districts);
                        cityEntities.add(cityEntity);
                    }
                    province.setCities(cityEntities);
                    provinces.add(province);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return provinces;
    }

    /**
     * Fields start as empty strings, so isLocationValid and the empty-province check work before
     * any address is loaded.
     */
    public class AddressHolder {
        private String province = "";
        private String city = "";
        private String district = "";

        public String getProvince() {
            return this.province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return this.city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return this.district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
    }
}
