/*
 * Hosts the cloud-storage purchase flow in one container. On first creation it copies the channel
 * UUID, serial code and channel index from the launching intent into a CloudPackageListFragment.
 * Later screens are pushed on top through onFragmentChanged, which hides the current fragment
 * instead of replacing it and records a back-stack entry, so pressing back shows it again. When
 * more than one BaseFragment is present, a back press goes first to the topmost one, and default
 * handling runs only if that fragment does not consume it.
 */
package com.mm.android.devicemanagermodule.cloudstorage.buycloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.FragmentChangeListener;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

import java.util.List;

@Route(path = "/DeviceManagerModule/activity/BuyCloudActivity")
public class BuyCloudActivity extends BaseFragmentActivity implements FragmentChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding another here would stack a duplicate list.
        if (savedInstanceState == null) {
            String uuid = getIntent().getStringExtra("CHANNEL_UUID");
            String sncode = getIntent().getStringExtra("DEVICE_SNCODE");
            // Defaults to -1 when the launching intent carries no index.
            int index = getIntent().getIntExtra("CHANNEL_INDEX", -1);
            Bundle args = new Bundle();
            args.putString("DEVICE_SNCODE", sncode);
            args.putInt("CHANNEL_INDEX", index);
            args.putString("CHANNEL_UUID", uuid);
            CloudPackageListFragment fragment = CloudPackageListFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onFragmentChanged(Fragment oriFragment, Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The null back-stack entry is what lets a back press undo this transaction, un-hiding the
        // previous fragment and removing the new one.
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
        // Hiding keeps the previous fragment's view and loaded data alive, so returning to it
        // needs no reload.
        transaction.hide(oriFragment);
        if (newFragment instanceof PayDetailFragment) {
            // The tag lets the pay detail screen be looked up later by
            // PayDetailFragment.detailTag; other fragments are added untagged.
            transaction.add(R.id.container, newFragment, PayDetailFragment.detailTag);
        } else {
            transaction.add(R.id.container, newFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        List<BaseFragment> fragmentList = getBaseFragments();
        // With one fragment or none, the default handling runs directly.
        if (fragmentList != null && fragmentList.size() > 1) {
            BaseFragment fragment = fragmentList.get(fragmentList.size() - 1);
            if (fragment != null) {
                // A true result means the fragment consumed the press, so the activity does
                // nothing more.
                boolean result = fragment.onBackPressed();
                if (result) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

}
