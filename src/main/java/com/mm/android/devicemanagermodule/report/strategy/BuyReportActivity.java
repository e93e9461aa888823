/*
 * Hosts the report-strategy purchase flow in one container. On first creation it turns the
 * caller's channel and report extras into arguments for the strategy list. After that, it swaps in
 * further pages whenever a hosted fragment asks through FragmentChangeListener. Each swap hides
 * the current page and adds the new one on the back stack, so Back first lets the top page consume
 * the press and otherwise unwinds the stack.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.FragmentChangeListener;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.DeviceUtils;

import java.util.List;

/**
 * 功能描述：云录服务购买页面
 */
public class BuyReportActivity extends BaseFragmentActivity implements FragmentChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // Only on first creation: after a recreation the fragment manager restores the list
        // fragment itself, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            // The report pages pass the channel as "CHANNEL_UUID" (serial$...$index), read as the
            // report provider reads it; the list fragment reads "device_id", "channel_id" and
            // "REPORT_ID".
            String deviceId = DeviceUtils.getSnCode(getIntent().getStringExtra("CHANNEL_UUID"));
            // The serial and the trailing channel index are both split out of the same extra, so
            // the list and, later, the payment presenter see one consistent device and channel.
            String channelId = DeviceUtils.getTrailingIndexText(getIntent().getStringExtra("CHANNEL_UUID"));
            String reportId = getIntent().getStringExtra("REPORT_ID");

            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            bundle.putString("channel_id", channelId);
            bundle.putString("REPORT_ID", reportId);
            ReportStrategyListFragment payFragment = ReportStrategyListFragment.newInstance(bundle);
            // commitAllowingStateLoss does not throw if the state is already saved, but a
            // transaction committed that late may be lost when the activity is restored.
            getSupportFragmentManager().beginTransaction().add(R.id.container, payFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onFragmentChanged(Fragment currentFragment, Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Pushing the transaction lets Back reverse it: the pop removes the new page and shows the
        // hidden one again, playing the pop animations.
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
                R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
        // Hiding rather than removing keeps the current fragment's views and loaded list, so
        // returning to it needs no reload.
        transaction.hide(currentFragment);
        if (newFragment instanceof PayDetailFragment) {
            // The payment page is added under PayDetailFragment.detailTag so it can later be found
            // by that tag; other pages are added untagged.
            transaction.add(R.id.container, newFragment, PayDetailFragment.detailTag);
        } else {
            transaction.add(R.id.container, newFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        List<BaseFragment> fragmentList = getBaseFragments();
        // Only with more than one base fragment is the last entry, treated as the top page, asked
        // to handle Back; a true return consumes the press. Otherwise, or with a single page, the
        // default handling pops the back stack or finishes.
        if (fragmentList != null && fragmentList.size() > 1) {
            BaseFragment baseFragment = fragmentList.get(fragmentList.size() - 1);
            if (baseFragment != null) {
                if (baseFragment.onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
