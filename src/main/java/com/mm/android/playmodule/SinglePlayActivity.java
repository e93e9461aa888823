/*
 * Hosts one playback fragment, chosen from boolean flags in the launching intent: a corridor or
 * regular call preview, a local file, alarm message playback, or a cloud or device record seek
 * bar. initFragment checks the flags in a fixed order, and the matching create method copies the
 * needed extras into the fragment's arguments. The fragment then replaces whatever is in the
 * R.id.comment container. currentFragment is shared by back-key handling and result forwarding.
 * onNewIntent dismisses open popups and rebuilds the fragment from the new intent, and a
 * device-deleted event closes the activity.
 */
package com.mm.android.playmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PopupRegistry;
import com.mm.android.playmodule.corridormode.CorridorAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.corridormode.CorridorCallLivePreviewFragment;
import com.mm.android.playmodule.corridormode.CorridorLocalFileVideoFragment;
import com.mm.android.playmodule.fragment.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.fragment.MediaCallLivePreviewFragment;
import com.mm.android.playmodule.fragment.MediaCloudRecordSeekBarFragment;
import com.mm.android.playmodule.fragment.MediaDeviceRecordSeekBarFragment;
import com.mm.android.playmodule.fragment.MediaLocalFilePlaybackFragment;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

@Route(path = "/playModule/activity/SinglePlayActivity")
public class SinglePlayActivity extends BaseFragmentActivity {

