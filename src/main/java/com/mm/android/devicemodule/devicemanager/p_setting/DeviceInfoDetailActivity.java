/*
 * Shows a device's info text, looked up in the device cache by the "device_id" extra, and lets the
 * user search inside it. Each change to the search text scrolls the text view to the line holding
 * the first match. The activity closes at once if the extra is missing.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomSearchView;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceInfoDetailActivity extends BaseFragmentActivity implements CustomSearchView.OnTextChangedListener, CustomSearchView
        .OnSearchFocusChangeListener {

    CustomSearchView searchView;
    TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info_detail);
        Bundle args = getIntent().getExtras();
        // Without a device id there is nothing to show, so the activity closes before any view is
        // wired.
        if (args == null || !args.containsKey("device_id")) {
            finish();
            return;
        }

        CommonTitle titleBar = (CommonTitle) findViewById(R.id.device_detail_title);
        titleBar.setTitleInfo(R.drawable.mobile_common_title_back, 0, R.string.device_detail);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                }
            }
        });

        String deviceId = args.getString("device_id");
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);

        infoText = (TextView) findViewById(R.id.device_info_detail);
        // A device missing from the cache shows a fixed failure message instead. Selectable text
        // with a visible cursor lets the user select and copy parts of it.
        infoText.setText(device != null ? device.deviceInfoString() : "设备信息查询失败");
        infoText.setTextIsSelectable(true);
        infoText.setCursorVisible(true);

        searchView = (CustomSearchView) findViewById(R.id.device_list_search_view);
        searchView.setOnTextChangedListener(this);
        searchView.setOnSearchFocusChangeListener(this);
    }

    @Override
    public void onTextChanged(View v, CharSequence text) {
        String key = text.toString();
        // Only the first, case-sensitive occurrence counts. No match, or an empty key (which
        // matches at offset 0), scrolls to the top. A match at offset 120 on the third line
        // scrolls so that line's top sits at the top of the view.
        int start = infoText.getText().toString().indexOf(key);
        if (start == -1) {
            start = 0;
        }
        Layout layout = infoText.getLayout();
        Rect rect = new Rect();
        layout.getLineBounds(layout.getLineForOffset(start), rect);
        int scrollY = rect.top;
        infoText.scrollTo(0, scrollY);
    }

    @Override
    public void onSearchFocusChange(View v, boolean hasFocus) {
        // The keyboard is hidden only when the search box loses focus.
        if (!hasFocus) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }
}
