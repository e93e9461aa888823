/*
 * Collects a name for a ringtone whose url arrives in the fragment arguments, and registers it on
 * the device through DeviceManagerModel.uploadRing. onCreate reads device_id and url and builds
 * the model. initView restricts what can be typed. The save button in the title validates the
 * name, builds an aac UploadRingRequest, shows a progress dialog and sends it. responseHandler
 * closes the dialog; on success it sets RESULT_OK on the host activity and finishes it 500 ms
 * later, otherwise it shows a toast.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.utils.ByteLengthFilter2;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * <p>Description:重命名铃声 </p>
 */
public class RenameRingtoneFragment extends BaseManagerFragment implements CommonTitle.CommonTitleListener {

    private CommonTitle titleBar;
    private EditText ringNameEdit;

    /**
     * Limit passed to ByteLengthFilter2, which enforces it in whatever unit that filter counts.
     */
    private final int maxNameLength = 20;
    private DeviceManagerModel ringtoneModel;
    private String deviceId;
    private String ringtoneUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only while the fragment is attached. A missing device_id or url key
        // leaves that field null, and it is then passed to uploadRing as is.
        Activity activity = getActivity();
        if (activity != null) {
            Bundle data = getArguments();
            if (data != null) {
                if (data.containsKey("device_id")) {
                    deviceId = data.getString("device_id");
                }
                if (data.containsKey("url")) {
                    ringtoneUrl = data.getString("url");
                }
            }

            ringtoneModel = new DeviceModelImpl();
        }
    }

    @Override
    protected void initView(View view) {
        ringNameEdit = (EditText) view.findViewById(R.id.ring_name_edt);
        InputFilter[] filters = new InputFilter[2];
        // The pattern is a negated character class. It matches any character that is not a letter,
        // digit, hyphen, underscore, @, whitespace or in the CJK range u4e00 to u9fa5.
        filters[0] = new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]");
        filters[1] = new ByteLengthFilter2(maxNameLength);
        ringNameEdit.setFilters(filters);

        // Focus goes to the field with the caret after any existing text, so the user can type
        // straight away.
        ringNameEdit.requestFocus();
        ringNameEdit.setSelection(ringNameEdit.getText().toString().length());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back,
                R.drawable.selector_common_title_save, R.string.device_manager_add_ringtone);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ringtone_rename, container, false);
    }

    @Override
    public void onCommonTitleClick(int clickId) {

        switch (clickId) {

            case CommonTitle.ID_LEFT:
                onBackPressed();
                break;

            case CommonTitle.ID_RIGHT:
                // The keyboard is hidden before submitting so it does not cover the progress
                // dialog or a toast.
                hideSoftKeyboard();
                submitRename();
                break;

            default:
                break;

        }
    }

    private void submitRename() {

        // Only an empty name is rejected. TextUtils.isEmpty treats a string of spaces as
        // non-empty, so a whitespace-only name is accepted.
        if (!hasName()) {
            toast(R.string.device_manager_device_ring_name_is_null);
            return;
        }

        final UploadRingRequest request = new UploadRingRequest();
        request.setName(ringNameEdit.getText().toString());
        // The ring type is always aac, whatever the url points to.
        request.setType(UploadRingRequest.RingType.aac);
        request.setUrl(ringtoneUrl);
        // The dialog stays up until responseHandler dismisses it.
        showProgressDialog(R.layout.dialog_process_ringtone_progress);
        ringtoneModel.uploadRing(deviceId, request, responseHandler);

    }

    @Override
    protected boolean showUnSaveAlertDialog() {
        // Returns true unconditionally, even when nothing has been typed.
        return true;
    }

    private boolean hasName() {
        return !TextUtils.isEmpty(this.ringNameEdit.getText().toString());
    }

    private BusinessHandler responseHandler = new BusinessHandler() {

        @Override
        public void handleBusiness(Message msg) {
            // Responses arriving after the fragment was detached are dropped, because
            // getActivity() would be null.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            dissmissProgressDialog();

            // what == 1 means success, and the activity finishes 500 ms later.
            if (msg.what == 1) {
                // The result carries only the code, no data intent. The caller reacts to RESULT_OK
                // alone.
                getActivity().setResult(Activity.RESULT_OK);
                ringNameEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 500);
            } else {
                // Only error code 3061 gets its own message from ErrorMessages. Every other
                // failure shows the generic operate-failed text.
                if (msg.arg1 == 3061){
                    toast(getString(ErrorMessages.getErrorMessageResId(msg.arg1)));
                } else {
                    toast(getString(R.string.device_manager_operate_failed));
                }

            }
        }
    };

}
