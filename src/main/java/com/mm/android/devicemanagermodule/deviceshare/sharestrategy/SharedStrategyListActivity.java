/*
 * Hosts SharedStrategyListFragment in the common container layout. The ids are passed under the
 * keys DEVICE_SNCODE and CHANNEL_INDEX, which differ from the device_id and channel_id keys that
 * SharedStrategyBuyActivity uses.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SharedStrategyListActivity extends BaseFragmentActivity {

  public static void start(Activity context, String deviceId, String channelId){
    Intent intent = new Intent(context, SharedStrategyListActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("DEVICE_SNCODE", deviceId);
    bundle.putString("CHANNEL_INDEX", channelId);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_activity);

    // commitAllowingStateLoss does not throw if the activity state was already saved, but the
    // transaction can then be lost.
    if (savedInstanceState == null) {
      Fragment fragment = SharedStrategyListFragment.newInstance();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction()//
        .replace(R.id.comment, fragment)//
        .commitAllowingStateLoss();
    }
  }

}
