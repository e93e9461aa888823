/*
 * Lets the user rename one key and save it, with the device and key taken from the host activity's
 * intent. A text watcher strips invalid characters, caps the length and enables the save button
 * only when the text differs from the starting name. Saving sends the new name through
 * KeyManagerModel, and the handler reports the result. On success it returns RESULT_OK with the
 * updated key so the list screen can store it.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class ApKeyRenameFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    public CommonTitle titleBar;
    EditText nameEditText;

    private String originalName;

    private DHAp apInfo;
    private ApKeyInfo keyInfo;

    private KeyManagerModel keyModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the intent in onCreate so that apInfo and keyInfo are ready before onCreateView
        // builds the views.
        readArguments();
    }

    private void readArguments() {
        if(getActivity() != null) {
            Intent intent = getActivity().getIntent();

            apInfo = (DHAp) intent.getSerializableExtra("DHAP_INFO");
            keyInfo = (ApKeyInfo) intent.getSerializableExtra("AP_KEY_INFO");
            keyModel = new KeyRecordPresenter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_ap_key_rename, container, false);
        findViews(contentView);
        // Title setup runs before the name field because filling the field fires the watcher,
        // which toggles the save item on titleBar.
        setupTitle();
        setupNameField();
        return contentView;
    }

    private void findViews(View contentView) {
        titleBar = (CommonTitle) contentView.findViewById(R.id.title);
        nameEditText = (EditText)contentView.findViewById(R.id.key_rename_text);
    }

    private void setupNameField() {
        // originalName is fixed here and is what the watcher compares against to enable saving; a
        // missing key or name counts as empty.
        originalName = keyInfo != null && keyInfo.getName() != null ? keyInfo.getName() : "";
        nameEditText.addTextChangedListener(textWatcher);

        // The watcher is added before the field is filled, so it runs once on the initial text,
        // finds it equal to originalName and leaves save disabled.
        fillCurrentName();
        nameEditText.setSelection(nameEditText.getText().length());
    }

    private void setupTitle() {
        titleBar.setTitleResources(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.device_manager_ap_key_rename);
        // Item 2 is the save button; it stays disabled until the text differs from the original
        // name.
        titleBar.setItemEnabled(false, 2);
        titleBar.setOnTitleClickListener(this);
    }

    private void fillCurrentName() {
        String nickName = keyInfo != null && keyInfo.getName() != null ? keyInfo.getName() : "";
        nameEditText.setText(nickName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int position;
            // The watcher removes itself while it rewrites the text so that its own setText calls
            // do not re-enter it, and adds itself back before the save check.
            nameEditText.removeTextChangedListener(textWatcher);
            String editStr = s.toString();

            //过滤字符串中不允许的字符
            String rightStr = StringUtils.filterInvalidChars(editStr);
            // deleteNum counts the removed characters; the cursor moves back by that count when
            // the result still falls inside the text.
            int deleteNum = s.length() - rightStr.length();
            position = nameEditText.getSelectionStart();
            if(deleteNum > 0 && !rightStr.equals(nameEditText.getText().toString())) {
                nameEditText.setText(rightStr);
                if (position - deleteNum >= 0 && position - deleteNum <= rightStr.length()) {
                    nameEditText.setSelection(position - deleteNum);
                    position -= deleteNum;
                }
            }

            //判断位数是否超过10位
            boolean deleteFlag = false;
            if(StringUtils.getLength(rightStr) > 10){
                deleteFlag = true;
            }
            StringBuilder stringBuilder = new StringBuilder(rightStr);
            // Trims while StringUtils.getLength exceeds 10. Each pass removes the character just
            // before the cursor, or the last character if the cursor is out of range. For example,
            // a cursor at 7 removes index 6, then index 5, moving back one each pass.
            while (StringUtils.getLength(stringBuilder) > 10 && stringBuilder.length() > 0) {
                if (position > 0 && position <= stringBuilder.length())
                    stringBuilder.deleteCharAt(position - 1);
                else
                    stringBuilder.deleteCharAt(stringBuilder.toString().length() - 1);
                position = position - 1;
            }

            //如果超过位数则更新一下获取到的字符串和光标定位
            if(deleteFlag){
                // The text is rewritten only if trimming was needed, so an edit within the limit
                // keeps the user's text and cursor as they are.
                rightStr = stringBuilder.toString();
                nameEditText.setText(rightStr);
                if(position >=0 && position <= rightStr.length())
                    nameEditText.setSelection(position);
            }

            nameEditText.addTextChangedListener(textWatcher);
            Logger2.debug("TAG","onTextChanged");
            if (originalName.equals(nameEditText.getText().toString())) {
                titleBar.setItemEnabled(false, 2);
            } else {
                titleBar.setItemEnabled(true, 2);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger2.debug("TAG","afterTextChanged");
        }
    };

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            case CommonTitle.ID_RIGHT:
                // An empty name is refused with a toast; keyInfo takes the new name before
                // submitting, so the result intent carries it.
                if(nameEditText.getText().toString().isEmpty())
                    toast(R.string.device_manager_ap_key_rename_not_null);
                else {
                    keyInfo.setName(nameEditText.getText().toString());
                    submitRename();
                }
                break;
            default:
                break;
        }
    }

    private BusinessHandler renameHandler = new BusinessHandler() {

        @Override
        public void handleBusiness(Message msg) {
            // Ignores replies that arrive after the fragment has left its activity, since handling
            // them touches the dialog and the activity.
            if ((isAdded()) && (getActivity() != null)) {
                dissmissProgressDialog();
                // what 1 carries a boolean in obj; both success and failure then finish, and only
                // success returns RESULT_OK.
                if(msg.what == 1) {
                    boolean result = (boolean) msg.obj;

                    //提示结果后结束当前页面
                    toast(result ? R.string.device_manager_ap_key_rename_success : R.string.device_manager_ap_key_rename_failed);

                    Intent intent = new Intent();
                    intent.putExtra("AP_KEY_INFO", keyInfo);
                    if (result)
                        getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();
                }else{
                    // Any other message shows the error for the code in arg1 and keeps the screen
                    // open for another attempt.
                    toast(ErrorMessages.getErrorMessage(msg.arg1,getActivity()));
                }
            }
        }
    };

    private void submitRename() {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        // The progress dialog stays up until renameHandler receives the reply and dismisses it.
        keyModel.saveApKey(apInfo.getDeviceId(), apInfo.getApId(), keyInfo, renameHandler);
    }
}
