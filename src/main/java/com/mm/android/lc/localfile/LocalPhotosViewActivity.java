/*
 * Shows every .jpg, .jpeg and .png file in the image folder as a swipeable full-screen pager,
 * newest first, and lets the user rename, share or delete the page in view. onCreate wires the
 * title bar and buttons, then loadImages lists the folder on a worker thread, fills and sorts
 * fileInfos and posts MSG_LOAD_DONE or MSG_LOAD_FAILED to the main-thread handler. Only after
 * MSG_LOAD_DONE is the adapter built and the pager moved to the intent's start index, so pager
 * positions map one to one onto fileInfos entries. Rename, share and delete all act on the entry
 * at pager.getCurrentItem() and keep that list in step with the files on disk.
 */
package com.mm.android.lc.localfile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mm.android.lc.R;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.LocalFileRenameDialog;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uk.co.senab.photoview.PhotoView;

public class LocalPhotosViewActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, CommonTitle.OnTitleClickListener {
    private final String     TAG                = "TAG";
    /**
     * Written by the loader thread and then read on the main thread once MSG_LOAD_DONE arrives;
     * index i is pager page i.
     */
    private ArrayList<FileInfo> fileInfos           = new ArrayList<>();
    /**
     * Start page taken from the intent extra "index"; -1 means no index was passed and the pager
     * opens at page 0.
     */
    private int                 currentIndex       = -1;
    private PhotoPagerAdapter   pagerAdapter;
    private JazzyViewPager      pager;
    private Handler             handler;
    /**
     * Message codes the loader thread sends to handler; their values only need to differ from each
     * other.
     */
    private final int           MSG_LOAD_DONE      = 1;
    private final int           MSG_LOAD_FAILED    = 2;
    private LinearLayout        renameLayout;
    private LinearLayout        shareLayout;

    private CommonTitle         titleBar;

    /**
     * Builds one zoomable PhotoView per page from fileInfos; the pager creates and drops pages as
     * the user swipes, so at any moment only a few views exist.
     */
    private class PhotoPagerAdapter extends PagerAdapter
    {

