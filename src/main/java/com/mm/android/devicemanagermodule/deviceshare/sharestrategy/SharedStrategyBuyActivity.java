/*
 * Hosts SharedStrategyBuyFragment in the common container layout and hands the device and channel
 * ids to it as the fragment's arguments. The activity finishes with RESULT_OK once the order
 * screen, started with request code 1000, reports success.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceManagerModule/activity/SharedStrategyBuyActivity")
public class SharedStrategyBuyActivity extends BaseFragmentActivity {

  public static void start(Activity context, String deviceId, String channelId) {
    Intent intent = new Intent(context, SharedStrategyBuyActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("device_id", deviceId);
    bundle.putString("channel_id", channelId);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_activity);

    // The fragment is added only on first creation, because after recreation the fragment manager
    // restores it and adding it again would stack a duplicate.
    if (savedInstanceState == null) {
      Fragment fragment = SharedStrategyBuyFragment.newInstance();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction()//
        .replace(R.id.comment, fragment)//
        .commit();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1000 matches the request code that SharedStrategyBuyAdapter uses to start
    // SharedStrategyOrderActivity. Any other result leaves this screen open.
    if (requestCode == 1000 && resultCode == RESULT_OK){
      setResult(resultCode);
      finish();
    }
  }

}
