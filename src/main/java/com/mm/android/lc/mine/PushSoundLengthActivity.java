/*
 * Lets the user choose between the default and an extended notification sound length, stored as a
 * boolean under the account-scoped "pus_sound_length" key, where true means the default. The
 * extended option is refused with a toast while the stored sound index is 0, the system default
 * sound. onCreate binds views, the title and click handlers, then marks the stored choice. Each
 * click writes the preference and switches the two check icons at once. NewMessagePushActivity
 * reads the key again when this screen returns.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PushSoundLengthActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    RelativeLayout extraLengthLayout, defaultLengthLayout;
    CommonTitle commonTitle;
    ImageView defaultLengthIcon, extraLengthIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_length);
        initViews();
        initTitle();
        bindClicks();
        refreshLengthIcons();

    }

    private void initViews() {
        defaultLengthIcon = (ImageView) findViewById(R.id.defualt_length_icon);
        extraLengthIcon = (ImageView) findViewById(R.id.ex_length_icon);
        defaultLengthLayout = (RelativeLayout) findViewById(R.id.defualt_length_layout);
        extraLengthLayout = (RelativeLayout) findViewById(R.id.ex_length_layout);
        commonTitle = (CommonTitle) findViewById(R.id.title);
    }

    private void initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.setTitleConfig(R.drawable.common_title_back, 0, R.string.my_setting_push_sound_length);
        commonTitle.setOnTitleClickListener(this);
    }

    private void bindClicks() {
        defaultLengthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefaultLength(true);
            }
        });
        extraLengthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the sound index that PushSoundActivity stores, 0 when unset.
                final String pushKey = ProviderFactory.getAccountProvider().getAccountId() + "push_sound_Index";
                int defaultPos = PreferenceHelper.getInstance(mContext).getInt(pushKey, 0);
                // The extended length is only allowed for bundled sounds, so with the system
                // default selected it shows a tip and changes nothing.
                if (0 == defaultPos) {
                    toast(R.string.my_setting_push_sound_defualt_tip);
                    return;
                }
                setDefaultLength(false);
            }
        });
    }

    /**
     * Unset means the default length. Only one icon is ever made visible here; the other keeps the
     * visibility the layout gives it.
     */
    public void refreshLengthIcons() {
        final String soundlength = ProviderFactory.getAccountProvider().getAccountId() + "pus_sound_length";
        boolean b = PreferenceHelper.getInstance(mContext).getBoolean(soundlength, true);
        if (b) {
            defaultLengthIcon.setVisibility(View.VISIBLE);
        } else {
            extraLengthIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the choice and sets both icons explicitly, so exactly one check mark shows after any
     * click.
     */
    public void setDefaultLength(boolean isDefault) {
        final String soundlength = ProviderFactory.getAccountProvider().getAccountId() + "pus_sound_length";
        PreferenceHelper.getInstance(mContext).putBoolean(soundlength, isDefault);
        defaultLengthIcon.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        extraLengthIcon.setVisibility(isDefault ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }
}
