/*
 * Shows alarm message pictures, or one cover image, in a popup with zoomable views, and handles
 * pictures that fail to decode until a password is supplied. Callers first give an activity, then
 * either fill the pager with messages (setMessage or setMessages) or load a cover URL into the
 * single photo view (showCover), and then show the popup. Every image load writes its outcome into
 * the shared decodeFailed flag and the lock icon. Tapping that icon opens a password dialog, and
 * the typed password reloads the page through a decoder that carries it. Save and share copy the
 * loader's disk-cached file to a timestamped path, and dismissal hands the selected message ids to
 * the message provider and reports the final page, decode state and any verified password to the
 * listeners.
 */
package com.mm.android.playmodule.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.popupwindow.CustomPopupWindow;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ThreadUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Acts as its own page listener, dismiss listener and password listener. All state therefore lives
 * in the fields below and is touched from loader callbacks, click handlers and the dialog.
 */
public class CoverPreviewPopupWindow extends CustomPopupWindow implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, VideoEncryptInputDialog.OnPasswordInputListener {
    private PreviewPagerAdapter adapter;
    private VideoEncryptInputDialog encryptDialog;
    private PreviewDismissListener dismissListener;
    private DownloadCallback downloadCallback;
    private JazzyViewPager viewPager;
    private PhotoView photoView;
    private ImageView lockedStateView;
    private Activity activity;
    /**
     * Pages of the pager, in order. In cover mode this stays empty, so saveOrShare falls back to
     * coverUrl and deviceId.
     */
    private final List<UniAlarmMessageInfo> messages = new ArrayList();
    /**
     * Used as a set: each selected page puts its message id as both key and value, so revisiting a
     * page adds no new entry.
     */
    private final HashMap<Long, Long> selectedIds = new HashMap();
    private UniAlarmMessageInfo currentMessage;
    private DisplayImageOptions displayOptions;
    /**
     * True while the shown image hit a decoding error. It gates the lock icon click, blocks save
     * and share, and is reported on dismiss; it is reset on every page change and after each
     * dismissal.
     */
    private boolean decodeFailed = false;
    /**
     * Set only after a load with a user-typed password succeeds. onDismiss passes the password out
     * only when this is true.
     */
    private boolean passwordVerified = false;
    private String password;
    private PopupListener popupListener;
    /**
     * Message the popup opened on. onDismiss compares it with the final page to tell the popup
     * listener whether the user stayed on it.
     */
    private UniAlarmMessageInfo initialMessage;
    /**
     * Set by showCover. When non-empty, getImageUrlAt and getDeviceIdAt return these instead of
     * per-message values.
     */
    private String coverUrl;
    private String deviceId;

