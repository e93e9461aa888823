/*
 * Shows the screen after an accessory has paired: it reads an AddApResult from its arguments,
 * hands it to an ApAddPresenter, and lets the user name the device before submitting. The
 * presenter works with the view only through the ApAddView methods setName, showDeviceImage,
 * getName and finishBind. Name entry is limited by a regex character filter, a byte-length filter
 * and a watcher that rewrites the text through DeviceAddHelper.filterDeviceName and enables the
 * next button only for non-blank names. finishBind closes the hosting activity and posts events on
 * the default EventBus that carry the gateway device id and the device serial.
 */
package com.mm.android.deviceaddmodule.p_ap;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.ApAddContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.ApAddPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.utils.ByteLengthFilter2;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class ApBindSuccessFragment extends BaseDevAddFragment implements View.OnClickListener,ApAddContract.ApAddView {

    /**
     * Bundle key under which newInstance stores the AddApResult and initData reads it back.
     */
    private static String RESULT_PARAM_KEY = "ap_result_param";

    ClearEditText nameInput;
    ImageView deviceImage;
    TextView nextButton;

    ApAddContract.ApAddPresenterApi presenter;
    /**
     * Limit passed to ByteLengthFilter2 in initViews.
     */
    private final int maxNameLength = 20;

    /**
     * The result travels in the fragment arguments, so it is still there when the fragment is
     * re-created and initData runs again.
     */
    public static ApBindSuccessFragment newInstance(AddApResult addApResult) {
        Bundle args = new Bundle();
        args.putSerializable(RESULT_PARAM_KEY,addApResult);
        ApBindSuccessFragment fragment = new ApBindSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ap_bind_success,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BLANK title mode is applied each time the view is created.
        DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.BLANK);
    }

    @Override
    protected void initViews(View rootView) {
        nameInput = rootView.findViewById(R.id.ap_name_input);
        nextButton = rootView.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        nameInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                new ByteLengthFilter2(maxNameLength)});
        // The watcher sees text only after both input filters have processed an edit.
        nameInput.addTextChangedListener(nameWatcher);
        deviceImage = rootView.findViewById(R.id.dev_img);
    }

    @Override
    protected void initData() {
        // The presenter is created before the result is handed over, and before any click can
        // reach onClick.
        presenter = new ApAddPresenter(this);
        // Without arguments, no result reaches the presenter through onApAddResult.
        if (getArguments()!=null){
            AddApResult result = (AddApResult) getArguments().getSerializable(RESULT_PARAM_KEY);
            // If the key is absent, getSerializable yields null and the presenter receives null.
            presenter.onApAddResult(result);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next) {
            // The presenter reads the name back through getName when it needs it.
            presenter.submitConfig();
        }
    }

    @Override
    public String getName() {
        // Leading and trailing whitespace is dropped, so "  cam " is returned as "cam".
        return nameInput.getText().toString().trim();
    }

    @Override
    public void setName(String name) {
        nameInput.setText(name);
    }

    @Override
    public void showDeviceImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, deviceImage, DeviceAddImageOptions.getDisplayOptions());
        }
    }

    @Override
    public void finishBind() {
        // isDeviceDetail chooses which event is posted below; the device id comes from the gateway
        // info and the serial from the add info itself, so getGatewayInfo must not return null
        // here.
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        boolean isSingleAdd = deviceAddInfo.isDeviceDetail();
        String deviceId = deviceAddInfo.getGatewayInfo().getDeviceId();
        String deviceSn = deviceAddInfo.getDeviceSn();
        if (getActivity() != null) {
            getActivity().finish();
        }
        String event= DeviceActionEvent.apPairSucceed2MidAction;
        // The detail flow posts apPairSucceed2MidAction only. Otherwise apPairSucceed2MainAction is posted,
        // and the app provider is told about the binding first.
        if (!isSingleAdd) {
            event = DeviceActionEvent.apPairSucceed2MainAction;
            ProviderFactory.getAppProvider().onApBound(getContext());
        }

        // device_id carries the gateway id and ap_id the accessory serial read above.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", deviceSn);
        DeviceActionEvent deviceActionEvent = new DeviceActionEvent(event);
        deviceActionEvent.setExtras(bundle);
        EventBus.getDefault().post(deviceActionEvent);
        // This second event is posted on both branches, after the action event.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.DEVICE_ADD_FINISHED_ACTION));
    }

    /**
     * Keeps the next button in step with the name and normalises what the user types.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A name of only spaces trims to "", which disables next and returns before any
            // filtering.
            String name = s.toString().trim();
            if (TextUtils.isEmpty(name)) {
                nextButton.setEnabled(false);
                return;
            }
            nextButton.setEnabled(true);
            // detach while rewriting the text so setText does not re-enter this watcher
            nameInput.removeTextChangedListener(this);
            String filterName = DeviceAddHelper.filterDeviceName(name);
            // The text is rewritten only when filtering changed it; the cursor then goes to the
            // end, e.g. a 6-character name reduced to 5 puts the selection at 5.
            if (!filterName.equals(name)) {
                nameInput.setText(filterName);
                nameInput.setSelection(filterName.length());
            }
            nameInput.addTextChangedListener(this);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
