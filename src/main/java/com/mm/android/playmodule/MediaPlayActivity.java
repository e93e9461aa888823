/*
 * Hosts a single media-playback fragment and chooses it from boolean flags in the launching
 * intent: live preview, recorded playback, local file playback or alarm-message playback. Each
 * builder copies the needed intent extras into fragment arguments and picks a corridor-mode
 * variant when a MediaPlayFuncSupportUtils check says so. The chosen fragment is placed in the
 * container R.id.comment and kept in currentFragment, which then receives back-key handling and
 * certain activity results. A new intent rebuilds the fragment, and a device-deleted event closes
 * the screen.
 */
package com.mm.android.playmodule;

import android.annotation.SuppressLint;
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
import com.mm.android.playmodule.corridormode.CorridorDeviceRecordPlaybackFragment;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;
import com.mm.android.playmodule.corridormode.CorridorLocalFileVideoFragment;
import com.mm.android.playmodule.corridormode.CorridorPCRPlaybackFragment;
import com.mm.android.playmodule.fragment.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.fragment.MediaDeviceRecordPlaybackFragment;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragment;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragmentNew;
import com.mm.android.playmodule.fragment.MediaLocalFilePlaybackFragment;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.fragment.MediaPublicCloudRecordPlaybackFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseFragmentActivity {
    /**
     * Set by initFragment, or recaptured from the container after recreation. It stays null if no
     * intent flag matched on first creation. After a new intent in which no flag matches, it keeps
     * the previous fragment.
     */
    private MediaPlayBaseFragment currentFragment;

    @Override
    public void onMessageEvent(final BaseEvent event) {
        super.onMessageEvent(event);

        final String action = event.getCode();
        if (event instanceof DeviceActionEvent) {
            // Any device-deleted event finishes the screen. The event is not checked against the
            // device being played.
            if (DeviceActionEvent.deviceDeletedAction.equalsIgnoreCase(action)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_module_activity_media_play);
        // After recreation, the fragment manager has already restored the fragment, so only the
        // reference is recovered. Building a new one would discard the restored state.
        if (savedInstanceState == null) {
            initFragment();
        } else if (getSupportFragmentManager().findFragmentById(R.id.comment) instanceof MediaPlayBaseFragment) {
            currentFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //添加埋点
        ProviderFactory.getStatisticsProvider().onPageResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //添加埋点
        ProviderFactory.getStatisticsProvider().onPagePause(mContext);
    }

    private void initFragment() {
        if (getIntent() != null) {
            // The flags are checked in a fixed order and the first true one wins. With
            // IS_VIDEO_ONLINE and IS_RECORD_PLAY_BACK both true, live preview is shown.
            if (getIntent().getBooleanExtra("IS_VIDEO_ONLINE", false)) {
                currentFragment = createLivePreviewFragment();

            }else if (getIntent().getBooleanExtra("IS_RECORD_PLAY_BACK", false)) {
                currentFragment = createPlaybackFragment();

            }else if (getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
                currentFragment = createLocalFilePlaybackFragment();

            }else if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false))  {
                currentFragment = createAlarmMessageFragment();
            }
            // A null result, either because no flag matched or because a builder lacked its
            // required extra, commits nothing, so whatever the container already shows remains.
            if (currentFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.comment,currentFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private MediaPlayBaseFragment createLivePreviewFragment() {
        MediaPlayBaseFragment fragment = null;
        // At least one channel extra is required. When both are present, only the array is passed
        // on.
        if (getIntent().hasExtra("CHANNEL_UUID") ||
                getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            Bundle bundle = new Bundle();
            if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
                bundle.putStringArrayList("CHANNEL_UUID_ARRAY",
                        getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
            }else if (getIntent().hasExtra("CHANNEL_UUID")){
                bundle.putString("CHANNEL_UUID",
                        getIntent().getStringExtra("CHANNEL_UUID"));
            }

            // The single UUID is read again here. When only the array was given, it is null and
            // the corridor check is skipped.
            String uuid=getIntent().getStringExtra("CHANNEL_UUID");
            boolean isHideTitleAction=getIntent().getBooleanExtra("IS_HIDE_TITLE_ACTION",false);
            bundle.putBoolean("IS_HIDE_TITLE_ACTION",isHideTitleAction);

            boolean isGoLiveShare=getIntent().getBooleanExtra("is_go_live_share",false);
            bundle.putBoolean("is_go_live_share",isGoLiveShare);

            boolean supportCorridorFun = (uuid == null) ? false : MediaPlayFuncSupportUtils.isCorridorChannel(uuid);

            // An app type of exactly 1 selects MediaLivePreviewFragment, and every other value
            // selects MediaLivePreviewFragmentNew. The corridor check takes priority over both.
            boolean isClassLive = ProviderFactory.getAPPProvider().getAppType() == 1;

            if (supportCorridorFun) {
                fragment = new CorridorLivePreviewFragment();
            } else if (isClassLive) {
                fragment = new MediaLivePreviewFragment();
            } else {
                fragment = new MediaLivePreviewFragmentNew();
            }
            fragment.setArguments(bundle);

        }

        return fragment;
    }

    private MediaPlayBaseFragment createPlaybackFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("MediaPlayBackRecordItem")) {
            RecordInfo recordInfo = (RecordInfo) getIntent().getSerializableExtra(
                    "MediaPlayBackRecordItem");
            boolean supportCorridorFun = MediaPlayFuncSupportUtils.isCorridorDevice(recordInfo.getDeviceSnCode());
            // Two independent tests pick one of four fragments: public-cloud versus any other
            // record type, and corridor device or not.
            if (recordInfo.getType() ==  RecordInfo.RecordType.PublicCloud) {
                if (supportCorridorFun) {
                    fragment = new CorridorPCRPlaybackFragment();
                }else {
                    fragment = new MediaPublicCloudRecordPlaybackFragment();
                }
            }else {
                if (supportCorridorFun) {
                    fragment = new CorridorDeviceRecordPlaybackFragment();
                }else {
                    fragment = new MediaDeviceRecordPlaybackFragment();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("MediaPlayBackRecordItem", recordInfo);
            // Passes CHANNEL_UUID alongside the record. It is null when the intent lacks it.
            bundle.putString("CHANNEL_UUID",
                    getIntent().getStringExtra("CHANNEL_UUID"));
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    private MediaPlayBaseFragment createLocalFilePlaybackFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("file_path")) {
            Bundle bundle = new Bundle();
            bundle.putString("file_path",
                    getIntent().getStringExtra("file_path"));
            // The corridor decision for local files is made from the file path itself.
            boolean supportCorridorFun = MediaPlayFuncSupportUtils.isCorridorLocalFile(getIntent().getStringExtra("file_path"));
            if (supportCorridorFun) {
                fragment = new CorridorLocalFileVideoFragment();
            }else {
                fragment = new MediaLocalFilePlaybackFragment();
            }
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    private MediaPlayBaseFragment createAlarmMessageFragment() {
        MediaPlayBaseFragment fragment = null;
        if (getIntent().hasExtra("MESSAGE_INFO")) {
            // Starts from all of the intent's extras, so any other extras the caller passed, such
            // as the mode flags, also reach the fragment.
            Bundle bundle = getIntent().getExtras();
            bundle.putSerializable("MESSAGE_INFO",
                    getIntent().getSerializableExtra("MESSAGE_INFO"));

            // The corridor check uses the device id carried by the message info.
            boolean supportCorridorFun = MediaPlayFuncSupportUtils.isCorridorDevice(((UniAlarmMessageInfo) getIntent()
                    .getSerializableExtra("MESSAGE_INFO")).getDeviceId());

            if (getIntent().hasExtra("ALARM_MESSAGE_LIST")) {
                bundle.putSerializable("ALARM_MESSAGE_LIST",
                        getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
            }
            // Defaults to false when the caller did not set it.
            bundle.putBoolean("is_message_switch_support",
                    getIntent().getBooleanExtra("is_message_switch_support", false));

            if (supportCorridorFun) {
                fragment = new CorridorAlarmMessagePlaybackFragment();
            }else {
                fragment = new MediaAlarmMessagePlaybackFragment();
            }
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.log("MediaPlayActivity", "MediaPlayActivity onNewIntent");

        // Open popups are dismissed before the content is swapped, so none stay attached to the
        // old fragment.
        if (PopupRegistry.getPopupWindows() != null) {
            PopupRegistry.dismissAllPopupWindows();
        }

        // setIntent has to come before initFragment, because initFragment and the builders read
        // getIntent(). Reversing the order would rebuild from the previous intent.
        setIntent(intent);
        initFragment();
        super.onNewIntent(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled. The fragment gets first refusal, and the
        // activity finishes only if there is no fragment or the fragment returns false. All other
        // keys go to the default handling.
        boolean ret = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(currentFragment == null || !currentFragment.onBackPressed()) {
                this.finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onDestroy() {
        super.onDestroy();
        // The player index is reset only when the tag list exists and is empty. A null list skips
        // the reset.
        if(PopupRegistry.getTags() != null && PopupRegistry.getTags().size() == 0) {
            LCVideoView.resetPlayerIndex();
        }
        if (PopupRegistry.getPopupWindows() != null) {
            PopupRegistry.dismissAllPopupWindows();
        }
        getSupportFragmentManager().getFragments().clear();
        currentFragment = null;
    }

    /**
     * 将这些请求码的返回结果转给当前的直播Fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches the fragment only for these five request codes and only when it is a
        // live-preview type. Playback fragments never get it from here, though super has already
        // run for every code.
        if (requestCode == 513
                || requestCode == 515
                || requestCode == 516
                || requestCode == 514
                || requestCode == 520) {
            if (currentFragment != null) {
                if (currentFragment instanceof MediaLivePreviewFragmentNew
                        || currentFragment instanceof MediaLivePreviewFragment
                        || currentFragment instanceof CorridorLivePreviewFragment) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
