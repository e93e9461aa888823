package com.mm.android.devicemanagermodule.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row of a device setting page: the device module's setting row, whose switch reports its taps
 * through this class's {@link OnSwitchClickListener}. A switch row shows no value beside the
 * switch; an offline or forbidden row shows so in its value and takes no taps.
 */
public class CommonItem extends com.mm.android.devicemodule.devicemanager.views.CommonItem {

    public interface OnSwitchClickListener {
        void onCommonTitleClick(View v);
    }

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the switch in the given state (and no value beside it). */
    @Override
    public void setSwitchSelected(boolean selected) {
        super.setSwitchSelected(selected);
        nameView.setVisibility(GONE);
    }

    public void setOnSwitchClickListener(final OnSwitchClickListener listener) {
        switchView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommonTitleClick(v);
            }
        });
    }

    /** The switch reports its taps to the listener under the given view id. */
    public void setSwitchClickListener(OnSwitchClickListener listener, int switchId) {
        switchView.setId(switchId);
        setOnSwitchClickListener(listener);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showState(int resId, boolean enable) {
        setLoadingVisible(false);
        setSwitchVisible(false);
        setSubVisible(false);
        setName(resId);
        setEnabled(enable);
        setClickable(enable);
    }

    public void setOffline() {
        showState(R.string.common_offline, false);
    }

    public void setOfflineMode() {
        setOffline();
    }

    public void setItemOffline() {
        setOffline();
    }

    public void showOffline() {
        setOffline();
    }

    public void setItemForbidden() {
        showState(R.string.common_no_authority, false);
    }

    public void showNoAuthority() {
        setItemForbidden();
    }

    /** Greys the row out and stops its taps, keeping what it shows. */
    public void setDisabledMode() {
        setItemEnable(false);
        setLoadingVisible(false);
    }

    @Override
    public void disable() {
        setDisabledMode();
    }

    public void setDefaultImage() {
        setCover(null, null);
    }

    /** Shows the picture at the url, decrypted with the device serial code; the default without url. */
    public void setImage(String url, String snCode) {
        if (TextUtils.isEmpty(url)) {
            setDefaultImage();
            return;
        }
        coverView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(url, coverView, ImageOptions.getDefaultOptions(), new FileImageDecoderImpl(snCode));
    }

    public void setImageUrl(String url, String snCode) {
        setImage(url, snCode);
    }
}
