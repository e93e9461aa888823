/*
 * Activity that, on its first window focus, opens a share popup filled with the current advert
 * link and title from AdvertisingHelper, then finishes when that popup is dismissed.
 */
package com.mm.android.lc.main;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.android.business.share.LCSharePopupWindow;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class AdvertisingShareActivity extends BaseFragmentActivity {
    private LCSharePopupWindow sharePopup;
    private View contentView;
    private boolean popupShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_share);
        contentView = findViewById(R.id.content);
        // Outside touches do not close the activity, so only the popup's dismiss listener finishes
        // it.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for focus so the content view is attached to a window before the popup anchors to
        // it. popupShown keeps repeated focus changes from opening a second popup.
        if (!popupShown) {
            popupShown = true;
            // The link and title depend on the Type that AdvertisingHelper's last show call set.
            sharePopup = new LCSharePopupWindow(this, 3, AdvertisingHelper.getInstance().getAdvertUrl(), "", AdvertisingHelper.getInstance().getAdvTitle());
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            sharePopup.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            sharePopup.showAtBottom(contentView);
        }
    }

    @Override
    protected void onDestroy() {
        if (sharePopup != null && sharePopup.isShowing()) {
            // The listener is cleared first so that dismissing during destroy does not call finish
            // again.
            sharePopup.setOnDismissListener(null);
            sharePopup.dismiss();
        }
        super.onDestroy();
    }

}
