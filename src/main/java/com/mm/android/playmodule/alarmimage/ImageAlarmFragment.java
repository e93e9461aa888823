/*
 * Shows the pictures attached to one alarm message, either in a lone zoomable PhotoView or in a
 * JazzyViewPager of PhotoViews, and lets the user save, share, preview covers or jump to live
 * play. Arguments are read in onCreate, views are bound in onCreateView, and refreshView then
 * picks single-image or pager mode, fetching the picture list from the message provider when it is
 * empty. Every image load goes through FileImageDecoderImpl, whose callbacks set the shared
 * decodeFailed flag and the lock icon for the page on screen. Tapping the lock opens the password
 * dialog, whose confirmation reloads that page with the typed password. Save and share copy the
 * image loader's disk-cached file rather than downloading again.
 */
package com.mm.android.playmodule.alarmimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ThreadUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.PlayUtils;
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
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

/**
 * Acts as its own page-change listener and as the password dialog's listener, so dialog confirm
 * and cancel come back to onPasswordConfirmed and onPasswordCancelled.
 */
public class ImageAlarmFragment extends BaseFragment implements ViewPager.OnPageChangeListener, VideoEncryptInputDialog.OnPasswordInputListener {
    private ImageView lockedIcon;

    private TextView pageIndexView;

    /**
     * Full-size picture URLs of the current message. When null or empty, getImageUrl falls back to
     * the message thumbnail and then to singleImageUrl. The list is refilled in place when
     * pictures are fetched.
     */
    private List<String> picUrls;

    /**
     * Image that loadSingleImage shows in photoView. When empty, the default cover is shown with
     * the "picture making" text and the go-live button.
     */
    private String singleImageUrl;

    private View rootView;

    private JazzyViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private PhotoView photoView;
    private Button goLiveButton;

    /**
     * Password handed to every FileImageDecoderImpl load. It is replaced when a typed password
     * decodes successfully or when the cover preview returns a retry password.
     */
    private String cloudPassword;
    private UniAlarmMessageInfo alarmMessage;
    private String deviceSnCode;
    /**
     * Set by the decoder callbacks for the image on screen. While true, the lock icon opens the
     * password dialog and save or share is refused. It is reset on page change and in
     * onDestroyView.
     */
    private boolean decodeFailed = false;
    /**
     * Chooses the branch refreshView takes. It also decides whether the cover preview gets the
     * whole message and shows the first-time guide, or gets only one cover URL.
     */
    private boolean isMessageSwitchSupported = false;
    private TextView pictureMakingView;

    /**
     * Host-supplied callbacks set through the setters below. Without saveCallback, save and share
     * do nothing.
     */
    private CoverPreviewPopupWindow.DownloadCallback saveCallback;
    private CoverPreviewPopupWindow.PopupListener previewCallback;
    private CoverPreviewPopupWindow.PreviewDismissListener<UniAlarmMessageInfo> selectCallback;
    /**
     * Handler for the pending picture request in switch-supported mode. It is kept so a later
     * refresh or onDestroyView can call cancle on it before its reply arrives.
     */
    private BusinessHandler businessHandler;

    private DisplayImageOptions displayOptions;

    /**
     * Lazily builds one option set shared by every load in this fragment. Bitmaps use RGB_565, and
     * the default cover stands in for empty, loading and failed images. Disk caching matters here
     * because downloadAndSaveImage copies the file from the disk cache.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.play_module_common_defaultcover_big)
                    .showImageOnLoading(R.drawable.play_module_common_defaultcover_big)
                    .showImageOnFail(R.drawable.play_module_common_defaultcover_big)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build();
        }
        return displayOptions;
    }

    /**
     * The bundle is read later in onCreate by parseArguments, which lists the keys it expects.
     */
    public static ImageAlarmFragment newInstance(Bundle arguments) {
        ImageAlarmFragment fragment = new ImageAlarmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview listener hears onShown before the arguments are parsed. onDestroyView pairs
        // it with onDismissed(true).
        if (previewCallback != null) {
            previewCallback.onShown();
        }

        // Passing init as true skips refreshView, because no views exist yet. initViews runs it
        // once the views are bound.
        parseArguments(getArguments(), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.play_module_image_alarm_layout, container, false);
        rootView = inflate;
        initViews(inflate);
        return inflate;
    }