    /**
     * The fragment placed in R.id.comment, set by initFragment or recovered in onCreate after
     * recreation; it is null when no fragment was built.
     */
    private MediaPlayBaseFragment currentFragment;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Any DeviceActionEvent whose action matches deviceDeletedAction (ignoring case) finishes
        // the activity, with no check of which device was deleted.
        String action = event.getAction();
        if (event instanceof DeviceActionEvent) {
            if (DeviceActionEvent.deviceDeletedAction.equalsIgnoreCase(action)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_module_activity_media_play);
        // Builds the fragment only on first creation. After recreation the fragment manager
        // restores the earlier fragment, and currentFragment is taken back from it.
        if (savedInstanceState == null) {
            initFragment();
        } else if (getSupportFragmentManager().findFragmentById(R.id.comment) instanceof MediaPlayBaseFragment) {
            currentFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPagePause below, so the provider sees this page as active only between
        // resume and pause.
        ProviderFactory.getPageLifecycleProvider().onPageResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProviderFactory.getPageLifecycleProvider().onPagePause(mContext);
    }

    /**
     * The flags are tested in the order written and the first true one wins, so an intent with
     * both IS_CORRIDOR_CALL_PREVIEW and IS_MESSAGE_PLAY_BACK gets the corridor preview. A create
     * method returns null when its required extra is missing, and then nothing is committed. When
     * no flag is set at all, currentFragment keeps its previous value.
     */
    private void initFragment() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("IS_CORRIDOR_CALL_PREVIEW", false)) {
                currentFragment = createCorridorCallPreviewFragment();
            } else if (getIntent().getBooleanExtra("IS_MEDIA_CALL_PREVIEW", false)) {
                currentFragment = createCallPreviewFragment();
            } else if (getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
                currentFragment = createLocalFileFragment();
            } else if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
                currentFragment = createMessagePlaybackFragment();
            } else if (getIntent().getBooleanExtra("IS_CLOUD_RECORD_SEEK_BAR", false)) {
                currentFragment = createCloudRecordFragment();
            } else if (getIntent().getBooleanExtra("IS_DEVICE_RECORD_SEEK_BAR", false)) {
                currentFragment = createDeviceRecordFragment();
            }
            if (currentFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.comment, currentFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private MediaPlayBaseFragment createCallPreviewFragment() {
        MediaPlayBaseFragment fragment = null;
        // Without CHANNEL_UUID this returns null, and the activity shows no fragment.
        if (getIntent().hasExtra("CHANNEL_UUID")) {
            fragment = new MediaCallLivePreviewFragment();
            Bundle bundle = new Bundle();
            if (getIntent().hasExtra("CHANNEL_UUID")) {
                bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createCorridorCallPreviewFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("CHANNEL_UUID") ||
                getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            fragment = new CorridorCallLivePreviewFragment();
            Bundle bundle = new Bundle();
            // When both keys are present, only the array is passed, so the fragment receives
            // exactly one of the two keys.
            if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
                bundle.putStringArrayList("CHANNEL_UUID_ARRAY", getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
            } else if (getIntent().hasExtra("CHANNEL_UUID")) {
                bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createLocalFileFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("file_path")) {
            Bundle bundle = new Bundle();
            bundle.putString("file_path", getIntent().getStringExtra("file_path"));
            // The file path alone decides between the corridor player and the regular player; both
            // receive the same single-entry bundle.
            if (MediaPlayFuncSupportUtils.isCorridorLocalFile(getIntent().getStringExtra("file_path"))) {
                fragment = new CorridorLocalFileVideoFragment();
            } else {
                fragment = new MediaLocalFilePlaybackFragment();
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private MediaPlayBaseFragment createMessagePlaybackFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("MESSAGE_INFO")) {
            // The arguments start as every intent extra, so the fragment also sees keys that are
            // not re-put here.
            Bundle bundle = getIntent().getExtras();
            bundle.putSerializable("MESSAGE_INFO", getIntent().getSerializableExtra("MESSAGE_INFO"));
            // The extra is expected to be a UniAlarmMessageInfo, and its device id picks the
            // corridor or regular playback fragment.
            UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
            boolean isCorridorDevice = MediaPlayFuncSupportUtils.isCorridorDevice(messageInfo.getDeviceId());
            if (getIntent().hasExtra("ALARM_MESSAGE_LIST")) {
                bundle.putSerializable("ALARM_MESSAGE_LIST", getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
            }
            // This is written even when absent from the intent, so the fragment always finds the
            // key, defaulting to false.
            bundle.putBoolean("is_message_switch_support", getIntent().getBooleanExtra("is_message_switch_support", false));
            if (isCorridorDevice) {
                fragment = new CorridorAlarmMessagePlaybackFragment();
            } else {
                fragment = new MediaAlarmMessagePlaybackFragment();
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Unlike the other builders, this one has no guard, so it always returns a fragment. The
     * RecordType entry is keyed by that class's simple name, "RecordType".
     */
    private MediaPlayBaseFragment createCloudRecordFragment() {
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("CHANNEL_INFO", getIntent().getSerializableExtra("CHANNEL_INFO"));
        bundle.putSerializable("DEVICE_INFO", getIntent().getSerializableExtra("DEVICE_INFO"));
        bundle.putSerializable("MediaPlayBackRecordItem", getIntent().getSerializableExtra("MediaPlayBackRecordItem"));
        bundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(), getIntent().getSerializableExtra(RecordInfo.RecordType.class.getSimpleName()));
        MediaPlayBaseFragment fragment = new MediaCloudRecordSeekBarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments are built exactly as for cloud records; only the fragment class differs.
     */
    private MediaPlayBaseFragment createDeviceRecordFragment() {
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("CHANNEL_INFO", getIntent().getSerializableExtra("CHANNEL_INFO"));
        bundle.putSerializable("DEVICE_INFO", getIntent().getSerializableExtra("DEVICE_INFO"));
        bundle.putSerializable("MediaPlayBackRecordItem", getIntent().getSerializableExtra("MediaPlayBackRecordItem"));
        bundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(), getIntent().getSerializableExtra(RecordInfo.RecordType.class.getSimpleName()));
        MediaPlayBaseFragment fragment = new MediaDeviceRecordSeekBarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.log("SinglePlayActivity", "SinglePlayActivity onNewIntent");
        // Close any open popups before the fragment is replaced
        if (PopupRegistry.getPopupWindows() != null) {
            PopupRegistry.dismissAllPopupWindows();
        }
        // setIntent must come before initFragment, because initFragment reads the extras through
        // getIntent().
        setIntent(intent);
        initFragment();
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as consumed. The fragment gets the first chance to
        // handle it, and the activity finishes when there is no fragment or the fragment returns
        // false. Other keys go to the default handling.
        boolean isConsume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == null || !currentFragment.onBackPressed()) {
                finish();
            }
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player index is reset only when the tag list exists and is empty. After that, any
        // popups still registered are dismissed.
        if (PopupRegistry.getTags() != null && PopupRegistry.getTags().size() == 0) {
            LCVideoView.resetPlayerIndex();
        }
        if (PopupRegistry.getPopupWindows() != null) {
            PopupRegistry.dismissAllPopupWindows();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 514 are passed on only when the current fragment is one of the
        // two record seek-bar fragments. Every other result stops at the default handling.
        if (requestCode == 514) {
            if (currentFragment != null && (currentFragment instanceof MediaCloudRecordSeekBarFragment
                    || currentFragment instanceof MediaDeviceRecordSeekBarFragment)) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
