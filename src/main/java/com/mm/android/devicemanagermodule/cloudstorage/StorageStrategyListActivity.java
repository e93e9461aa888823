/*
 * Hosts StorageStrategyListFragment in R.id.comment and hands it this activity's intent extras as
 * arguments; the fragment is added only on a fresh start, since after recreation the fragment
 * manager restores it.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class StorageStrategyListActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_strategy_list);
        if (savedInstanceState == null) {
            StorageStrategyListFragment listFragment = new StorageStrategyListFragment();
            listFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, listFragment).commit();
        }
    }
}
