/*
 * Shows a share-strategy description as a dialog-style screen until the user dismisses it. show
 * starts the screen only while a per-user preference flag is true, and that flag defaults to true.
 * The close button sets the flag to false, so later show calls do nothing for that user.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class SharedStrategyDescriptionActivity extends Activity {

  public static void show(Activity context, String description) {
    long userId = ProviderFactory.getUserProvider().getUserId();
    // The key is prefixed with the user id, so each account on the device has its own flag.
    if (PreferenceHelper.getInstance(context).getBoolean(userId + "IS_SHOW_SHARE_STRATEGY", true)) {
      Intent intent = new Intent(context, SharedStrategyDescriptionActivity.class);
      intent.putExtra("SHARE_STRATEGY_DESCRIPTION", description);
      // NEW_TASK allows the start even when the caller's task context is not the one in use.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_module_dialog_share_strategy);
    String notice = getIntent().getStringExtra("SHARE_STRATEGY_DESCRIPTION");
    if (TextUtils.isEmpty(notice)) {
      notice = "";
    }
    TextView noticeLabel = (TextView) findViewById(R.id.device_share_message);
    noticeLabel.setText(notice);
    // ScrollingMovementMethod lets a long description scroll inside the fixed label.
    noticeLabel.setMovementMethod(ScrollingMovementMethod.getInstance());
    ImageButton closeView = (ImageButton) findViewById(R.id.device_share_close);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        long userId = ProviderFactory.getUserProvider().getUserId();
        PreferenceHelper.getInstance(SharedStrategyDescriptionActivity.this).putBoolean(userId + "IS_SHOW_SHARE_STRATEGY", false);
        finish();
      }
    });
  }
}
