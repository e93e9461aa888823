/*
 * Lists the notification sounds, saves the one the user picks as an index under an account-scoped
 * key, and plays a preview of it. The list comes from the same string array NewMessagePushActivity
 * uses to show the chosen name, so positions must match there and in CommonUtils.getSoundResId.
 * Position 0 is the system default notification sound, and choosing it also puts the sound length
 * setting back to the default. One MediaPlayer is reused for every preview and released in
 * onDestroy.
 */
package com.mm.android.lc.mine;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.util2.AppPrefs;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class PushSoundActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private ListView soundListView;


    private List<String> soundNames;
    private PushSoundAdapter soundAdapter;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_sound);
        // Runs on every open, before the list is built.
        AppPrefs.disablePushSound();
        initTitle();
        initSoundList();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources; nulling the field keeps a later call from reusing a
        // released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.setTitleConfig(R.drawable.common_title_back, 0, R.string.setting_message_sound);
        commonTitle.setOnTitleClickListener(this);
    }

    private void initSoundList() {

        // Same account-scoped key that NewMessagePushActivity and PushSoundLengthActivity read, so
        // the choice is kept per account.
        final String index_key = ProviderFactory.getAccountProvider().getAccountId() + "push_sound_Index";
        int defaultPos = PreferenceHelper.getInstance(mContext).getInt(index_key, 0);

        soundNames = Arrays.asList(this.getResources().getStringArray(R.array.push_sound_display_list));
        soundListView = (ListView) findViewById(R.id.lv_push_sound);
        soundAdapter = new PushSoundAdapter(R.layout.list_item_push_sound, soundNames, this, defaultPos);
        soundListView.setAdapter(soundAdapter);
        soundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that UiUtils.isFastClick reports for a 500 ms window is ignored: nothing
                // is saved and no preview plays.
                if (UiUtils.isFastClick(500)) {
                    return;
                }
                ProviderFactory.getStatisticsProvider().reportEvent("mine_settings_messagePush_sound_type","mine_settings_messagePush_sound_type");
                // PushSoundLengthActivity refuses the extended length while index 0 is stored, so
                // choosing the default sound also resets the length to the default.
                if (0 == position) {
                    final String soundlength = ProviderFactory.getAccountProvider().getAccountId() + "pus_sound_length";
                    PreferenceHelper.getInstance(mContext).putBoolean(soundlength, true);
                }

                // Saved before the preview, so a playback failure does not lose the choice.
                PreferenceHelper.getInstance(mContext).putInt(index_key, position);
                playPreview(position);

                soundAdapter.setSelectedPosition(position);
                soundAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates the player once and resets it before each new source. Playback starts only when the
     * notification stream volume is not zero, and prepare is synchronous. The listed exceptions
     * are logged and swallowed, so a bad source just gives no sound.
     */
    private void playPreview(int position) {
        try {
            Uri retreiveUri = getSoundUri(position);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(PushSoundActivity.this, retreiveUri);
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Uri getSoundUri(int postion) {
        if (0 == postion) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            int soundId = CommonUtils.getSoundResId(postion);
            return Uri.parse("android.resource://" + getPackageName() + "/" + soundId);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }
}
