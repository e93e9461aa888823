/*
 * Edits a device's SIM dial-up settings (APN, verify mode, user name, password, dial number) in a
 * five-row editable list. initData builds the rows and fetches SIMInfo through DeviceModelImpl.
 * The fetched values go into originalValues and the adapter. Each edit calls onContentChanged,
 * which enables title item 2 only while some row differs from originalValues, so that flag marks
 * unsaved changes. Saving sends a SIMInfo built from the adapter's rows, and on success those rows
 * become the new baseline. Back, from the title or the system, asks for confirmation only while
 * that flag is set.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.CommonEditAdapter;
import com.mm.android.devicemodule.devicemanager.entity.SIMInfo;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class DeviceCarrierSettingFragment extends BaseMvpFragment implements View.OnClickListener,
        CommonEditAdapter.ContentChangeListener, CommonTitle.CommonTitleListener {
    private CommonTitle title;
    private LinearLayout failureLayout;
    private TextView failureDescText;
    private ListView listView;
    private CommonEditAdapter settingsAdapter;
    /**
     * This is the baseline for change detection; its order must match the item names: APN, verify
     * mode, user name, password, dial number.
     */
    private List<String> originalValues;

    protected DeviceModelImpl model;
    private DHDevice device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("DHDEVICE_INFO")) {
            device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
        }
        // Without a device no request can be built, so the host activity is closed.
        if (device == null) {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contains_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View parent) {
        title = parent.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, R.drawable.selector_common_title_save, R.string.device_manager_carrier_settings);
        title.setOnTitleClickListener(this);

        failureLayout = parent.findViewById(R.id.common_failure_ll);
        failureDescText = parent.findViewById(R.id.common_failure_desc_tv);

        listView = parent.findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        // Title item 2 stands for unsaved edits and starts disabled.
        title.setTitleEnabled(false, 2);
        // The failure description doubles as a retry control; onClick reloads when it is tapped.
        failureDescText.setOnClickListener(this);
        model = new DeviceModelImpl();

        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.common_listview_foot_view, null);
        TextView footText = footView.findViewById(R.id.foot_tv);
        footText.setText(R.string.device_manager_carrier_settings_tip);
        listView.addFooterView(footView);

        List<String> itemNames = new ArrayList<>();
        itemNames.add(getString(R.string.device_manager_apn));
        itemNames.add(getString(R.string.device_manager_verify_mode));
        itemNames.add(getString(R.string.mobile_common_user_name));
        itemNames.add(getString(R.string.mobile_common_password));
        itemNames.add(getString(R.string.device_manager_dial_number));

        // Five empty strings give the adapter a value for each row before the fetch returns.
        originalValues = new ArrayList<>();
        for (int i = 0; i < itemNames.size(); i++) {
            originalValues.add("");
        }

        settingsAdapter = new CommonEditAdapter(getContext(), itemNames, originalValues);
        listView.setAdapter(settingsAdapter);
        settingsAdapter.setContentChangeListener(this);

        loadSimInfo();
    }

    private void loadSimInfo() {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);// 获取sim卡信息
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                // A null SIMInfo on a success reply changes nothing, so the list and baseline stay
                // as they were.
                if (1 == msg.what) {
                    SIMInfo simInfo = (SIMInfo) msg.obj;
                    if (simInfo != null) {
                        listView.setVisibility(View.VISIBLE);
                        failureLayout.setVisibility(View.GONE);

                        // The values are refilled in the same order as itemNames, so index i of
                        // the baseline lines up with row i of the adapter.
                        originalValues.clear();
                        originalValues.add(simInfo.getApn());
                        originalValues.add(simInfo.getAuthMode());
                        originalValues.add(simInfo.getUserName());
                        originalValues.add(simInfo.getUserPW());
                        originalValues.add(simInfo.getNumber());

                        settingsAdapter.setContents(originalValues);
                        settingsAdapter.notifyDataSetChanged();

                        // The freshly loaded values are now the baseline, so there is nothing
                        // unsaved.
                        title.setTitleEnabled(false, 2);
                    }
                } else {
                    toast(R.string.device_manager_get_failed);
                    listView.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        model.getSimInfo(device.getDeviceId(), handler);
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT:
                // Unsaved edits exist only while item 2 is enabled; in that case leaving needs
                // confirmation.
                if (title.isTitleEnabled(2)) {
                    showExitDialog();
                } else {
                    if (getActivity() != null) {
                        hideSoftKeyboard();
                        getActivity().finish();
                    }
                }
                break;
            case CommonTitle.ID_RIGHT:
                saveSimInfo();
                break;
        }
    }

    private void showExitDialog() {

        if (getActivity() != null) {
            LCAlertDialog.Builder b = new LCAlertDialog.Builder(getActivity());
            b.setTitle(R.string.mobile_common_sure_to_quit);
            b.setMessage(R.string.mobile_common_quit_tip);
            b.setLeftButton(R.string.common_cancel, null);
            b.setRightButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {

                @Override
                public void onClick(LCAlertDialog dialog, int position, boolean checkState) {
                    hideSoftKeyboard();
                    getActivity().finish();
                }
            });
            LCAlertDialog dialog = b.build();
            dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    private void saveSimInfo() {
        SIMInfo simInfo = new SIMInfo();
        final List<String> values = settingsAdapter.getContents();
        // Only a list of exactly five values is mapped; any other size sends a SIMInfo with none
        // of these fields set.
        if (values != null && values.size() == 5) {
            simInfo.setApn(values.get(0));
            simInfo.setAuthMode(values.get(1));
            simInfo.setUserName(values.get(2));
            simInfo.setUserPW(values.get(3));
            simInfo.setNumber(values.get(4));
        }

        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (1 == msg.what) {
                    toast(R.string.device_manager_save_success);
                    // The saved rows become the new baseline, so later edits are compared against
                    // what the device now holds.
                    originalValues.clear();
                    originalValues.addAll(values);
                    title.setTitleEnabled(false, 2);
                    hideSoftKeyboard();
                } else {
                    toast(R.string.device_manager_save_failed);
                }
            }
        };
        model.setSimInfo(device.getDeviceId(), simInfo, handler);
    }

    @Override
    public void onContentChanged(List<String> values) {
        // Lists of a different length are ignored. The loop stops at the first row that differs.
        // For example, if the baseline is "a","b","c","d","e" and only the password row becomes
        // "x", rightEnable turns true at i = 3.
        if (values.size() == originalValues.size()) {
            boolean rightEnable = false;
            for (int i = 0; i < values.size(); i++) {
                rightEnable = !values.get(i).equals(originalValues.get(i));
                if (rightEnable) {
                    break;
                }
            }
            title.setTitleEnabled(rightEnable, 2);
            Logger2.log("32752", title.isTitleEnabled(2) ? "right enable true" : "right enable false");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_failure_desc_tv) {
            loadSimInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        onCommonTitleClick(CommonTitle.ID_LEFT);
        return true;
    }
}
