/*
 * Lets the user edit a name and passes it to a DeviceNamePresenter built from the launching
 * intent's extras, which can fill the field through showName and receives saveName requests. A
 * text watcher removes characters rejected by StringUtils.filter, cuts the text until
 * StringUtils.getLength is at most 20, and keeps the cursor in step with each removal. The save
 * button is enabled only while the text differs from the name captured right after
 * presenter.start(). Back and the left title button finish without a result, and
 * finishWithResult(true) returns RESULT_OK to the caller.
 */
package com.mm.android.devicemanagermodule.msg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CamreaReNameActivity1 extends BaseFragmentActivity implements DeviceMsgContract.DeviceMsgView {
    private EditText nameEditText;
    private DeviceMsgContract.DeviceMsgPresenter2 presenter;
    private String originalName;
    private CommonTitle titleBar;

    private TextWatcher textWatcher = new TextWatcher() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher rewrites the field it watches, so it detaches itself here and reattaches
            // near the end; otherwise each setText below would re-enter onTextChanged.
            nameEditText.removeTextChangedListener(textWatcher);
            
            String string = s.toString();
            String filterString = StringUtils.filter(string);
            // filterCount is how many characters the filter dropped, and the cursor is moved back
            // by that many. For example, cursor 6 with 2 dropped lands at 4, but only if that
            // position stays within 0..length.
            int filterCount = s.length() - filterString.length();
            int current = nameEditText.getSelectionStart();
            if (filterCount > 0){    //filter not allow string first
                // The field is rewritten only when the filtered text differs from what it already
                // holds.
                if (!filterString.equals(nameEditText.getText().toString())) {
                    nameEditText.setText(filterString);
                    if( (current - filterCount) >= 0 && (current - filterCount) <= filterString.length()){
                        nameEditText.setSelection(current - filterCount);
                        current-=filterCount;
                    }
                }
            }

            int len = StringUtils.getLength(filterString);
            // Whether trimming is needed is recorded before the loop shortens filterString, so the
            // field is rewritten once at the end, and only if text was cut.
            boolean bSetText = false;
            if(len > 20){
                bSetText = true;
            }

            // Each pass removes one character, either the one just before the cursor when the
            // cursor lies inside the text, or else the last one, and current drops by one either
            // way. For example, with the cursor at 5 the first pass removes index 4 and the second
            // removes index 3, leaving current at 3.
            while(StringUtils.getLength(filterString) > 20 && filterString.length() > 0){
                if (current > 0 && current<=filterString.length()) {
                    filterString = filterString.substring(0,current-1) + filterString.substring(current, filterString.length());
                }
                else{
                    filterString = filterString.substring(0, filterString.length() - 1);
                }
                current--;
            }

            if(bSetText){   //exceed limit
                nameEditText.setText(filterString);
                if(current >= 0 && current <=filterString.length()){
                    nameEditText.setSelection(current);
                }
            }

            nameEditText.addTextChangedListener(textWatcher);

            Logger2.debug("TAG", "onTextChanged");

            // Comparing with the baseline disables save when the name is unchanged, including when
            // an edit is typed and then undone.
            if (originalName.equals(nameEditText.getText().toString())) {
                titleBar.setTitleEnabled(false, 2);
            } else {
                titleBar.setTitleEnabled(true, 2);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            Logger2.debug("TAG", "afterTextChanged");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_rename);

        presenter = new DeviceNamePresenter(this, getIntent().getExtras());

        initViews();
        initTitleBar();

        presenter.start();

        // The cursor goes to the end, and originalName is read only after start() so the baseline
        // is whatever text the field holds at that point. The watcher is attached last so that
        // this initial text does not enable save.
        this.nameEditText.setSelection(nameEditText.getText().length());
        this.originalName = nameEditText.getText().toString();
        this.nameEditText.addTextChangedListener(textWatcher);
    }

    private void initViews() {
        this.nameEditText = (EditText) findViewById(R.id.camera_rename_text);
        this.titleBar = (CommonTitle) findViewById(R.id.title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_manager_rename);
        titleBar.setTitleEnabled(false, 2);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                case CommonTitle.ID_LEFT:
                    finishWithResult(false);
                    break;
                case CommonTitle.ID_RIGHT:
                    ProviderFactory.getStatisticsProvider().onEvent("E20_device_deviceDetail_setName", "E20_device_deviceDetail_setName");
                    // Empty text is refused with a toast before the presenter is asked to save.
                    // The statistics event is still sent in that case.
                    if (nameEditText.getText().toString().isEmpty()) {
                        showToast(R.string.dev_manager_preview_group_name_null);
                        break;
                    }
                    presenter.saveName(nameEditText.getText().toString());
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void showName(String thisDeviceName) {
        nameEditText.setText(thisDeviceName);
    }

    @Override
    public void finishWithResult(boolean success) {

        // When success is false no result is set, so the caller receives the activity's default
        // RESULT_CANCELED.
        if (success) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void showErrorCode(int result) {
        toast(ErrorMessages.getMessage(result, mContext));
    }

    @Override
    public void showToast(int id) {
        toast(id);
    }
    
    @Override
    public void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }
    
    @Override
    public void hideLoading() {
        dissmissProgressDialog();
    }
}
