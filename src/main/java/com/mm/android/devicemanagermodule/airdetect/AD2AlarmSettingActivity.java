/*
 * Hosts AD2AlarmSettingFragment in the common activity layout and passes it the launching intent's
 * extras as its arguments. The fragment is added only when there is no saved state, because the
 * fragment manager restores the earlier fragment after recreation.
 */
package com.mm.android.devicemanagermodule.airdetect;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class AD2AlarmSettingActivity
  extends BaseFragmentActivity
{
  public AD2AlarmSettingActivity() {}
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    
    setContentView(R.layout.common_activity);
    if (paramBundle == null)
    {
      AD2AlarmSettingFragment localAD2AlarmSettingFragment = new AD2AlarmSettingFragment();
      localAD2AlarmSettingFragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().replace(R.id.comment, localAD2AlarmSettingFragment).commit();
    }
  }
}
