/*
 * Hosts CollectionPointSettingFragment in a shared container layout, passing the launching
 * intent's extras as its arguments, and reports resume and pause to the statistics provider.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CollectionPointSettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_module_common_activity);
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            addFragment();
        }

    }

    private void addFragment() {
        Bundle arguments = getIntent().getExtras();
        CollectionPointSettingFragment fragment = CollectionPointSettingFragment.newInstance(arguments);
        // The fragment replaces whatever sits in R.id.comment, and the commit does not throw if
        // state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment,fragment).commitAllowingStateLoss();
    }
    @Override
    protected void onResume() {
        super.onResume();
        ProviderFactory.getStatisticsProvider().onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProviderFactory.getStatisticsProvider().onPause(mContext);
    }
}
