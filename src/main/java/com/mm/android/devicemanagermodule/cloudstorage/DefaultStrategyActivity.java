/*
 * Hosts a StrategyDetailFragment directly, using the same layout and R.id.comment container as the
 * card-entry host. The launching intent's extras become the fragment's arguments, and the fragment
 * is added only on first creation, not after recreation.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class DefaultStrategyActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_storage_strategy);
        if(null == savedInstanceState){
            StrategyDetailFragment fragment = new StrategyDetailFragment();
            Bundle data = getIntent().getExtras();
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment)
                    .commit();
        }
    }

}
