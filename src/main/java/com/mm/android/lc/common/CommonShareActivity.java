/*
 * Translucent activity whose only job is to show a share popup. The URL and title default to
 * string resources and can be overridden by the SHARE_URL and SHARE_TITLE extras. The popup opens
 * on the first window focus, and dismissing it finishes the activity.
 */
package com.mm.android.lc.common;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.share.LCSharePopupWindow;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/app/activity/CommonShareActivity")
public class CommonShareActivity extends BaseFragmentActivity {
	private LCSharePopupWindow sharePopupWindow;
	private String shareUrl = "http://homepage.example";
	private String shareTitle;
	private boolean shareShown;
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_share);
		// Resource defaults are loaded first so that any extras read afterwards can override them.
		initShareInfo();
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			// Without extras the activity closes straight away.
			finish();
		} else {
			if (extras.containsKey("SHARE_URL")) {
				shareUrl = extras.getString("SHARE_URL");
			}
			if (extras.containsKey("SHARE_TITLE")) {
				shareTitle = extras.getString("SHARE_TITLE");
			}
			contentView = findViewById(R.id.content);
			// Touches outside the window do not close the activity. Closing is left to the popup's
			// dismissal.
			this.setFinishOnTouchOutside(false);
		}
	}

	private void initShareInfo() {
		shareUrl = App.getAppContext().getString((R.string.share_lorreno_homepage));
		shareTitle = App.getAppContext().getString((R.string.share_lorreno_title));
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is shown only once the window has focus, so the anchor view is attached.
		// shareShown stops a second popup from opening on later focus changes.
		if (!shareShown) {
			shareShown = true;
			sharePopupWindow = new LCSharePopupWindow(this,3, shareUrl,"",shareTitle);
			sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Closing the popup also ends this activity.
					CommonShareActivity.this.finish();
				}
			});

			sharePopupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
			sharePopupWindow.showAtBottom(contentView);
		}
	}

}