        /**
         * Bitmaps are decoded at full ARGB_8888 quality and cached both in memory and on disk;
         * resetViewBeforeLoading clears the view so a recycled page never shows the previous
         * photo.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
        .cacheOnDisk(true).cacheInMemory(true).resetViewBeforeLoading(true).build();

        @Override
        public int getCount() {
            return fileInfos == null ? 0 : fileInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // When JazzyViewPager wraps a page in an OutlineContainer, the page object is that
            // container's first child rather than the view itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer)view).getChildAt(0) == object;
            }
            else {
                return view == object;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
            // Clears the pager's record for this position so it matches the views actually
            // attached, mirroring setObjectForPosition in instantiateItem.
            pager.setObjectForPosition(null, position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(LocalPhotosViewActivity.this);
            // The view is tagged with the file path it was asked to show.
            if (photoView.getTag() == null || !fileInfos.get(position).path.equals(photoView.getTag())) {
                LocalImageLoader.display(LocalPhotosViewActivity.this, photoView, fileInfos.get(position).path, displayOptions);
                photoView.setTag(fileInfos.get(position).path);
            }
            // Index 0 places the new page at the bottom of the container's child order.
            container.addView(photoView, 0);
            pager.setObjectForPosition(photoView, position);
            return photoView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photos_view);

        titleBar = (CommonTitle)findViewById(R.id.title);
        titleBar.setOnTitleClickListener(this);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector,
                R.string.file_manager_photo);

        shareLayout = (LinearLayout) findViewById(R.id.social_share_photo_share);
        renameLayout = (LinearLayout) findViewById(R.id.social_share_photo_rename);

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
                ProviderFactory.getEventTracker().trackEvent("H04_me_MyFiles_PictureDetail_Share", "H04_me_MyFiles_PictureDetail_Share");
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProviderFactory.getEventTracker().trackEvent("H03_me_MyFiles_PictureDetail_Rename","H03_me_MyFiles_PictureDetail_Rename");
                if (fileInfos == null || fileInfos.isEmpty() || pager == null) {
                    return;
                }
                // The current pager page indexes straight into fileInfos because the adapter was
                // built from that list.
                String path = fileInfos.get(pager.getCurrentItem()).path;
                final File file = new File(path);
                showRenameDialog(file);

            }
        });

        // Read before loading starts; it is applied only in the MSG_LOAD_DONE branch, after the
        // list exists.
        currentIndex = getIntent().getIntExtra("index", -1);
        pager = (JazzyViewPager)this.findViewById(R.id.img_pager);
        pager.setOnPageChangeListener(this);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        // Created on the main thread, so messages from the loader thread run here, where the pager
        // and views may be touched.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_LOAD_DONE:
                        // The adapter is made only now so getCount sees the filled, sorted list
                        // instead of an empty one.
                        pagerAdapter = new PhotoPagerAdapter();
                        pager.setAdapter(pagerAdapter);
                        if (currentIndex == -1) {
                            pager.setCurrentItem(0);
                        }
                        else {
                            pager.setCurrentItem(currentIndex);
                        }
                        renameLayout.setClickable(true);
                        shareLayout.setClickable(true);
                        // Called directly because setting the start page does not reliably trigger
                        // onPageSelected, for example when it stays at 0.
                        updateTitle(pager.getCurrentItem());
                        break;
                    case MSG_LOAD_FAILED:
                        Toast.makeText(LocalPhotosViewActivity.this, R.string.share_photo_find_failed, Toast.LENGTH_SHORT).show();
                        // With no folder or no images there is nothing to page through, so the
                        // screen closes after the message.
                        LocalPhotosViewActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        this.loadImages();
    }

    private void share(){
        if (fileInfos == null || fileInfos.isEmpty() || pager == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.parse("file://" + fileInfos.get(pager.getCurrentItem()).path);
        uri = FileUtils2.toFileProviderUri(this, uri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.common_share)));
    }


    private void showRenameDialog(final File file){
        String name = MediaDataManager.getSuffixFromImageName(file.getName());
        LocalFileRenameDialog dialog = new LocalFileRenameDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", R.string.file_manager_photo_rename);
        bundle.putString("DEFAULT_NAME", name);
        bundle.putInt("BOTTOM_TV_LEFT", R.string.common_cancel_formatted);
        bundle.putInt("BOTTOM_TV_RIGHT", R.string.common_confirm_formatted);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), getClass().getName());
        // The dialog reports the confirmed new name through this handler with what == 2 and the
        // name as a String in obj; other codes are ignored.
        dialog.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    // The new path keeps the file's folder; only the part
                    // MediaDataManager.replaceSuffix changes is replaced with the typed name.
                    String newPath = MediaDataManager.replaceSuffix(file.getPath(), (String) msg.obj);
                    File newFile = new File(newPath);
                    if (file.renameTo(newFile)) {
                        titleBar.setTitleTextCenter((String)msg.obj);
                        toast(R.string.file_manager_rename_success);
                        // On success the current entry is updated so later share, rename and
                        // delete calls use the new path.
                        fileInfos.get(pager.getCurrentItem()).path = newPath;
                        // Strips the image directory prefix and .jpg to get the stored name: with
                        // directory /x/img/ and new path /x/img/a.jpg the name becomes a.
                        String newName = newPath.substring(MediaDataManager.getImageDir().length()).replace(".jpg", "");
                        fileInfos.get(pager.getCurrentItem()).name = newName;
                    } else {
                        toast(R.string.common_rename_fail);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadImages() {

        // Directory listing and sorting run off the main thread; results reach the UI only through
        // handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path =MediaDataManager.getImageDir();
                // The directory string is used with its last character removed, while file paths
                // elsewhere treat the full string as their prefix, so it is taken to end with a
                // separator.
                File mImgDir = new File(path.substring(0, path.length() - 1));
                if (null == mImgDir || !mImgDir.exists()) {
                    Logger2.error(TAG, "IMAGE_FLODER_PATH error, activity finish!");
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    return;
                }
                File[] mImgs = mImgDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String filename = pathname.getName();
                        Logger2.debug(TAG, "FileFilter : filename " + filename);
                        // The match is case-sensitive, so a file ending in .JPG or .PNG is
                        // skipped.
                        return filename != null && (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"));
                    }
                });
                if (null == mImgs || mImgs.length == 0) {
                    Logger2.error(TAG, "listFiles error, no image file!");
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    return;
                }
                // Cleared before refilling so a repeated load never duplicates entries.
                fileInfos.clear();
                for (File file : mImgs) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.name = file.getName();
                    fileInfo.path = file.getPath();
                    fileInfo.lastModified = file.lastModified();
                    fileInfos.add(fileInfo);
                }
                // Sorting newest first is what makes the intent's "index" line up with a list
                // shown in the same order.
                Collections.sort(fileInfos, new ModifiedTimeComparator());
                Logger2.debug(TAG, "mFileInfos size = " + fileInfos.size());
                handler.sendEmptyMessage(MSG_LOAD_DONE);
            }
        }).start();
    }

    /**
     * Holds one image's display name, full path and modification time, the last used only for
     * sorting.
     */
    private static class FileInfo {
        public String   name;
        public String   path;
        public long     lastModified;
    }

