/*
 * Hosts one play fragment, chosen from boolean intent extras and placed in the R.id.comment
 * container, and forwards the back key and activity results to it. showRequestedFragment checks
 * the flags in a fixed order, so the first true flag wins. Each create method copies its extras
 * into the fragment's arguments. The linkage and remind-region builders return null when their
 * required extras are absent, and then nothing is shown. currentFragment is the shared state: it
 * is set when a fragment is created, or read back from the container after recreation, and
 * onKeyDown and onActivityResult rely on it.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.PopupRegistry;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;

@Route(path = "/MediaPlayModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseFragmentActivity {

    /**
     * Target for back presses and forwarded results; null when no flag matched or a builder lacked
     * its required extras.
     */
    private MediaPlayBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        // Only on first creation; after recreation the fragment manager restores the earlier
        // fragment, and currentFragment is taken back from it.
        if (savedInstanceState == null) {
            showRequestedFragment();
        } else {
            currentFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    /**
     * Precedence example: an intent with both IS_DISCOVERY_DETAIL_BEING and IS_REMIND_REGION set
     * to true gets the discovery detail fragment. If no flag is set, currentFragment keeps its
     * previous value.
     */
    private void showRequestedFragment() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
            currentFragment = createLinkageFragment();
        } else if (getIntent().getBooleanExtra("IS_DISCOVERY_DETAIL_BEING", false)) {
            currentFragment = createDiscoveryDetailFragment();
        } else if (getIntent().getBooleanExtra("IS_DISCOVERY_DETAIL_HISTORY", false)) {
            currentFragment = createDiscoveryHistoryFragment();
        } else if (getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
            currentFragment = createRemindRegionFragment();
        }
        if (currentFragment != null) {
            // commitAllowingStateLoss lets the swap go through even after state has been saved,
            // for example when called from onNewIntent, at the cost of the transaction being lost
            // if the activity is then recreated.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returns null without CHANNEL_UUID. The other four extras are copied as they are, so any that
     * are absent are stored as null values in the arguments.
     */
    private MediaPlayBaseFragment createLinkageFragment() {
        MediaLinkageVideoFragment fragment = null;
        if (getIntent().hasExtra("CHANNEL_UUID")) {
            fragment = new MediaLinkageVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
            bundle.putSerializable("linkage_info", getIntent().getSerializableExtra("linkage_info"));
            bundle.putString("link_device_name", getIntent().getStringExtra("link_device_name"));
            bundle.putString("ap_name", getIntent().getStringExtra("ap_name"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Both device_id and channel_id must be present; otherwise this returns null and no fragment
     * is shown.
     */
    private MediaPlayBaseFragment createRemindRegionFragment() {
        MediaRemindRegionFragment fragment = null;
        if (getIntent().hasExtra("device_id") && getIntent().hasExtra("channel_id")) {
            fragment = new MediaRemindRegionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("device_id", getIntent().getStringExtra("device_id"));
            bundle.putString("channel_id", getIntent().getStringExtra("channel_id"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Unlike the two builders above, this one always returns a fragment. ACTIVITY_ID is added only
     * when present, so the arguments may be empty.
     */
    private MediaPlayBaseFragment createDiscoveryDetailFragment() {
        MediaDiscoveryDetailFragment fragment = new MediaDiscoveryDetailFragment();
        Bundle bundle = new Bundle();
        if (getIntent().hasExtra("ACTIVITY_ID")) {
            bundle.putLong("ACTIVITY_ID", getIntent().getLongExtra("ACTIVITY_ID", -1));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaPlayBaseFragment createDiscoveryHistoryFragment() {
        MediaDiscoveryHistoryFragment fragment = new MediaDiscoveryHistoryFragment();
        Bundle bundle = new Bundle();
        if (getIntent().hasExtra("ACTIVITY_ID")) {
            bundle.putLong("ACTIVITY_ID", getIntent().getLongExtra("ACTIVITY_ID", -1));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The stored intent is replaced before rebuilding so that showRequestedFragment and the
        // create methods read the new extras, not the launching ones.
        setIntent(intent);
        showRequestedFragment();
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled. The fragment gets the first chance, and the
        // activity finishes only if there is no fragment or its onBackPressed returns false.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == null || !currentFragment.onBackPressed()) {
                finish();
            }
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player index is reset only when the registry's tag list exists and is empty.
        if (PopupRegistry.getTags() != null && PopupRegistry.getTags().size() == 0) {
            LCVideoView.resetPlayerIndex();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 is passed on to the fragment; other codes stop at the default
        // handling.
        if (requestCode == 10086 && currentFragment != null && currentFragment instanceof MediaPlayBaseFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
