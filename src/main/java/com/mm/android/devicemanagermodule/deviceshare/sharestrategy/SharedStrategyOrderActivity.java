/*
 * Opens on the pay detail fragment, whose StrategyPayPresenter gets the device, channel and
 * package from the extras that start puts in the intent. As the payment moves on,
 * onFragmentChanged stacks each next fragment over the one before. A back press goes first to the
 * top fragment, which may consume it; otherwise it pops the stack or closes the activity.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import com.android.business.entity.StrategyInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.FragmentChangeListener;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.devicemanagermodule.pay.presenter.StrategyPayPresenter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import java.util.List;

/**
 * The order of a share package for a device channel: the pay detail page with the package, then
 * the pages the payment moves on to.
 */
public class SharedStrategyOrderActivity extends BaseFragmentActivity implements FragmentChangeListener {

  /**
   * The caller gets its result under requestCode, and the extra keys here must match the ones
   * onCreate reads.
   */
  public static void start(Activity context, String deviceId, String channelId, int requestCode, StrategyInfo strategy) {
    Intent intent = new Intent(context, SharedStrategyOrderActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    intent.putExtra("STRATEGY", strategy);
    context.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_container);
    // On recreation the fragment manager restores the fragments itself, so the first page is added
    // only once.
    if (savedInstanceState == null) {
      PayDetailFragment fragment = PayDetailFragment.newInstance();
      fragment.setPresenter(new StrategyPayPresenter(fragment, getIntent().getStringExtra("device_id"),
        getIntent().getStringExtra("channel_id"), (StrategyInfo) getIntent().getSerializableExtra("STRATEGY")));
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, PayDetailFragment.detailTag)
        .commitAllowingStateLoss();
    }
  }

  @Override public void onFragmentChanged(Fragment currentFragment, Fragment newFragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The current page is hidden, not replaced, and the step is recorded, so back pops to the
    // hidden page with its state kept.
    transaction.addToBackStack(null);
    transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
      R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
    transaction.hide(currentFragment);
    transaction.add(R.id.container, newFragment);
    transaction.commitAllowingStateLoss();
  }

  @Override public void onBackPressed() {
    // Only the last fragment in this list is asked; a true return from its onBackPressed consumes
    // the press.
    List<BaseFragment> fragmentList = getBaseFragments();
    if (fragmentList != null && !fragmentList.isEmpty()) {
      BaseFragment top = fragmentList.get(fragmentList.size() - 1);
      if (top != null && top.onBackPressed()) {
        return;
      }
    }
    // Otherwise the default handling pops the back stack or finishes the activity.
    super.onBackPressed();
  }
}