    /**
     * Sorts by lastModified, larger timestamp first. Equal times return 0.
     */
    private static class ModifiedTimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((FileInfo) o1, (FileInfo) o2);
        }

        /**
         * For times 200 and 100, compare returns -1, so the file modified at 200 comes first.
         */
        public int compareByTime(FileInfo a, FileInfo b) {

            // 降序
            if (a.lastModified > b.lastModified) {
                return -1;
            }
            else if (a.lastModified < b.lastModified) {
                return 1;
            }
            else {
                return 0;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any load result still queued so the handler does not touch views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the title in step with the photo the user swipes to.
     */
    @Override
    public void onPageSelected(int position) {
        updateTitle(position);
    }

    private void updateTitle(int pos) {
        // Guards against calls before loading finishes or with a position past the end of the
        // list.
        if (fileInfos != null && fileInfos.size() != 0 && pos < fileInfos.size()) {
            String picName = fileInfos.get(pos).name;
            // The title shows the name as MediaDataManager.getSuffixFromImageName returns it, the
            // same form the rename dialog prefills.
            titleBar.setTitleTextCenter(MediaDataManager.getSuffixFromImageName(picName));
        }
    }

    /**
     * Removes the current entry, deletes its file and lets the media scanner drop it, then shows
     * the previous photo; nothing happens if the file is already gone from disk.
     */
    private void deleteCurrentImage() {
        int pos = pager.getCurrentItem();
        File file = new File(fileInfos.get(pos).path);
        if (file.exists()) {
            // The entry is removed from the list before the pager is reset, so the adapter count
            // already reflects the deletion.
            fileInfos.remove(pos >= fileInfos.size() ? fileInfos.size() - 1 : pos);
            file.delete();

            // Scanning a path that no longer exists tells the media store to drop its record for
            // that file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
            ProviderFactory.getEventTracker().trackEvent("mine_myFiles_imageDelete","mine_myFiles_imageDelete");

            // Moves back one page: deleting page 3 shows page 2, while deleting page 0 stays at 0
            // and shows the next photo.
            pos = pos == 0 ? 0 : pos-1;
            // Setting the same adapter again makes the pager rebuild its pages from the shortened
            // list.
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pos);

            // Position 0 may not change the selected page, so onPageSelected may not fire; other
            // positions get their title through onPageSelected.
            if (fileInfos.size() > 0 && pos == 0) {
                updateTitle(pos);
            }

            // Deleting the last photo leaves nothing to show, so the screen closes.
            if (fileInfos.size() == 0) {
                finish();
            }
        }
    }

    @Override
    public void onCommonTitleClick(int v) {
        switch (v) {
            case CommonTitle.ID_LEFT: // back button
                finish();
                break;
            case CommonTitle.ID_RIGHT: // delete button
                ProviderFactory.getEventTracker().trackEvent("H01_me_MyFiles_PictureDetail_Delete","H01_me_MyFiles_PictureDetail_Delete");
                // Delete is ignored until loading has produced at least one photo.
                if ( fileInfos == null || fileInfos.isEmpty() ) {
                    break;
                }
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        // Confirm deletes the photo in view; cancel only closes the dialog.
        LCAlertDialog videoRemoveDialog = new LCAlertDialog.Builder(this.mContext)
                .setTitle(R.string.common_del_confirm)
                .setNeverRemind(false)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean neverRemind) {
                        deleteCurrentImage();
                        ProviderFactory.getEventTracker().trackEvent("mine_myFiles_imageDelete","mine_myFiles_imageDelete");
                    }
                })
                .setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int whichButton, boolean value) {
                    }

                }).build();
        // The dialog's class name serves as its fragment tag.
        videoRemoveDialog.show(getSupportFragmentManager(), videoRemoveDialog.getClass().getName());
    }
}
