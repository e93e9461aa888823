/*
 * Lets the user choose a channel's cover: the auto snapshot, or a custom picture taken with the
 * camera or picked from the album and cropped by the TakePhoto base class. The channel arrives in
 * the arguments set by newInstance, and initData checks the row for the current mode. Both choices
 * end in saveCover, which shows a loading popup anchored to the title bar and uploads through
 * DeviceModelImpl. A successful result closes the page and a failure shows a toast. onDestroy
 * cancels pending model tasks and dismisses the popup.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.devicemodule.devicemanager.views.popwindow.CoverPopWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.LoadingPopWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragment;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ModifyCoverFragment extends TakePhotoFragment implements View.OnClickListener, CoverPopWindow.OnCoverTypeListener, CommonTitle.OnTitleClickListener {
    CommonItem autoItem, customItem;
    CommonTitle titleBar;
    /**
     * Read from the CHANNEL_INFO argument; supplies the device and channel ids for saveCover.
     */
    DHChannel channel;

    PermissionHelper permissionHelper;
    DeviceModelImpl model;

    PopWindowFactory popWindowFactory;
    CoverPopWindow popWindow;

    CropOptions cropOptions;

    /**
     * Holds the open loading popup; it is dismissed when a result arrives and in onDestroy.
     */
    LoadingPopWindow popDialog;

    public static ModifyCoverFragment newInstance(DHChannel channel) {
        ModifyCoverFragment fragment = new ModifyCoverFragment();

        Bundle args = new Bundle();
        // Kept in the arguments Bundle, which the framework restores when the fragment is
        // recreated.
        args.putSerializable("CHANNEL_INFO", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_cover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before initData because initData sets check marks on them.
        initViews(view);
        initData();
    }

    private void initViews(View contentView) {
        titleBar = (CommonTitle) contentView.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_cover_setting);
        titleBar.setOnTitleClickListener(this);
        autoItem = (CommonItem) contentView.findViewById(R.id.auto_snapshot_item);
        autoItem.setTitle(R.string.device_manager_from_auto_snapshot);
        autoItem.setSubVisible(false);
        autoItem.setOnClickListener(this);
        customItem = (CommonItem) contentView.findViewById(R.id.custom_cover_item);
        customItem.setTitle(R.string.device_manager_custom);
        customItem.setOnClickListener(this);
    }

    private void initData() {
        model = new DeviceModelImpl();
        popWindowFactory = new PopWindowFactory();
        permissionHelper = new PermissionHelper(this);
        // 16:9 aspect with a 480x270 output, the same ratio (480/270 = 16/9).
        cropOptions = new CropOptions.Builder().aspectX(16).aspectY(9).outputX(480).outputY(270).build();
        if (getArguments() != null) {
            channel = (DHChannel) getArguments().getSerializable("CHANNEL_INFO");
            if (channel != null) {
                // Any picType other than auto (case ignored), including null, checks the custom
                // row. With no channel, neither row is changed.
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
                    autoItem.setRightDrawableCheck(true);
                    customItem.setRightDrawableCheck(false);
                } else {
                    autoItem.setRightDrawableCheck(false);
                    customItem.setRightDrawableCheck(true);
                }
            }
        }
    }

    @Override
    public void onCommonTitleClick(int commontitletype) {
        if (commontitletype == CommonTitle.ID_LEFT) {
            closePage();
        }
    }

    private void closePage() {
        // Does nothing once the fragment is detached from its activity or manager.
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }
        // With the activity already finishing or no back stack entry to pop, the activity is
        // finished; otherwise the top entry is popped.
        if (getActivity().isFinishing() || getFragmentManager().getBackStackEntryCount() <= 0) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == autoItem) {
            // Auto mode uploads at once, with an empty path.
            saveCover("", DHChannel.CoverMode.auto.name());
        } else if (v == customItem) {
            // The popup reports the chosen source back through onCoverTypeSelected.
            popWindow = (CoverPopWindow) popWindowFactory.create(getActivity(), PopWindowFactory.PopWindowType.COVER);
            if (popWindow != null) {
                popWindow.setListener(this);
            }
        }
    }

    private void saveCover(String picPath, String type) {
        showLoading();
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The upload can finish after the fragment is detached; the result is then dropped
                // without touching views or the popup.
                if (!ModifyCoverFragment.this.isAdded() || getActivity() == null) {
                    return;
                }
                hideLoading();
                // Success needs what == 1 and a non-null obj; what == 1 with a null obj is still
                // shown as a failure.
                if (msg.what == 1) {
                    String result = (String) msg.obj;
                    if (result == null) {
                        Toast.makeText(getActivity(), getText(R.string.device_manager_save_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        closePage();
                    }
                } else {
                    Toast.makeText(getActivity(), getText(R.string.device_manager_save_failed), Toast.LENGTH_SHORT).show();
                }
            }
        };
        model.uploadCoverImage(channel.getDeviceId(), channel.getChannelId(), picPath, type, handler);
    }

    private void showLoading() {
        if (popDialog != null) {
            // Dismisses any older popup first, so the field always refers to the one that is open.
            popDialog.dismiss();
        }
        popDialog = (LoadingPopWindow) popWindowFactory.createAnchored(getActivity(), titleBar);
    }

    private void hideLoading() {
        if (popDialog != null) {
            popDialog.dismiss();
        }
    }

    @Override
    public void onCoverTypeSelected(DeviceConstant.CoverType cover) {
        String savePath = ProviderFactory.getAPPProvider().getCachePath();
        // Without a cache path, neither the camera nor the album is started.
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        switch (cover) {
            case PHOTOGRAPH:
                // The camera needs the CAMERA permission first; capture starts only in onGranted.
                permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                getTakePhoto().takeWithCrop(savePath, cropOptions);
                            }
                        });
                break;
            case PHOTOALBUM:
                // The album is opened without a permission request here.
                getTakePhoto().pickWithCrop(savePath, cropOptions);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTakeSuccess(TResult result) {
        super.onTakeSuccess(result);
        TImage image = result.getImage();
        // Uses the compressed file when TakePhoto produced one, otherwise the original.
        String picPath = image.isCompressed() ? image.getCompressPath() : image.getOriginalPath();
        saveCover(picPath, DHChannel.CoverMode.custom.name());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (model != null) {
            // Cancels pending uploads and drops the model so no further calls reach it.
            model.cancelAllTasks();
            model = null;
        }
        hideLoading();
        popDialog = null;
    }
}
