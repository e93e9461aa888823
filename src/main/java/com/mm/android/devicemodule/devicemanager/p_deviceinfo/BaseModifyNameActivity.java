/*
 * Base screen for editing a name: a ClearEditText limited by a regex filter and a byte-length
 * filter, plus a title bar. The title bar's back button finishes the screen, and its save button
 * passes the trimmed text to the subclass's saveName. Save starts disabled, and the TextWatcher
 * re-enables it only while the trimmed text is non-empty. The watcher is attached in setName, so a
 * subclass calls setName to load the current name and switch that behaviour on.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerActivity;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.utils.ByteLengthFilter2;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public abstract class BaseModifyNameActivity<T extends PresenterLifecycle> extends BaseManagerActivity<T> implements
        TextWatcher, CommonTitle.OnTitleClickListener {
    protected ClearEditText nameInput;
    protected CommonTitle titleBar;
    /**
     * Passed to ByteLengthFilter2 as the cap for the input.
     */
    private final int maxLength = 20;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_modify_name);
    }

    @Override
    protected void initView() {
        super.initView();
        nameInput = (ClearEditText) findViewById(R.id.name_input_et);
        // TextView applies filters in array order, so the regex filter runs before the length cap.
        nameInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                new ByteLengthFilter2(maxLength)});
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save,
                R.string.device_manager_device_name);
        titleBar.setOnTitleClickListener(this);
        // Disables element 2 of the title bar at start; onTextChanged toggles the same element
        // later.
        titleBar.setTitleEnabled(false, 2);
        return titleBar;
    }

    @Override
    public void onCommonTitleClick(int commonTitleType) {
        switch (commonTitleType) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            case CommonTitle.ID_RIGHT:
                saveName(nameInput.getText().toString().trim());
                break;
        }
    }

    /**
     * Called when the text is about to be changed.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Called when the text is changing.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The text is trimmed first, so whitespace-only input keeps save disabled.
        titleBar.setTitleEnabled(nameInput.getText().toString().trim().length() > 0, 2);
    }

    /**
     * Called when the text changed.
     */
    public void afterTextChanged(Editable editable) {
    }

    public void setName(String name) {
        nameInput.setText(name != null ? name : "");
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {
            // Puts the cursor after the last character of the loaded name.
            nameInput.setSelection(nameInput.getText().toString().length());
        }
        // Attached after setText, so loading the name does not itself re-enable save; save turns
        // on with the first edit that leaves non-blank text. Until setName is called, typing never
        // re-enables save.
        nameInput.addTextChangedListener(this);
    }

    public String getName() {
        return nameInput.getText().toString().trim();
    }

    public void setHint(int hint) {
        nameInput.setHint(getResources().getString(hint));
    }

    /**
     * Receives the input already trimmed by onCommonTitleClick.
     */
    public abstract void saveName(String name);
}
