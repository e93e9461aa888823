/*
 * A guide screen for device sharing that offers two exits: opening the sharing web page, or
 * closing. Both exits first store true under the device_share_guide preference, so the flag is set
 * whichever way the user leaves. Both exits then finish this activity.
 */
package com.mm.android.lc.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.business.CommonWebActivity;
import com.android.business.ServiceUrls;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class DeviceShareGuideActivity extends BaseFragmentActivity {

    /**
     * This is the preference key that both buttons set to true; nothing here ever writes it as
     * false.
     */
    private String shareGuideKey = "device_share_guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_share);
        Button goTv = (Button) findViewById(R.id.share_go_detail);
        ImageView closeIcon = (ImageView) findViewById(R.id.share_close);

        PreferenceHelper preference = PreferenceHelper.getInstance(getApplicationContext());
        goTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preference.putBoolean(shareGuideKey, true);
                // The URL is built from this activity's context and passed to CommonWebActivity in
                // the url extra.
                String url = ServiceUrls.getDeviceShareUrl(DeviceShareGuideActivity.this);

                Intent share = new Intent(DeviceShareGuideActivity.this, CommonWebActivity.class);
                share.putExtra("url", url);
                startActivityForResult(share, 1420);
                // The guide finishes right after launching the web page, so going back from the
                // page skips past the guide.
                finish();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preference.putBoolean(shareGuideKey, true);
                finish();
            }
        });
    }
}
