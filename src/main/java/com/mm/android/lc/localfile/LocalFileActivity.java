/*
 * Activity that hosts the local-files screen: it installs one LocalFileFragment and acts as that
 * fragment's LocalFileCallback for playback, photo viewing and deletion. The fragment calls
 * playVideo, openPhoto and deleteFiles. Deletion goes through a confirmation dialog; once the user
 * confirms, files are removed through MediaDataManager and the caller's Handler is notified. The
 * back key is passed to the fragment's own onBackPressed, which decides whether to leave select
 * mode or finish.
 */
package com.mm.android.lc.localfile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.lc.R;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * Registered with ARouter under this path so other modules can open it by route string instead of
 * by class.
 */
@Route(path = "/app/activity/LocalFileActivity")
public class LocalFileActivity extends BaseFragmentActivity implements LocalFileCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would put a second copy under the same tag.
        if (savedInstanceState == null) {
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragManager.beginTransaction();
            LocalFileFragment localFileFragment = new LocalFileFragment();
            Bundle b = new Bundle();
            // Photos are the default page unless extras exist and the flag reads false. Because
            // getBoolean returns false for a missing key, extras that lack the key also select the
            // video page.
            if (getIntent().getExtras() != null && !getIntent().getExtras().getBoolean("IS_DEFAULT_SHOW_IMAGE")) {
                b.putBoolean("IS_DEFAULT_SHOW_IMAGE", getIntent().getExtras().getBoolean("IS_DEFAULT_SHOW_IMAGE"));
            } else {
                b.putBoolean("IS_DEFAULT_SHOW_IMAGE", true);
            }
            localFileFragment.setArguments(b);
            // The tag must match the lookup in onKeyDown, which finds the fragment by this exact
            // string.
            transaction.add(R.id.container, localFileFragment, "LocalFileFragment");
            transaction.commit();
        }
    }

    @Override
    public void playVideo(String path) {
        Bundle bundle = new Bundle();
        // The flag and file path go to the routed player activity as a bundle, so it knows to play
        // this local file.
        bundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
        bundle.putString("file_path", path);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
        ProviderFactory.getStatisticsProvider().reportEvent("mine_myFiles_record_play", "mine_myFiles_record_play");
    }

    @Override
    public void openPhoto(int selectPosition) {
        // The selected grid position is passed as the index extra.
        Intent intent = new Intent(this, LocalPhotosViewActivity.class)
                .putExtra("index", selectPosition);
        startActivity(intent);
        ProviderFactory.getStatisticsProvider().reportEvent("mine_myFiles_imageDetail", "mine_myFiles_imageDetail");
    }

    @Override
    public void deleteFiles(final ArrayList<String> list, final Handler handler) {
        // Nothing is deleted here; deletion happens only after the user confirms in the dialog.
        confirmDelete(list, handler);
    }

    /**
     * Precondition: paths must be non-empty, because the file type is taken from paths.get(0). A
     * list whose first path ends with ".jpg" is deleted entirely as images, and any other list
     * entirely as videos.
     */
    private void confirmDelete(final ArrayList<String> paths, final Handler handler) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(mContext)
                .setTitle(R.string.common_del_confirm)
                .setNeverRemind(false)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int position, boolean isNeverReminderChecked) {
                        if (paths.get(0).endsWith(".jpg")) {
                            MediaDataManager.getInstance().deleteImages(paths);
                            // Let the media scanner pick up the removed photos
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The broadcast points at the whole image directory rather than at
                            // each deleted file, so one broadcast covers the batch.
                            File file = new File(MediaDataManager.getImageDir());
                            Uri uri = Uri.fromFile(file);
                            scanIntent.setData(uri);
                            sendBroadcast(scanIntent);
                            ProviderFactory.getStatisticsProvider().reportEvent("mine_myFiles_imageDelete", "mine_myFiles_imageDelete");
                        } else {
                            MediaDataManager.getInstance().deleteVideos(paths);
                            ProviderFactory.getStatisticsProvider().reportEvent("mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
                        }
                        // Sent after either branch, so the requesting handler receives what=11
                        // once the deletion call has returned.
                        handler.sendEmptyMessage(11);
                    }
                })
                .setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int position, boolean isNeverReminderChecked) {

                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same tag that onCreate used when adding the fragment.
            LocalFileFragment localFileFragment = (LocalFileFragment) getSupportFragmentManager().findFragmentByTag("LocalFileFragment");
            if (localFileFragment != null) {
                localFileFragment.getVideoGrid();
                localFileFragment.onBackPressed();
            }

            // The back key is always consumed here, so the default handling never runs. Closing is
            // left to the fragment's onBackPressed, and if the fragment is not found, back does
            // nothing.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