    /**
     * Builds the view tree once. Focusable plus outside-touchable with a non-null background lets
     * a touch outside close the popup, and registering itself as dismiss listener routes every
     * close through onDismiss.
     */
    private CoverPreviewPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        View contentView = LayoutInflater.from(context).inflate(R.layout.play_module_activity_record_pic_view, null);
        setContentView(contentView);
        this.initViews(contentView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setOnDismissListener(this);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public CoverPreviewPopupWindow(Context context, int width, int height, PopupListener listener) {
        this(context, width, height);
        this.popupListener = listener;
    }

    /**
     * The fragment manager argument is ignored. The activity is kept for toasts, UI-thread posts,
     * the share chooser and the password dialog; onDismiss clears it, so this must be called again
     * before each reuse.
     */
    public void setActivity(FragmentManager manager, Activity activity) {
        this.activity = activity;
    }

    /**
     * Used as the starting decoder password for cover and pager loads. A password that succeeds in
     * the dialog replaces it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    private void initViews(View contentView) {
        this.viewPager = (JazzyViewPager)contentView.findViewById(R.id.img_pager);
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        // setMessage and setMessages replace this adapter before one is attached to the pager.
        this.adapter = new CoverPreviewPopupWindow.PreviewPagerAdapter();
        this.photoView = (PhotoView)contentView.findViewById(R.id.photo_view);
        this.lockedStateView = (ImageView)contentView.findViewById(R.id.iv_locked_state);
        this.lockedStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock icon reacts only after a decoding error. The dialog opens for the
                // current pager item, which is 0 in cover mode.
                if (!UiUtils.isFastClick() && CoverPreviewPopupWindow.this.decodeFailed) {
                    CoverPreviewPopupWindow.this.showEncryptDialog(CoverPreviewPopupWindow.this.viewPager.getCurrentItem());
                }

            }
        });
        // A tap on the single cover view dismisses the popup, as a view tap on a pager page does.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(this.photoView);
        photoViewAttacher.setOnPhotoTapListener(new CoverPreviewPopupWindow.PhotoTapDismisser());
        ImageView tvSave = (ImageView)contentView.findViewById(R.id.tv_save);
        ImageView tvDownload = (ImageView)contentView.findViewById(R.id.tv_download);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UiUtils.isFastClick()) {
                    CoverPreviewPopupWindow.this.saveOrShare(true);
                }

            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UiUtils.isFastClick()) {
                    CoverPreviewPopupWindow.this.saveOrShare(false);
                }

            }
        });
    }

    /**
     * With share true the file is copied into the image cache dir and a share chooser opens; with
     * false it goes into the image dir and downloadCallback is told. Example: on page 2 of 3
     * messages, message 2's first picture URL is used, or its thumbnail if it has no pictures.
     */
    private void saveOrShare(boolean share) {
        // A picture that failed to decode cannot be copied, so the user is told to decode it
        // first. If activity is null this branch is skipped, and downloadImage then reports
        // failure because decodeFailed is still set.
        if(this.decodeFailed && this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(CoverPreviewPopupWindow.this.activity != null) {
                        Toast.makeText(CoverPreviewPopupWindow.this.activity, CoverPreviewPopupWindow.this.activity.getString(R.string.play_module_alarm_image_decode_first), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else if(this.downloadCallback != null) {
            int index = this.viewPager == null?0:this.viewPager.getCurrentItem();
            // In cover mode the list is empty, so this check fails for any index and the cover URL
            // and device id are used.
            if(this.messages != null && this.messages.size() > index) {
                UniAlarmMessageInfo message = this.messages.get(index);
                if(message.getPicurlArray() != null && message.getPicurlArray().size() > 0) {
                    this.downloadImage(message.getPicurlArray().get(0), message.getDeviceId(), share, this.downloadCallback);
                } else {
                    this.downloadImage(message.getThumbUrl(), message.getDeviceId(), share, this.downloadCallback);
                }
            } else {
                this.downloadImage(this.coverUrl, this.deviceId, share, this.downloadCallback);
            }
        }

    }

    public void setDismissListener(PreviewDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    /**
     * Loads the provider's alarm messages into the pager and opens on the entry whose id matches
     * the given message. The loop keeps the last match; with no match the first page is shown.
     */
    public void setMessage(UniAlarmMessageInfo message) {
        this.currentMessage = message;
        this.initialMessage = message;
        // The provider's list is cast to ArrayList, so any other list type throws
        // ClassCastException here.
        List imageMessages = (ArrayList) ProviderFactory.getMessageProvider().getAlarmMessages();
        this.messages.addAll(imageMessages);
        int itemIndex = -1;
        Iterator iterator = this.messages.iterator();

        while(iterator.hasNext()) {
            UniAlarmMessageInfo message2 = (UniAlarmMessageInfo)iterator.next();
            itemIndex = message2.getId() == this.currentMessage.getId()?this.messages.indexOf(message2):itemIndex;
        }

        this.adapter = new CoverPreviewPopupWindow.PreviewPagerAdapter();
        this.viewPager.setAdapter(this.adapter);
        if(itemIndex == -1) {
            this.viewPager.setCurrentItem(0);
        } else {
            this.viewPager.setCurrentItem(itemIndex);
        }

        this.viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Like setMessage, but with a caller-supplied list. The start page is found with indexOf, so
     * it relies on the message's equals rather than on its id.
     */
    public void setMessages(ArrayList<UniAlarmMessageInfo> messages, UniAlarmMessageInfo message) {
        this.currentMessage = message;
        this.initialMessage = message;
        this.messages.addAll(messages);
        int itemIndex = this.messages.indexOf(this.currentMessage);
        this.adapter = new CoverPreviewPopupWindow.PreviewPagerAdapter();
        this.viewPager.setAdapter(this.adapter);
        if(itemIndex == -1) {
            this.viewPager.setCurrentItem(0);
        } else {
            this.viewPager.setCurrentItem(itemIndex);
        }

        this.viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Cover mode: loads one image into the single photo view and hides the pager. An empty URL
     * shows the default cover and leaves the lock state as it was.
     */
    public void showCover(final String coverUrl, final String deviceId) {
        this.coverUrl = coverUrl;
        this.deviceId = deviceId;
        if(!TextUtils.isEmpty(coverUrl)) {
            // Only a decoding error counts as locked. Any other failure type clears the lock, so
            // the icon does not ask for a password in that case.
            ImageLoader.getInstance().displayImage(coverUrl, new ImageViewAware(this.photoView, false), this.getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    CoverPreviewPopupWindow.this.decodeFailed = false;
                    CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                        CoverPreviewPopupWindow.this.decodeFailed = true;
                        CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.VISIBLE);
                    } else {
                        CoverPreviewPopupWindow.this.decodeFailed = false;
                        CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                    }

                }
            }, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(this.password), deviceId, new FileImageDecoderImpl.Callback() {
                @Override
                public void onSuccess(String recentPwd) {}

                @Override
                public void onError(int errCode) {}
            }));
        } else {
            this.photoView.setImageResource(R.drawable.play_module_common_defaultcover_big);
        }

        this.photoView.setVisibility(View.VISIBLE);
        this.viewPager.setVisibility(View.GONE);
    }

    /**
     * Returns the ids of every selected page, or null when the map holds one entry or none.
     * Example: a single entry gives null, while entries for ids 7 and 9 give a two-element list in
     * key-set order.
     */
    private List<Long> getSelectedIds() {
        ArrayList selectIds = null;
        if(this.selectedIds != null && this.selectedIds.size() > 1) {
            selectIds = new ArrayList();

            long selectId;
            for(Iterator iterator = this.selectedIds.keySet().iterator(); iterator.hasNext(); selectIds.add(Long.valueOf(selectId))) {
                selectId = ((Long)iterator.next()).longValue();
            }
        }

        return selectIds;
    }

    /**
     * Built once and reused. Disk caching is required because downloadImage copies the loader's
     * disk-cache file; the default cover stands in for empty URLs, loading and failures.
     */
    private DisplayImageOptions getDisplayOptions() {
        if(this.displayOptions == null) {
            this.displayOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.play_module_common_defaultcover_big).showImageOnLoading(R.drawable.play_module_common_defaultcover_big).showImageOnFail(R.drawable.play_module_common_defaultcover_big).considerExifParams(true).cacheOnDisk(true).cacheInMemory(true).build();
        }

        return this.displayOptions;
    }

    /**
     * Runs on the caller's thread: the copy is synchronous, and only the result callbacks are
     * posted to the UI thread. The cached file is looked up with the same URL key the loader used,
     * and a null or empty URL maps to "".
     */
    private void downloadImage(final String url, String deviceId, final boolean share, final DownloadCallback callback) {
        final String path = this.buildImageFileName(share?ProviderFactory.getAppProvider().getImageCacheDir():ProviderFactory.getAppProvider().getImageDir(), deviceId, "L");
        ImageLoader imageLoader = ImageLoader.getInstance();
        String m_url = url;
        if(TextUtils.isEmpty(url)) {
            m_url = "";
        }

        DiskCache diskCache = imageLoader.getDiskCache();
        File file = null;
        if(diskCache != null) {
            file = diskCache.get(m_url);
        }

        // Reports failure without copying when the image was never cached, or when its last load
        // failed to decode.
        if(file != null && !this.decodeFailed) {
            try {
                // Any copy exception reports onFailure. In share mode a successful copy opens the
                // chooser and does not call onSuccess.
                FileUtils.copyFile(file, new File(path));
                ThreadUtils.runOnUi(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        if(share) {
                            CoverPreviewPopupWindow.this.shareImage(path);
                        } else if(callback != null) {
                            callback.onSuccess();
                        }

                    }
                });
            } catch (Exception e) {
                ThreadUtils.runOnUi(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onFailure();
                        }

                    }
                });
            }
        } else {
            ThreadUtils.runOnUi(this.activity, new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onFailure();
                    }

                }
            });
        }

    }

    /**
     * The dialog is created once with the first position and then reused; setWindowId moves it to
     * the current page before each show. The checks prevent a second show while the fragment is
     * already added, visible or being removed.
     */
    private void showEncryptDialog(int position) {
        if(this.encryptDialog == null) {
            this.encryptDialog = new VideoEncryptInputDialog(this, R.string.mobile_common_custom_video_encryption, R.string.mobile_common_input_video_password_tip, position);
        }

        if(this.activity != null && !this.encryptDialog.isAdded() && !this.encryptDialog.isVisible() && !this.encryptDialog.isRemoving()) {
            this.encryptDialog.setWindowId(position);
            // activity must be a BaseFragmentActivity, or this cast throws.
            this.encryptDialog.show(((BaseFragmentActivity)this.activity).getSupportFragmentManager(), this.encryptDialog.getClass().getName());
        }

    }

    /**
     * Sends the Uri that FileUtils2 builds for the copied file, with a generic image type, through
     * a chooser titled with the share string.
     */
    private void shareImage(String path) {
        if(this.messages != null && this.viewPager != null && this.activity != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, FileUtils2.getImageUriForFile(this.activity, new File(path)));
            share.setType("image/*");
            this.activity.startActivity(Intent.createChooser(share, this.activity.getString(R.string.common_share)));
        }

    }

    /**
     * Builds path + millisecond timestamp + "_" + deviceId + "_" + type + "_" + type + two-digit
     * year counter + month-to-second stamp + ".jpg". Nothing is inserted between path and
     * timestamp, so the directory string must end with a separator.
     */
    private String buildImageFileName(String path, String deviceId, String imageType) {
        Date date = new Date();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat formatTime = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // year counter where 2015 is 1
        int UTC = date.getYear() - 115 + 1;
        // getYear counts from 1900, so a getYear of 120 gives 120 - 115 + 1 = 6, formatted as
        // "06".
        String sUTC = String.format(Locale.US, "%02d", new Object[]{Integer.valueOf(UTC)});
        StringBuilder builder = new StringBuilder();
        builder.append(path).append(formatDate.format(date)).append("_").append(deviceId).append("_").append(imageType).append("_").append(imageType).append(sUTC).append(formatTime.format(date)).append(".jpg");
        // Called with a null base file and the full path before the path is returned, so
        // downloadImage copies into it immediately afterwards.
        RecordFileNames.ensureDirs((File)null, builder.toString());
        return builder.toString();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Runs on every page change: records the id, resets the shared decode state, then reloads the
     * page so its lock state is measured again. The page view comes from the pager's position map;
     * if none is registered, the image goes into the single photo view.
     */
    @Override
    public void onPageSelected(int position) {
        // No bounds check is needed because the position comes from the pager, whose count is
        // messages.size().
        UniAlarmMessageInfo message = this.messages.get(position);
        if(message != null) {
            this.selectedIds.put(Long.valueOf(message.getId()), Long.valueOf(message.getId()));
            this.currentMessage = message;
        }

        this.decodeFailed = false;
        this.lockedStateView.setVisibility(View.GONE);
        View pagerView = this.viewPager.findViewFromPosition(position);
        if(pagerView != null && pagerView instanceof PhotoView) {
            final PhotoView photoView = (PhotoView)pagerView;
            this.loadPageImage(position, photoView);
        } else {
            this.loadPageImage(position, this.photoView);
        }

    }

    /**
     * A result is ignored unless its position is still the current item. Late results from pages
     * already swiped past therefore cannot change decodeFailed or the lock icon.
     */
    private void loadPageImage(final int position, final PhotoView photoView) {
        String url = this.getImageUrlAt(position);
        if(TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage((String)null, new ImageViewAware(photoView, false), this.getDisplayOptions());
        } else {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(photoView, false), this.getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                        photoView.setTag("IMAGE_LOADING_COMPLETE");
                        CoverPreviewPopupWindow.this.decodeFailed = false;
                        CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                        if(failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                            CoverPreviewPopupWindow.this.decodeFailed = true;
                            CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.VISIBLE);
                        } else {
                            CoverPreviewPopupWindow.this.decodeFailed = false;
                            CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                        }
                    }

                }
            }, new FileImageDecoderImpl(CoverPreviewPopupWindow.this.password, this.messages.get(position).getDeviceId(), new FileImageDecoderImpl.Callback() {
                @Override
                public void onSuccess(String recentPwd) {}

                @Override
                public void onError(int errCode) {}
            }));
        }
    }

    /**
     * Passes the selected ids, only when there are at least two, to the provider's
     * deleteMessagesByType with the channel child type ordinal.
     */
    private void saveSelectedIds() {
        List ids = this.getSelectedIds();
        if(ids != null) {
            ProviderFactory.getMessageProvider().deleteMessagesByType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), ids);
        }

    }

    /**
     * Closes the password dialog with state loss allowed, because the popup may close after the
     * activity has saved its state, and drops it so the next open builds a new one. The selected
     * ids are then handed off before super.dismiss triggers onDismiss.
     */
    @Override
    public void dismiss() {
        if(this.encryptDialog != null) {
            this.encryptDialog.dismissAllowingStateLoss();
            this.encryptDialog = null;
        }

        this.saveSelectedIds();
        super.dismiss();
    }

    /**
     * Reports the message on the current page (null in cover mode) and passes the password only if
     * it was verified. The popup listener gets true when the initial and final messages are both
     * null, or both present and equal; opening on message A and leaving on B gives false.
     * Afterwards the flags, initial message and activity are cleared for reuse.
     */
    @Override
    public void onDismiss() {
        UniAlarmMessageInfo dismissMessage = null;
        if(this.messages != null && this.messages.size() > 0) {
            dismissMessage = this.messages.get(this.viewPager.getCurrentItem());
        }

        if(this.dismissListener != null) {
            this.dismissListener.onDismissed(dismissMessage, this.decodeFailed, this.passwordVerified?this.password:"");
        }

        this.passwordVerified = false;
        this.decodeFailed = false;
        if(this.popupListener != null) {
            boolean param = true;
            if(this.initialMessage != null || dismissMessage != null) {
                param = this.initialMessage != null && dismissMessage != null && this.initialMessage.equals(dismissMessage);
            }

            this.popupListener.onDismissed(param);
        }

        this.initialMessage = null;
        this.activity = null;
    }

    /**
     * Shows the window first, then tells the popup listener.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if(this.popupListener != null) {
            this.popupListener.onShown();
        }

    }

    /**
     * Only hides the dialog. The instance is kept and shown again on the next lock icon tap.
     */
    @Override
    public void onPasswordCancelled() {
        this.encryptDialog.dismiss();
    }

    /**
     * Puts the dialog in its loading state and reloads the given page with the typed password. The
     * view registered for that position is used; in cover mode none exists, so the single photo
     * view is used.
     */
    @Override
    public void onPasswordConfirmed(final int position, final String password) {
        this.encryptDialog.showLoading();
        if(this.activity != null) {
            ProviderFactory.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
        }

        String url = this.getImageUrlAt(position);
        String deviceId = this.getDeviceIdAt(position);
        // The cast holds because the adapter creates every page as a PhotoView.
        PhotoView pagerView = (PhotoView)this.viewPager.findViewFromPosition(position);
        if(pagerView != null) {
            this.loadImageWithPassword(url, password, deviceId, pagerView, position);
        } else {
            this.loadImageWithPassword(url, password, deviceId, this.photoView, position);
        }

    }

    /**
     * A result counts only for the current page, or for any page when the pager is null. Success
     * stores the password, marks it verified, clears the lock and closes the dialog; a decoding
     * error keeps the lock and shows a password error inside the dialog.
     */
    private void loadImageWithPassword(String url, final String password, final String deviceId, final PhotoView photoView, final int position) {
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(photoView, false), this.getDisplayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(CoverPreviewPopupWindow.this.viewPager == null || position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                    photoView.setTag("IMAGE_LOADING_COMPLETE");
                    CoverPreviewPopupWindow.this.password = password;
                    CoverPreviewPopupWindow.this.decodeFailed = false;
                    CoverPreviewPopupWindow.this.passwordVerified = true;
                    CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                    if(CoverPreviewPopupWindow.this.encryptDialog != null && CoverPreviewPopupWindow.this.encryptDialog.isVisible()) {
                        CoverPreviewPopupWindow.this.encryptDialog.hideKeyboard();
                        CoverPreviewPopupWindow.this.encryptDialog.showErrorTip();
                        CoverPreviewPopupWindow.this.encryptDialog.dismiss();
                        CoverPreviewPopupWindow.this.encryptDialog = null;
                    }
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(CoverPreviewPopupWindow.this.viewPager == null || position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                    if(failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                        CoverPreviewPopupWindow.this.decodeFailed = true;
                        CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.VISIBLE);
                        if(CoverPreviewPopupWindow.this.encryptDialog != null && CoverPreviewPopupWindow.this.encryptDialog.isVisible()) {
                            CoverPreviewPopupWindow.this.encryptDialog.showError(R.string.play_module_common_password_error_short);
                        }
                    } else {
                        CoverPreviewPopupWindow.this.decodeFailed = false;
                        CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                    }
                }

            }
        }, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(password), deviceId, new FileImageDecoderImpl.Callback() {
            @Override
            public void onSuccess(String recentPwd) {
                // Stores the decoder's reported password for the device only while the page is
                // still current and when that password differs from the device id.
                if((CoverPreviewPopupWindow.this.viewPager == null || position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) && !recentPwd.equals(deviceId)) {
                    ProviderFactory.getDeviceProvider().saveDevicePassword(deviceId, recentPwd);
                }

            }

            @Override
            public void onError(int errCode) {}
        }));
    }

    /**
     * The cover device id wins when set. Otherwise the message at the position supplies it, or
     * null if there is no message.
     */
    private String getDeviceIdAt(int position) {
        return TextUtils.isEmpty(this.deviceId)?(this.messages != null && this.messages.get(position) != null?this.messages.get(position).getDeviceId():null):this.deviceId;
    }

    /**
     * Uses the same precedence as the device id: cover URL first, then the message's first picture
     * URL, then its thumbnail. A null result becomes "", and callers treat that as empty and show
     * the default cover.
     */
    private String getImageUrlAt(int position) {
        String url = null;
        if(TextUtils.isEmpty(this.coverUrl)) {
            if(this.messages != null && this.messages.get(position) != null) {
                if(this.messages.get(position).getPicurlArray().size() != 0) {
                    url = this.messages.get(position).getPicurlArray().get(0);
                } else {
                    url = this.messages.get(position).getThumbUrl();
                }
            }
        } else {
            url = this.coverUrl;
        }

        if(url == null) {
            url = "";
        }

        return url;
    }

    /**
     * Outcome of a save. onFailure is also used when the copy for a share fails.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Receives the final page's message (null in cover mode), whether it was left undecoded, and
     * the verified password or "".
     */
    public interface PreviewDismissListener<T> {
        void onDismissed(T message, boolean decodeFailed, String password);
    }

    /**
     * Dismisses the popup on any tap on the single cover photo.
     */
    private class PhotoTapDismisser implements PhotoViewAttacher.OnPhotoTapListener {
        private PhotoTapDismisser() {
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            CoverPreviewPopupWindow.this.dismiss();
        }
    }

    /**
     * One page per message. Each page is a new PhotoView, loaded with the same current-page checks
     * as loadPageImage.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        private PreviewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return CoverPreviewPopupWindow.this.messages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // JazzyViewPager may wrap pages in an OutlineContainer, so its child at index 0 is the
            // view compared with the page object.
            return view instanceof OutlineContainer?((OutlineContainer)view).getChildAt(0) == object:view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.debug("", "destroyItem");
            container.removeView((View)object);
            // Clears the position entry so findViewFromPosition stops returning the removed view.
            CoverPreviewPopupWindow.this.viewPager.setViewForPosition(null, position);
        }

        /**
         * A tap on the page dismisses the popup. The new view is registered with the pager so that
         * onPageSelected and onPasswordConfirmed can find it by position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger2.debug("", "instantiateItem");
            final PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    CoverPreviewPopupWindow.this.dismiss();
                }
            });
            String url = CoverPreviewPopupWindow.this.getImageUrlAt(position);
            if(TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage((String)null, new ImageViewAware(photoView, false), CoverPreviewPopupWindow.this.getDisplayOptions());
            } else {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(photoView, false), CoverPreviewPopupWindow.this.getDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                            photoView.setTag("IMAGE_LOADING_COMPLETE");
                            CoverPreviewPopupWindow.this.decodeFailed = false;
                            CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if(position == CoverPreviewPopupWindow.this.viewPager.getCurrentItem()) {
                            if(failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                CoverPreviewPopupWindow.this.decodeFailed = true;
                                CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.VISIBLE);
                            } else {
                                CoverPreviewPopupWindow.this.decodeFailed = false;
                                CoverPreviewPopupWindow.this.lockedStateView.setVisibility(View.GONE);
                            }
                        }

                    }
                }, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(CoverPreviewPopupWindow.this.password), CoverPreviewPopupWindow.this.messages.get(position).getDeviceId(), new FileImageDecoderImpl.Callback() {
                    @Override
                    public void onSuccess(String recentPwd) {
                    }

                    @Override
                    public void onError(int errCode) {
                    }
                }));
            }

            container.addView(photoView, 0);
            CoverPreviewPopupWindow.this.viewPager.setViewForPosition(photoView, position);
            return photoView;
        }
    }

    /**
     * onDismissed receives true when the popup closed on the same message it opened with.
     */
    public interface PopupListener {
        void onShown();

        void onDismissed(boolean unchanged);
    }
}
