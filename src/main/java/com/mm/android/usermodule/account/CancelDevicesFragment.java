/*
 * Lists the devices the user owns, taken from the device cache, and opens a tip screen for the one
 * tapped. Each owned device is packed into one string as name, ",=,", id. The adapter splits that
 * string back, shows the name and keeps the id as the row's tag. A tap passes the id to
 * CancelDevicesTipFragment, which replaces this screen in the shared container and is put on the
 * back stack.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;

import java.util.ArrayList;
import java.util.List;

public class CancelDevicesFragment extends BaseFragment {

    private LinearLayout linearLayout;
    private ImageView noDeviceIcon;
    private CommonTitle title;
    private ListView listView;
    private SimpleListAdapter adapter;


    /**
     * Arguments are empty; the list comes from the cache when the view is created.
     */
    public static CancelDevicesFragment newInstance() {
        CancelDevicesFragment fragment = new CancelDevicesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.user_module_fragment_cancel_devices, container, false);
        setupView(fragmentView);
        return fragmentView;
    }

    private void setupView(View parentView) {
        bindViews(parentView);
        loadDevices();
    }

    private void bindViews(View parentView) {
        title = parentView.findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_cancel_devices);
        linearLayout = parentView.findViewById(R.id.cancel_devices_ll);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int pos) {
                if (pos == CommonTitle.ID_LEFT) {
                    // Back pops this fragment's manager when more than one entry exists. With one
                    // entry, or no manager, it finishes the host activity, matching
                    // CancelDevicesActivity.onBackPressed.
                    boolean isPoped = false;
                    if(getFragmentManager() != null) {
                        int count = getFragmentManager().getBackStackEntryCount();
                        if (count > 1) {
                            getFragmentManager().popBackStack();
                            isPoped = true;
                        }
                    }

                    if(!isPoped) {
                        if(getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });
        noDeviceIcon = parentView.findViewById(R.id.cancel_deivce_no_device_icon);
        linearLayout = parentView.findViewById(R.id.cancel_devices_ll);
        listView =  parentView.findViewById(R.id.cancel_devices_lv);
    }

    private void loadDevices(){
        List<String> devices = new ArrayList<>();
        List<DHDevice> deviceList = ProviderFactory.getDeviceCacheManager().listDevices();
        // With a null cache list, neither view's visibility is set and no adapter is attached, so
        // both keep their layout defaults.
        if(deviceList!=null){
            for(DHDevice device: deviceList){
                // Only devices whose share status matches owner (ignoring case) are listed;
                // shared-in devices are left out.
                if(DHDevice.ShareStatus.owner.name().equalsIgnoreCase(device.getShareStatus())){
                    // Example: a device named "Cam" with id "A1" becomes "Cam,=,A1".
                    devices.add(device.getName() + ",=," + device.getDeviceId());
                }
            }
            // Visibility follows the owned devices, the same entries the adapter gets.
            linearLayout.setVisibility(devices.size() == 0 ? View.GONE : View.VISIBLE);
            noDeviceIcon.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);

            adapter = new SimpleListAdapter(R.layout.user_module_common_list_arrow_item, devices, getActivity()) {

                @Override
                public void bindView(ViewHolder holder, Object item, int position, ViewGroup parent) {
                    final TextView textView = (TextView) holder.findView(R.id.list_item);
                    // Example: "Cam,=,A1" splits into ["Cam", "A1"]. With fewer than two parts,
                    // the text and tag are not set for this row.
                    final String[] nameId = ((String)item).split(",=,");
                    if(nameId.length > 1){
                        textView.setText(nameId[0]);
                        textView.setTag(nameId[1]);
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id comes from the tag at click time, so it is whatever the row
                            // was last bound with.
                            showDeviceTip((String)textView.getTag());
                        }
                    });
                }
            };
            listView.setAdapter(adapter);
        }
    }

    private void showDeviceTip(String deviceId) {
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Replaces the list in R.id.comment, the activity's container. Because of
            // addToBackStack, back returns to the list.
            ft.replace(R.id.comment, CancelDevicesTipFragment.newInstance(deviceId));
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

}