    private View getRootView() {
        return rootView;
    }

    /**
     * Opens a full-screen popup over the root view. It returns silently when there is no message
     * or no activity. The popup reports back through its dismiss listener and its download
     * callback.
     */
    private void showCoverPreview() {
        if (alarmMessage == null || getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        ProviderFactory.getStatisticsProvider().logEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");

        final CoverPreviewPopupWindow dlg = new CoverPreviewPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null);
        dlg.setActivity(getActivity().getSupportFragmentManager(), getActivity());
        String deviceId = alarmMessage.getDeviceId();
        String deviceSnName = ProviderFactory.getDeviceProvider().getDeviceName(deviceId);
        // Falls back to the raw device id when the provider knows no name for the device.
        deviceSnName = TextUtils.isEmpty(deviceSnName) ? deviceId : deviceSnName;
        Logger2.log("ImageAlarm", alarmMessage.getId() + "");
        dlg.setPassword(deviceSnName);
        // In switch mode the popup gets the whole message. Otherwise it gets only this fragment's
        // single cover URL and the device id.
        if (isMessageSwitchSupported) {
            dlg.setMessage(alarmMessage);
        } else {
            dlg.showCover(singleImageUrl, deviceId);
        }
        // Four cases are handled. A null selection does nothing. Reselecting the current message
        // adopts the popup's password result and reloads. Selecting another message either
        // switches to it in place or is handed to the host.
        dlg.setDismissListener(new CoverPreviewPopupWindow.PreviewDismissListener<UniAlarmMessageInfo>() {
            @Override
            public void onDismissed(UniAlarmMessageInfo selectedMessage, boolean samePassword, String retryPassword) {
                if (selectedMessage == null) {
                    return;
                }

                if (!selectedMessage.equals(alarmMessage)) {
                    boolean isPublicAlbumReportMessage = false;
                    try {
                        UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(selectedMessage.getDeviceId());
                        // A device missing from the cache ends the handling here, so nothing is
                        // forwarded to the host.
                        if (deviceInfo == null) {
                            return;
                        }

                        String f = ProviderFactory.getFuncControlProvider().getFunction(selectedMessage.getDeviceId(), selectedMessage.getChildId());

                        // The selection counts as viewable here in two cases. One is a K5 or K8
                        // device with the notOpenedDoor alarm type. The other is a DB10 device
                        // whose function control returns "picture".
                        if (PlayUtils.isK5OrK8(deviceInfo.getType())) {
                            isPublicAlbumReportMessage = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(selectedMessage.getAlarmMessageType());
                        } else if (deviceInfo != null && UniDeviceInfo.DeviceType.DB10 == deviceInfo.getType() && TextUtils.equals(f, "picture")) {
                            isPublicAlbumReportMessage = true;
                        }

                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }

                    if (isPublicAlbumReportMessage) {
                        alarmMessage = selectedMessage;
                        // The popup's samePassword result becomes decodeFailed, and its retry
                        // password replaces cloudPassword before refreshView reloads with them.
                        decodeFailed = samePassword;
                        cloudPassword = retryPassword;
                        picUrls = alarmMessage.getPicurlArray();
                        refreshView();
                    } else {
                        // This fragment is popped only when the back stack has entries. The host
                        // then receives the same arguments through selectCallback.
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }
                        if (selectCallback != null) {
                            selectCallback.onDismissed(selectedMessage, samePassword, retryPassword);
                        }
                    }
                } else {
                    decodeFailed = samePassword;
                    cloudPassword = retryPassword;
                    refreshView();
                }

            }
        });

