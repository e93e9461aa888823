/*
 * Hosts one of two media-play setting fragments, chosen from boolean intent extras, in a single
 * container, and routes back-key and activity-result events to it. The fragment is built from the
 * intent's string and serializable extras on first creation and again on each new intent; after
 * recreation it is looked up in the container instead. currentFragment is the shared link through
 * which back presses and results reach the fragment.
 */
package com.mm.android.playmodule.previewsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.utils.PopupRegistry;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.previewsetting.p_linkagevideo.LinkageVideoFragment;
import com.mm.android.playmodule.previewsetting.p_motionarea.MotionAreaSettingFragment;

@Route(path = "/playModule/activity/PreviewSettingActivity")
public class PreviewSettingActivity extends BaseFragmentActivity {

    /**
     * Fragment shown in the container; null when neither extra selected one, in which case back
     * simply finishes the activity.
     */
    private MediaPlayBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_setting);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding another would stack a duplicate; currentFragment is taken back from it.
        if(savedInstanceState==null){
            loadPreviewFragment();
        }else{
            currentFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment);
        }
    }

    private void loadPreviewFragment(){
        if(getIntent()!=null){
            // The linkage extra wins when both are true; when neither is, nothing is replaced and
            // currentFragment keeps whatever it held before.
            if(getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false))
                currentFragment = createLinkageFragment();
            else if(getIntent().getBooleanExtra("IS_REMIND_REGION", false))
                currentFragment = createMotionAreaFragment();

            if(currentFragment!=null)
                getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preview_setting_fragment,currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    private MediaPlayBaseFragment createLinkageFragment(){
        // The last three extras are passed through as read; the linkage_info extra is cast to
        // LinkageInfo.
        MediaPlayBaseFragment fragment = LinkageVideoFragment.newInstance(
                getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                (LinkageInfo) getIntent().getSerializableExtra("linkage_info"),
                getIntent().getStringExtra("ap_parent_id"),
                getIntent().getStringExtra("ap_id")
        );
        return fragment;
    }

    private MediaPlayBaseFragment createMotionAreaFragment(){
        MediaPlayBaseFragment fragment = MotionAreaSettingFragment.newInstance(
                getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"));
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first, because loadPreviewFragment and the create methods read
        // extras through getIntent rather than the parameter.
        setIntent(intent);
        loadPreviewFragment();
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back always reports handled; the fragment gets first chance, and the activity
            // finishes only when it declines or is absent.
            if (currentFragment != null && currentFragment.onBackPressed()) {

            }else
                finish();
        } else{
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player index is reset only when the registry returns a tag list that is non-null and
        // empty.
        if (PopupRegistry.getTags() != null && PopupRegistry.getTags().size() == 0) {
            LCVideoView.resetPlayerIndex();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10086 are forwarded to the fragment.
        if (requestCode == 10086 && currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
