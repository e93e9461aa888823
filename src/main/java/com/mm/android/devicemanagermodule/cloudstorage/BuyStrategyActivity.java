/*
 * Hosts the card-number entry screen: on first creation it places a BuyStrategyFragment, given the
 * launching intent's extras as arguments, into the R.id.comment container; after recreation the
 * fragment manager restores the existing fragment instead.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class BuyStrategyActivity extends BaseFragmentActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_storage_strategy);
        if(null == savedInstanceState){
            BuyStrategyFragment mainFragment = new BuyStrategyFragment();
            Bundle data = getIntent().getExtras();
            mainFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, mainFragment)
                    .commit();
        }
    }

}