        // Save results from inside the popup only produce toasts here. This is separate from the
        // fragment's own saveCallback.
        dlg.setDownloadCallback(new CoverPreviewPopupWindow.DownloadCallback() {
            @Override
            public void onSuccess() {
                toast(R.string.common_saved_to_my_file);
            }

            @Override
            public void onFailure() {
                toast(R.string.mobile_common_bec_common_timeout);
            }
        });
        // The popup is anchored at the bottom-left corner of the root view with zero offset.
        // Because it is MATCH_PARENT in both directions, it covers the fragment.
        dlg.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // The guide appears only in switch mode and only while the preference is unset. The same
        // key is given to the dialog as guideKey.
        if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown")
                && isMessageSwitchSupported) {
            final MediaPlayGuideTapDialog dialog = new MediaPlayGuideTapDialog.Builder()
                    .gravity(Gravity.CENTER)
                    .topMargin(0)
                    .imageRes(R.mipmap.play_module_guide_videotape_slide)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .guideKey("media_play_is_cover_preview_guide_shown")
                    .build();

            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }


    }

    /**
     * Binds the views and wires every click through UiUtils.isFastClick to drop rapid repeats,
     * then calls refreshView. It must run after parseArguments, because the title and refreshView
     * read the parsed fields.
     */
    private void initViews(View rootView) {
        viewPager = (JazzyViewPager) rootView.findViewById(R.id.img_pager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        // The tv_more icon opens the cover preview popup.
        ImageView preview = (ImageView) rootView.findViewById(R.id.tv_more);
        preview.setVisibility(View.VISIBLE);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtils.isFastClick()) {
                    showCoverPreview();
                }
            }
        });

        goLiveButton = (Button) rootView.findViewById(R.id.btn_go_live_play);
        goLiveButton.setVisibility(View.VISIBLE);
        goLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtils.isFastClick()) {
                    openLivePlay();
                }
            }
        });

        pictureMakingView = (TextView) rootView.findViewById(R.id.tv_play_picture_making);

        pagerAdapter = new ImagePagerAdapter();
        photoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        lockedIcon = (ImageView) rootView.findViewById(R.id.iv_locked_state);
        // The lock icon acts only after a decode failure. It passes the pager's current item,
        // which comes back as the index in onPasswordConfirmed.
        lockedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtils.isFastClick()) {
                    if (decodeFailed) {
                        verifyPassword(viewPager.getCurrentItem());
                    }
                }
            }
        });

        pageIndexView = (TextView) rootView.findViewById(R.id.tv_page_index);

        // The tv_save view calls saveOrShareImage with true, which shares. The tv_download view
        // passes false, which saves to the image folder.
        ImageView save = (ImageView) rootView.findViewById(R.id.tv_save);
        ImageView down = (ImageView) rootView.findViewById(R.id.tv_download);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtils.isFastClick()) {
                    saveOrShareImage(true);
                }
            }
        });

        down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UiUtils.isFastClick()) {
                    saveOrShareImage(false);
                }
            }
        });

        CommonTitle commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.setTitleIcons(R.drawable.play_module_back_white, 0, 0);
        // The title shows the message name, or the device serial when no message was passed.
        commonTitle.setTitleTextCenter(alarmMessage == null ? deviceSnCode : alarmMessage.getName());
        commonTitle.setTextColorCenter(R.color.c43);
        commonTitle.setOnTitleClickListener(new CommonTitle.CommonTitleListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // The back icon finishes the whole host activity rather than popping this
                // fragment.
                if (id == CommonTitle.ID_LEFT && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        commonTitle.setVisibleBottom(View.GONE);
        commonTitle.setBackgroundColor(commonTitle.getResources().getColor(R.color.play_module_transparent));

        refreshView();
    }

    /**
     * Looks up the channel by the message's device id and child id. If found, live play starts and
     * the method returns. A missing channel or a BusinessException both fall through to the
     * "device deleted" toast. With no message it does nothing.
     */
    private void openLivePlay() {
        if (alarmMessage != null) {
            try {
                UniChannelInfo info = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessage.getDeviceId(), alarmMessage.getChildId());
                if (info != null) {
                    ProviderFactory.getAPPProvider().startLivePlay(getActivity(), info.getDeviceSnCode(), info.getUuid());
                    return;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            toast(R.string.play_device_deleted);
        }
    }

    /**
     * Both hint views are hidden first. loadSingleImage shows them again only when it has no URL.
     */
    private void refreshView() {
        pictureMakingView.setVisibility(View.GONE);
        goLiveButton.setVisibility(View.GONE);
        if (isMessageSwitchSupported) {
            // With no picture list, the single image is shown at once as a placeholder while the
            // list is requested. The previous handler is cancelled so a stale reply cannot
            // overwrite the new one.
            if (picUrls == null || picUrls.size() == 0) {
                loadSingleImage();
                if (businessHandler != null) {
                    businessHandler.cancle();
                    businessHandler = null;
                }
                businessHandler = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // A reply that arrives after the fragment is detached is dropped before it
                        // touches any view.
                        if (!isFragmentActive()) {
                            return;
                        }
                        dissmissProgressDialog();
                        setProgressDialogCancelable(true);
                        // Only what == 1 with a non-empty list switches to the pager, after
                        // storing the list on the message, copying it into picUrls and pointing
                        // singleImageUrl at the first picture. Any other reply leaves the
                        // placeholder on screen.
                        if (msg.what == 1) {
                            List<String> list = (List<String>) msg.obj;
                            if (list != null && list.size() != 0) {
                                alarmMessage.setPicurlArray(list);
                                picUrls.clear();
                                picUrls.addAll(list);
                                singleImageUrl = getImageUrl(0);
                                showImagePager();
                            }
                        }
                    }
                };
                Logger2.log("ImageAlarmFragment", "return support switch");
                // The progress dialog cannot be cancelled until the reply arrives. The handler
                // makes it cancelable again.
                showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                setProgressDialogCancelable(false);
                ProviderFactory.getMessageProvider().loadAlarmPictures(alarmMessage, businessHandler);
            } else {
                showImagePager();
            }
        } else {
            // In non-switch mode the detail is fetched only when no URL resolves at all (no
            // pictures, no thumbnail and no single URL) and a message exists. Otherwise the single
            // image loads directly.
            setPageIndex("");
            if (TextUtils.isEmpty(getImageUrl(0)) && alarmMessage != null) {
                Logger2.log("ImageAlarmFragment", "return not support switch");
                if (viewPager != null) {
                    loadSingleImage();
                }
                showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                setProgressDialogCancelable(true);
                // This handler is not stored in businessHandler, so onDestroyView does not cancel
                // it. The isFragmentActive check is what stops a late reply from touching views.
                ProviderFactory.getMessageProvider().requestAlarmDetail(alarmMessage.getId(),
                        new BusinessHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                if (!isFragmentActive()) {
                                    Logger2.log("ImageAlarmFragment", "return !isFragmentActive");
                                    return;
                                }
                                dissmissProgressDialog();
                                if (msg.what == 1) {
                                    UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) msg.obj;
                                    if (messageInfo == null) {
                                        if (viewPager != null) {
                                            loadSingleImage();
                                        }
                                    } else {
                                        List<String> list = messageInfo.getPicurlArray();
                                        // Example: if the detail has no picture list but has
                                        // thumbnail "t", the thumbnail is copied onto the message.
                                        // With picUrls empty, getImageUrl(0) then returns "t" and
                                        // loadSingleImage shows it.
                                        if (list == null || list.size() == 0) {
                                            alarmMessage.setThumbUrl(messageInfo.getThumbUrl());
                                            picUrls = alarmMessage == null ? new ArrayList<String>() : alarmMessage.getPicurlArray();
                                            singleImageUrl = getImageUrl(0);
                                            if (viewPager != null) {
                                                loadSingleImage();
                                            }
                                        } else {
                                            // A detail carrying pictures takes the same path as
                                            // the switch-mode reply, ending in the pager.
                                            alarmMessage.setPicurlArray(list);
                                            picUrls.clear();
                                            picUrls.addAll(list);
                                            singleImageUrl = getImageUrl(0);
                                            if (viewPager != null) {
                                                showImagePager();
                                            }
                                        }
                                    }
                                } else {
                                    if (viewPager != null) {
                                        loadSingleImage();
                                    }
                                }
                            }
                        });
            } else {
                if (viewPager != null) {
                    loadSingleImage();
                }
            }
        }
    }

    /**
     * Switches to pager mode. The page index reads "1/N" only when there is more than one picture,
     * for example "1/3" for three pictures. Setting the adapter again rebuilds the pages from
     * picUrls and returns to the first page.
     */
    private void showImagePager() {
        photoView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        pictureMakingView.setVisibility(View.GONE);
        goLiveButton.setVisibility(View.GONE);
        if (picUrls != null && picUrls.size() > 1) {
            setPageIndex("1/" + picUrls.size());
        } else {
            setPageIndex("");
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * With a URL, photoView loads through the decoder, whose callbacks set decodeFailed and the
     * lock icon. Without a URL, the default cover, the "picture making" text and the go-live
     * button appear. In both cases the page index is hidden and the pager is hidden.
     */
    private void loadSingleImage() {
        if (!TextUtils.isEmpty(singleImageUrl)) {
            pictureMakingView.setVisibility(View.GONE);
            goLiveButton.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(singleImageUrl, new ImageViewAware(photoView, false), getDisplayOptions(), new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(cloudPassword), deviceSnCode, new FileImageDecoderImpl.Callback() {
                @Override
                public void onSuccess(String deviceId) {
                    Logger2.log("", "onSuccess" + deviceId);
                    decodeFailed = false;
                    if (isFragmentActive()) {
                        // View changes are posted to the UI thread, since Android requires them
                        // there. They are skipped once the fragment is detached.
                        ThreadUtils.runOnUi(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                lockedIcon.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code) {
                    Logger2.log("", "onError" + code);
                    decodeFailed = true;
                    if (isFragmentActive()) {
                        ThreadUtils.runOnUi(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                lockedIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }));
        } else {
            pictureMakingView.setVisibility(View.VISIBLE);
            goLiveButton.setVisibility(View.VISIBLE);
            photoView.setImageResource(R.drawable.play_module_common_defaultcover_big);
        }

        setPageIndex("");
        photoView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Refuses with a toast while the image on screen failed to decode, and does nothing without a
     * saveCallback. Otherwise it uses the current page's URL when picUrls has entries and
     * singleImageUrl when it does not.
     */
    private void saveOrShareImage(final boolean isShare) {
        if (decodeFailed) {
            toast(R.string.play_module_alarm_image_decode_first);
            return;
        }

        if (saveCallback == null) {
            return;
        }

        // A null pager is treated as page 0.
        if (picUrls != null && picUrls.size() > 0 && (viewPager == null ? 0 : viewPager.getCurrentItem()) <= picUrls.size()) {
            downloadAndSaveImage(picUrls.get(viewPager == null ? 0 : viewPager.getCurrentItem()), deviceSnCode, isShare, saveCallback);
        } else {
            downloadAndSaveImage(singleImageUrl, deviceSnCode, isShare, saveCallback);
        }
    }

    /**
     * The index passed to the dialog comes back as onPasswordConfirmed's index. The error path
     * compares it with getWindowId.
     */
    private void verifyPassword(int index) {
        // No dialog is shown once the fragment is detached.
        if (!isFragmentActive()) {
            return;
        }

        PlayUtils.showEncryptInputDialog(getActivity(), this, index, false);
    }

    /**
     * True only when the fragment is attached to an activity and added. Async callbacks check it
     * before touching views.
     */
    public boolean isFragmentActive() {
        if (getActivity() != null) {
            return isAdded();
        }

        return false;
    }

    /**
     * An open password dialog is closed first and the press is reported as consumed. Otherwise the
     * activity finishes and false is returned.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        if (PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
            consumed = true;
        } else {
            getActivity().finish();
        }
        return consumed;
    }

    /**
     * A null bundle finishes the host activity. picUrls comes from the message, or is a new empty
     * list when there is no message. With init false, the views are refreshed at once. With init
     * true, the caller must later run refreshView, as initViews does.
     */
    public void parseArguments(Bundle arguments, boolean init) {
        if (arguments == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        isMessageSwitchSupported = arguments.getBoolean("IS_MESSAGE_SWITCH_SUPPORT");
        deviceSnCode = arguments.getString("DEVICE_SNCODE");
        cloudPassword = arguments.getString("CLOUD_PASSWORD");
        alarmMessage = (UniAlarmMessageInfo) arguments.getSerializable("MESSAGE_INFO");
        picUrls = alarmMessage == null ? new ArrayList<String>() : alarmMessage.getPicurlArray();
        singleImageUrl = arguments.getString("SINGLE_IMAGE_URL");

        if (!init) {
            refreshView();
        }
    }


    public void setSaveCallback(CoverPreviewPopupWindow.DownloadCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    public void setPreviewCallback(CoverPreviewPopupWindow.PopupListener previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void setSelectCallback(CoverPreviewPopupWindow.PreviewDismissListener<UniAlarmMessageInfo> selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * An empty or null text hides the index view rather than showing blank text. Nothing happens
     * before the view is bound.
     */
    private void setPageIndex(String newText) {
        if (pageIndexView != null) {
            if (!TextUtils.isEmpty(newText)) {
                pageIndexView.setText(newText);
                pageIndexView.setVisibility(View.VISIBLE);
            } else {
                pageIndexView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 构建下载图片的文件名
     */
    private String buildImageFileName(String folder, String deviceSnCode, String picFromType) {
        Date date = new Date();
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // Date.getYear returns the year minus 1900. This value is that result minus 115 plus 1,
        // zero-padded to at least two digits.
        int year = date.getYear() - 115 + 1;
        String yearStr = String.format(Locale.US, "%02d", year);

        StringBuilder builder = new StringBuilder();
        builder.append(folder)
                .append(nameFormat.format(date)).append("_")
                .append(deviceSnCode).append("_").append(picFromType).append("_")
                .append(picFromType)
                .append(yearStr)
                .append(monthFormat.format(date))
                .append(".jpg");

        RecordFileNames.ensureDirs((File)null, builder.toString());

        return builder.toString();
    }

    /**
     * Nothing is downloaded. The image loader's disk-cache file for the URL is copied to a new
     * path. Sharing copies into the image cache folder and then shares the file. Saving copies
     * into the image folder and reports onSuccess. A missing cache entry, decodeFailed, or a copy
     * exception reports onFailure. Every result is posted to the UI thread.
     */
    private void downloadAndSaveImage(final String imageUrl, String deviceSnCode, final boolean share, final CoverPreviewPopupWindow.DownloadCallback callback) {
        final String filePath = buildImageFileName(share ? ProviderFactory.getAPPProvider().getImageCacheDir() : ProviderFactory.getAPPProvider().getImageDir(), deviceSnCode, "L");

        // A null or empty URL is looked up as the empty string, so the cache lookup still runs.
        String url = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File file = null;
        if (diskCache != null) {
            file = diskCache.get(url);
        }

        if (file == null || decodeFailed) {
            ThreadUtils.runOnUi(getActivity(), new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        } else {
            try {
                FileUtils.copyFile(file, new File(filePath));
                ThreadUtils.runOnUi(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (share) {
                            shareImage(filePath);
                        } else {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                ThreadUtils.runOnUi(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
            }
        }
    }


    /**
     * Sends the file with an ACTION_SEND chooser, using the content URI from FileUtils2. It
     * returns silently when the activity, the message or the pager is missing.
     */
    private void shareImage(String path) {
        if (getActivity() == null || alarmMessage == null || viewPager == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils2.getImageUriForFile(getActivity(), new File(path)));
        shareIntent.setType("image/*");

        getActivity().startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.common_share)));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    /**
     * The index shows position plus one, for example "2/3" for position 1 of three pictures.
     * decodeFailed and the lock icon are cleared because they described the previous page. The
     * page is then reloaded so the decoder reports for it.
     */
    @Override
    public void onPageSelected(final int position) {
        if (picUrls != null && picUrls.size() > 1) {
            setPageIndex((position + 1) + "/" + picUrls.size());
        } else {
            setPageIndex("");
        }

        Logger2.log("", "onPageSelected");
        decodeFailed = false;
        lockedIcon.setVisibility(View.GONE);

        // Uses the PhotoView the adapter registered for this position, or the single photoView
        // when none is registered.
        final PhotoView pageView = (PhotoView) viewPager.findViewFromObject(position);
        if (pageView != null) {
            loadPageImage(position, pageView);
        } else {
            loadPageImage(position, photoView);
        }
    }

    /**
     * An empty URL shows the default cover through the empty-URI option. A successful load tags
     * the view "IMAGE_LOADING_COMPLETE". Decoder results for a page that is no longer current are
     * ignored, so decodeFailed always describes the page on screen.
     */
    private void loadPageImage(final int position, final PhotoView imageView) {
        String pageUrl = getImageUrl(position);
        if (TextUtils.isEmpty(pageUrl)) {
            ImageLoader.getInstance().displayImage(null, new ImageViewAware(imageView, false), getDisplayOptions());
        } else {
            ImageLoader.getInstance().displayImage(pageUrl, new ImageViewAware(imageView, false), getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    imageView.setTag("IMAGE_LOADING_COMPLETE");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setImageResource(R.drawable.play_module_common_defaultcover_big);
                }
            }, new FileImageDecoderImpl(cloudPassword, deviceSnCode, new FileImageDecoderImpl.Callback() {
                @Override
                public void onSuccess(String deviceSnOrId) {
                    if (position != viewPager.getCurrentItem()) {
                        return;
                    }

                    Logger2.log("", "onSuccess" + deviceSnOrId);
                    decodeFailed = false;
                    if (isFragmentActive()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lockedIcon.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (position != viewPager.getCurrentItem()) {
                        return;
                    }
                    Logger2.log("", "onError" + errorCode);
                    decodeFailed = true;
                    if (isFragmentActive()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lockedIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends this message's id, as a one-element list, to deleteMessagesByType with the Channel
     * child-type ordinal. It does nothing when there is no message.
     */
    private void markMessageRead() {
        if (alarmMessage != null) {
            List<Long> messageIdList = new ArrayList<Long>();
            messageIdList.add(alarmMessage.getId());
            ProviderFactory.getMessageProvider().deleteMessagesByType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), messageIdList);
        }
    }

    /**
     * Runs when the view is torn down. It handles the message, closes any password dialog, resets
     * the flag, tells the preview listener it was dismissed, and cancels the pending picture
     * request before the views go away.
     */
    @Override
    public void onDestroyView() {
        markMessageRead();
        PlayUtils.dismissEncryptInputDialog(getActivity());
        decodeFailed = false;

        if (previewCallback != null) {
            previewCallback.onDismissed(true);
        }

        if (businessHandler != null) {
            businessHandler.cancle();
            businessHandler = null;
        }

        super.onDestroyView();
    }

    /**
     * Reads picUrls live, so its count follows the list after it is refilled. Each page is a new
     * PhotoView registered with the JazzyViewPager by position, which lets findViewFromObject find
     * it until destroyItem unregisters it.
     */
    private class ImagePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            final List<String> images = getImageList();
            return images == null ? 0 : images.size();
        }

        private List<String> getImageList() {
            return picUrls;
        }

        /**
         * JazzyViewPager may wrap a page in an OutlineContainer. In that case the wrapper's first
         * child is compared with the page object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.log("", "destroyItem");
            container.removeView((View) object);
            viewPager.setObjectForPosition(null, position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger2.log("", "instantiateItem");
            // Each page gets its own decoder whose callbacks, like loadPageImage's, act only while
            // their position is the pager's current item.
            final PhotoView pageView = new PhotoView(viewPager.getContext().getApplicationContext());
            String pageUrl = getImageUrl(position);
            if (TextUtils.isEmpty(pageUrl)) {
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(pageView, false), getDisplayOptions());
            } else {
                ImageLoader.getInstance().displayImage(pageUrl, new ImageViewAware(pageView, false), getDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pageView.setImageBitmap(loadedImage);
                        pageView.setTag("IMAGE_LOADING_COMPLETE");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pageView.setImageResource(R.drawable.play_module_common_defaultcover_big);
                    }
                }, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(cloudPassword), deviceSnCode, new FileImageDecoderImpl.Callback() {
                    @Override
                    public void onSuccess(String deviceSnOrId) {
                        if (position != viewPager.getCurrentItem()) {
                            return;
                        }

                        Logger2.log("", "onSuccess" + deviceSnOrId);
                        decodeFailed = false;
                        if (isFragmentActive()) {
                            ThreadUtils.runOnUi(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    lockedIcon.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (position != viewPager.getCurrentItem()) {
                            return;
                        }

                        Logger2.log("", "onError" + errorCode);
                        decodeFailed = true;
                        if (isFragmentActive()) {
                            ThreadUtils.runOnUi(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    lockedIcon.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }));
            }

            // Registering the page by position is what lets onPageSelected and onPasswordConfirmed
            // find this view.
            container.addView(pageView, 0);
            viewPager.setObjectForPosition(pageView, position);

            return pageView;
        }

    }

    /**
     * Only closes the dialog. decodeFailed stays set, so the lock icon can reopen it.
     */
    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    /**
     * The index is the page passed through verifyPassword. That page is reloaded with the typed
     * password, targeting the registered page view or, failing that, the single photoView.
     */
    @Override
    public void onPasswordConfirmed(final int index, final String password) {
        final String url = getImageUrl(index);
        final String deviceSnOrId = getDeviceSnOrId();
        final PhotoView pageView = (PhotoView) viewPager.findViewFromObject(index);
        if (pageView != null) {
            loadEncryptedImage(url, password, deviceSnOrId, pageView, index);
        } else {
            loadEncryptedImage(url, password, deviceSnOrId, photoView, index);
        }
    }

    /**
     * On success, the typed password becomes cloudPassword for later loads, the flag is cleared,
     * and the lock icon and dialog are closed. If the decoder reports an id different from the
     * requested one, both ids go to the device provider's savePassword. On error, the dialog is
     * reopened with the short error text only if it is still visible for this index.
     */
    private void loadEncryptedImage(String url, final String password, final String deviceSnOrId, final PhotoView imageView, final int index) {
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView, false), getDisplayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
                imageView.setTag("IMAGE_LOADING_COMPLETE");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setImageResource(R.drawable.play_module_common_defaultcover_big);
            }
        }, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(password), deviceSnOrId, new FileImageDecoderImpl.Callback() {
            @Override
            public void onSuccess(String realDeviceSnOrId) {
                // With no pager, the current-page check is skipped and the result always applies.
                if (viewPager != null && index != viewPager.getCurrentItem()) {
                    return;
                }

                if (!realDeviceSnOrId.equals(deviceSnOrId)) {
                    ProviderFactory.getDeviceProvider().savePassword(deviceSnOrId, realDeviceSnOrId);

                }
                cloudPassword = password;
                decodeFailed = false;
                if (isFragmentActive()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lockedIcon.setVisibility(View.GONE);
                            PlayUtils.dismissEncryptInputDialog(getActivity());
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode) {
                if (viewPager != null && index != viewPager.getCurrentItem()) {
                    return;
                }

                decodeFailed = true;
                if (isFragmentActive()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                            if (dialog != null && dialog.isVisible() && dialog.getWindowId() == index) {
                                PlayUtils.showEncryptInputDialog(getActivity(), ImageAlarmFragment.this, index, false, R.string.play_module_common_password_error_short);
                                lockedIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }));
    }

    /**
     * Prefers the serial from the arguments, then the message's device id, and returns null when
     * neither exists.
     */
    private String getDeviceSnOrId() {
        if (TextUtils.isEmpty(deviceSnCode)) {
            return alarmMessage == null ? null : alarmMessage.getDeviceId();
        } else {
            return deviceSnCode;
        }
    }

    /**
     * Example: picUrls ["a","b"] with index 1 gives "b". With an empty list, the message thumbnail
     * is used, and if that is empty too, singleImageUrl, then "". The index must be in range
     * whenever picUrls has entries.
     */
    private String getImageUrl(int index) {
        String url = null;
        if (picUrls == null || picUrls.size() == 0) {
            url = alarmMessage == null ? null : alarmMessage.getThumbUrl();
        } else {
            url = picUrls.get(index);
        }
        return TextUtils.isEmpty(url) ? (singleImageUrl == null ? "" : singleImageUrl) : url;
    }
}
