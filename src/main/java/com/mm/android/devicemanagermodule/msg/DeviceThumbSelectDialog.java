/*
 * Shows a bottom-anchored picker for where a device thumbnail comes from: the device camera, the
 * phone camera or the phone's picture list, plus a cancel entry. The device-camera entry appears
 * only when the arguments carry isVisibleDeviceCamera set to true. Each choice calls the matching
 * ThumbSelectListener method, if one is set, and then dismisses; cancel only dismisses. Neither
 * the back key nor a touch outside closes the dialog.
 */
package com.mm.android.devicemanagermodule.msg;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class DeviceThumbSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Only the first non-null listener is kept; later calls are ignored once one is set.
     */
    public void setListener(ThumbSelectListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    private ThumbSelectListener listener;

    private boolean deviceCameraVisible;
    private TextView fromDeviceCameraView;
    private TextView fromPhoneCameraView;
    private TextView fromPhoneListView;
    private TextView cancelView;
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        // Without an activity, the style is not applied and screenWidth stays 0, so the content
        // gets no minimum width.
        if (getActivity() == null){
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        setStyle(STYLE_NORMAL, R.style.uni_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_device_thumb_selected, container, false);
        // Makes the content at least as wide as the screen measured in onCreate.
        contentView.setMinimumWidth(screenWidth);
        fromDeviceCameraView = (TextView) contentView.findViewById(R.id.from_device_camera);
        fromPhoneCameraView = (TextView) contentView.findViewById(R.id.from_phone_camera);
        fromPhoneListView = (TextView) contentView.findViewById(R.id.from_phone_list);
        cancelView = (TextView) contentView.findViewById(R.id.select_device_thum_cancle);

        fromDeviceCameraView.setOnClickListener(this);
        fromPhoneCameraView.setOnClickListener(this);
        fromPhoneListView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // A missing argument leaves the flag false, which hides the device-camera entry.
        if (getArguments() != null && getArguments().containsKey("isVisibleDeviceCamera")) {
            deviceCameraVisible = getArguments().getBoolean("isVisibleDeviceCamera");
        }

        if (deviceCameraVisible) {
            fromDeviceCameraView.setVisibility(View.VISIBLE);
        }else {
            fromDeviceCameraView.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Marks the dialog non-cancelable so the back key does not dismiss it; onViewCreated
        // separately blocks touches outside.
        setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.from_device_camera) {
            if (listener != null) {
                listener.onDeviceCameraSelected();
            }
            // Dismisses even when no listener is set, in which case the choice has no effect
            // beyond closing.
            dismiss();
        } else if (i == R.id.from_phone_camera) {
            if (listener != null) {
                listener.onPhoneCameraSelected();
            }
            dismiss();
        } else
        if (i == R.id.from_phone_list) {
            if (listener != null) {
                listener.onPhoneListSelected();
            }
            dismiss();
        } else
        if (i == R.id.select_device_thum_cancle) {
            dismiss();
        }
    }

    public interface ThumbSelectListener {
        void onPhoneListSelected();

        void onPhoneCameraSelected();

        void onDeviceCameraSelected();
    }
}
